package com.prirotra.ycm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.appserver.AppServer;
import standin.gameserver.GameServer;

/**
 * Starts the stand-ins of stubs/ on 127.0.0.1 once and points the app at them, before any class of the app reads
 * its server addresses; and waits for the app's asynchronous work by running the main looper.
 */
public final class TestSupport {
	private static GameServer gameServer;

	private TestSupport() {
	}

	public static synchronized void startServers() {
		if (gameServer != null) {
			return;
		}
		try {
			AppServer.start(0);
			AppServer.pointAppHere();
			gameServer = new GameServer(0);
			gameServer.start();
			System.setProperty("ycm.pursue.host", gameServer.getUrl());
			System.setProperty("ycm.pursue.location.url", gameServer.getLocationUrl());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static GameServer gameServer() {
		return gameServer;
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads), failing after 20 s. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
