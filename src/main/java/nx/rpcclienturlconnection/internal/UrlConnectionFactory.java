/*
 * Gives the RPC client URL-connection based remote connections. Each createConnection call builds
 * a new connection from the lookup table, serializer registration and engine factory stored at
 * construction.
 */
package nx.rpcclienturlconnection.internal;

import nx.rpcclient.CreateRemoteConnectionCallback;
import nx.rpcclient.RemoteConnectionFactory;
import nx.rpcclienturlconnection.HttpEngineFactory;
import nx.rpcclienturlconnection.NxRPCClientUrlConnection;
import nx.rpcclienturlconnection.RPCUrlLookupTable;
import nx.serializer.SerializerRegistration;

public class UrlConnectionFactory
		implements
			RemoteConnectionFactory {

	private final RPCUrlLookupTable rpcLookup;
	private final SerializerRegistration serializer;
	private final HttpEngineFactory engineFactory;

	@Override
	public void createConnection(final CreateRemoteConnectionCallback callback) {

		// The callback is invoked synchronously on the caller's thread; no connection is cached
		// between calls.
		callback.onRemoteConnectionCreated(
				NxRPCClientUrlConnection.newUrlConnection(rpcLookup, serializer, engineFactory));

	}

	public UrlConnectionFactory(final RPCUrlLookupTable rpcLookup, final SerializerRegistration serializer,
			final HttpEngineFactory engineFactory) {
		super();
		this.rpcLookup = rpcLookup;
		this.serializer = serializer;
		this.engineFactory = engineFactory;
	}

}
