package nx.rpcclient;

/** Stand-in for an outside RPC type. */
public interface RemoteConnectionFactory {

	public void createConnection(CreateRemoteConnectionCallback callback);

}
