package com.cylafen.cdoctor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.cylafen.common.Global;
import com.cylafen.common.JsonHelper;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: Robolectric creates the Application that the manifest names, and the server
 * stand-in runs in-process on a free port that the app's server setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		// each Robolectric sandbox (class loader) has its own server: point the app at this one
		System.setProperty("cdoctor.server", "http://127.0.0.1:" + server.port());
		// Robolectric makes a new Application and clears the main looper for every test, but resets no library
		// statics: drop the broadcast manager bound to an earlier test's Application (and its receivers) and the
		// animations whose frame messages were cleared, which would keep new animations from ever running
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ValueAnimator.clearAllAnimations();
		// an activity that the app starts must be declared in the manifest, or be one of the device's own apps
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		deviceApp(MediaStore.ACTION_IMAGE_CAPTURE, null);
		deviceApp(Intent.ACTION_GET_CONTENT, "image/*");
		deviceApp("com.android.camera.action.CROP", "image/*");
		deviceApp(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
	}

	/** An activity of the device (camera, file picker, crop, package installer) that answers the action. */
	private static void deviceApp(String action, String type) throws Exception {
		ComponentName app = new ComponentName("com.android.device", action);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (type != null) {
			filter.addDataType(type);
		}
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(app);
		pm.addIntentFilterForActivity(app, filter);
	}

	private static int phones = 0;

	/** A new phone number for an account of a test. */
	protected static String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000L);
	}

	/** Posts a form to the server stand-in and returns the reply's body. */
	protected static JSONObject serverPost(String path, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(reply).getJSONObject("body");
	}

	/** Registers a new account on the server and stores its login on the device, as ActivityLogin does. */
	protected static UserInfo loginNewUser(String uname) throws Exception {
		String phone = newPhone();
		serverPost("/mb/phone/get_vcode", "phone", phone, "type", "1");
		serverPost("/mb/phone/api/regist", "phone", phone, "password", "secret1", "vcode", server.smsCodes.get(phone));
		JSONObject body = serverPost("/mb/phone/api/login", "phone", phone, "password", "secret1");
		String key = body.getString("key");
		if (uname != null) {
			serverPost("/mb/phone/i/update_profile", "key", key, "uname", uname);
			body = serverPost("/mb/phone/api/login", "phone", phone, "password", "secret1");
			key = body.getString("key");
		}
		UserInfo user = JsonHelper.getObject(body.getJSONObject("user"), UserInfo.class);
		user.addToDb();
		SubAccount.addToDb(user.getSubAccounts());
		Global.setKey(key);
		Global.setUser(user);
		return user;
	}

	/** The text of the latest toast: MyToast's, in its own view, or a plain one (AppMsg); "" when none. */
	protected static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return "";
		}
		View text = t.getView() == null ? null : t.getView().findViewById(R.id.toast_text);
		return text != null ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
