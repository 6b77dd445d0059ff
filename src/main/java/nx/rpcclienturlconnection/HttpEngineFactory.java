package nx.rpcclienturlconnection;

/** Supplied by the caller: gives each new connection its engine. */
public interface HttpEngineFactory {

	public HttpEngine createEngine();

}
