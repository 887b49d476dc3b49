package com.lorrazo.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.jxt_zyvt.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：原密码、新密码、重复新密码。
 */
public class ChangePasswordActivity extends Activity {
    /**
     * The plain new password, set just before the request goes out so handlePasswordResult can
     * store it; it is null until a request has been sent.
     */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_password);
        CtActEnvHelper.createCtTagUI(this, null, new ChangePasswordUrlExecListener(this));
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    /**
     * Returns false for any other URL so it can be handled elsewhere. For this URL it returns true
     * whether or not the checks pass, because a failed check only shows a toast.
     */
    boolean execUrl(String url) {
        if (!url.startsWith("cmd://change_password/"))
            return false;
        String oldPassword = text(R.id.oldpassword);
        String password = text(R.id.password);
        // Only emptiness is checked and nothing is trimmed, so a password made of spaces counts as
        // filled.
        if (oldPassword.length() == 0 || password.length() == 0) {
            showError("请输入原密码和新密码");
        } else if (!password.equals(text(R.id.password2))) {
            showError("两次输入的新密码不一致");
        } else {
            newPassword = password;
            CtUrlDataLoader loader = new CtUrlDataLoader();
            loader.init(this, 1);
            loader.custDataUrl = UserApp.getBaseUrl() + "ctuser.nx?action=changePassword";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("oldPassword", LoginActivity.encodePassword(oldPassword));
            params.put("newPassword", LoginActivity.encodePassword(password));
            loader.postParams = params;
            loader.setCtDataEvt(new ChangePasswordDataListener(this));
            loader.loadData();
        }
        return true;
    }

    void showError(String msg) {
        UserApp.showShortToast(this, msg);
    }

    /** 新密码替换保存的密码（自动登录用），提示后关闭。 */
    static void handlePasswordResult(ChangePasswordActivity act, CtDataLoader loader) {
        UserApp app = UserApp.getApp();
        // The saved password is replaced only when the user chose to keep it (SAVEPWD is "1"). The
        // new value is the encoded form with an [ENC] prefix in front of it.
        if ("1".equals(app.getUserInfo("SAVEPWD"))) {
            app.getUserInfoMap().put("PASSWORD", "[ENC]" + LoginActivity.encodePassword(act.newPassword));
            app.saveUserInfo();
        }
        UserApp.showAppToast("密码修改成功");
        act.finish();
    }
}
