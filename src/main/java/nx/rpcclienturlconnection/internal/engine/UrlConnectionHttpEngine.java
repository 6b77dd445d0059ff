/*
 * Posts byte payloads to a service URL through java.net.URLConnection and returns the reply bytes
 * through WhenResponseReceived. send only queues performSend on an executor created in the
 * constructor, so callbacks run on executor threads, not the caller's. performSend opens the
 * connection, applies timeouts, writes the payload and reads the whole reply. It maps failures to
 * onFailure. stop shuts the executor down and forwards the outcome to the ShutdownCallback.
 */
package nx.rpcclienturlconnection.internal.engine;

import de.mxro.service.callbacks.ShutdownCallback;

import delight.concurrency.jre.JreConcurrency;
import delight.concurrency.wrappers.SimpleExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import mx.sslutils.client.SslUtils;

import nx.rpcclienturlconnection.HttpEngine;

import one.utils.jre.OneUtilsJre;

public class UrlConnectionHttpEngine implements HttpEngine {

	private static final boolean ENABLE_LOG = false;

	/**
	 * Both timeouts are in milliseconds as URLConnection takes them; 0 means no timeout.
	 */
	private final int connectTimeout;
	private final int readTimeout;
	private final SimpleExecutor executor;

	@Override
	public void send(final String toService, final byte[] data, final WhenResponseReceived callback) {

		this.executor.execute(new Runnable() {

			@Override
			public void run() {
				performSend(toService, data, callback);
			}
		});

	}

	private final void performSend(final String toService, final byte[] data, final WhenResponseReceived callback) {

		URLConnection connection = null;

		try {

			connection = new URL(toService).openConnection();
			connection.setConnectTimeout(this.connectTimeout);
			connection.setReadTimeout(this.readTimeout);

			// HttpsURLConnection extends HttpURLConnection, so it must be tested first. HTTPS
			// connections therefore get only certificate checking here, not the method,
			// Content-Length or cache settings.
			if (connection instanceof HttpsURLConnection) {
				SslUtils.defaultNxCertificateChecking((HttpsURLConnection) connection);
			} else if (connection instanceof HttpURLConnection) {
				final HttpURLConnection httpConnection = (HttpURLConnection) connection;
				httpConnection.setRequestMethod("POST");
				httpConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
				httpConnection.setUseCaches(false);
			}

			// Output must be enabled before getOutputStream is called; for HttpURLConnection this
			// also turns a default GET into POST.
			connection.setDoOutput(true);
			connection.setDoInput(true);

			try (final OutputStream os = connection.getOutputStream()) {
				os.write(data);
				os.flush();
			}

			final byte[] responseData;
			// HttpURLConnection throws an IOException here for HTTP error statuses, so those go to
			// the IOException branch.
			try (final InputStream response = connection.getInputStream()) {
				responseData = OneUtilsJre.toByteArray(response);
			}

			callback.thenDo(responseData);
		} catch (final MalformedURLException e) {
			callback.onFailure(e);
		} catch (final SocketTimeoutException e) {

			// wait before reporting the failure
			try {
				// The sleep holds an executor worker for 1.5 seconds, and an interrupt is
				// swallowed without restoring the interrupt flag.
				Thread.sleep(1500);
			} catch (final InterruptedException punish) {
				// silent
			}

			callback.onFailure(new Exception("Timeout while connecting to service.\n" + "  Service: [" + toService + "]\n"
					+ "  Exception message: [" + e.getMessage() + "]", e));
		} catch (final IOException e) {
			// wait before reporting the failure
			try {
				Thread.sleep(1500);
			} catch (final InterruptedException punish) {
				// silent
			}

			// The message includes the whole payload decoded with the platform charset.
			callback.onFailure(new Exception("IOException while accessing service.\n" + "  Service: [" + toService + "]\n"
					+ "  Exception: [" + e.getMessage() + "]\n" + "  Sending data : [" + new String(data) + "]", e));
		} catch (final Throwable t) {
			// Unchecked errors, such as a null data array failing at data.length, still reach the
			// callback instead of dying on the worker thread.
			callback.onFailure(t);
		}

	}

	public UrlConnectionHttpEngine(final int connectTimeout, final int readTimeout) {
		super();
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.executor = new JreConcurrency().newExecutor().newParallelExecutor(4, this);
	}

	@Override
	public void stop(final ShutdownCallback callback) {
		// The executor's shutdown result is forwarded one-to-one to the service callback.
		executor.shutdown(new SimpleExecutor.WhenExecutorShutDown() {
			
			@Override
			public void thenDo() {
				callback.onSuccess();
			}
			
			@Override
			public void onFailure(Throwable t) {
				callback.onFailure(t);
			}
		});

	}

}
