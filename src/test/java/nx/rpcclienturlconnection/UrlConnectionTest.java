/*
 * Checks the connection end to end against in-process servers, and the decoder, encoder and engine
 * on their own. Each test gets a server on a free port, a lookup table pointing at it, and a
 * connection made through UrlConnectionFactory. JUnit builds a fresh instance per test, so the
 * Result queue starts empty each time. Every send or decode is followed by result.get, which takes
 * the next callback value in order.
 */
package nx.rpcclienturlconnection;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import delight.rpc.RemoteMessage;
import delight.rpc.RemoteResponse;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.util.Arrays;

import nx.rpcclient.RemoteConnection;
import nx.rpcclienturlconnection.UpperCaseExample.Result;
import nx.rpcclienturlconnection.UpperCaseExample.Text;
import nx.rpcclienturlconnection.internal.MessageDecoder;
import nx.rpcclienturlconnection.internal.MessageEncoder;
import nx.rpcclienturlconnection.internal.UrlConnectionFactory;
import nx.rpcclienturlconnection.internal.engine.UrlConnectionHttpEngine;
import nx.rpcclienturlconnection.messages.UpdateRPCServiceResponse;
import nx.rpcclienturlconnection.messages.v01.RPCUrlLookupData;
import nx.rpcclienturlconnection.stubs.StandInRPCServer;
import nx.serializer.SerializerRegistration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UrlConnectionTest {

	/**
	 * A reply that, once decoded, makes the connection point its lookup table at the given URL.
	 */
	public static class Moved implements UpdateRPCServiceResponse {
		private final String url;

		public Moved(final String url) {
			this.url = url;
		}

		@Override
		public RPCUrlLookupData getLookupData() {
			return new RPCUrlLookupData(url);
		}
	}

	private final SerializerRegistration serializer = new SerializerRegistration(3);
	private final HttpEngine engine = new UrlConnectionHttpEngine(5000, 5000);
	private final Result result = new Result();
	private StandInRPCServer server;
	private RPCUrlLookupTable lookup;
	private RemoteConnection connection;

	@Before
	public void connect() throws Exception {
		server = new StandInRPCServer(0, serializer, UpperCaseExample.UPPER_CASE);
		lookup = new RPCUrlLookupTable(server.getUrl());
		new UrlConnectionFactory(lookup, serializer, new HttpEngineFactory() {

			@Override
			public HttpEngine createEngine() {
				return engine;
			}
		}).createConnection(result);
		connection = (RemoteConnection) result.get();
	}

	@After
	public void stop() {
		server.stop();
		engine.stop(result);
	}

	@Test
	public void batchGetsResponsesInOrder() throws Exception {
		connection.send(asList(new Text("a"), new Text("b")), result);
		assertEquals("[A, B]", result.get().toString());
	}

	@Test
	public void handlerExceptionReachesOnFailure() throws Exception {
		connection.send(asList(new Text("")), result);
		// The server catches the handler's exception and sends it with status 200, so the
		// connection is expected to report it through onFailure.
		assertEquals("java.lang.IllegalArgumentException: Nothing to upper-case", result.get().toString());
	}

	@Test
	public void serviceMoveSendsNextCallsToNewUrl() throws Exception {
		final StandInRPCServer old = new StandInRPCServer(0, serializer, new StandInRPCServer.CallHandler() {

			@Override
			public RemoteResponse answer(final RemoteMessage call) {
				return new Moved(server.getUrl());
			}
		});
		// Points the client at the old server, whose answer to each call is a Moved to the main
		// server. The first get drains that reply, and the second send must then reach the main
		// server.
		lookup.update(new RPCUrlLookupData(old.getUrl()));
		connection.send(asList(new Text("a")), result);
		result.get();
		connection.send(asList(new Text("b")), result);
		assertEquals("[B]", result.get().toString());
		old.stop();
	}

	@Test
	public void decoderRejectsOtherFormatUnknownStatusAndOtherBody() throws Exception {
		final MessageDecoder decoder = new MessageDecoder(serializer);
		// First a status int of 100 with serializer id 4 instead of the registered 3, then an
		// unknown status 99, then status 100 with a String body instead of a response list.
		decoder.decode(new byte[] { 0, 0, 0, 100, 0, 0, 0, 4 }, result);
		assertTrue(result.get().toString().contains("format used by server [4]"));
		decoder.decode(new byte[] { 0, 0, 0, 99, 0, 0, 0, 3 }, result);
		assertTrue(result.get().toString().endsWith("Unknown response code received [99]"));

		final ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(new byte[] { 0, 0, 0, 100, 0, 0, 0, 3 });
		serializer.serialize("not a list", reply);
		decoder.decode(reply.toByteArray(), result);
		assertTrue(result.get().toString().endsWith("but was [class java.lang.String]"));
	}

	@Test
	public void encoderWritesVersionThenSerializerId() {
		final byte[] request = new MessageEncoder(serializer).encodeMessage(asList(new Text("a")));
		// The request is expected to start with the int 1 and then the single byte 3 of the
		// serializer id, which are the five bytes StandInRPCServer skips.
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 3 }, Arrays.copyOf(request, 5));
	}

	@Test
	public void engineReportsIoAndUrlFailuresAndStops() throws Exception {
		// Binding port 0 and then closing the socket leaves a local port with no listener, so the
		// post fails with an IOException.
		final ServerSocket closed = new ServerSocket(0);
		closed.close();
		engine.send("http://127.0.0.1:" + closed.getLocalPort() + "/", new byte[] { 1 }, result);
		assertTrue(result.get().toString().contains("IOException while accessing service."));
		engine.send("nowhere", new byte[] { 1 }, result);
		assertTrue(result.get() instanceof MalformedURLException);
		engine.stop(result);
		assertEquals("stopped", result.get());
	}

}
