/*
 * Runs an automatic login in the background: it builds a login request from stored credentials and
 * device details, then tries the current server and after it the configured backup servers. One
 * loader is kept in the static instance. start cancels any previous loader, creates a new one from
 * loaderClass and calls startLoading, which reads the saved name and password or token and then
 * calls loadData. doGetCtNetJsonData returns the first server response, parseJsonData stores the
 * returned user info and applies cache updates, and doCtResultProcess calls afterLogin on success
 * and clears the static instance.
 */
package com.lorrazo.ba.login;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.util.CryptoUtil;
import com.lorrazo.ba.util.CtRuntimeException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动的加载登录数据
 */
public class LoginLoader extends CvDataLoader {
    /**
     * Can be replaced so that start creates a subclass; newInstance needs an accessible
     * no-argument constructor.
     */
    public static Class<?> loaderClass = LoginLoader.class;
    public static LoginLoader instance = null;
    public static boolean isRunning(){ return instance != null; }
    /**
     * Clears instance at once; a cancelled loader that finishes later leaves instance alone,
     * because doCtResultProcess clears it only when it still points at itself.
     */
    public static void cancelLoading(){ if(instance!=null) instance.cancelDataLoading(); instance = null; }
    public static void start(CtDataLoader.OnCtDataEvent evt) {
        // Only one login loader runs at a time, so any earlier one is cancelled first.
        cancelLoading();
        try {
            instance = (LoginLoader)(loaderClass.newInstance());
        } catch( Exception ee) {
            // Reflection failures are wrapped as unchecked, so callers need no checked handling.
            throw new CtRuntimeException(ee);
        }
        instance.startLoading(evt);
    }

    public String userName;
    protected String password;
    protected String loginToken;
    protected String curVer;
    protected String channel;
    protected int lastUpId = 0;
    /**
     * Fills every request field that doGetCtNetJsonData reads, then registers evt and starts
     * loading item 1, so this must run before any network work.
     */
    public final void startLoading(CtDataLoader.OnCtDataEvent evt) {
        super.init(UserApp.getApp(), UserApp.loginCvId);
        userName = UserApp.getApp().getUserName();
        password = UserApp.getApp().getUserInfo("PASSWORD");
        // The stored password is kept encoded; decodeSecure below is used only to test whether it
        // is empty.
        password = CryptoUtil.decodeString(password);
        loginToken = null;
        // without a stored password, fall back to the saved login token
        if(password==null || CryptoUtil.decodeSecure(password).length()==0)
            loginToken = UserApp.getApp().getUserInfo("LOGIN_TOKEN");
        curVer = UserApp.getAppVersion();
        // Defaults to 0 when no value is saved, and is sent to the server as P_LASTUPID.
        lastUpId = DataUtils.IntParser.toInt(UserApp.getApp().getAppParam("lastCacheUpId", "0"));
        // Only item 1 is loaded, and the login URL also sends itemId=1.
        itemId = 1;
        cacheExpireTm = 0;
        // The login runs without a progress display.
        showProgress = false;
        try {
            // Lookup failures are only logged; channel then stays null and loading continues.
            ApplicationInfo appInfo = theCtx.getPackageManager()
                    .getApplicationInfo(theCtx.getPackageName(), PackageManager.GET_META_DATA);
            channel  = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            UserApp.log("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            UserApp.log("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        setCtDataEvt(evt);
        Map<String, Object> params = UserApp.getApp().getUserInfoMap();
        // Sets LOGGEDIN to 2 in the user info map before loading begins.
        params.put("LOGGEDIN", "2");
        loadData(itemId);
    }

    /**
     * Holds the first failure across all server attempts; it is what doGetCtNetJsonData finally
     * throws.
     */
    protected Throwable lastError = null;
    @Override
    public JSONObject doGetCtNetJsonData() {
        // Index -1 is the current server, and indices 0 to 10 read lines of serverAddrConfig,
        // which allows at most 12 attempts; an index past the last line gives a null address.
        int retryTimes = 10;
        String serverAddr = null;
        // try the current server first, then each configured backup server
        for (int i = -1; i <= retryTimes; i ++) {
            try {
                if (i == -1) {
                    serverAddr = UserApp.getServerAddr();
                } else if (i < UserApp.serverAddrConfig.split("\n").length) {
                    String[] serverAddrList = UserApp.serverAddrConfig.split("\n");
                    serverAddr = serverAddrList[i];
                } else {
                    serverAddr = null;
                }
                // Empty lines count as missing addresses.
                if (serverAddr != null && serverAddr.length() == 0)
                    serverAddr = null;
                if(serverAddr != null) {
                    String scheme = "http://";
                    if(serverAddr.startsWith("http://"))
                        serverAddr = serverAddr.substring(7);
                    if(serverAddr.startsWith("https://")) {
                        scheme = "https://";
                        serverAddr = serverAddr.substring(8);
                    }
                    if(serverAddr.endsWith("/"))
                        serverAddr = serverAddr.substring(0, serverAddr.length()-1);
                    if (i >= 0) {
                        // Backups are not tried once the app is exiting, and a backup equal to the
                        // stored server address is skipped.
                        if (UserApp.isExiting())
                            break;
                        if (serverAddr.equals(UserApp.getServerAddr()))
                            continue;
                        UserApp.log("原服务连接出错，尝试备用服务" + serverAddr);
                    }

                    // The password is sent URL-encoded with encrypt=2, and the version, device and
                    // app details go as addparam entries.
                    String url = UserApp.loginPath + "&cvId="+ Integer.toString(cvId) + "&itemId=" + Integer.toString(1) + "&rememberMe=1" +
                            "&addparam=P_CURVER:" + curVer + "&username=" + NetUtil.urlEncode(userName) + "&password=" +NetUtil.urlEncode(password)
                            + "&encrypt=2"
                            + "&addparam=P_LASTUPID:"+ Integer.toString(lastUpId)
                            + "&addparam=P_APPTYPE:"+ UserApp.getLogTag()
                            + "&addparam=P_DEVID:"+ UserApp.getApp().getAppDeviceId()
                            + "&addparam=P_DEVINFO:"+NetUtil.urlEncode(UserApp.getApp().getDeviceModelInfo())
                            + "&addparam=P_MARKET:"+UserApp.getApp().getAppKey()
                            + "&addparam=P_APPID:"+UserApp.getAppPackageName();
                    // The token is added only when it is present and is not the literal text null.
                    if(loginToken != null && loginToken.length()>0 && !"null".equals(loginToken))
                        url = url + "&token="+NetUtil.urlEncode(loginToken);
                    url = scheme+serverAddr+"/"+url+"&tk="+Long.toString(System.currentTimeMillis());
                    queryingUrl = url;
                    // Any exception from this request jumps to the catch below, which moves on to
                    // the next server.
                    JSONObject retval = NetUtil.loadJson("ctsys_cv", getCvCacheType(cvId), url, postParams, UserApp.getApp(), 0, 4);
                    if(retval != null) {
                        if (retval.has("CT_NEW_SERVER_URL")) {
                            String newServer= retval.getString("CT_NEW_SERVER_URL");
                            UserApp.setServerAddr(newServer);
                            String newBase = newServer;
                            if(!newBase.startsWith("http://") && !newBase.startsWith("https://"))
                                newBase = scheme + newBase;
                            if(newBase.endsWith("/"))
                                newBase = newBase.substring(0, newBase.length()-1);
                            url = newBase + url.substring(scheme.length() + serverAddr.length());
                            queryingUrl = url;
                            retval = NetUtil.requestJsonWithRetry("ctsys_cv", getCvCacheType(cvId), url, postParams, UserApp.getApp(), 0, 4);
                            UserApp.log("已切换到新服务地址"+newServer);
                        } else if(i >= 0 && !serverAddr.equals(UserApp.getServerAddr())) {
                            UserApp.setServerAddr(serverAddr);
                            UserApp.log("原服务连接出错，已切换到备用服务"+serverAddr);
                        }
                    }
                    // Any response, even null, is returned without trying further servers.
                    return retval;
                }
            } catch(Throwable e) {
                // Later errors never replace the first one.
                if(lastError == null)
                    lastError = e;
                // While the network is connected, the next server is tried; with no connection the
                // search stops.
                if(NetUtil.isNetworkConnected(theCtx))
                    continue;
                break;
            }
            // Reached only when the address is null or empty. An empty current address therefore
            // ends the search without trying backups, and so does the first missing backup line.
            break;
        }
        // Reached with no recorded error when the loop ended without a failed request, e.g. an
        // empty address or an exiting app.
        if(lastError == null)
            throw new RuntimeException("自动登录出错：未知错误");
        // An error message containing the login-failure text logs out a user who was logged in,
        // and the change is saved.
        if(UserApp.getApp().isLoggedIn()) {
            String msg = lastError.getMessage();
            if(msg != null && msg.contains("登录失败")) {
                UserApp.getApp().setLoggedIn(false);
                UserApp.getApp().saveUserInfo();
            }
        }
        // Runtime exceptions are rethrown unchanged; any other Throwable is wrapped.
        if(lastError instanceof RuntimeException)
            throw (RuntimeException)lastError;
        throw new RuntimeException(lastError);
    }

    @Override
    public void parseJsonData(JSONObject retval) throws JSONException {
        // dataMap is read only after the parent parse, for USERINFO and CACHEUPREC.
        super.parseJsonData(retval);
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) dataMap.get("USERINFO");
        // A missing user block or an empty USERNAME makes the login fail with a
        // CtRuntimeException.
        if (params == null)
            throw new CtRuntimeException("获取用户信息失败");
        userName = params.get("USERNAME");
        if(userName == null || userName.length()==0)
            throw new CtRuntimeException("获取用户信息失败.");
        Map<String, Object> usParams = UserApp.getApp().getUserInfoMap();
        // The returned user info is merged in and saved only when SAVEPWD is 1 and the user is
        // neither guest nor wae.
        if("1".equals(usParams.get("SAVEPWD")) && !"guest".equals(userName) && !"wae".equals(userName)) {
            usParams.putAll(params);
            UserApp.getApp().setLoggedIn(true);
            UserApp.getApp().saveUserInfo();
        }

        // The cache update list is passed on as it is, even when absent.
        List<Map<String, String>> cacheUpRec = (List<Map<String, String>>) dataMap.get("CACHEUPREC");
        UserLoginLoader.applyCacheUpdates(cacheUpRec);
    }

    @Override
    public void doCtResultProcess(Object data) {
        super.doCtResultProcess(data);
        // afterLogin runs only for a non-error result of a loader that was not cancelled; with
        // dontUseAsyncTask it is posted to the app handler through LoginDoneTask.
        if(!(data instanceof Throwable) && !queryCanceled) {
            if (dontUseAsyncTask)
                UserApp.getApp().getHandler().post(new LoginDoneTask());
            else
                UserApp.getApp().afterLogin(true);
        }
        // Clears the static slot only when no newer loader has replaced this one.
        if(instance == this)
            instance = null;
    }
}
