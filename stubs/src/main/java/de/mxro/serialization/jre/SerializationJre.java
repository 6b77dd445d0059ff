package de.mxro.serialization.jre;

import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for outside code: a stream is its own source and destination. */
public class SerializationJre {

	public static InputStream createStreamSource(final InputStream in) {
		return in;
	}

	public static OutputStream createStreamDestination(final OutputStream out) {
		return out;
	}

}
