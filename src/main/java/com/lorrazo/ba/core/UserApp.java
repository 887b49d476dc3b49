/*
 * Acts as the process-wide Android application object that holds login state, cookies, city
 * settings, server address and the list of plugin loaders, reachable statically through the
 * instance set in onCreate. Startup runs onCreate, which fixes the release flag, instantiates
 * every AppLibLoader found in the APK and calls initApp to restore persisted user info, cookies
 * and city values from SharedPreferences. Activities report resume, pause, stop and result events
 * here, and each is fanned out to the loaders in the order they were discovered; a resume after a
 * long background period starts an automatic re-login. Static helpers build server URLs from
 * serverAddr, show toasts and dialogs, and wrap the cache store, while APP_PARAM preferences back
 * small persisted values such as the device id and data counters. onTerminate marks the app as
 * exiting, and a later onAppStart re-runs initApp before use.
 */
package com.lorrazo.ba.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.ba.lib_loader.AppLibLoader;
import com.lorrazo.ba.login.LoginLoader;
import com.lorrazo.ba.util.CryptoUtil;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;

import dalvik.system.DexFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserApp extends Application {
	protected static boolean isPubMode = false;
	public static boolean devUnlocked = false;
    private static String serverAddr = "";
    public static String serverAddrConfig="";
    public static String extraInfo = "";
    public static String apnName = "cmnet";
    public static  int connectTimeout = 20000;          // 连接服务器 超时 （1000= 1秒）
    public static  int readTimeout = 90000;            //读时间
    protected static UserApp instance = null;
    public static  int loginCvId = 710081;
    public static  int logoutCvId = 710091;
    protected static String appType = null;
    protected static String appName = null;
    public static String utf8CvPath = "ct/utf8cv.nx?isWM=1";
	public static String cvPath = "ct/cv.nx";
	public static String cvtPath = "ct/cvt.nx?isWM=1";
	public static String loginPath = "ct/ctlogin.nx?isWM=1";
	public static String logoutPath = "logout.nx?dataType=json";
    /**
     * Built when the class loads, so it reflects the external storage path at that moment;
     * getCacheDirPath appends the package name to it.
     */
    public static String baFilesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bafiles";
    /**
     * 25 minutes; onActivityResumed re-logs in after a background period longer than this, and
     * isSessionValid treats a login older than twice this (50 minutes) as stale.
     */
    public static long loginTimeout = 25*60*1000;   //登陆超时时间
    /**
     * Parallel to timeUnitNames: index i of one matches index i of the other, so both arrays must
     * keep the same 12 entries in the same order for parseTimeUnit to work.
     */
    public static final long[] timeUnitMillis = new long[]{
        0, 60000, 300000, 1800000, 3600000, 7200000, 43200000, 86400000,
        86400000*7L, 86400000*30L, 86400000*365L, 86400000*3650L
    };
    public static final  String[] timeUnitNames = new String[]{
        "IMMEDIA", "MINUTE", "SHORT", "HALFHOUR", "HOUR", "TWOHOURS", "HALFDAY", "DAY"
        , "WEEK", "MONTH", "YEAR", "DECADE"
    };
    public static String appKey = "netted_dev";
    public static String currentActivityName = "";

    /**
     * Cookie values keyed by logical name; restored from the USER_COOKIES preferences in initApp
     * and rewritten there in full by setCookie.
     */
    protected Map<String, Object> cookies = new HashMap<String, Object>();
    public String userAgent = null;
    protected boolean exiting = false;
    protected boolean started = false;
    /**
     * Always holds at least the keys set in resetUserInfo; initApp only restores saved values for
     * those keys, so adding a key there is what makes it persist.
     */
    protected Map<String, Object> userInfo = new HashMap<String, Object>();
    protected Map<String, Object> cityInfo = new HashMap<String, Object>();
    private SharedPreferences appParamPrefs;
    private BlobSerializer cacheStore = null;
    public UpdateChecker updateChecker = null;
    private Handler msgHandler = null;
    protected Handler appHandler = null;
    /**
     * Filled once in onCreate in APK class enumeration order; every hook below walks this list in
     * that order, so an earlier loader wins wherever the first answer stops the loop.
     */
    protected List<AppLibLoader> libLoaders = new ArrayList<AppLibLoader>();
    protected static String cacheDirPath = null;

    /**
     * Every static helper that needs the context goes through this, so calls made before onCreate
     * has set instance fail with a RuntimeException instead of a null dereference.
     */
    private static UserApp requireApp() {
        if (instance == null)
            throw new RuntimeException("cur app context未初始化");
        return instance;
    }

    public static UserApp getApp() {
        return requireApp();
    }

    @Override
	public void onCreate() {
		super.onCreate();
        instance = this;
        log("app create");
        String pubMode = AppUrlManager.getAndroidResourceString(this, "app_pub_mode");
        if (pubMode != null && pubMode.length() > 0)
            isPubMode = Boolean.parseBoolean(pubMode);
        else if (AppUrlManager.isBaSignFused(this))
            // use release mode by default
            isPubMode = true;
        appHandler = new AppMessageHandler(this);
        // BaActivity debug控制
        if (AppUrlManager.isBaSignFused(this))
            NetUtil.debugEnabled = false;
        // Every class in the APK whose name starts with "com.lorrazo.ba.lib_loader." is
        // instantiated as a plugin. Each must have a public no-arg constructor and implement
        // AppLibLoader. Any failure stops the scan, but loaders already added are kept.
        try {
            // Opens the installed APK itself so its class names can be enumerated.
            DexFile dexfile = new DexFile(getPackageCodePath());
            for(final Enumeration<String> apkClassNames = dexfile.entries(); apkClassNames.hasMoreElements();) {
                final String className = apkClassNames.nextElement();
                if (className.startsWith("com.lorrazo.ba.lib_loader.")) {
                    log("ba_lib_loader: " + className);
                    AppLibLoader aLoader = (AppLibLoader)(getClassLoader().loadClass(className).newInstance());
                    libLoaders.add(aLoader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the loaders are collected so each one receives onAppInit at the end of
        // initApp.
        initApp();
	}

    public final Handler getHandler() {
        return appHandler;
    }

    /**
     * Relays a message to every loader's doHandleMessage; no loader can stop the others from
     * seeing it.
     */
    protected final void dispatchMessage(Message msg) {
        for (AppLibLoader ll : libLoaders) {
            ll.doHandleMessage(msg);
        }
    }

    @Override
    public void onLowMemory() {
        log("mem low");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        log("app term");
        log("app exit..");
        exiting = true;
        for (AppLibLoader ll : libLoaders)
            ll.onAppExit();
        NetUtil.killAllConnections();
        if (cacheStore != null) {
            try {
                cacheStore.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            cacheStore = null;
        }
        appParamPrefs = null;
        super.onTerminate();
    }

    protected long lastPauseTime = 0;
    protected long loginTime = 0;
    /**
     * Invoked from onActivityResumed when started is false; if the app had gone through
     * onTerminate, the state is rebuilt with initApp before the loaders get onAppStart, and pause
     * and login timestamps are zeroed so no automatic re-login fires right away.
     */
    public final void onAppStart() {
        log("app on start...");
        started = true;
        if (exiting)
            initApp();
        exiting = false;
        lastPauseTime = 0;
        loginTime = 0;
        AppState.text = "";
        for (AppLibLoader ll : libLoaders)
            ll.onAppStart();
     }

    /**
     * Safe to run more than once (onCreate and onAppStart both call it); appParamPrefs is reset so
     * the next getAppParam reopens the preferences, and loadServerAddr must run after that reset
     * because it reads APP_PARAM.
     */
    public void initApp() {
        log("app init...");
        instance = this;
        NetUtil.clearLog();
        loadApnName();
        BaJni.appContext = this;
        appParamPrefs = null;
        loadServerAddr();
        // 读取登录用户信息
        resetUserInfo();
        SharedPreferences settings = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        String lastUser = settings.getString("USERNAME", null);
        // Saved user values are applied only when a username was stored and the stored SAVEPWD is
        // "1"; every restored value is a string, so USERID becomes "0" rather than the integer 0,
        // and a key missing from the preferences comes back as "".
        if (lastUser != null && lastUser.length() != 0) {
            Map<String, String> infoParams = new HashMap<String, String>();
            for (String p : userInfo.keySet()) {
                infoParams.put(p, settings.getString(p, ""));
            }
            if ("1".equals(infoParams.get("SAVEPWD")))
                userInfo.putAll(infoParams);
        }

        SharedPreferences cookiePrefs = getSharedPreferences("USER_COOKIES", MODE_PRIVATE);
        Map<String, ?> savedCookies = cookiePrefs.getAll();
        // The in-memory cookies are replaced wholesale by the persisted ones, so any cookie set
        // only in memory before this point is lost.
        cookies.clear();
        cookies.putAll(savedCookies);

        initCityInfo();
        AppUrlManager.registerParser(new CtUrlDataLoader.CtNetOperationUrlParser());
        AppUrlManager.registerParser(new CvDataLoader.CvDataOperationUrlParser());
        AppUrlManager.registerParser(new CvtDataLoader.CvtDataOperationUrlParser());
        for (AppLibLoader ll : libLoaders)
            ll.onAppInit();
    }

    /**
     * The first line of serverAddrConfig is the default; an empty config yields one empty element,
     * so serverAddr becomes "". A non-empty serverAddr stored in APP_PARAM by setServerAddr then
     * overrides it.
     */
    protected void loadServerAddr() {
        String[] svPref = serverAddrConfig.split("\n");
        if (svPref.length > 0)
            serverAddr = svPref[0];
        String addr = requireApp().getAppParam("serverAddr", "");
        if (addr != null && addr.length() > 0)
            serverAddr = addr;
    }

    /**
     * Guest defaults; isLoggedIn treats the username "guest" as not logged in even if LOGGEDIN
     * were changed.
     */
    public final void resetUserInfo() {
        userInfo.clear();
        userInfo.put("USERID", 0);
        userInfo.put("USERNAME", "guest");
        userInfo.put("REALNAME", "游客");
        userInfo.put("PHONENUM", "");
        userInfo.put("PASSWORD", "");
        userInfo.put("SAVEPWD", "0");
        userInfo.put("LOGGEDIN", "0");
        userInfo.put("ROLENAMES", "");
        userInfo.put("ORGID", 1);
        userInfo.put("DEPTID", 1);
        userInfo.put("ORGNAME", "");
        userInfo.put("DEPTNAME", "");
        userInfo.put("USEREMAIL", "");
        userInfo.put("DEPTFULLNAME", "");
        userInfo.put("MXCOOKIE", "");
        userInfo.put("LOGIN_TOKEN", "");
    }

    /**
     * Writes every userInfo entry as text, storing "" for values DataUtils.toText turns into null,
     * and commits synchronously.
     */
    public final void saveUserInfo() {
        SharedPreferences settings = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        for (String p : userInfo.keySet()) {
            String v = DataUtils.toText(userInfo.get(p));
            if (v == null)
                v = "";
            editor.putString(p, v);
        }
        editor.commit();
    }

    public final boolean isLoggedIn() {
        // LOGGEDIN of "1" or "2" counts, but the user names "guest", "wae" or "" override it to
        // false.
        boolean result = "1".equals(userInfo.get("LOGGEDIN")) || "2".equals(userInfo.get("LOGGEDIN"));
        if (result) {
            String name = getUserInfo("USERNAME");
            if ("guest".equals(name) || "wae".equals(name) || "".equals(name))
                result = false;
        }
        return result;
    }

    public final void setLoggedIn(boolean value) {
        if (value) {
            userInfo.put("LOGGEDIN", "1");
            loginTime = System.currentTimeMillis();
        } else {
            userInfo.put("LOGGEDIN", "0");
            loginTime = 0;
        }
    }

    public final boolean isSessionValid() {
        // Stricter than isLoggedIn: LOGGEDIN must be exactly "1" and loginTime set within the last
        // loginTimeout*2, e.g. 50 minutes with the default 25, so a login 49 minutes old is valid
        // and one 51 minutes old is not.
        return isLoggedIn() && "1".equals(userInfo.get("LOGGEDIN")) && loginTime != 0 && (System.currentTimeMillis() - loginTime < loginTimeout*2);
    }

    public final String getUserName() {
        return getUserInfo("USERNAME");
    }

    public final String getRealName() {
        return getUserInfo("REALNAME");
    }

    public final int getUserId() {
        return DataUtils.IntParser.toInt(getUserInfo("USERID"));
    }

    public final String getUserIdentity() {
        return "BA_USERID|" + getServerBaseUrl() + "|" + Integer.toString(getUserId());
    }

    public final String getUserInfo(String key) {
        return DataUtils.toText(userInfo.get(key));
    }

    public final Map<String, Object> getUserInfoMap() {
        return userInfo;
    }

    /**
     * Most city values come from the CITY_INFO preferences with fixed defaults, but the location
     * city and demo flag come from APP_PARAM, and the last map view always starts empty; the
     * setters below change only this in-memory map, so none of them writes CITY_INFO.
     */
    protected void initCityInfo() {
        cityInfo.clear();
        SharedPreferences settings = getSharedPreferences("CITY_INFO", MODE_PRIVATE);
        cityInfo.put("CUR_CITYNAME", settings.getString("cur_city", "珠海"));
        cityInfo.put("CUR_CITYCODE", settings.getString("cur_code", "0756"));
        cityInfo.put("CUR_SHORTNAME", settings.getString("cur_shortname", "粤"));
        cityInfo.put("CUR_PROVICENAME", settings.getString("cur_provicename", "广东"));
        cityInfo.put("CUR_PROVICECODE", settings.getString("cur_provicecode", "gd"));
        cityInfo.put("CUR_CITYGEOINFO", settings.getString("cur_cityGeoInfo", "113422912,22256626,10"));
        cityInfo.put("CUR_LOCATIONCITY", getAppParam("CUR_LOCATIONCITY", ""));	//定位城市
        cityInfo.put("LAST_MAPVIEWINFO", "");
        cityInfo.put("DEMO_MODE", getAppParam("DEMO_MODE", "0"));	//是否为演示模式
        cityInfo.put("APP_VER", getAppVersion());
    }

    public  final  void setProvinceName(String name){
        putCityValue("CUR_PROVICENAME",name);
    }
    public  final  void setShortName(String name){
        putCityValue("CUR_SHORTNAME",name);
    }
    public final String getCityName() {
        return getCityInfo("CUR_CITYNAME");
    }

    public final void setCityName(String name) {
        putCityValue("CUR_CITYNAME", name);
    }

    public final String getCityCode() {
        return getCityInfo("CUR_CITYCODE");
    }

    public final void setCityCode(String code) {
        putCityValue("CUR_CITYCODE", code);
    }

    public final void setCityInfo(String key, String val) {
        putCityValue(key, val);
    }

    public final String getCityGeoInfo() {
        return getCityInfo("CUR_CITYGEOINFO");
    }

    public final void setCityGeoInfo(String value) {
        putCityValue("CUR_CITYGEOINFO", value);
    }

    public final String getLocationCity() {
        return getCityInfo("CUR_LOCATIONCITY");
    }

    /**
     * A null value is stored as "", and the value is persisted to APP_PARAM only when it differs
     * from the current one, which is what initCityInfo reads back on the next start.
     */
    public final void setLocationCity(String value) {
        if (value == null)
            value = "";
        if (!value.equals(getCityInfo("CUR_LOCATIONCITY"))) {
            putCityValue("CUR_LOCATIONCITY", value);
            setAppParam("CUR_LOCATIONCITY", value);
        }
    }

    public final String getLastMapViewInfo() {
        String result = getCityInfo("LAST_MAPVIEWINFO");
        // An empty stored view means none, so "" is reported as null.
        if (result != null && result.length() == 0)
            result = null;
        return result;
    }

    public final void setLastMapViewInfo(String value) {
        putCityValue("LAST_MAPVIEWINFO", value);
    }

    public final String getCityInfo(String key) {
        return DataUtils.toText(cityInfo.get(key));
    }

    public final String getCityInfoOr(String key, String altValue) {
        Object result = cityInfo.get(key);
        // The alternative is used only when the key is absent or mapped to null; an empty string
        // is returned as is.
        return result != null ? DataUtils.toText(result) : altValue;
    }

    public final Object getRawCityInfo(String key) {
        return cityInfo.get(key);
    }

    public final void removeCityInfo(String key) {
        cityInfo.remove(key);
    }

    public final void putCityValue(String key, Object value) {
        cityInfo.put(key, value);
    }

    public final Map<String, Object> getCityInfoMap() {
        return cityInfo;
    }

    public final void loadApnName() {
        try {
            // Any failure while detecting the network type leaves apnName as "" instead of the
            // "cmnet" default.
            apnName = NetUtil.getNetworkType(this);
        } catch (Throwable t) {
            apnName = "";
        }
    }

    public static Throwable unwrapThrowable(Throwable tex) {
        return tex;
    }

    public static boolean isExiting() {
        // With no instance yet, the app is reported as exiting so callers skip work that needs the
        // context.
        return instance == null ? true : instance.exiting;
    }

    public static void log(String text) {
        Log.d(getLogTag(), text);
    }

    public static String getServerAddr() {
        return serverAddr;
    }

    /**
     * The new address is also saved under APP_PARAM "serverAddr", so loadServerAddr keeps using it
     * after a restart instead of the configured default.
     */
    public static void setServerAddr(String newAddr) {
        requireApp();
        serverAddr = newAddr;
        requireApp().setAppParam("serverAddr", serverAddr);
    }

    public static String getDefaultCvUrl() {
        return getServerBaseUrl() + "ct/utf8cv.nx?cvId=710001&dataType=json";
    }

    public static String getBaseUrl() {
        requireApp();
        return getServerBaseUrl();
    }

    public static String getBaseUrlNoSlash() {
        requireApp();
        String result = getServerBaseUrl();
        return result.substring(0, result.length()-1);
    }

    public static String getUtf8CvUrl() {
        requireApp();
        return getServerBaseUrl() + utf8CvPath;
    }

    public static String getCvUrl() {
        requireApp();
        return getServerBaseUrl() + cvPath;
    }

    public static String getCvtUrl() {
        requireApp();
        return getServerBaseUrl() + cvtPath;
    }

	public static void showAppToast(String text) {
        showToast(null, text, false);
    }

    public static void showShortToast(Context ctx, String text) {
        showToast(ctx, text, false);
    }

    public static void showLongToast(Context ctx, String text) {
        showToast(ctx, text, true);
    }

	private static void showToast(Context aCtx, String text, boolean longToast) {
        Context ctx = aCtx;
        // a running Activity is replaced by the application context
        if (aCtx != null && aCtx instanceof Activity && !((Activity)aCtx).isFinishing())
            ctx = null;
        if (ctx == null)
            ctx = requireApp();
        if (ctx != null) {
            Toast.makeText(ctx, text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

	public static void showAlert(Context ctx, String title, String msg) {
        showAlertDialog(ctx, title, msg, false);
	}

    /**
     * createDialogBuilder throws a CtRuntimeException unless ctx is an Activity; an empty or null
     * title is not set, and finishOnClick is handed to the button listener with the same context.
     */
    public static void showAlertDialog(Context ctx, String title, String msg, boolean finishOnClick) {
        AlertDialog.Builder dlg = requireApp().createDialogBuilder(ctx);
        if (title != null && title.length()>0)
            dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.setPositiveButton("确定", new FinishOnClickListener(finishOnClick, ctx));
        showDialogSafely(dlg.create());
    }

    /**
     * Created lazily under a lock on this so concurrent callers share one store; onTerminate
     * closes it and sets it to null, after which the next call creates another.
     */
    public final BlobSerializer getCacheStore() {
        if (cacheStore == null) {
            synchronized (this) {
                if (cacheStore == null)
                    cacheStore = new BlobSerializer(this);
            }
        }
        return cacheStore;
    }

    public final Object callCacheApi(String apiName, Map<String, Object> params) {
        return getCacheStore().call(apiName, params);
    }

    public final Object getCacheValue(String cacheKey) {
        return getCacheStore().call(cacheKey, null);
    }

    public final boolean hasCache(String cacheKey) {
        return getCacheStore().exists(cacheKey);
    }

    public final void putCache(String keyName, String cacheType, String cacheKey, Object cacheValue, long expireTime) {
        getCacheStore().put(keyName, cacheType, cacheKey, cacheValue, expireTime);
    }

    /**
     * Returns null when no entry exists, when expire_time is positive and already passed, or when
     * no blob is stored; an expire_time of 0 or less never expires, e.g. an entry with expire_time
     * 1000 read at a later time yields null.
     */
    public final Object getCacheBlob(String keyName, String cacheKey) {
        Map<String, Object> blobObj = getCacheStore().get(keyName, cacheKey);
        Object obj;
        if (blobObj == null)
            obj = null;
        else {
            long expire = DataUtils.toLong(blobObj.get("expire_time"));
            if (expire > 0 && expire < System.currentTimeMillis())
                obj = null;
            else {
                byte[] objBlob = (byte[])blobObj.get("blob_val");
                obj = objBlob != null ? BlobSerializer.deserialize(objBlob) : null;
            }
        }
        return obj;
    }

    public final void putCacheString(String keyName, String cacheKey) {
        getCacheStore().putString(keyName, cacheKey);
    }

    public final void setCacheLimit(long v) {
        getCacheStore().setLimit(v);
    }

    /**
     * Placeholders are expanded first; then a URL-like key with a non-empty cacheKey parameter is
     * replaced by that value, e.g. "list.nx?page=1&cacheKey=news" becomes "news", and otherwise
     * the hash and verifyCode parameters are set to null through NetUtil.setUrlParam.
     */
    public static String normalizeCacheKey(String cacheKey) {
        if (cacheKey.contains("${")) {
            cacheKey = CtActEnvHelper.checkSpecValueEx(requireApp(), cacheKey, null, null, true);
        }
        if (cacheKey.contains("?") || cacheKey.contains("&")) {
            String keyParam = NetUtil.getUrlParam(cacheKey, "cacheKey");
            if (keyParam != null && keyParam.length() != 0)
                cacheKey = keyParam;
            else {
                cacheKey = NetUtil.setUrlParam(cacheKey, "hash", null);
                cacheKey = NetUtil.setUrlParam(cacheKey, "verifyCode", null);
            }
        }
        return cacheKey;
    }

    /**
     * The counter is kept as text in APP_PARAM under "APP_SETTINGS.DATA_UPDATE_COUNTER." plus the
     * expanded key; a missing entry reads as "0", so the first call stores "1".
     */
    public final void incDataUpdateCounter(String dataKey) {
        if (dataKey.contains("${")) {
            dataKey = CtActEnvHelper.checkSpecValueEx(requireApp(), dataKey, null, null, true);
        }
        int counterVal = DataUtils.IntParser.toInt(getAppParam("APP_SETTINGS.DATA_UPDATE_COUNTER." + dataKey, "0"));
        counterVal++;
        setAppParam("APP_SETTINGS.DATA_UPDATE_COUNTER." + dataKey, Integer.toString(counterVal));
    }

    public final int getDataUpdateCounter(String dataKey) {
        if (dataKey.contains("${")) {
            dataKey = CtActEnvHelper.checkSpecValueEx(requireApp(), dataKey, null, null, true);
        }
        return DataUtils.IntParser.toInt(getAppParam("APP_SETTINGS.DATA_UPDATE_COUNTER." + dataKey, "0"));
    }

    public static boolean isCancelOrInterrupt(Object ex) {
        // A null argument counts as a cancel too, so callers treat a missing exception like a
        // cancellation.
        return ex == null || ex instanceof CtRuntimeCancelException || ex instanceof InterruptedException;
    }

    /**
     * The preferences handle is opened on first use and again after initApp or onTerminate set it
     * to null.
     */
    public final String getAppParam(String key, String defVal) {
        if (appParamPrefs == null)
            appParamPrefs = getSharedPreferences("APP_PARAM", MODE_PRIVATE);
        return appParamPrefs.getString(key, defVal);
    }

    public final void setAppParam(String key, String val) {
        if (appParamPrefs == null)
            appParamPrefs = getSharedPreferences("APP_PARAM", MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk when this returns.
        appParamPrefs.edit().putString(key, val).commit();
    }

    /**
     * The context must be an Activity because the cast is unchecked, and the result always comes
     * back with request code 0.
     */
    public static void startActivityForResult(Context ctx, Class<?> dstCls, Bundle params) {
        Intent it = new Intent(ctx, dstCls);
        it.putExtras(params);
        ((Activity)ctx).startActivityForResult(it, 0);
    }

    public static void startActivity(Context ctx, Class<?> dstCls, Bundle params) {
        Intent it = new Intent(ctx, dstCls);
        if (params != null)
            it.putExtras(params);
        ctx.startActivity(it);
    }

    /**
     * Names match case-insensitively, e.g. "hour" gives 3600000 and "short" gives 300000; anything
     * else, such as "5000", is handed to DataUtils.toLong.
     */
    public static long parseTimeUnit(String unitIdent) {
        for (int i = 0; i < timeUnitNames.length; i++) {
            if (timeUnitNames[i].equalsIgnoreCase(unitIdent)) {
                return timeUnitMillis[i];
            }
        }
        return DataUtils.toLong(unitIdent);
    }

    public final void onActivityResumed(Activity actCtx) {

        // The first resume after creation or after onTerminate triggers onAppStart.
        if (!started)
            onAppStart();

        // Only top-level activities, those without a parent, are recorded as current, so embedded
        // child activities do not replace the name.
        if (actCtx != null && actCtx.getParent() == null) {
            currentActivityName = actCtx.getClass().getName();
        }
        for (AppLibLoader ll : libLoaders)
            ll.onActResume(actCtx);

        // 切换到后台后，自动重新登录
        if (loginTimeout > 0 && isSessionValid() && lastPauseTime > 0) {
            long curTime = System.currentTimeMillis();
            if((curTime-lastPauseTime) > loginTimeout) {
                lastPauseTime = curTime;
                LoginLoader.start(new EmptyCtDataListener());
            }
        }
    }

    public final void onActivityPaused(Activity actCtx) {
        // Recorded on every pause, so the re-login check in onActivityResumed measures time since
        // the most recent pause.
        lastPauseTime = System.currentTimeMillis();

        for (AppLibLoader ll : libLoaders) {
            ll.onActPause(actCtx);
        }

    }

    public final void onActivityStopped(Activity actCtx) {

        for (AppLibLoader ll : libLoaders) {
            ll.onActStop(actCtx);
        }

        // Image loads started for this activity are cancelled once it is no longer visible, after
        // the loaders have seen the stop.
        CtWebImageLoader.autoCancelImageTasksOfContext(actCtx);
    }

    public final void onAppEvent(Context ctx, String eventId, String eventLabel) {
        for (AppLibLoader ll : libLoaders) {
            ll.onAppEvent(ctx, eventId, eventLabel, 1);
        }
    }

    public final void onAppError(String desc) {
        for (AppLibLoader ll : libLoaders) {
            ll.onAppError(desc);
        }
    }

    /**
     * The full stack trace is followed by a line "activityName:userId@deviceId"; if building that
     * suffix fails, the trace alone is sent, and every loader gets it through onAppError.
     */
    public final void reportError(Throwable t) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        t.printStackTrace(new PrintStream(bos));
        String msg = new String(bos.toByteArray());
        try {
            msg += "\n" + currentActivityName + ":" + Integer.toString(requireApp().getUserId()) + "@" + requireApp().getAppDeviceId();
        } catch (Throwable t2) {
            // ignore
        }
        this.onAppError(msg);
    }

    /**
     * Computed once and cached in APP_PARAM under DEVICEID, so later calls and restarts return the
     * same value.
     */
    public final String getAppDeviceId() {
        String result = getAppParam("DEVICEID", null);
        if (result == null || result.length() <= 0) {
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                result = tm.getDeviceId();
                try {
                    // If the secure ANDROID_ID lookup fails, the raw telephony id is kept and used
                    // as the input below.
                    result = "andrntba_" + result + "_aid_" + Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "_huzgd";
                } catch (Exception e) {
                    // ignore
                }
                if (result != null && result.length() > 0) {
                    // The combined id is DES-encrypted with a fixed key, hex-decoded, MD5-hashed
                    // and cut to characters 3 to 29, wrapped in fixed text and hashed again,
                    // keeping the 24 characters from index 5 to 28.
                    result = CryptoUtil.md5(("weg_xjg_"
                            + CryptoUtil.md5(CryptoUtil.fromHex(CryptoUtil.desEncryptWithKey(result, "YOUR_DEVICE_ID_KEY"))).substring(3, 30)
                            + "_kng_zhong_tu").getBytes()).substring(5, 29);
                    log("NbaDevId:" + result);
                }
            } catch (Throwable tex) {
                tex.printStackTrace();
            }
            // When the telephony path yields nothing or throws, a random 32-character string is
            // used and stored, so the id stays stable across calls even without device
            // information.
            if (result == null || result.length() == 0) {
                log("NbaDevId:random");
                result = CryptoUtil.randomString(32);
            }
            setAppParam("DEVICEID", result);
        }
        return result;
    }

    public static String getPlatformName() {
        return "Android_Phone";
    }

    public static String getDeviceModelInfo() {
        String result = "Unknown";
        try {
            result = Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
        } catch (Throwable t) {
            // ignore
        }
        return result;
    }

    public static String getAppKey() {
        return appKey;
    }

    public String getSignKey() {
        // Null for users who are not logged in; otherwise the MD5 of device id, log tag, user
        // name, user id and base URL joined with "|", so it changes if any of these change.
        String result = null;
        if (isLoggedIn()) {
            result = getAppDeviceId() + "|" + UserApp.getLogTag() + "|"
                    + getUserInfo("USERNAME") + "|" + getUserId()
                    + "|" + UserApp.getServerBaseUrl();
            result = CryptoUtil.md5(result.getBytes());
        }
        return result;
    }

    public static boolean isAppUsable() {
        // Non-release builds are always usable; release builds only after devUnlocked is set.
        return !isPubMode || devUnlocked;
    }

    public static String getAppPackageName() {
        return requireApp().getPackageName();
    }

    public static String getAppVersion() {
        String result = null;
        // The app_compare_version resource overrides the package versionName; if neither is found
        // the result may be null.
        result = AppUrlManager.getAndroidResourceString(null, "app_compare_version");
        if (result == null || result.length() == 0) {
            PackageManager packageManager = requireApp().getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(requireApp().getPackageName(), 0);
                result = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getLogTag() {
        // The app_type resource is read once and cached; if it is empty the tag becomes "ANDROID_"
        // plus the package name.
        if (appType == null && instance != null)
            appType = AppUrlManager.getAndroidResourceString(null, "app_type");
        if (appType == null || appType.length() == 0) {
        	appType = "ANDROID_" + requireApp().getPackageName();
        }
        return appType == null ? "ANDROID_NettedBaApp" : appType;
    }

    public static String getAppName() {
        if (appName == null && instance != null)
            appName = AppUrlManager.getAndroidResourceString(null, "app_name");
        return appName == null ? requireApp().getPackageName() : appName;
    }

    public static String getChannelId() {
        String ret = "";
        try {
            PackageManager pm = requireApp().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(requireApp().getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle causes the caught NullPointerException and leaves "",
            // while a missing key makes Bundle.getString return null.
            ret = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            log("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            log("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return ret;
    }

    private String getNonEmptyCookie(String name) {
        String result = null;
        if (name.length() != 0) {
            String val = DataUtils.toText(cookies.get(name));
            if (val != null && val.length() != 0)
                result = val;
        }
        return result;
    }

    public final void setCookie(String name, String value) {
        String oldVal = DataUtils.toText(cookies.get(name));
        // Writing the same value, or null over a missing one, is a no-op, which avoids rewriting
        // the preferences.
        if (oldVal == null && value == null || oldVal != null && oldVal.equals(value))
            return;
        cookies.put(name, value);
        SharedPreferences cookiePrefs = getSharedPreferences("USER_COOKIES", MODE_PRIVATE);
        SharedPreferences.Editor editor = cookiePrefs.edit();
        // Every cookie is rewritten, with null values stored as "", so the persisted set mirrors
        // the map that initApp will reload.
        for (String p : cookies.keySet()) {
            String v = DataUtils.toText(cookies.get(p));
            if (v == null)
                v = "";
            editor.putString(p, v);
        }
        editor.commit();
        // Only these two cookies affect the WebView session, so only their changes trigger a
        // resync.
        if ("sessionId".equals(name) || "loginMXCookie".equals(name))
            NetUtil.resyncWebviewCookie();
    }

    public static AlertDialog.Builder createAlertBuilder(Context ctx) {
        return getApp().createDialogBuilder(ctx);
    }

    public AlertDialog.Builder createDialogBuilder(Context ctx) {
        // Dialogs need an Activity window; any other context fails here with a CtRuntimeException
        // rather than later when the dialog is shown.
        if (ctx == null || !(ctx instanceof Activity))
            throw new CtRuntimeException("创建对话框的context必须是一个Activity");
        return new AlertDialog.Builder(ctx);
    }

    public static boolean gotoUrl(Context ctx, View srcView, String aUrl) {
        return AppUrlManager.gotoURL(ctx, srcView, aUrl);
    }

    public static boolean gotoUrlNoView(Context ctx, String aUrl) {
        return AppUrlManager.gotoURL(ctx, null, aUrl);
    }

    public static boolean gotoUrlFromApp(String aUrl) {
        return AppUrlManager.gotoURL(requireApp(), null, aUrl);
    }

    /**
     * Each loader may rewrite the URL and passes its result to the next; the first loader that
     * returns null vetoes navigation and the method returns null, otherwise it returns the last
     * rewritten URL.
     */
    public final String handleAppUrlCall(Context ctx, View srcView, String aUrl) {
        boolean dontGo = false;
        for (AppLibLoader ll : libLoaders) {
            aUrl = ll.onAppURLCall(ctx, srcView, aUrl);
            if (aUrl == null) {
                dontGo = true;
                break;
            }
        }
        if (dontGo)
            aUrl = null;
        return aUrl;
    }

    public final boolean handleShareInfo(Context ctx, String title, String desc, Object imgData) {
        boolean hasShare = false;
        // Stops at the first loader that reports it handled the share, so later loaders are not
        // asked.
        for (AppLibLoader ll : libLoaders) {
            if (ll.onAppShareInfo(ctx, title, desc, imgData)) {
                hasShare = true;
                break;
            }
        }
        return hasShare;
    }

    public final void onActivityResult(Activity actCtx, int requestCode, int resultCode, Intent data) {
        for (AppLibLoader ll : libLoaders) {
            ll.onActivityResult(actCtx, requestCode, resultCode, data);
        }
    }

    public final void beforeLogout() {
        for (AppLibLoader ll : libLoaders) {
            ll.beforeUserLogout();
        }
    }

    public final void afterLogout() {
        // The login time is cleared before the loaders run, so isSessionValid is already false
        // inside their afterUserLogout calls.
        loginTime = 0;
        requireApp().setCookie("loginMXCookie", "");
        for (AppLibLoader ll : libLoaders) {
            ll.afterUserLogout();
        }
    }

    public void afterLogin(boolean autoLogin) {
        // The login time is set before the WebView cookie resync and the loader callbacks, so a
        // session check made inside afterUserLogin sees a fresh login.
        loginTime = System.currentTimeMillis();
        NetUtil.resyncWebviewCookie();
        for (AppLibLoader ll : libLoaders) {
            ll.afterUserLogin(autoLogin);
        }
    }

    public final void onPushReceived(int msgId, String msgType, Map<String, Object> params) {
        for (AppLibLoader ll : libLoaders) {
            ll.onPushMessageReceived(msgId, msgType, params);
        }
    }

    public static com.lorrazo.ba.util.helpers.LocationHelper createLocationHelper() {
        com.lorrazo.ba.util.helpers.LocationHelper result = null;
        try {
            // Returns null when the helper class cannot be instantiated, so callers must check the
            // result.
            result = (com.lorrazo.ba.util.helpers.LocationHelper)(com.lorrazo.ba.util.helpers.LocationHelper.clazz.newInstance());
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    public final String callCustomCmd(Context ctx, String cmdName, String jobId) {
        String cmdResult = null;
        for (AppLibLoader ll : libLoaders) {
            // Loaders are asked in order and the first non-null answer is returned; null means no
            // loader handled the command.
            cmdResult = ll.callCustCmd(ctx, cmdName, jobId, null);
            if (cmdResult != null)
                break;
        }
        return cmdResult;
    }

	public static JSONObject parseJson(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			// Parse errors surface as an unchecked CtRuntimeException carrying only the original
			// message.
			throw new CtRuntimeException(e.getMessage());
		}
	}

    /**
     * The first loader returning a non-null value ends the loop and that value is returned;
     * loaders after it never see the request.
     */
    public final Object beforeNetRequest(String url, String jobIdent, Map<String, Object> params, boolean saveData) {
        Object result = null;
        for (AppLibLoader ll : libLoaders)
            if ((result = ll.beforeNetReq(url, jobIdent, params, saveData)) != null)
                break;
        return result;
    }

    public final void afterNetRequest(String url, String jobIdent, Map<String, Object> params, Object reqResult, Object reqError) {
        for (AppLibLoader ll : libLoaders) {
            ll.afterNetReq(url, jobIdent, params, reqResult, reqError);
        }
    }

    /** 创建进度条 */
    public static ProgressDialog createProgressDialog(Context ctx) {
        requireApp();
        if (ctx == null || !(ctx instanceof Activity))
            throw new CtRuntimeException("创建进度条的context必须是一个Activity");
        ProgressDialog dlg = new ProgressDialog(ctx);
        dlg.setMessage("正在加载...");
        return dlg;
    }

    public static void showDialogSafely(Dialog dlg) {
        requireApp();
        if (dlg != null) {
            Context dlgCtx = dlg.getContext();
            // The dialog is shown unless its context is an Activity that is already finishing, and
            // any exception from show is printed instead of thrown.
            if ((dlgCtx == null || !(dlgCtx instanceof Activity) || !((Activity)dlgCtx).isFinishing()))
                try {
                    dlg.show();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
        }
    }

    public static void dismissDialogSafely(DialogInterface dlg) {
        requireApp();
        if (dlg != null) {
            try {
                dlg.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void dismissPopupSafely(PopupWindow popup) {
        requireApp();
        // Nothing happens when the popup is not showing or its content view belongs to a finishing
        // Activity.
        if (popup != null && popup.isShowing()) {
            if (popup.getContentView() != null) {
                Context aCtx = popup.getContentView().getContext();
                if (aCtx != null && (aCtx instanceof Activity) && ((Activity)aCtx).isFinishing())
                    return;
            }
            try {
                popup.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static String getCacheDirPath() {
        // Computed and created once per process; later calls return the cached path even if the
        // directory was removed.
        if (cacheDirPath == null) {
            cacheDirPath = baFilesDir + "/" + requireApp().getPackageName();
            File cacheDir = new File(cacheDirPath);
            if (!cacheDir.exists())
                cacheDir.mkdirs();
        }
        return cacheDirPath;
    }

    /**
     * Joins the non-empty login and session cookies in a fixed order with "; ", e.g. loginMXCookie
     * "a" and sessionId "b" give "MX=a; JSESSIONID=b"; with none set the result is "".
     */
    public final String buildCookieHeader() {
        String allCookie = "";
        if (getNonEmptyCookie("loginETCookie") != null) {
            if (allCookie.length() > 0)
                allCookie += "; ";
            allCookie += "ET=" + getNonEmptyCookie("loginETCookie");
        }
        if (getNonEmptyCookie("loginMXCookie") != null) {
            if (allCookie.length() > 0)
                allCookie += "; ";
            allCookie += "MX=" + getNonEmptyCookie("loginMXCookie");
        }
        if (getNonEmptyCookie("sessionId") != null) {
            if (allCookie.length() > 0)
                allCookie += "; ";
            allCookie += "JSESSIONID=" + getNonEmptyCookie("sessionId");
        }
        return allCookie;
    }

    public static String getServerBaseUrl() {
        requireApp();
        String addr = serverAddr;
        if (!addr.startsWith("http://") && !addr.startsWith("https://") && !addr.contains("://"))
            addr = "http://" + addr;
        if (!addr.endsWith("/"))
            addr = addr + "/";
        return addr;
    }
}
