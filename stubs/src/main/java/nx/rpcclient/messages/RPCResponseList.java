package nx.rpcclient.messages;

import delight.rpc.RemoteResponse;

import java.io.Serializable;
import java.util.List;

/** Stand-in for an outside RPC type: the responses to a batch. */
public class RPCResponseList implements Serializable {

	private final List<RemoteResponse> responses;

	public List<RemoteResponse> getResponses() {
		return responses;
	}

	public RPCResponseList(final List<RemoteResponse> responses) {
		super();
		this.responses = responses;
	}

}
