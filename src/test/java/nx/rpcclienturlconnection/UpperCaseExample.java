/*
 * Runs one client against an in-process server on a free local port. It creates a connection
 * through UrlConnectionFactory, sends a batch that succeeds and then a call that the handler
 * rejects, and finally stops the engine and the server. A single Result collects every callback in
 * arrival order, so each send is followed by a get before the next step.
 */
package nx.rpcclienturlconnection;

import static java.util.Arrays.asList;

import de.mxro.service.callbacks.ShutdownCallback;

import delight.rpc.RemoteMessage;
import delight.rpc.RemoteResponse;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nx.rpcclient.CreateRemoteConnectionCallback;
import nx.rpcclient.RemoteConnection;
import nx.rpcclienturlconnection.internal.MessageDecoder;
import nx.rpcclienturlconnection.internal.UrlConnectionFactory;
import nx.rpcclienturlconnection.internal.engine.UrlConnectionHttpEngine;
import nx.rpcclienturlconnection.stubs.StandInRPCServer;
import nx.serializer.SerializerRegistration;

/**
 * Sends calls to the stand-in server, which upper-cases each text and fails on an empty one.
 */
public class UpperCaseExample {

	/**
	 * One class serves as both call and answer, and toString gives the bare text, so a list of
	 * answers prints as [HELLO, WORLD].
	 */
	public static class Text implements RemoteMessage, RemoteResponse {
		public final String text;

		public Text(final String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public static final StandInRPCServer.CallHandler UPPER_CASE = new StandInRPCServer.CallHandler() {

		@Override
		public RemoteResponse answer(final RemoteMessage call) {
			// A call that is not a Text fails here with ClassCastException; an empty text throws,
			// which the server catches and sends back as a failure reply.
			if (((Text) call).text.isEmpty()) {
				throw new IllegalArgumentException("Nothing to upper-case");
			}
			return new Text(((Text) call).text.toUpperCase());
		}
	};

	/** Waits for the next callback and returns what it was handed. */
	public static class Result implements CreateRemoteConnectionCallback, RemoteConnection.WhenResponsesReceived,
			MessageDecoder.WhenMessagesDecoded, HttpEngine.WhenResponseReceived, ShutdownCallback {
		private final LinkedBlockingQueue<Object> value = new LinkedBlockingQueue<Object>();

		public Object get() throws InterruptedException {
			// Returns null if nothing arrives within 10 seconds, so a lost callback shows up as
			// null rather than a hang.
			return value.poll(10, TimeUnit.SECONDS);
		}

		@Override
		public void onRemoteConnectionCreated(final RemoteConnection connection) {
			value.add(connection);
		}

		@Override
		public void thenDo(final List<RemoteResponse> responses) {
			value.add(responses);
		}

		@Override
		public void thenDo(final byte[] response) {
			value.add(response);
		}

		@Override
		public void onSuccess() {
			value.add("stopped");
		}

		@Override
		public void onFailure(final Throwable t) {
			value.add(t);
		}
	}

	public static void main(final String[] args) throws Exception {
		final SerializerRegistration serializer = new SerializerRegistration(3);
		final StandInRPCServer server = new StandInRPCServer(0, serializer, UPPER_CASE);
		final HttpEngine engine = new UrlConnectionHttpEngine(5000, 5000);
		final Result result = new Result();

		// The factory hands back this one engine so that main can stop it at the end.
		new UrlConnectionFactory(new RPCUrlLookupTable(server.getUrl()), serializer, new HttpEngineFactory() {

			@Override
			public HttpEngine createEngine() {
				return engine;
			}
		}).createConnection(result);
		final RemoteConnection connection = (RemoteConnection) result.get();

		connection.send(asList(new Text("hello"), new Text("world")), result);
		System.out.println("Answers: " + result.get());
		// The empty text makes the handler throw, so this get returns the Throwable passed to
		// onFailure.
		connection.send(asList(new Text("")), result);
		System.out.println("Failure: " + result.get());

		engine.stop(result);
		System.out.println("Engine " + result.get());
		server.stop();
	}

}
