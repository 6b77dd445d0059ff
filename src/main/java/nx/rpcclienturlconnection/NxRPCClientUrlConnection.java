/*
 * Turns a batch of calls into one post. The encoder's bytes go to the URL that the lookup table
 * holds when send is called, and the decoded reply goes to the caller. Any
 * UpdateRPCServiceResponse in the reply rewrites the lookup table first, so later sends reach the
 * new URL. One engine, encoder and decoder serve every send on the connection, and failures from
 * the engine or the decoder both end in the caller's onFailure.
 */
package nx.rpcclienturlconnection;

import delight.rpc.RemoteMessage;
import delight.rpc.RemoteResponse;

import java.util.List;

import nx.rpcclient.RemoteConnection;
import nx.rpcclienturlconnection.internal.MessageDecoder;
import nx.rpcclienturlconnection.internal.MessageEncoder;
import nx.rpcclienturlconnection.messages.UpdateRPCServiceResponse;
import nx.serializer.SerializerRegistration;

public class NxRPCClientUrlConnection {

	/** Each send posts to the lookup table's current URL. */
	public static RemoteConnection newUrlConnection(final RPCUrlLookupTable rpcLookup,
			final SerializerRegistration serializer, final HttpEngineFactory engineFactory) {
		final HttpEngine engine = engineFactory.createEngine();
		final MessageEncoder encoder = new MessageEncoder(serializer);
		final MessageDecoder decoder = new MessageDecoder(serializer);

		return new RemoteConnection() {

			@Override
			public void send(final List<RemoteMessage> calls, final WhenResponsesReceived callback) {
				engine.send(rpcLookup.getUrl(), encoder.encodeMessage(calls), new HttpEngine.WhenResponseReceived() {

					@Override
					public void thenDo(final byte[] response) {
						decoder.decode(response, new MessageDecoder.WhenMessagesDecoded() {

							@Override
							public void thenDo(final List<RemoteResponse> responses) {
								// Updates apply in list order before the caller is told, so the
								// last one wins; they also stay in the list that is handed on.
								for (final RemoteResponse response : responses) {
									if (response instanceof UpdateRPCServiceResponse) {
										rpcLookup.update(((UpdateRPCServiceResponse) response).getLookupData());
									}
								}
								callback.thenDo(responses);
							}

							@Override
							public void onFailure(final Throwable t) {
								callback.onFailure(t);
							}
						});
					}

					@Override
					public void onFailure(final Throwable t) {
						callback.onFailure(t);
					}
				});
			}
		};
	}

}
