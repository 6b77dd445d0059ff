package nx.rpcclienturlconnection;

import nx.rpcclienturlconnection.messages.v01.RPCUrlLookupData;

/** The URL to post to; lookup data from the server replaces it. */
public class RPCUrlLookupTable {

	private volatile String url;

	public String getUrl() {
		return url;
	}

	public void update(final RPCUrlLookupData data) {
		this.url = data.getUrl();
	}

	public RPCUrlLookupTable(final String url) {
		super();
		this.url = url;
	}

}
