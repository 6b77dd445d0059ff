/*
 * Marks a remote response that carries RPCUrlLookupData, exposed through getLookupData.
 */
package nx.rpcclienturlconnection.messages;

import delight.rpc.RemoteResponse;

import nx.rpcclienturlconnection.messages.v01.RPCUrlLookupData;

public interface UpdateRPCServiceResponse extends RemoteResponse {

	public RPCUrlLookupData getLookupData();

}
