/*
 * Drives the account screens through Robolectric against the stub server reached through server.
 * Each result is checked on three sides: the activity started or finishing, the server's account
 * rows, and the session and user row stored on the device. The helpers wrap the shadow APIs: start
 * builds and sets up an activity, the waitFor helpers turn a check into a condition handed to
 * waitFor, and account finds a server row by one field. Tests that need a signed-in user begin
 * with loginNewUser; the others create accounts through newAccount or through the screens.
 */
package com.cylafen.cdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.common.Global;
import com.cylafen.common.MyApplication;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.umeng.socialize.utils.OauthHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer.Row;

/** Account and profile: welcome, log in (phone or platform), register, reset, nickname, session expiry, profile settings. */
public class AccountTest extends AppTestBase {

	// ---------------------------------------------------------------- helpers

	private static <T extends Activity> T start(Class<T> c) {
		// setup takes the activity through create, start, resume and visible, so its views exist
		// and its listeners are set before a test touches them.
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until the activity has started one of class c and returns its intent. */
	private static Intent waitForStart(final Activity a, final Class<?> c) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the head of the started-activity queue is checked. Peeking leaves it
				// queued, and the intent is taken off only once it matches.
				Intent i = shadowOf(a).peekNextStartedActivity();
				return i != null && i.getComponent().getClassName().equals(c.getName());
			}
		});
		return shadowOf(a).getNextStartedActivity();
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		});
	}

	private static void waitForFinish(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static void waitForServer(final Row row, final String field, final Object value) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both sides go through String.valueOf, so the int 1 used in a test matches a
				// stored 1, 1L or "1" alike.
				return String.valueOf(value).equals(String.valueOf(row.get(field)));
			}
		});
	}

	/** Clicks the item with this text in the popup shown last. */
	private static void clickPopupItem(String text) {
		// Idling before and after runs the work queued on the main looper. The popup then exists
		// before it is searched, and the item's effects have run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		View item = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
		assertNotNull(text, item);
		item.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		// A depth-first search that returns the first TextView whose whole text equals the given
		// text; buttons count, since Button extends TextView. It returns null when nothing
		// matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Row account(String field, Object value) {
		for (Row a : server.accounts) {
			// Returns the first row whose field matches in string form, or null when none does;
			// registerChecksPhonePasswordAndCode relies on that null.
			if (String.valueOf(value).equals(String.valueOf(a.get(field)))) {
				return a;
			}
		}
		return null;
	}

	private static UserInfo localUser() {
		return MyApplication.getInstance().getUserAccountManager().queryUserInfoByUid(Global.getUid());
	}

	/** The screen's 头像 shows the 40 x 40 photo, not the 48 x 48 placeholder. */
	private static Callable<Boolean> showsPhoto(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ImageView portrait = (ImageView) a.findViewById(R.id.portrait_img);
				return ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 40;
			}
		};
	}

	/** An account on the server with password secret1. */
	private static String newAccount() throws Exception {
		String phone = newPhone();
		// The code is read back from server.smsCodes, where the stub server holds the code it
		// issued for each phone.
		serverPost("/mb/phone/get_vcode", "phone", phone, "type", "1");
		serverPost("/mb/phone/api/regist", "phone", phone, "password", "secret1", "vcode", server.smsCodes.get(phone));
		return phone;
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	// ---------------------------------------------------------------- start routes

	@Test
	public void launcherOffersRegisterAndLoginOrGoesOnWithAStoredSession() throws Exception {
		ActivityLauncher launcher = start(ActivityLauncher.class);
		click(launcher, R.id.regist);
		assertEquals(ActivityRegist.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		click(launcher, R.id.login);
		assertEquals(ActivityLogin.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		// With the extra login set to true, the launcher starts the login screen at once instead
		// of waiting for a button.
		Intent relogin = new Intent(RuntimeEnvironment.getApplication(), ActivityLauncher.class).putExtra("login", true);
		launcher = Robolectric.buildActivity(ActivityLauncher.class, relogin).setup().get();
		assertEquals(ActivityLogin.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		loginNewUser("老王");
		launcher = start(ActivityLauncher.class);
		// With a stored session, nothing starts straight away. Only after the main looper has
		// idled for two seconds is ActivityMain started, and it clears the task.
		assertNull(shadowOf(launcher).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent main = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void guideGoesToTheLauncherAfterTwoSecondsWhenLoggedOut() throws Exception {
		ActivityGuide guide = start(ActivityGuide.class);
		// idleFor advances the main looper's clock, so the delayed start runs without a real
		// two-second wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ActivityLauncher.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	// ---------------------------------------------------------------- log in

	@Test
	public void loginWithPhoneAndPasswordStoresTheSessionAndOpensMain() throws Exception {
		String phone = newAccount();
		ActivityLogin login = start(ActivityLogin.class);
		// The phone is typed with a space after its first three digits, and the assert checks that
		// the field hands back the bare digits.
		type(login, R.id.account_text, phone.substring(0, 3) + " " + phone.substring(3));
		type(login, R.id.pswd_text, "secret1");
		assertEquals(phone, ((EditText) login.findViewById(R.id.account_text)).getText().toString());
		click(login, R.id.login_btn);

		waitForStart(login, ActivityMain.class);
		// The session key on the device must equal the key the server holds for this account.
		assertEquals(account("phone", phone).get("key"), Global.getKey());
		assertEquals(phone, localUser().getPhone());
	}

	@Test
	public void loginNeedsBothFieldsAndShowsTheServersRefusal() throws Exception {
		String phone = newAccount();
		ActivityLogin login = start(ActivityLogin.class);
		type(login, R.id.account_text, phone);
		// The button is enabled only once both fields have text, so the password is typed before
		// the click.
		assertFalse(login.findViewById(R.id.login_btn).isEnabled());
		type(login, R.id.pswd_text, "wrong12");
		click(login, R.id.login_btn);

		waitForToast("手机号或密码错误");
		assertNull(shadowOf(login).peekNextStartedActivity());
		// A refused login leaves no session: the key is null or empty.
		assertTrue(Global.getKey() == null || Global.getKey().isEmpty());

		click(login, R.id.forget_pswd_btn);
		assertEquals(ActivityForgetPswd.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- platform login, the sliding-menu shell

	@Test
	public void qqLoginSignsInWithTheDevicesPlatformIdentity() throws Exception {
		ActivityLogin login = start(ActivityLogin.class);
		click(login, R.id.qq_login);

		waitForStart(login, ActivityMain.class);
		// The openid is read from the platform library's stored prefs, so the test follows
		// whatever identity the device holds.
		String openid = OauthHelper.getPrefs(login).getString("QQ.uid", null);
		Row a = account("openid", openid);
		assertEquals("QQ", a.get("platform"));
		assertEquals(a.get("key"), Global.getKey());
		assertEquals(((Number) a.get("id")).longValue(), Global.getUid());
	}

	@Test
	public void weixinLoginFromRegisterOpensTheSlidingMenuShell() throws Exception {
		ActivityRegist regist = start(ActivityRegist.class);
		click(regist, R.id.weixin_login);
		// Weixin login from the register screen opens MainActivity, the sliding-menu shell, not
		// the ActivityMain that phone login opens.
		Intent shell = waitForStart(regist, MainActivity.class);
		assertEquals("WEIXIN", account("key", Global.getKey()).get("platform"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, shell).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		assertEquals(4, menu.getAdapter().getCount());
		// Item 2 of the four menu entries is expected to show the user settings fragment. Idling
		// runs the queued work before the fragments' visibility is checked.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.mFragmentUserSetting.isVisible());
		assertFalse(main.mFragmentHome.isVisible());
	}

	// ---------------------------------------------------------------- register

	@Test
	public void registerWithAnSmsCodeCreatesTheAccountAndOpensMain() throws Exception {
		final String phone = newPhone();
		ActivityRegist regist = start(ActivityRegist.class);
		type(regist, R.id.account_text, phone);
		click(regist, R.id.vc_btn);
		// The wait holds until the stub server has issued a code for this phone, and the code
		// button must be disabled by then.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.smsCodes.containsKey(phone);
			}
		});
		assertFalse(regist.findViewById(R.id.vc_btn).isEnabled());
		type(regist, R.id.vc_text, server.smsCodes.get(phone));
		type(regist, R.id.pswd_text, "secret1");
		click(regist, R.id.regist_btn);

		waitForStart(regist, ActivityMain.class);
		Row a = account("phone", phone);
		assertEquals("secret1", a.get("password"));
		assertEquals(a.get("key"), Global.getKey());
		assertEquals(phone, localUser().getPhone());
	}

	@Test
	public void registerChecksPhonePasswordAndCode() throws Exception {
		String phone = newPhone();
		ActivityRegist regist = start(ActivityRegist.class);
		// These toasts are read at once without waitFor, so the click must show them before
		// returning.
		type(regist, R.id.account_text, "12345");
		click(regist, R.id.vc_btn);
		assertEquals(str(R.string.wrong_phone), ShadowToast.getTextOfLatestToast());

		type(regist, R.id.account_text, phone);
		type(regist, R.id.pswd_text, "123");
		type(regist, R.id.vc_text, "000000");
		click(regist, R.id.regist_btn);
		assertEquals(str(R.string.wrong_password), ShadowToast.getTextOfLatestToast());

		type(regist, R.id.pswd_text, "secret1");
		click(regist, R.id.regist_btn);
		// Once the password passes, the wrong code is what fails, and no account row may exist for
		// the phone afterwards.
		waitForToast("验证码错误");
		assertNull(account("phone", phone));
	}

	// ---------------------------------------------------------------- reset a forgotten password

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
		final String phone = newAccount();
		// Removing the code newAccount left behind means the wait below can only see the code sent
		// for the reset.
		server.smsCodes.remove(phone);
		ActivityForgetPswd forget = start(ActivityForgetPswd.class);
		type(forget, R.id.phone_text, phone);
		click(forget, R.id.vc_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.smsCodes.containsKey(phone);
			}
		});
		type(forget, R.id.vc_text, server.smsCodes.get(phone));
		type(forget, R.id.password_text, "newpass1");
		click(forget, R.id.ok_btn);

		waitForFinish(forget);
		// The toast is read after the finish, so the success toast must be the last one shown.
		assertEquals("密码重置成功", lastToast());
		assertEquals("newpass1", account("phone", phone).get("password"));
	}

	@Test
	public void resetRefusesAnUnregisteredPhone() throws Exception {
		ActivityForgetPswd forget = start(ActivityForgetPswd.class);
		type(forget, R.id.phone_text, newPhone());
		click(forget, R.id.vc_btn);
		// The code button is still enabled after the refusal.
		waitForToast("该手机号未注册");
		assertTrue(forget.findViewById(R.id.vc_btn).isEnabled());
	}

	// ---------------------------------------------------------------- the forced nickname

	@Test
	public void mainAsksANewUserForANickname() throws Exception {
		// loginNewUser(null) leaves the user without a nickname, and ActivityMain must then show
		// DialogSetUserName.
		final UserInfo user = loginNewUser(null);
		start(ActivityMain.class);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogSetUserName);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.positive_btn).performClick();
		// Confirming with an empty name leaves the dialog open and its button still enabled.
		assertTrue(dialog.findViewById(R.id.positive_btn).isEnabled());

		((EditText) dialog.findViewById(R.id.name_text)).setText("小李");
		dialog.findViewById(R.id.positive_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		// The nickname must reach both the server row and the local user row.
		assertEquals("小李", account("id", user.getId()).get("uname"));
		assertEquals("小李", localUser().getUname());
	}

	// ---------------------------------------------------------------- a stale session

	@Test
	public void aStaleSessionGoesBackToLogin() throws Exception {
		loginNewUser("老张");
		// A key the server does not know makes the screen's next request come back as expired.
		Global.setKey("stale");
		ActivitySetPswd setPswd = start(ActivitySetPswd.class);
		type(setPswd, R.id.orig_password, "secret1");
		type(setPswd, R.id.new_password, "secret2");
		click(setPswd, R.id.ok_btn);

		Intent relogin = waitForStart(setPswd, ActivityLauncher.class);
		assertTrue(relogin.getBooleanExtra("login", false));
		assertEquals(str(R.string.login_overtime), lastToast());
		// Expiry also clears the uid, and the relogin intent carries login=true, which the
		// launcher turns into the login screen at once.
		assertEquals(0, Global.getUid());
		ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class, relogin).setup().get();
		assertEquals(ActivityLogin.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- the login/register tab dialog

	@Test
	public void newDialogLoginSwitchesBetweenItsTabs() {
		// A started launcher serves as the dialog's host activity.
		NewDialogLogin dialog = new NewDialogLogin(start(ActivityLauncher.class));
		dialog.show();
		dialog.findViewById(R.id.regist_tab).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.regist_layout).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.login_layout).getVisibility());
		dialog.findViewById(R.id.login_tab).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_layout).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.regist_layout).getVisibility());
	}

	// ---------------------------------------------------------------- profile settings

	@Test
	public void profileSettingsChangeSexAndBirthday() throws Exception {
		UserInfo user = loginNewUser("小周");
		Row a = account("id", user.getId());
		ActivityUserSetting setting = start(ActivityUserSetting.class);
		assertEquals(user.getPhone(), ((TextView) setting.findViewById(R.id.phone_text)).getText().toString());

		click(setting, R.id.sel_sex_layout);
		// The popup item is found by its text, so a change to that string breaks this step.
		clickPopupItem("女");
		// Choosing 女 must store sex 1 on the server row and on the local user.
		waitForServer(a, "sex", 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Integer.valueOf(1).equals(localUser().getSex());
			}
		});

		click(setting, R.id.sel_bir_layout);
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) setting.getSupportFragmentManager().findFragmentByTag("datepicker");
		// The month is zero-based here: 4 selects May, which the screen and the stored date show
		// as 1990-05-12.
		picker.onDayOfMonthSelected(1990, 4, 12);
		picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return localUser().getBirthday() != null;
			}
		});
		assertEquals("1990-05-12", ((TextView) setting.findViewById(R.id.birthday_text)).getText().toString());
		assertEquals("1990-05-12", new SimpleDateFormat("yyyy-MM-dd").format(localUser().getBirthday()));

		click(setting, R.id.set_pswd_layout);
		assertEquals(ActivitySetPswd.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		click(setting, R.id.setphone_layout);
		assertEquals(ActivityBindPhone.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPortraitFromTheCameraIsUploadedAndSaved() throws Exception {
		UserInfo user = loginNewUser("小吴");
		Row a = account("id", user.getId());
		// showsPhoto later recognises this file by its 40 px width.
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		ActivityUserSetting setting = start(ActivityUserSetting.class);
		click(setting, R.id.sel_portrait_layout);
		clickPopupItem("拍照");
		Intent camera = shadowOf(setting).getNextStartedActivity();
		assertEquals(ActivityCamera.class.getName(), camera.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(photo.getAbsolutePath());
		// The camera screen is not run. Its result is fed back with the photo's path under
		// ActivityCamera.FIELD_PATH.
		shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ActivityCamera.FIELD_PATH, paths));

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return localUser().getPortrait() != null;
			}
		});
		// The portrait stored on the device must equal the server's value, a path under
		// /fileserver/files/.
		assertEquals(a.get("portrait"), localUser().getPortrait());
		assertTrue(localUser().getPortrait().contains("/fileserver/files/"));
		waitFor(showsPhoto(setting));
		// A fresh settings screen must also show the photo, so the portrait has to come from what
		// was saved, not only from the picked file.
		waitFor(showsPhoto(start(ActivityUserSetting.class)));
	}

	@Test
	public void logoutClearsTheSessionAndReturnsToTheLauncher() throws Exception {
		loginNewUser("小郑");
		ActivityUserSetting setting = start(ActivityUserSetting.class);
		click(setting, R.id.logout_layout);
		// Logout asks for a confirm in the popup. After that the launcher starts at once with the
		// task cleared, and both uid and key are cleared.
		clickPopupItem("退出当前账号");

		Intent launcher = shadowOf(setting).getNextStartedActivity();
		assertEquals(ActivityLauncher.class.getName(), launcher.getComponent().getClassName());
		assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals(0, Global.getUid());
		assertTrue(Global.getKey() == null || Global.getKey().isEmpty());
	}

	// ---------------------------------------------------------------- phone, password, nickname

	@Test
	public void bindANewPhoneWithCodeAndPassword() throws Exception {
		UserInfo user = loginNewUser("小孙");
		final String phone = newPhone();
		ActivityBindPhone bind = start(ActivityBindPhone.class);
		type(bind, R.id.phone_text, phone);
		click(bind, R.id.vc_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.smsCodes.containsKey(phone);
			}
		});
		type(bind, R.id.vc_text, server.smsCodes.get(phone));
		click(bind, R.id.ok_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog alert = ShadowDialog.getLatestDialog();
		// Binding asks for the password in a dialog, whose message must be R.string.need_pswd.
		assertEquals(str(R.string.need_pswd), ((TextView) alert.findViewById(R.id.content)).getText().toString());

		((EditText) alert.findViewById(R.id.password)).setText("wrong12");
		alert.findViewById(R.id.pswd_ok_btn).performClick();
		// A wrong password shows a toast and keeps the screen open, and the same dialog is reused
		// for the second try.
		waitForToast("密码错误");
		assertFalse(bind.isFinishing());

		((EditText) alert.findViewById(R.id.password)).setText("secret1");
		alert.findViewById(R.id.pswd_ok_btn).performClick();
		waitForFinish(bind);
		// On success the screen's result carries RESULT_CODE_BIND_PHONE and the new phone, and the
		// phone is saved on both sides.
		assertEquals(FragmentUserSetting.RESULT_CODE_BIND_PHONE, shadowOf(bind).getResultCode());
		assertEquals(phone, shadowOf(bind).getResultIntent().getStringExtra("phone"));
		assertEquals(phone, account("id", user.getId()).get("phone"));
		assertEquals(phone, localUser().getPhone());
	}

	@Test
	public void changePasswordChecksTheOriginal() throws Exception {
		UserInfo user = loginNewUser("小钱");
		Row a = account("id", user.getId());
		ActivitySetPswd setPswd = start(ActivitySetPswd.class);
		type(setPswd, R.id.orig_password, "wrong12");
		type(setPswd, R.id.new_password, "secret2");
		click(setPswd, R.id.ok_btn);
		waitForToast("原密码错误");
		assertFalse(setPswd.isFinishing());

		type(setPswd, R.id.orig_password, "secret1");
		click(setPswd, R.id.ok_btn);
		waitForFinish(setPswd);
		assertEquals("secret2", a.get("password"));
		// A direct login with the new password checks the change from the server side, not only
		// through the stored row.
		JSONObject login = serverPost("/mb/phone/api/login", "phone", user.getPhone(), "password", "secret2");
		assertEquals(10000, login.getInt("errCode"));
	}

	@Test
	public void changeNicknameSavesItOnServerAndDevice() throws Exception {
		UserInfo user = loginNewUser("旧名");
		ActivitySetNickname nickname = start(ActivitySetNickname.class);
		// The field starts out holding the current nickname.
		assertEquals("旧名", ((EditText) nickname.findViewById(R.id.name_text)).getText().toString());
		type(nickname, R.id.name_text, "新名");
		click(nickname, R.id.ok_btn);

		waitForFinish(nickname);
		assertEquals("新名", account("id", user.getId()).get("uname"));
		assertEquals("新名", localUser().getUname());
	}
}
