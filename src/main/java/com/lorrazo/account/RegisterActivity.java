package com.lorrazo.account;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.jxt_zyvt.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面：手机号取验证码（短信到达时自动填入），填姓名、密码后注册；registerActivityClass 是登录界面打开的注册界面类。
 */
public class RegisterActivity extends Activity {
    /**
     * Public and not final, so another class can be set as the screen that LoginActivity opens for
     * registration.
     */
    public static Class<?> registerActivityClass = RegisterActivity.class;

    /**
     * Matches a run of 4 to 8 digits. find takes the first match, and inside a longer run it stops
     * at 8 digits: 1234567890 yields 12345678.
     */
    static final Pattern SMS_CODE = Pattern.compile("\\d{4,8}");

    private RegSmsReceiver smsReceiver;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText nameEdit;
    private EditText passwordEdit;
    private CheckBox acceptBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        phoneEdit = (EditText) findViewById(R.id.phone);
        codeEdit = (EditText) findViewById(R.id.yzm);
        nameEdit = (EditText) findViewById(R.id.name);
        passwordEdit = (EditText) findViewById(R.id.password);
        acceptBox = (CheckBox) findViewById(R.id.accept);
        CtActEnvHelper.createCtTagUI(this, null, new RegisterUrlExecListener(this));
        smsReceiver = new RegSmsReceiver(this);
        // Listens for SMS_RECEIVED broadcasts; the registration is undone in onDestroy so the
        // receiver does not outlive the activity.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration made in onCreate.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    /** 短信中的验证码填入验证码栏。 */
    void onSmsReceived(String content) {
        // Null SMS text is treated as empty, so nothing matches and the code field keeps its
        // current value.
        Matcher m = SMS_CODE.matcher(content == null ? "" : content);
        if (m.find())
            codeEdit.setText(m.group());
    }

    boolean execUrl(String url) {
        // The phone number is read before the URL is checked because both commands need it.
        String phone = phoneEdit.getText().toString().trim();
        if (url.startsWith("cmd://get_code/")) {
            if (phone.length() == 0) {
                UserApp.showShortToast(this, "请输入手机号码");
                return true;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("phone", phone);
            // A non-null doneMsg marks this as a code request: on success the message is shown and
            // the screen stays open.
            request("getRegCode", params, "验证码已发送，请注意查收短信");
            return true;
        }
        if (url.startsWith("cmd://register/")) {
            String code = codeEdit.getText().toString().trim();
            String name = nameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            // Unlike the other fields, the password is not trimmed, so it is sent exactly as
            // typed.
            if (phone.length() == 0 || code.length() == 0 || name.length() == 0 || password.length() == 0) {
                UserApp.showShortToast(this, "请填写完整的注册信息");
            } else if (!acceptBox.isChecked()) {
                UserApp.showShortToast(this, "请先阅读并同意用户协议");
            } else {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("phone", phone);
                params.put("code", code);
                params.put("name", name);
                params.put("password", LoginActivity.encodePassword(password));
                // A null doneMsg makes request treat success as a finished registration and close
                // the screen.
                request("register", params, null);
            }
            return true;
        }
        return false;
    }

    /** 发出 ctuser.nx?action=<action>；成功后提示 doneMsg，注册成功则关闭本界面。 */
    private void request(final String action, Map<String, Object> params, final String doneMsg) {
        CtUrlDataLoader loader = new CtUrlDataLoader();
        loader.init(this, 1);
        loader.custDataUrl = UserApp.getBaseUrl() + "ctuser.nx?action=" + action;
        loader.postParams = params;
        // afterFetchData and onDataCanceled do nothing; only success and error lead to any action.
        loader.setCtDataEvt(new CtDataLoader.OnCtDataEvent() {
            public void afterFetchData() {
            }

            public void onDataLoaded(CtDataLoader l) {
                if (doneMsg != null) {
                    UserApp.showShortToast(RegisterActivity.this, doneMsg);
                } else {
                    UserApp.showAppToast("注册成功，请用手机号登录");
                    finish();
                }
            }

            public void onDataError(String msg) {
                // Errors from both actions, the code request included, are shown in an alert under
                // the registration title.
                UserApp.showAlert(RegisterActivity.this, "注册", msg);
            }

            public void onDataCanceled() {
            }
        });
        loader.loadData();
    }

    private static final class RegisterUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
        private final RegisterActivity activity;

        RegisterUrlExecListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean doExecUrl(Activity act, View view, String url) {
            return activity.execUrl(url);
        }
    }
}
