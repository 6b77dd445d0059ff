package nx.rpcclienturlconnection.messages.v01;

import java.io.Serializable;

/** Sent by the server: the URL that serves the calls from now on. */
public class RPCUrlLookupData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String url;

	public String getUrl() {
		return url;
	}

	public RPCUrlLookupData(final String url) {
		super();
		this.url = url;
	}

}
