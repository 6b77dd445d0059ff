/*
 * Turns the raw bytes of a server reply into either a list of RemoteResponse objects or a failure,
 * reported through WhenMessagesDecoded. decode reads two leading ints, a status and a
 * serialization format id. It checks the format against the configured SerializerRegistration,
 * then deserializes the rest of the stream with that registration's engine.
 */
package nx.rpcclienturlconnection.internal;

import de.mxro.serialization.jre.SerializationJre;

import delight.rpc.RemoteResponse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import nx.rpcclient.messages.RPCResponseList;
import nx.serializer.SerializerRegistration;

public class MessageDecoder {

	private final SerializerRegistration serializer;

	public void decode(final byte[] receivedData, final WhenMessagesDecoded callback) {

		try {

			// Ints are read big-endian from the start of the array, so a reply shorter than 8
			// bytes raises EOFException, an IOException that ends in onFailure.
			final DataInputStream responseData = new DataInputStream(new ByteArrayInputStream(receivedData));

			// read the response code
			final int status = responseData.readInt();
			final int serializationFormat = responseData.readInt();

			// On a mismatch the whole raw reply is decoded with the platform charset into the
			// error message.
			if (serializationFormat != serializer.getSerializerId()) {
				callback.onFailure(
						new IllegalStateException("Cannot interpret serialization format used by server [" + serializationFormat
								+ "]. This client only supports format [" + serializer.getSerializerId() + "]\n" + "  Received data: ["
								+ new String(receivedData) + "]"));
				return;
			}

			// Status 200 means the body is a serialized Throwable, which is cast and passed to
			// onFailure.
			if (status == 200) {

				final Object exception = serializer.getEngine().deserialize(SerializationJre.createStreamSource(responseData));
				responseData.close();
				callback.onFailure((Throwable) exception);
				return;

			} else if (status == 100) {

				// Status 100 means the body must be an RPCResponseList; only its inner responses
				// reach thenDo.
				final Object rpcResponse = serializer.getEngine().deserialize(SerializationJre.createStreamSource(responseData));
				responseData.close();

				if (!(rpcResponse instanceof RPCResponseList)) {
					callback.onFailure(new Exception("Invalid response type. Expected RPCResponse but was ["
							+ rpcResponse.getClass() + "]"));
					return;
				}

				callback.thenDo(((RPCResponseList) rpcResponse).getResponses());

				return;
			}

			// Any other status is reported as a failure that names the code.
			responseData.close();
			callback.onFailure(new Exception("Unknown response code received [" + status + "]"));
			return;

		} catch (final IOException e) {
			callback.onFailure(e);
		}
	}

	public static interface WhenMessagesDecoded {

		void thenDo(List<RemoteResponse> responses);

		void onFailure(Throwable t);

	}

	public MessageDecoder(final SerializerRegistration serializer) {
		super();
		this.serializer = serializer;
	}

}
