package com.dormenex.jclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.MediaStoreProvider;

/**
 * The host's part that Robolectric leaves to the tests: it runs what the app posts from its own
 * threads, opens the activities and services that the app started, and saves what a screen shows.
 */
public class HSHost {
	/*
	 * Robolectric's own shadows of TabHost, its TabSpec and ActivityGroup only record the tabs; these
	 * empty ones take their place (robolectric.properties), so that the platform's code runs as on a
	 * phone: the tab indicators are shown and each tab's activity is started in the group.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/*
	 * The phone's activity thread starts a group's activities; Robolectric's can't, so this one
	 * starts them as Robolectric starts any activity, and passes the group's pause, stop and resume
	 * on.
	 */
	@Implements(LocalActivityManager.class)
	public static class TabActivityStarter {
		Map<String, ActivityController<? extends Activity>> mControllers = new HashMap<>();
		ActivityController<? extends Activity> mCurrent;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> controller = mControllers.get(id);
			// as the platform does, an id whose intent has changed finishes its activity for a new one
			if (controller != null && !controller.get().getIntent().filterEquals(intent)) {
				if (mCurrent == controller) {
					controller.pause();
					mCurrent = null;
				}
				controller.stop().destroy();
				controller = null;
			}
			if (mCurrent != null && mCurrent != controller) {
				mCurrent.pause();
			}
			if (controller == null) {
				Class<? extends Activity> cls;
				try {
					cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
				mControllers.put(id, controller);
			} else if (mCurrent != controller) {
				controller.resume();
			}
			mCurrent = controller;
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return (mCurrent == null) ? null : mCurrent.get();
		}

		@Implementation
		protected void dispatchResume() {
			if (mCurrent != null) {
				mCurrent.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (mCurrent != null) {
				mCurrent.pause();
			}
		}

		@Implementation
		protected void dispatchStop() {
			if (mCurrent != null) {
				mCurrent.stop();
			}
		}
	}

	/** The media store stand-in, keeping the cursors that it hands out so that a test sees them closed. */
	public static class Media extends MediaStoreProvider {
		List<Cursor> mCursors = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder);
			mCursors.add(c);
			return c;
		}

		public boolean allClosed() {
			for (Cursor c : mCursors) {
				if (c != null && !c.isClosed()) {
					return false;
				}
			}
			return true;
		}
	}

	/** Runs the main looper until the posts of the app's short-lived threads have arrived. */
	public static void idle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the activity that the app started next, checked to be of the given class. */
	public static Intent nextStarted(Class<?> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the activity that the app started next, checking that it is of the given class. */
	public static <T extends Activity> T openStarted(Class<T> cls) {
		T activity = Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
		idle();
		return activity;
	}

	/** Runs the service that the app started next, checking its class; returns it. */
	public static <T extends Service> T runStarted(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T service = Robolectric.buildService(cls, intent).create().startCommand(0, 0).get();
		idle();
		return service;
	}

	/** Draws the activity's window into a PNG file. */
	public static void savePng(Activity activity, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
