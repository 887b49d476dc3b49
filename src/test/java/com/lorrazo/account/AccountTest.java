/*
 * Robolectric tests that drive the account screens against the test server that AppTest provides
 * (server, app, signIn, click and waitFor come from there). Helpers advance from one started
 * screen to the next, find a showing alert by its title, add users to the server, and hand the
 * server's latest SMS to the app as a received-SMS broadcast. The tests cover sign in, sign out,
 * registration and password recovery with SMS codes, password change with saved-account auto
 * sign-in, editing the user's info, and the account page.
 */
package com.lorrazo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvActivity;
import com.lorrazo.ba.login.LoginLoader;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.nh_account.NhRegisterActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
	/**
	 * Static so every newAccount in the run gets a different phone and id, e.g. the first call
	 * gives phone 13700000001 and USERID 5001.
	 */
	private static int accounts = 0;

	/** A caller that keeps what an app URL reports back to it. */
	public static class CallerActivity extends Activity {
		/**
		 * Stays null until the app reports back, which is what the sign-out test waits for.
		 */
		Object result;

		public void onCtUrlResult(String url, String title, Object data, View view) {
			result = data;
		}
	}

	/**
	 * A plain activity set up through its whole lifecycle, used only as the screen that app URLs
	 * are opened from.
	 */
	public static Activity blank() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The screen the app started from `from`, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// The shadow hands out each started intent once, so a second call gets the next one; if
		// nothing was started, intent is null and the following line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// Built from the same intent, so its extras (e.g. returnurl) reach the new screen.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Sets the text directly, with no key events, which is enough for screens that read the field
	 * when a button is pressed.
	 */
	public static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	public static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The newest alert showing with the title, once there is one; other dialogs may have come after it. */
	public static AlertDialog waitForAlert(String title) {
		// One-element array so the lambda can store what it finds.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			// Every match overwrites the earlier one, so the last showing dialog with that title
			// wins; String.valueOf turns a missing title into "null" instead of throwing.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		});
		return found[0];
	}

	/** A new account on the server, for tests that change it; its phone is also its user name. */
	private JSONObject newAccount(String password) throws Exception {
		String phone = String.format("1370000%04d", ++accounts);
		JSONObject u = new JSONObject().put("USERID", String.valueOf(5000 + accounts)).put("USERNAME", phone)
				.put("password", password).put("REALNAME", "张明").put("ROLENAMES", "家长").put("PHONENUM", phone)
				.put("GENDER", "男").put("ORGNAME", "城南实验小学").put("DEPTNAME", "三年级(1)班");
		// Tests later read and change this same object to see or alter the server's row, e.g. the
		// info test checks its REALNAME after saving.
		server.table("users").put(u);
		return u;
	}

	/** Delivers the last SMS the server sent to phone, as the phone's SMS broadcast does. */
	private void deliverSms(String phone) {
		List<JSONObject> sent = server.rows("sms", "PHONE", phone);
		// Takes the newest SMS; with none sent, get(-1) throws, so callers wait for the SMS row
		// first.
		String text = sent.get(sent.size() - 1).optString("TEXT");
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The received-SMS broadcast carries its messages as an array of PDU byte arrays under
		// "pdus".
		sms.putExtra("pdus", new Object[] { deliverPdu("10690000", text) });
		app.sendBroadcast(sms);
		waitFor(() -> true);
	}

	/** A GSM SMS-DELIVER PDU with UCS-2 text. */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0x00);
		b.write(0x04);
		// The sender's length is its digit count, not its byte count.
		b.write(from.length());
		b.write(0x81);
		// Digits go in pairs, so an odd count is padded with F.
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2)
			b.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		b.write(0x00);
		b.write(0x08);
		b.writeBytes(new byte[] { 0x42, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00 });
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		// User data length is the byte count of the UTF-16BE text, e.g. 4 for two characters, and
		// only its low eight bits are written.
		b.write(ud.length);
		b.writeBytes(ud);
		return b.toByteArray();
	}

	@Test
	public void signInScreenRefusesEmptyAndWrongInputThenOpensTheReturnUrl() {
		Activity from = blank();
		// checkLogin makes the app open the sign-in screen first, carrying this URL as returnurl.
		String target = "act://cv/?cvId=10105&itemId=1&checkLogin=6";
		AppUrlManager.gotoURL(from, null, target);
		LoginActivity login = next(from);
		assertEquals(target, login.getIntent().getStringExtra("returnurl"));

		// With no password the refusal is a toast shown at once, before any request.
		type(login, R.id.account_name, "parent1");
		click(login.findViewById(R.id.login_Bt));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.account_password, "wrong");
		click(login.findViewById(R.id.login_Bt));
		AlertDialog failed = waitForAlert("登录失败");
		failed.dismiss();
		// A wrong password leaves the app signed out.
		assertFalse(app.isLoggedIn());

		type(login, R.id.account_password, "p123456");
		click(login.findViewById(R.id.login_Bt));
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("刘强", app.getRealName());
		// After a successful sign-in the return URL is what opens next: a CvActivity for cvId
		// 10105.
		Intent opened = shadowOf(login).getNextStartedActivity();
		assertEquals(CvActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("10105", opened.getStringExtra("cvId"));
	}

	@Test
	public void signOutAsksThenEndsTheSessionResetsTheUserAndReportsToTheCaller() {
		// signIn returns null on success.
		assertNull(signIn("parent1", "p123456"));
		CallerActivity caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
		AppUrlManager.gotoURL(caller, null, "app://logout/");
		AlertDialog confirm = waitForAlert("注销");
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> caller.result != null);
		// The caller is handed "1" once sign-out is confirmed.
		assertEquals("1", caller.result);
		assertEquals("注销成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isLoggedIn());
		// The user falls back to guest.
		assertEquals("guest", app.getUserName());
		try {
			// Zero retries make the request fail at once; the server's re-login message proves the
			// old session is gone on its side, not only in the app.
			NetUtil.requestJsonWithRetry("ctsys_cv", "cvId=10105", UserApp.getUtf8CvUrl() + "&cvId=10105&itemId=1",
					null, app, 0, 0);
			throw new AssertionError("the session still answers");
		} catch (CtRuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("请重新登录"));
		}
	}

	@Test
	public void registerFillsTheCodeFromTheSmsAndTheNewAccountSignsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.findViewById(R.id.rel_register));
		RegisterActivity reg = next(login);
		// The register screen the app opens is its NhRegisterActivity subclass.
		assertTrue(reg instanceof NhRegisterActivity);

		String phone = "13912345678";
		type(reg, R.id.phone, phone);
		click(reg.findViewById(R.id.btn_get));
		waitFor(() -> !server.rows("sms", "PHONE", phone).isEmpty());
		deliverSms(phone);
		// Delivering the SMS fills the code field with exactly the code the server stored.
		assertEquals(server.rows("sms", "PHONE", phone).get(0).optString("CODE"), text(reg, R.id.yzm));

		type(reg, R.id.name, "赵敏");
		type(reg, R.id.password, "z123456");
		click(reg.findViewById(R.id.btn_regist));
		// Registering is refused until the agreement box is checked.
		assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.accept)).setChecked(true);
		click(reg.findViewById(R.id.btn_regist));
		waitFor(reg::isFinishing);

		// The new account signs in with the password chosen during registration.
		assertNull(signIn(phone, "z123456"));
		assertEquals("赵敏", app.getRealName());
	}

	@Test
	public void findPasswordSetsANewPasswordWithTheCodeFromTheSms() throws Exception {
		JSONObject user = newAccount("old123");
		String phone = user.getString("PHONENUM");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.findViewById(R.id.rel_forget));
		FindPasswordActivity find = next(login);

		type(find, R.id.phone, phone);
		click(find.findViewById(R.id.btn_get));
		// The second step only appears once a code has been requested.
		waitFor(() -> find.findViewById(R.id.step2).getVisibility() == View.VISIBLE);
		deliverSms(phone);
		type(find, R.id.password, "new123");
		type(find, R.id.password2, "new123");
		click(find.findViewById(R.id.btn_ok));
		waitFor(find::isFinishing);

		assertNull(signIn(phone, "new123"));
	}

	@Test
	public void changePasswordRefusesAMismatchAndAWrongOldOneAndTheSavedAccountStillSignsInItself()
			throws Exception {
		String name = newAccount("old123").getString("USERNAME");
		assertNull(signIn(name, "old123"));
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(change, R.id.oldpassword, "old123");
		type(change, R.id.password, "new123");
		// A mismatch is caught locally, so its toast is there right away.
		type(change, R.id.password2, "new124");
		click(change.findViewById(R.id.btn_ok));
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		// A wrong old password is reported by the server, so the test waits for that toast.
		type(change, R.id.oldpassword, "bad123");
		type(change, R.id.password2, "new123");
		click(change.findViewById(R.id.btn_ok));
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(change, R.id.oldpassword, "old123");
		click(change.findViewById(R.id.btn_ok));
		waitFor(change::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		String[] auto = new String[1];
		// Starts a sign-in from the saved account; onDataLoaded reports "" and any error reports
		// its message.
		LoginLoader.start(new CtDataLoader.OnCtDataEvent() {
			public void afterFetchData() {
			}

			public void onDataLoaded(CtDataLoader loader) {
				auto[0] = "";
			}

			public void onDataError(String msg) {
				auto[0] = msg;
			}

			public void onDataCanceled() {
				auto[0] = "canceled";
			}
		});
		waitFor(() -> auto[0] != null);
		// The automatic sign-in succeeds, so the saved password was updated to the new one.
		assertEquals("", auto[0]);
		assertNull(signIn(name, "new123"));
	}

	@Test
	public void myInfoShowsTheUserSavesOnlyChangesAndOpensChangePassword() throws Exception {
		JSONObject user = newAccount("m123456");
		assertNull(signIn(user.getString("USERNAME"), "m123456"));
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals(user.getString("PHONENUM"), text(info, R.id.phone));
		assertEquals("张明", text(info, R.id.name));
		assertEquals("男", text(info, R.id.sex));

		info.findViewById(R.id.save).performClick();
		// Saving with nothing changed sends nothing.
		assertEquals("暂无信息修改，无需保存", ShadowToast.getTextOfLatestToast());

		// Tapping the gender row toggles it, here from 男 to 女.
		info.findViewById(R.id.info_sex).performClick();
		assertEquals("女", text(info, R.id.sex));
		type(info, R.id.name, "张明明");
		info.findViewById(R.id.save).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server row now holds the saved name and gender, and the app's user follows.
		assertEquals("张明明", user.getString("REALNAME"));
		assertEquals("女", user.getString("GENDER"));
		assertEquals("张明明", app.getRealName());

		info.findViewById(R.id.left_new_password).performClick();
		assertEquals(ChangePasswordActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accountPageShowsTheUserReloadsOnResumeOpensMyMessagesAndSignsOut() throws Exception {
		JSONObject user = newAccount("a123456");
		assertNull(signIn(user.getString("USERNAME"), "a123456"));
		Activity from = blank();
		AppUrlManager.gotoURL(from, null, "act://com.lorrazo.account.AccountActivity/?cvId=710090&itemId=1");
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<AccountActivity> page = Robolectric.buildActivity(AccountActivity.class, intent).setup();
		AccountActivity account = page.get();
		waitFor(() -> account.findViewById(R.id.user_info) != null);
		// The user line shows the name followed by the role in full-width brackets.
		assertEquals("张明（家长）", text(account, R.id.user_info));
		assertEquals("我的消息（0）", text(account, R.id.my_msg_tv1));

		user.put("REALNAME", "张明亮");
		// Pause and resume make the page reload, so it picks up the name changed on the server
		// row.
		page.pause().resume();
		waitFor(() -> "张明亮（家长）".equals(text(account, R.id.user_info)));

		click(account.findViewById(R.id.rel_my_msg));
		Intent messages = shadowOf(account).getNextStartedActivity();
		assertEquals(CvActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals("10105", messages.getStringExtra("cvId"));

		click(account.findViewById(R.id.btn_logout));
		waitForAlert("注销").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !app.isLoggedIn());
	}
}
