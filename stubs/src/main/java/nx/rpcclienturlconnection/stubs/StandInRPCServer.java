package nx.rpcclienturlconnection.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import delight.rpc.RemoteMessage;
import delight.rpc.RemoteResponse;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import nx.rpcclient.messages.RPCResponseList;
import nx.serializer.SerializerRegistration;

/** Stand-in for the RPC server, another program: the handler answers each call. */
public class StandInRPCServer {

	public static interface CallHandler {

		RemoteResponse answer(RemoteMessage call) throws Exception;

	}

	private final HttpServer server;

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public StandInRPCServer(final int port, final SerializerRegistration serializer, final CallHandler handler)
			throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			@SuppressWarnings("unchecked")
			public void handle(final HttpExchange exchange) throws IOException {
				final DataInputStream request = new DataInputStream(exchange.getRequestBody());
				request.readFully(new byte[5]); // version and serializer id
				Object body;
				int status = 100;
				try {
					final List<RemoteResponse> responses = new ArrayList<RemoteResponse>();
					for (final RemoteMessage call : (List<RemoteMessage>) serializer.getEngine().deserialize(request)) {
						responses.add(handler.answer(call));
					}
					body = new RPCResponseList(responses);
				} catch (final Exception e) {
					body = e;
					status = 200;
				}
				exchange.sendResponseHeaders(200, 0);
				final DataOutputStream reply = new DataOutputStream(exchange.getResponseBody());
				reply.writeInt(status);
				reply.writeInt(serializer.getSerializerId());
				serializer.getEngine().serialize(body, reply);
				exchange.close();
			}
		});
		server.start();
	}

}
