package nx.rpcclient;

import delight.rpc.RemoteMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for outside code: the request holds the list of calls. */
public class NxRPCClient {

	public static Serializable createRPCMessage(final List<RemoteMessage> calls) {
		return new ArrayList<RemoteMessage>(calls);
	}

}
