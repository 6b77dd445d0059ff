package delight.rpc;

import java.io.Serializable;

/** Stand-in for an outside RPC type. */
public interface RemoteMessage extends Serializable {

}
