package com.prirotra.ycm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.common.Utils;
import com.prirotra.ycm.common.webapi.BaseRestApi;
import com.prirotra.ycm.common.webapi.IRestApiListener;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the tests of the my-info screens: the launcher's my-info tab, taps, and the screens they start. */
final class MyInfoTab {
	private MyInfoTab() {
	}

	/** The launcher with its my-info tab open (log in first). */
	static MainActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		click(tabHost.getTabWidget().getChildTabViewAt(3));
		TestSupport.waitFor("my info tab", () -> "myinfo".equals(tabHost.getCurrentTabTag()));
		return main;
	}

	/**
	 * Taps a view as a user would, after the app's fast-double-click guard has run out (its last tap time is static, so
	 * it may come from an earlier test whose clock ran to about the same time).
	 */
	static void click(View view) {
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		} while (Utils.isFastDoubleClick());
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view with this id in the activity. */
	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
		click(view);
	}

	/** Fills the text field with this id. */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits until the app has shown this toast. */
	static void waitToast(String text) {
		TestSupport.waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** Waits until the captcha button counts down, the app's sign that the code was sent. */
	static void waitCountdown(Activity activity, int buttonId) {
		TextView button = (TextView) activity.findViewById(buttonId);
		TestSupport.waitFor("captcha sent", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return button.getText().toString().matches("\\d+");
		});
	}

	/** Taps the row at this position of a list (headers count), as a user would. */
	static void clickItem(ListView list, int position) {
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		} while (Utils.isFastDoubleClick());
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows a list shows, without its header and footer views. */
	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The view of one row as the list would draw it. */
	static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	/** Sends one of the app's requests and waits for its reply (success or failure), to read what the server keeps. */
	static <R extends BaseRestApi.Response<?>> R call(BaseRestApi<?, R> api) {
		AtomicReference<R> reply = new AtomicReference<R>();
		AtomicBoolean done = new AtomicBoolean();
		api.asyncRequest(RuntimeEnvironment.getApplication(), new IRestApiListener<R>() {
			@Override
			public void onSuccess(int statusCode, R response) {
				reply.set(response);
				done.set(true);
			}

			@Override
			public void onFailure(int statusCode, Throwable throwable, R response) {
				reply.set(response);
				done.set(true);
			}
		});
		TestSupport.waitFor(api.getClass().getSimpleName(), () -> done.get());
		return reply.get();
	}

	/** Waits until a pull-to-refresh list (AutoListView) has ended a load: its header then tells the time of the update. */
	static void waitLoaded(ListView list) {
		TestSupport.waitFor("list loaded", () -> list.getHeaderViewsCount() > 0 && updated(list.getAdapter().getView(0, null, list)));
	}

	private static boolean updated(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().startsWith("最近更新");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (updated(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits until the activity has started a screen of this type (after a server reply). */
	static void waitStarted(Activity from, Class<? extends Activity> type) {
		TestSupport.waitFor("start of " + type.getSimpleName(), () -> {
			Intent intent = shadowOf(from).peekNextStartedActivity();
			return intent != null && type.getName().equals(intent.getComponent().getClassName());
		});
	}

	/** The screen the activity started last, built from its intent and brought up. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		// Robolectric logs each start on two stacks (plain and for-result); both are popped so they stay in step.
		shadowOf(from).getNextStartedActivityForResult();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}
}
