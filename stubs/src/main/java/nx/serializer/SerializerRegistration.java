package nx.serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/** Stand-in for outside code: Java serialization under an id. */
public class SerializerRegistration {

	private final int serializerId;

	public int getSerializerId() {
		return serializerId;
	}

	public SerializerRegistration getEngine() {
		return this;
	}

	public void serialize(final Object object, final OutputStream destination) throws IOException {
		final ObjectOutputStream out = new ObjectOutputStream(destination);
		out.writeObject(object);
		out.flush();
	}

	public Object deserialize(final InputStream source) throws IOException {
		try {
			return new ObjectInputStream(source).readObject();
		} catch (final ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	public SerializerRegistration(final int serializerId) {
		super();
		this.serializerId = serializerId;
	}

}
