/*
 * Shows the user's phone, name and gender from the app's stored user info and lets the user edit
 * the name, gender and password. onCreate fills the fields, records the starting name and gender,
 * and wires each row to a small listener class. saveMyInfo posts the values to the server. On
 * success it writes them into the user info and makes them the new starting values.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.jxt_zyvt.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的资料：手机号、姓名、性别、密码；有修改才保存，另可打开修改密码。
 */
public class MyInfoActivity extends Activity {
    TextView genderText;
    EditText nameEdit;
    EditText passwordEdit;
    /**
     * The name and gender as loaded or as last saved; saveMyInfo replaces them after a successful
     * save. originalPassword is only ever set to an empty string, since the stored password is
     * never shown.
     */
    String originalName;
    String originalPassword;
    String originalGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myinfo);
        UserApp app = UserApp.getApp();
        originalName = app.getRealName();
        // When the user info has no GENDER key, the gender falls back to an empty string.
        originalGender = app.getUserInfoMap().containsKey("GENDER") ? app.getUserInfo("GENDER") : "";
        originalPassword = "";
        ((TextView) findViewById(R.id.phone)).setText(app.getUserInfo("PHONENUM"));
        nameEdit = (EditText) findViewById(R.id.name);
        nameEdit.setText(originalName);
        genderText = (TextView) findViewById(R.id.sex);
        genderText.setText(originalGender);
        passwordEdit = (EditText) findViewById(R.id.password);
        findViewById(R.id.left_my_info).setOnClickListener(new MyInfoCloseListener(this));
        findViewById(R.id.info_name).setOnClickListener(new MyInfoNameFocusListener(this));
        findViewById(R.id.info_sex).setOnClickListener(new GenderToggleListener(this));
        findViewById(R.id.info_password).setOnClickListener(new MyInfoPasswordFocusListener(this));
        findViewById(R.id.left_new_password).setOnClickListener(new OpenChangePasswordListener(this));
        findViewById(R.id.save).setOnClickListener(new SaveMyInfoClickListener(this));
    }

    /** 保存姓名、性别与（填了的）新密码；成功后更新本地用户信息。 */
    static void saveMyInfo(final MyInfoActivity act) {
        // The values are read once into final locals. The success handler therefore stores exactly
        // what was sent, even if the fields change while the request is running.
        final String name = act.nameEdit.getText().toString().trim();
        final String gender = act.genderText.getText().toString();
        final String password = act.passwordEdit.getText().toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("REALNAME", name);
        params.put("GENDER", gender);
        // An empty password field means the password is kept: no PASSWORD key is sent at all.
        if (password.length() > 0)
            params.put("PASSWORD", LoginActivity.encodePassword(password));
        CtUrlDataLoader loader = new CtUrlDataLoader();
        loader.init(act, 1);
        loader.custDataUrl = UserApp.getBaseUrl() + "ctuser.nx?action=saveMyInfo";
        loader.postParams = params;
        loader.setCtDataEvt(new CtDataLoader.OnCtDataEvent() {
            public void afterFetchData() {
            }

            public void onDataLoaded(CtDataLoader loader) {
                UserApp app = UserApp.getApp();
                app.getUserInfoMap().put("REALNAME", name);
                app.getUserInfoMap().put("GENDER", gender);
                // The saved password copy is refreshed only when a new password was sent and the
                // user keeps a saved password (SAVEPWD is "1").
                if (password.length() > 0 && "1".equals(app.getUserInfo("SAVEPWD")))
                    app.getUserInfoMap().put("PASSWORD", "[ENC]" + LoginActivity.encodePassword(password));
                app.saveUserInfo();
                act.originalName = name;
                act.originalGender = gender;
                // Clearing the field keeps the same new password from being sent again on the next
                // save.
                act.passwordEdit.setText("");
                UserApp.showShortToast(act, "保存成功");
            }

            public void onDataError(String msg) {
                // The server's error text is shown in an alert, and the original values are left
                // as they were.
                UserApp.showAlert(act, "保存失败", msg);
            }

            public void onDataCanceled() {
            }
        });
        loader.loadData();
    }
}
