package mx.sslutils.client;

import javax.net.ssl.HttpsURLConnection;

/** Stand-in for outside code: keeps the JDK's default certificate checks. */
public class SslUtils {

	public static void defaultNxCertificateChecking(final HttpsURLConnection connection) {
	}

}
