package delight.concurrency.wrappers;

/** Stand-in for an outside executor type. */
public interface SimpleExecutor {

	public void execute(Runnable runnable);

	public void shutdown(WhenExecutorShutDown callback);

	public static interface WhenExecutorShutDown {

		void thenDo();

		void onFailure(Throwable t);

	}

}
