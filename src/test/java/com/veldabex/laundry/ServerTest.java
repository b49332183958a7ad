/*
 * Runs every subclass under Robolectric with a new LaundryServer per test, started before it and
 * stopped after it. The JVM's HTTP proxy properties point at that server, so the app's requests
 * reach it. signIn stands in for a login by setting the application's ids. waitFor lets results
 * from background threads reach the main looper.
 */
package com.veldabex.laundry;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import laundryserver.LaundryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the screen tests: each test gets a fresh laundry server replacement, and the app reaches it
 * through the JVM's HTTP proxy setting, as SERVER.md says.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected LaundryServer server;

	@Before
	public void startServer() {
		server = LaundryServer.start();
		// The properties are JVM-wide, so each test's start replaces the previous port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What a login leaves in the app: the ids of the seed's shop and staff member. */
	protected static void signIn() {
		CommApplication.getInstance().shopId = "101";
		CommApplication.getInstance().userId = "201";
	}

	/** Runs the main looper until the condition holds (the app's requests run on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten seconds; the deadline is checked only after a try, so the condition is always
		// evaluated at least once.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the main-thread work posted by finished requests before the condition is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// A short pause gives the request threads time to progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
