package delight.concurrency.jre;

import delight.concurrency.wrappers.SimpleExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for outside code: executors on java.util.concurrent. */
public class JreConcurrency {

	public JreConcurrency newExecutor() {
		return this;
	}

	public SimpleExecutor newParallelExecutor(final int workers, final Object owner) {
		final ExecutorService pool = Executors.newFixedThreadPool(workers);

		return new SimpleExecutor() {

			@Override
			public void execute(final Runnable runnable) {
				pool.execute(runnable);
			}

			@Override
			public void shutdown(final WhenExecutorShutDown callback) {
				// Sends already queued still finish; the caller's thread is never blocked.
				pool.shutdown();
				callback.thenDo();
			}
		};
	}

}
