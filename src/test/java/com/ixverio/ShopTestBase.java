package com.ixverio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopstub.ShopServer;

/**
 * Starts the shop server's stand-in for a test class; the app is pointed at it before its
 * Application starts.
 */
public abstract class ShopTestBase {
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ShopServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static final AtomicInteger pending = new AtomicInteger();

	/** Requests (AsyncTasks) run on threads of their own, counted while they run. */
	@Before
	public void countTasks() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			pending.incrementAndGet();
			new Thread(() -> {
				try {
					task.run();
				} finally {
					pending.decrementAndGet();
				}
			}).start();
		});
	}

	/** Waits for the requests in flight, then runs the main looper, until none is left. */
	protected static void waitForTasks() throws InterruptedException {
		do {
			while (pending.get() > 0) {
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (pending.get() > 0);
	}

	/** Runs the main looper until the condition holds; the requests run on their own threads. */
	protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
