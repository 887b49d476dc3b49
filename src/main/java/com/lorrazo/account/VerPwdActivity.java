/*
 * Resets a forgotten password in two server calls through CvDataLoader. The get-code step posts
 * the phone number. The set-password step posts the phone, the code and the encoded new password.
 * load records the cvId it sent in currentStep, so that on success handleResult can tell whether
 * to reveal the second step or close the screen. Subclasses supply the layout and both ids in
 * initContentView. An SMS receiver lives from onCreate to onDestroy.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.jxt_zyvt.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 两步验证改密码：第一步（firstStepId）以手机号取验证码，第二步（secondStepId）以验证码设新密码。
 * 子类在 initContentView 中设置布局与两步的 cvId。
 */
public abstract class VerPwdActivity extends Activity {
    protected int firstStepId;
    protected int secondStepId;
    /**
     * The cvId of the last request sent, compared with firstStepId in handleResult. If the two
     * step ids are equal, every result is taken as the first step.
     */
    private int currentStep;
    private RegSmsReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so the subclass's layout and step ids are in place before createCtTagUI and
        // before any findViewById call.
        initContentView();
        CtActEnvHelper.createCtTagUI(this, null, new VerPwdUrlExecListener(this));
        smsReceiver = new RegSmsReceiver(this);
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    protected abstract void initContentView();

    /**
     * Trims the field text, so a password loses any leading and trailing spaces before it is
     * checked and encoded.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    boolean execUrl(Activity act, View view, String url) {
        Map<String, Object> params = new HashMap<String, Object>();
        // PHONE is put for every URL, including URLs that end up returning false. The set-password
        // step sends it again together with the code.
        params.put("PHONE", text(R.id.phone));
        if (url.startsWith("cmd://get_code/")) {
            if (text(R.id.phone).length() == 0) {
                showError("请输入手机号码");
                return true;
            }
            load(firstStepId, params);
            return true;
        }
        if (url.startsWith("cmd://set_password/")) {
            String password = text(R.id.password);
            if (text(R.id.yzm).length() == 0 || password.length() == 0) {
                showError("请输入验证码和新密码");
            } else if (!password.equals(text(R.id.password2))) {
                showError("两次输入的密码不一致");
            } else {
                params.put("CODE", text(R.id.yzm));
                params.put("PASSWORD", LoginActivity.encodePassword(password));
                load(secondStepId, params);
            }
            return true;
        }
        return false;
    }

    private void load(int cvId, Map<String, Object> params) {
        // Set before the request starts so the reply can be matched to it. A second request sent
        // before the first one returns overwrites this value.
        currentStep = cvId;
        CvDataLoader loader = new CvDataLoader();
        loader.init(this, cvId);
        loader.postParams = params;
        loader.setCtDataEvt(new VerPwdDataListener(this));
        loader.loadData(1);
    }

    void showError(String msg) {
        UserApp.showShortToast(this, msg);
    }

    /** 第一步完成显示第二步；第二步完成则密码已重设，关闭界面。 */
    void handleResult(Map<String, Object> result) {
        // Any success not from the first step's id is taken as the second step, which closes the
        // screen.
        if (currentStep == firstStepId) {
            findViewById(R.id.step2).setVisibility(View.VISIBLE);
            UserApp.showShortToast(this, "验证码已发送，请注意查收短信");
        } else {
            UserApp.showAppToast("密码已重新设置，请用新密码登录");
            finish();
        }
    }

    /** 短信中的验证码填入验证码栏。 */
    void onSmsReceived(String content) {
        Matcher m = RegisterActivity.SMS_CODE.matcher(content == null ? "" : content);
        if (m.find())
            ((EditText) findViewById(R.id.yzm)).setText(m.group());
    }
}
