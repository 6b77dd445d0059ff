package nx.rpcclienturlconnection;

import de.mxro.service.callbacks.ShutdownCallback;

/** Posts request bytes to a URL and hands back the reply. */
public interface HttpEngine {

	public void send(String toService, byte[] data, WhenResponseReceived callback);

	public void stop(ShutdownCallback callback);

	public static interface WhenResponseReceived {

		void thenDo(byte[] response);

		void onFailure(Throwable t);

	}

}
