package nx.rpcclient;

/** Stand-in for an outside RPC type. */
public interface CreateRemoteConnectionCallback {

	public void onRemoteConnectionCreated(RemoteConnection connection);

}
