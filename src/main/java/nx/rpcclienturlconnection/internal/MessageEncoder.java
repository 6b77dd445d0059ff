/*
 * Serializes a list of RemoteMessage calls into request bytes. The layout is a 4-byte version int,
 * then a one-byte serializer id, then the message built by NxRPCClient.createRPCMessage and
 * written by the registration's engine.
 */
package nx.rpcclienturlconnection.internal;

import de.mxro.serialization.jre.SerializationJre;

import delight.rpc.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;

import nx.rpcclient.NxRPCClient;
import nx.serializer.SerializerRegistration;

public class MessageEncoder {

	private final SerializerRegistration serializer;

	public byte[] encodeMessage(final List<RemoteMessage> calls) {

		DataOutputStream dataRequest = null;

		try {
			try {

				final ByteArrayOutputStream dataBytes = new ByteArrayOutputStream(2048);
				dataRequest = new DataOutputStream(dataBytes);

				// write the version of the request, on the first 4 bytes of the
				// message
				dataRequest.writeInt(1);

				// 1 byte: serialization format used in the message
				dataRequest.writeByte(serializer.getSerializerId());

				serializer.getEngine().serialize(NxRPCClient.createRPCMessage(calls),
						SerializationJre.createStreamDestination(dataRequest));

				// The array is taken before the finally block closes the stream; closing a
				// ByteArrayOutputStream does not discard its bytes.
				return dataBytes.toByteArray();

			} finally {
				if (dataRequest != null) {
					dataRequest.close();
				}
			}
		} catch (final Exception e) {
			// Any exception, including one from close, is rethrown unchecked, so callers receive
			// no checked exceptions.
			throw new RuntimeException(e);
		}
	}

	public MessageEncoder(final SerializerRegistration serializer) {
		super();
		this.serializer = serializer;
	}

}
