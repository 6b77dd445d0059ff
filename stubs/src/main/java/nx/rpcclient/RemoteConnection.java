package nx.rpcclient;

import delight.rpc.RemoteMessage;
import delight.rpc.RemoteResponse;

import java.util.List;

/** Stand-in for an outside RPC type. */
public interface RemoteConnection {

	public void send(List<RemoteMessage> calls, WhenResponsesReceived callback);

	public static interface WhenResponsesReceived {

		void thenDo(List<RemoteResponse> responses);

		void onFailure(Throwable t);

	}

}
