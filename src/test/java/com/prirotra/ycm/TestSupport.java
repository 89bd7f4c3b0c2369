package com.prirotra.ycm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.prirotra.ycm.common.AutoLoginUtils;
import com.prirotra.ycm.common.DESedeCoder;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.Captcha;
import com.prirotra.ycm.common.webapi.IRestApiListener;
import com.prirotra.ycm.common.webapi.Register;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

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

	/**
	 * Robolectric loads the test and app classes once per sandbox (a test class with another @GraphicsMode, such as
	 * InsuranceCompareActivityTest, gets its own), so each sandbox starts its own stand-ins, while the system
	 * properties that point the app at them are one for the JVM. Each call (each test class's static block) points them
	 * back at this sandbox's stand-ins, so that an app class first loaded in this sandbox reads these addresses and
	 * gameServer() and AppServer here are the servers the app talks to.
	 */
	public static synchronized void startServers() {
		try {
			if (gameServer == null) {
				AppServer.start(0);
				gameServer = new GameServer(0);
				gameServer.start();
			}
			AppServer.pointAppHere();
			System.setProperty("ycm.pursue.host", gameServer.getUrl());
			System.setProperty("ycm.pursue.location.url", gameServer.getLocationUrl());
			System.setProperty("ycm.pursue.test.host", gameServer.getUrl());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Robolectric starts the clock (SystemClock) anew for each test, while the app's classes keep their statics for the
	 * whole run; on a device the clock never goes back within a process. So before each test (this Robolectric plugin is
	 * named in src/test/resources/META-INF/services) the statics that hold a time of that clock are cleared, as a new
	 * process has them: else the last tap of an earlier test, a few hundred ms "after" a tap of this one, makes
	 * Utils.isFastDoubleClick drop that tap.
	 */
	public static final class ClockStatics implements TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			try {
				Field lastClickTime = Utils.class.getDeclaredField("lastClickTime");
				lastClickTime.setAccessible(true);
				lastClickTime.setLong(null, 0);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static GameServer gameServer() {
		return gameServer;
	}

	private static int phoneCount;

	/** A phone number of 11 digits that no earlier test used (the stand-in keeps its accounts for the whole run). */
	public static synchronized String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000 + ++phoneCount) % 100000000L);
	}

	/** Registers the phone with password "123456" through the app's own requests (captcha scene 1). */
	public static void register(String phone) {
		final String mobile = DESedeCoder.encrypt(phone);
		final AtomicReference<Captcha.Response> captcha = new AtomicReference<Captcha.Response>();
		new Captcha(mobile, 1).asyncRequest(RuntimeEnvironment.getApplication(), listener(captcha));
		waitFor("captcha", () -> captcha.get() != null);
		final AtomicReference<Register.Response> registered = new AtomicReference<Register.Response>();
		new Register(mobile, AppServer.lastCaptcha(phone), Utils.stringToMD5("123456"), "token",
				captcha.get().getResult().transaction_id).asyncRequest(RuntimeEnvironment.getApplication(),
						listener(registered));
		waitFor("register", () -> registered.get() != null);
	}

	/** Registers a new phone and logs it in as LoginActivity does (AutoLoginUtils.validationLogin); returns it. */
	public static String loginNewUser() {
		String phone = newPhone();
		register(phone);
		BaseRestApi.setX_access_token(null);
		AutoLoginUtils.validationLogin(Robolectric.buildActivity(Activity.class).setup().get(), null, null, DESedeCoder.encrypt(phone),
				Utils.stringToMD5("123456"), "token");
		waitFor("login", () -> Utils.isLogin());
		return phone;
	}

	private static <T extends BaseRestApi.Response<?>> IRestApiListener<T> listener(final AtomicReference<T> reply) {
		return new IRestApiListener<T>() {
			@Override
			public void onSuccess(int statusCode, T response) {
				reply.set(response);
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, T response) {
				throw new AssertionError("request failed: " + statusCode, throwable);
			}
		};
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
