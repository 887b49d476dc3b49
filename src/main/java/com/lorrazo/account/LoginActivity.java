/*
 * Signs the user in. Page URLs reach execUrl through LoginUrlExecListener, which checks the name
 * and password and hands them to UserLoginLoader, with a LoginDataListener to receive the outcome.
 * The nested LoginHelper opens this screen for a login URL, carrying that URL's parameters into
 * the intent. For a logout URL it asks the user first and only then signs out. encodePassword is
 * also used by the other account screens before they send a password.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.login.UserLoginLoader;
import com.lorrazo.ba.login.Logout;
import com.lorrazo.ba.util.CryptoUtil;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.jxt_zyvt.R;

/**
 * 登录界面：用户名、密码，注册与找回密码入口。登录成功后打开 returnurl 并关闭（LoginDataListener）。
 */
public class LoginActivity extends Activity {
    private EditText nameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        nameEdit = (EditText) findViewById(R.id.account_name);
        passwordEdit = (EditText) findViewById(R.id.account_password);
        CtActEnvHelper.createCtTagUI(this, null, new LoginUrlExecListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the app which activity is in front; the paused call below undoes it.
        UserApp.getApp().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserApp.getApp().onActivityPaused(this);
    }

    /** cmd://login/ 登录，cmd://register/ 打开注册界面；其他URL交给AppUrlManager。 */
    boolean execUrl(String url) {
        if (url.startsWith("cmd://login/")) {
            // The name is trimmed but the password is taken exactly as typed, so spaces in it
            // count as characters.
            String name = nameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            if (name.length() == 0) {
                UserApp.showShortToast(this, "请输入用户名");
            } else if (password.length() == 0) {
                UserApp.showShortToast(this, "请输入密码");
            } else {
                UserLoginLoader.login(this, name, password, null, new LoginDataListener(this));
            }
            return true;
        }
        if (url.startsWith("cmd://register/")) {
            // Opens whatever class RegisterActivity.registerActivityClass holds at this moment.
            // That field is public and not final, so other code can change which screen opens.
            startActivity(new Intent(this, RegisterActivity.registerActivityClass));
            return true;
        }
        return false;
    }

    /** 登录被中止时，登录界面留着供再次登录。 */
    static void onLoginCanceled() {
    }

    /** 密码在网络上的形式（与登录相同的加密形式，服务器用 CryptoUtil.decodeSecure 还原）。 */
    static String encodePassword(String password) {
        try {
            // Any failure, checked or unchecked, becomes a CtRuntimeException with a fixed
            // message, and the original cause is not attached.
            return CryptoUtil.decodeString(CryptoUtil.encodeString(password));
        } catch (Exception e) {
            throw new CtRuntimeException("信息加密失败");
        }
    }

    /** 处理 app://login/（打开登录界面，参数如 returnurl 作为 extras）与 app://logout/（确认后注销）。 */
    public static class LoginHelper {
        public void login(Context ctx, String url) {
            Intent intent = new Intent(ctx, LoginActivity.class);
            AppUrlManager.putUrlParamToIntent(url, intent);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity, such as the application; without it the start throws.
            if (!(ctx instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }

        public void confirmLogout(Activity act, String url) {
            AlertDialog.Builder builder = UserApp.createAlertBuilder(act);
            builder.setTitle("注销");
            builder.setMessage("确定要注销当前用户吗？");
            // The cancel listener gets only this helper. The confirm listener also gets the
            // activity and URL so the sign-out can run with them.
            builder.setPositiveButton("确定", new LogoutConfirmClickListener(this, act, url));
            builder.setNegativeButton("取消", new LogoutDialogDismissListener(this));
            UserApp.showDialogSafely(builder.create());
        }

        void logout(Activity act, String url) {
            // The sign-out outcome goes to LogoutCallback, which gets the same activity and URL.
            Logout.logout(act, new LogoutCallback(this, act, url));
        }
    }

    /**
     * Adapts the page's URL events to execUrl. The act and view arguments are ignored, and the
     * activity captured at construction is used instead.
     */
    private static final class LoginUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
        private final LoginActivity activity;

        LoginUrlExecListener(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean doExecUrl(Activity act, View view, String url) {
            return activity.execUrl(url);
        }
    }
}
