/*
 * Customizes the base UserApp for this app: it sets login, startup and registration settings,
 * server addresses and default city info, and derives two role flags from the user's ROLENAMES.
 * IF_STUDENT is written after each login and BBS_PUBLISH_ENABLED both after login and at init;
 * MainActivity reads both to pick tabs and warn students. Several overrides assign fields before
 * calling the base method, and initCityInfo discards the base city info before filling its own.
 */
package com.lorrazo.jxt_zyvt.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorrazo.account.RegisterActivity;
import com.lorrazo.alert.dialog.AlertBuilder;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.common.welcome.OperGuideActivity;
import com.lorrazo.common.welcome.WelcomeConfig;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.nh_account.NhRegisterActivity;

public class NhJxtApp extends UserApp {
    @Override
    public void onCreate() {
        // Assigned before the base onCreate runs.
        WelcomeConfig.welcomeFlags = 15;
        super.onCreate();
    }

    @Override
    public final String getSignKey(){
        // Concatenates device id and user id with no separator, so "abc" and "42" give "abc42".
        return UserApp.getApp().getAppDeviceId()+UserApp.getApp().getUserId();
    }

    @Override
    public final void afterLogin(boolean fromStore) {
        super.afterLogin(fromStore);
        // Commas are added on both sides so only a whole comma-separated role matches: "A,XB"
        // becomes ",A,XB,", which contains ",A," but not ",B,". If getUserInfo returns null the
        // text becomes ",null," and the flag is "0".
        String rolenames=","+getUserInfo("ROLENAMES")+",";
        boolean isStudent=rolenames.contains(",学生,");
        putCityValue("IF_STUDENT", isStudent?"1":"0");
        Log.i("iiiiiiiiiiiiiiii","iiiiiiiiiiiiiiii");
        putPublishEnabled();
    }

    private void putPublishEnabled(){
        String rolenames=","+getUserInfo("ROLENAMES")+",";
        // Same whole-token match as in afterLogin, against a different role name.
        boolean isTeacher=rolenames.contains(",教职工,");
        putCityValue("BBS_PUBLISH_ENABLED", isTeacher?"1":"0");
    }

    @Override
    public final void initApp() {
        super.initApp();
        UserApp.loginCvId = 18056;
        UserApp.loginPath = "ct/ctlogin.nx?isWM=1&isPost=1";
        putCityValue("APP_SETTINGS.MAIN_ACT_URL", "act://com.lorrazo.jxt_zyvt.main.MainActivity/?checkLogin=6");
        putCityValue("APP_SETTINGS.MY_MESSAGES.CVID", "10105");
        putPublishEnabled();
        RegisterActivity.registerActivityClass = NhRegisterActivity.class; //使用这个来定义注册类
        OperGuideActivity.guideImages = new int[] { R.drawable.wx_guide1,
                R.drawable.wx_guide2, R.drawable.wx_guide3 };
    }

    @Override
    protected final void loadServerAddr() {
        serverAddrConfig = "www.edu-portal.example/ba_weixun";
        // Newline-separated list of alternative server addresses, one host and path per line.
        extraInfo = "203.0.113.1:8081/ba_weixun\n203.0.113.2:5211/ba_weixun\n"
            + "www.edu-portal.example/ba_weixun\n203.0.113.3:8662/ba_weixun\n"
            + "203.0.113.4:10000/ba_weixun\n192.0.0.16/ba_weixun\n"
            + "192.0.0.11:8080/ba_weixun\n192.0.0.163:8093/ba_weixun\n"
            + "203.0.113.5:8090/ba_weixun";
        super.loadServerAddr();
    }

    @Override
    protected final void initCityInfo() {
        super.initCityInfo();
        // Clearing after the base call drops every entry the base put into cityInfo, so only the
        // values set below remain.
        cityInfo.clear();
        // URL templates with ${USERID} and ${PUSHID} placeholders; the two differ only in the t
        // parameter.
        putCityValue("APP_CONFIG.NETTED_JPUSH_REGTK_URL", "http://www.edu-portal.example/ba_weixun/wx_access_token.nx?t=1&intfver=2&clientType=0&userId=${USERID}&deviceId=${PUSHID}&appType=JXT_ANDROID");
        putCityValue("APP_CONFIG.NETTED_JPUSH_UNREGTK_URL", "http://www.edu-portal.example/ba_weixun/wx_access_token.nx?t=2&intfver=2&clientType=0&userId=${USERID}&deviceId=${PUSHID}&appType=JXT_ANDROID");
        // Saved city choices come from the CITY_INFO preferences, with fixed defaults when nothing
        // was stored.
        SharedPreferences preferences = getSharedPreferences("CITY_INFO", Context.MODE_PRIVATE);
        cityInfo.put("CUR_CITYNAME", preferences.getString("cur_city", "北京"));
        cityInfo.put("CUR_CITYCODE", preferences.getString("cur_code", "1101"));
        cityInfo.put("CUR_SHORTNAME", preferences.getString("cur_shortname", "京"));
        cityInfo.put("CUR_PROVICENAME", preferences.getString("cur_provicename", "北京"));
        cityInfo.put("CUR_PROVICECODE", preferences.getString(
                "cur_provicecode", "Beijing"));
        cityInfo.put("CUR_CITYGEOINFO", preferences.getString("cur_cityGeoInfo",
                "116397308,39916820,12"));
        cityInfo.put("CUR_LOCATIONCITY", getAppParam("CUR_LOCATIONCITY", ""));
        cityInfo.put("LAST_MAPVIEWINFO", "");
        cityInfo.put("DEMO_MODE", getAppParam("DEMO_MODE", "0"));
        cityInfo.put("APP_VER", getAppVersion());
    }

    @Override
    public final android.app.AlertDialog.Builder createDialogBuilder(
            Context context) {
        // Dialogs built through the app use AlertBuilder instead of the platform builder.
        return new AlertBuilder(context);
    }
}
