package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.login.Logout;
import com.lorrazo.ba.util.CtRuntimeCancelException;

import dalvik.system.DexFile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUrlManager {

    /**
     * Key under which GpsSettingsClickListener saves the pending URL in app values; returnTo reads
     * it back when request code 100 comes back from the location settings screen.
     */
    public static final String CLICK_TARGET_URL = "Click_Target_Url";

    private static Resources resources = null;
    private static String pkgName = "";

    /**
     * checkRegParsers walks this list from the last registered to the first, so a later parser
     * wins; isUrl walks it in registration order.
     */
    private static List<AppUrlParserIntf> urlParsers = new ArrayList<AppUrlParserIntf>();
    private static Map<String, String> actParsers = new HashMap<String, String>();
    /**
     * Maps a URL prefix to a replacement URL; the part after the prefix is appended to the
     * replacement as extra query parameters.
     */
    private static Map<String, String> urlReplaces = new HashMap<String, String>();

    /**
     * -1 means not yet looked up; a lookup result of 0 (not found) is also cached, because only -1
     * triggers a new lookup.
     */
    private static int histTagId = -1;
    private static int histLayoutId = -1;
    private static int histContentId = -1;

    private static int baFusedState = 0; // 0 = unknown, 1 = BA Fused; -1 = BA not fused

    /**
     * A second registration under the same alias replaces the earlier class name.
     */
    public static void registerActParser(String actName, String actClassName) {
        actParsers.put(actName, actClassName);
    }

    /**
     * Re-registering the same prefix replaces its earlier replacement value.
     */
    public static void registerUrlReplacer(String orgUrl, String replVal) {
        urlReplaces.put(orgUrl, replVal);
    }

    /**
     * Duplicates are not filtered; the same parser registered twice is consulted twice.
     */
    public static void registerParser(AppUrlParserIntf parser) {
        urlParsers.add(parser);
    }

    /**
     * Does nothing until UserApp has an application object, so later callers retry through their
     * own resources == null checks.
     */
    public static void initRes() {
        if(resources == null && UserApp.getApp() != null) {
            resources = UserApp.getApp().getResources();
            pkgName = UserApp.getApp().getPackageName();
        }
    }

    public static List<String> getAllUrlInfo() {
        List<String> ret = new ArrayList<String>();
        ret.addAll(urlReplaces.keySet());
        for (AppUrlParserIntf aup : urlParsers) {
            ret.add(aup.getSampleUrl());
        }
        for (String s : actParsers.keySet()) {
            ret.add("act://" + s + "/");
        }
        return ret;
    }

    public static int getAndroidResourceIdOfURL(String urlStr) {
        if (urlStr == null || urlStr.length() == 0)
            return 0;
        // Trimming can turn a whitespace-only string into an empty one, hence the second emptiness
        // check.
        urlStr = urlStr.trim();
        if (urlStr == null || urlStr.length() == 0)
            return 0;
        if(resources == null) initRes();
        if (resources == null)
            return 0;
        int ret = 0;
        if (urlStr.startsWith("res://")) {
            urlStr = urlStr.substring(6);
            int iStart = urlStr.indexOf(':');
            String resPkgName = pkgName;
            // A colon at index 0 is not taken as a package separator; the default package is kept
            // and the colon stays in the name.
            if(iStart > 0) {
                resPkgName = urlStr.substring(0, iStart);
                urlStr = urlStr.substring(iStart + 1);
            }
            iStart = urlStr.indexOf('/');
            String resType = null;
            // Without a slash the type stays null and the whole remainder is passed as the
            // resource name.
            if (iStart > 0) {
                resType = urlStr.substring(0, iStart);
                urlStr = urlStr.substring(iStart + 1);
            }
            ret = resources.getIdentifier(urlStr, resType, resPkgName);
        }
        return ret;
    }

    public static boolean startActivity(Context context, String urlStr) {
        if (urlStr == null || urlStr.length() == 0 || context == null)
            return false;
        String orgUrl = urlStr;
        boolean ret = true;
        if(resources == null) initRes();
        if (!urlStr.startsWith("act://"))
            return false;
        urlStr = urlStr.substring(6);
        int iStart = urlStr.indexOf(':');
        int iSlash = urlStr.indexOf('/');
        if(iStart > 0 && iSlash > 0 && iStart > iSlash) iStart = -1;
        String resPkgName = pkgName;
        if (iStart > 0) {
            resPkgName = urlStr.substring(0, iStart);
            urlStr = urlStr.substring(iStart + 1);
        }
        Map<String, Object> addParams = NetUtil.parseUrlParams(urlStr);

        iStart = urlStr.indexOf('/');
        String act = null;
        if (iStart > 0) {
            act = urlStr.substring(0, iStart);
        } else
            act = urlStr;
        // A leading dot marks a class relative to the package, so ".Main" with package com.x
        // becomes "com.x.Main".
        if (urlStr.charAt(0) == '.') {
            act = resPkgName + act;
        }
        String  intentType = null;
        String  className = null;
        Uri actUri = null;
        // Five standard action names (and the shorthand "view") become the intent action. Any
        // other target becomes the class name with ACTION_VIEW.
        if (act.equals("android.intent.action.VIEW") || act.equals("view")) {
            act = Intent.ACTION_VIEW;
        } else if (act.equals("android.intent.action.DIAL")) {
            act = Intent.ACTION_DIAL;
        } else if (act.equals("android.intent.action.CALL")) {
            act = Intent.ACTION_CALL;
        } else if (act.equals("android.intent.action.SENDTO")) {
            act = Intent.ACTION_SENDTO;
        } else if (act.equals("android.intent.action.SEND")) {
            act = Intent.ACTION_SEND;
        } else {
            className = act;
            act = Intent.ACTION_VIEW;
        }

        // IntentType and Uri shape the intent itself; putParamMapToIntent skips them so they are
        // not also added as extras.
        intentType = (String) addParams.get("IntentType");
        String actUriStr = (String) addParams.get("Uri");
        if (actUriStr != null && actUriStr.length() > 0) {
            actUri = Uri.parse(actUriStr);
        }
        Intent intent = null;
        if(actUri != null) {
            intent = new Intent(act, actUri);
        } else
            intent = new Intent(act);
        if(intentType != null && intentType.length() > 0) {
            intent.setType(intentType);
        }
        // Registered aliases are resolved first, so a registered value such as "ct" is then
        // expanded by the built-in short names below.
        if (actParsers.get(className) != null) className = actParsers.get(className);
        if ("ct".equals(className)) className = "com.lorrazo.ba.ctact.CtActivity";
        if ("cturl".equals(className)) className = "com.lorrazo.ba.ctact.CtUrlDataActivity";
        if ("cv".equals(className)) className = "com.lorrazo.ba.ctact.CvActivity";
        if ("cvt".equals(className)) className = "com.lorrazo.ba.ctact.CvtActivity";
        // Pairing the class with resPkgName makes the intent explicit, so resolution targets
        // exactly that component.
        if (className != null) intent.setClassName(resPkgName, className);
        putParamMapToIntent(addParams, intent);
        PackageManager pman = context.getPackageManager();
        // Resolving first turns a missing target into a toast and a false result, not an
        // ActivityNotFoundException.
        ResolveInfo ri = pman.resolveActivity(intent, 0);
        if (ri == null) {
            UserApp.showShortToast(context, "未找到对象" + orgUrl);
            ret = false;
        } else {
            try {
                // actRequestCode is honoured only for an Activity context, because only an
                // Activity can receive the result; other contexts start normally.
                if (addParams.containsKey("actRequestCode") && (context instanceof Activity))
                    ((Activity) context).startActivityForResult(intent, DataUtils.IntParser.toInt(addParams.get("actRequestCode")));
                else
                    context.startActivity(intent);
            } catch (Throwable te) {
                te.printStackTrace();
                UserApp.showShortToast(context, "执行出错：" + te.getMessage());
            }
        }
        return ret;
    }
    public static Intent getActUrlIntent(Context context, String urlStr) {
        if (urlStr == null || urlStr.length() == 0)
            return null;
        Intent ret = null;
        for (Map.Entry<String, String> entry : urlReplaces.entrySet()) {
            if (urlStr.startsWith(entry.getKey())) {
                String addParam = urlStr.substring(entry.getKey().length());
                String replVal = entry.getValue();
                if (addParam != null && addParam.length() > 0) {
                    if (replVal.indexOf('?') > 0) {
                        if (addParam.startsWith("?")) {
                            replVal = replVal + "&" + addParam.substring(1);
                        } else if (addParam.startsWith("&")) {
                            replVal = replVal + addParam;
                        } else
                            replVal = replVal + "&" + addParam;
                    } else {
                        if (addParam.startsWith("?"))
                            replVal = replVal + addParam;
                        else
                            replVal = replVal + "?" + addParam;
                    }
                }
                urlStr = replVal;
            }
        }

        // Runs after prefix rewriting, so substitution applies to the replacement URL rather than
        // the alias.
        urlStr = CtActEnvHelper.checkSpecValueEx(context, urlStr, null, null, true);

        if (urlStr == null || urlStr.length() == 0 || context == null)
            return null;
        if (resources == null) initRes();
        if (!urlStr.startsWith("act://"))
            return null;
        urlStr = urlStr.substring(6);
        int iStart = urlStr.indexOf(':');
        int iSlash = urlStr.indexOf('/');
        if (iStart > 0 && iSlash > 0 && iStart > iSlash) iStart = -1;
        String resPkgName = pkgName;
        if (iStart > 0) {
            resPkgName = urlStr.substring(0, iStart);
            urlStr = urlStr.substring(iStart + 1);
        }
        Map<String, Object> addParams = NetUtil.parseUrlParams(urlStr);

        iStart = urlStr.indexOf('/');
        String act = null;
        if (iStart > 0) {
            act = urlStr.substring(0, iStart);
        } else
            act = urlStr;
        if (urlStr.charAt(0) == '.') {
            act = resPkgName + act;
        }
        String intentType = null;
        String className = null;
        Uri actUri = null;
        if (act.equals("android.intent.action.VIEW") || act.equals("view")) {
            act = Intent.ACTION_VIEW;
        } else if (act.equals("android.intent.action.DIAL")) {
            act = Intent.ACTION_DIAL;
        } else if (act.equals("android.intent.action.CALL")) {
            act = Intent.ACTION_CALL;
        } else if (act.equals("android.intent.action.SENDTO")) {
            act = Intent.ACTION_SENDTO;
        } else if (act.equals("android.intent.action.SEND")) {
            act = Intent.ACTION_SEND;
        } else {
            className = act;
            act = Intent.ACTION_VIEW;
        }

        intentType = (String) addParams.get("IntentType");
        String actUriStr = (String) addParams.get("Uri");
        if (actUriStr != null && actUriStr.length() > 0) {
            actUri = Uri.parse(actUriStr);
        }
        if (actUri != null) {
            ret = new Intent(act, actUri);
        } else
            ret = new Intent(act);
        if (intentType != null && intentType.length() > 0) {
            ret.setType(intentType);
        }
        if (actParsers.get(className) != null) className = actParsers.get(className);
        if ("cv".equals(className)) className = "com.lorrazo.ba.ctact.CvActivity";
        if ("cvt".equals(className)) className = "com.lorrazo.ba.ctact.CvtActivity";
        if (className != null) ret.setClassName(resPkgName, className);
        putParamMapToIntent(addParams, ret);
        return ret;
    }

    public static void putUrlParamToIntent(String url, Intent intent) {
        Map<String, Object> tmpMap = NetUtil.parseUrlParams(url);
        putParamMapToIntent(tmpMap, intent);
    }
    /**
     * Copies each parameter into the intent as an extra. A text prefix selects the type:
     * "(Integer)42" gives int 42 (9-character prefix), "(Double)1.5" gives double 1.5 (8
     * characters), "(Boolean)true" gives true (9 characters); anything else stays a String. A
     * malformed number throws NumberFormatException to the caller. Null text is stored as a null
     * String extra.
     */
    public static void putParamMapToIntent(Map<String, Object> tmpMap, Intent intent) {
        for (String key : tmpMap.keySet()) {
            if (key.equals("IntentType") || key.equals("Uri")) continue;
            String s = DataUtils.toText(tmpMap.get(key));
            if(s != null) {
                if (s.startsWith("(Integer)")) {
                    intent.putExtra(key, Integer.parseInt(s.substring(9)));
                } else if (s.startsWith("(Double)")) {
                    intent.putExtra(key, Double.parseDouble(s.substring(8)));
                } else if (s.startsWith("(Boolean)")) {
                    intent.putExtra(key, Boolean.parseBoolean(s.substring(9)));
                } else {
                    intent.putExtra(key, s);
                }
            } else {
                intent.putExtra(key, s);
            }
        }
    }

    /**
     * Copies intent extras into params as text, except addparam and addparam_* keys, which are
     * collected into a query-like string stored under extraParams.
     */
    public static void putIntentToParamMap(Intent intent, Map<String, ? super String> params) {
        Bundle b = intent.getExtras();
        if(b != null) {
            String otherParams = "?";
            for(String k : b.keySet()) {
                if(k.equalsIgnoreCase("addparam")) {
                    // Extras {addparam: "a=1"} make otherParams "?&addparam=a=1", which the
                    // leading-character strip below turns into "&addparam=a=1".
                    otherParams += "&addparam=" + DataUtils.toText(b.get(k));
                } else if(k.toLowerCase().startsWith("addparam_")) {
                    otherParams = NetUtil.setUrlParam(otherParams, k, DataUtils.toText(b.get(k)));
                } else {
                    params.put(k, DataUtils.toText(b.get(k)));
                }
            }
            // otherParams always starts with "?", so this strip always runs; an empty result means
            // nothing was collected and no extraParams entry is made.
            if(otherParams.length() > 0) otherParams = otherParams.substring(1);
            if(otherParams.length() > 0) {
                params.put("extraParams", otherParams);
            }
        }
    }

    public static boolean sendBroadCast(Context context, String urlStr) {
        if (urlStr == null || urlStr.length() == 0 || context == null)
            return false;
        boolean ret = true;
        if(resources == null) initRes();
        if (!urlStr.startsWith("broadcast://"))
            return false;
        urlStr = urlStr.substring(12);
        int iStart = urlStr.indexOf('/');
        String act = null;
        if (iStart > 0) {
            act = urlStr.substring(0, iStart);
        } else
            act = urlStr;
        Map<String, Object> addParams = NetUtil.parseUrlParams(urlStr);
        Intent intent = new Intent(act);
        putParamMapToIntent(addParams, intent);
        try {
            context.sendBroadcast(intent);
        } catch (Throwable te) {
            te.printStackTrace();
            UserApp.showShortToast(context, "执行出错：" + te.getMessage());
        }
        return ret;
    }

    /**
     * Opens any URI with ACTION_VIEW. It returns false when no activity resolves, and true
     * otherwise, even if starting throws, in which case a toast is shown.
     */
    public static boolean startUri(Context context, String urlStr) {
        if (urlStr == null || urlStr.length() == 0 || context == null)
            return false;
        boolean ret = true;
        Uri uri = Uri.parse(urlStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pman = context.getPackageManager();
        ResolveInfo ri = pman.resolveActivity(intent, 0);
        if (ri != null) {
            try {
                context.startActivity(intent);
            } catch (Throwable te) {
                te.printStackTrace();
                UserApp.showShortToast(context, "执行URI出错：" + te.getMessage());
            }
        } else
            ret = false;
        return ret;
    }

    /**
     * Main routing entry. Returns true when the URL was handled, deferred to a dialog, or
     * deliberately skipped, and false when it was rejected or could not be handled.
     */
    public static boolean gotoURL(Context context, View clickView, String urlStr) {
        if (urlStr == null || urlStr.length() == 0)
            return false;
        // Same prefix rewriting as in getActUrlIntent, applied before the app hook sees the URL.
        for (Map.Entry<String, String> entry : urlReplaces.entrySet()) {
            if (urlStr.startsWith(entry.getKey())) {
                String addParam = urlStr.substring(entry.getKey().length());
                String replVal = entry.getValue();
                if (addParam != null && addParam.length() > 0) {
                    if (replVal.indexOf('?') > 0) {
                        if (addParam.startsWith("?")) {
                            replVal = replVal + "&" + addParam.substring(1);
                        } else if (addParam.startsWith("&")) {
                            replVal = replVal + addParam;
                        } else
                            replVal = replVal + "&" + addParam;
                    } else {
                        if (addParam.startsWith("?"))
                            replVal = replVal + addParam;
                        else
                            replVal = replVal + "?" + addParam;
                    }
                }
                urlStr = replVal;
            }
        }
        urlStr = CtActEnvHelper.checkSpecValueEx(context, urlStr, null, null, true);
        // The app hook can rewrite the URL or return null or empty to cancel it, which makes this
        // method return false.
        urlStr = UserApp.getApp().handleAppUrlCall(context, clickView, urlStr);
        if (urlStr == null || urlStr.length() == 0)
            return false;
        UserApp.log("gotourl: "+urlStr);

        // Any non-empty checkLogin blocks a logged-out user and reports the URL as handled; level
        // 6 also blocks a logged-in user whose session is not valid. Values other than 1 to 6 stop
        // the URL but show nothing, because showLoginFormEx ignores them.
        String chkLogin = NetUtil.getUrlParam(urlStr, "checkLogin");
        if (chkLogin != null && chkLogin.length() > 0) {
            if (!UserApp.getApp().isLoggedIn()) {
                showLoginForm(context, urlStr, chkLogin);
                return true;
            } else if("6".equals(chkLogin) && !UserApp.getApp().isSessionValid()) {
                showLoginForm(context, urlStr, chkLogin);
                return true;
            }
        }
        chkLogin = NetUtil.getUrlParam(urlStr, "cv_confirm");
        if (chkLogin != null && chkLogin.length() > 0) {
            // The confirmed URL is re-entered without cv_confirm, so the same dialog does not
            // appear again.
            String targetUrl = NetUtil.removeUrlParam(urlStr, "cv_confirm");
            AlertDialog.Builder builder = UserApp.createAlertBuilder(context);
            builder.setMessage(chkLogin);
            builder.setPositiveButton("确定", new GotoUrlClickListener(context, clickView, targetUrl));
            builder.setNegativeButton("取消", null);
            UserApp.showDialogSafely(builder.create());
            return true;
        }
        chkLogin = NetUtil.getUrlParam(urlStr, "cv_tip");
        if (chkLogin != null && chkLogin.length() > 0) {
            // Same as cv_confirm but with only an OK button; the tip must be acknowledged before
            // the URL runs.
            String targetUrl = NetUtil.removeUrlParam(urlStr, "cv_tip");
            AlertDialog.Builder builder = UserApp.createAlertBuilder(context);
            builder.setMessage(chkLogin);
            builder.setPositiveButton("确定", new GotoUrlClickListener(context, clickView, targetUrl));
            UserApp.showDialogSafely(builder.create());
            return true;
        }
        chkLogin = NetUtil.getUrlParam(urlStr, "cv_execwhen");
        // A false cv_execwhen expression stops the URL silently while still reporting it as
        // handled.
        if(chkLogin != null && !CtAcExprHelper.evalExpr(CtActEnvHelper.trimExprVal(chkLogin))) return true;
        // 检查是否需要销毁父页面
        chkLogin = NetUtil.getUrlParam(urlStr, "cv_finish_parent");
        // The parent activity is finished before dispatch, and the rest of the URL still runs with
        // that activity as its context.
        if(chkLogin != null && "1".equals(chkLogin) && (context instanceof Activity)) {
            ((Activity) context).finish();
        }

        if(checkRegParsers(context, urlStr)) return true;

        if (urlStr.startsWith("act://")) {
            return startActivity(context, urlStr);
        } else if(urlStr.startsWith("broadcast://")) {
            return sendBroadCast(context, urlStr);
        } else if(urlStr.startsWith("cmd://")) {
            boolean hasParsed = executeCmdUrl(context, clickView, urlStr);
            if(!hasParsed) {
                UserApp.showShortToast(context, "不支持的cmdURL - "+ urlStr);
            }
            return hasParsed;
        } else if(urlStr.startsWith("app://gotourl/")) {
            urlStr = NetUtil.getUrlParam(urlStr, "url");
            return gotoURL(context, clickView, urlStr);
        } else if(urlStr.startsWith("nop://")) {
            return true;
        } else if(urlStr.startsWith("uri://")) {
            String uriStr = urlStr.substring(6);
            if(!startUri(context, uriStr)) {
                UserApp.showShortToast(context, "未找到URI的执行方式 - "+ urlStr);
            }
            return true;
        } else if(startUri(context, urlStr)) {
            return true;
        } else {
            UserApp.showShortToast(context, "不支持的URL - "+ urlStr);
            return false;
        }
    }
    /**
     * Asks parsers from the newest to the oldest and stops at the first that accepts the URL.
     */
    public static boolean checkRegParsers(Context context, String urlStr) {
        boolean hasParsed = false;
        for (int i = urlParsers.size() - 1 ; i >= 0; i--) {
            if (urlParsers.get(i).gotoUrl(context, urlStr)) {
                hasParsed = true;
                break;
            }
        }
        return hasParsed;
    }

    /**
     * Shows a pick-list dialog built from one of three sources: an inline itemList in braces, a
     * GPARAM[name] reference, or itemData JSON. A non-empty itemData replaces the list taken from
     * itemList. With check_field it is a multi-choice dialog returning all rows; otherwise a
     * single choice returns one row or value. The context must be an Activity, because it is cast
     * directly.
     */
    public static void doExecSelectItem(final Context context, View clickView, String urlStr) {
        final Activity activity = ((Activity)context);
        String title = NetUtil.getUrlParam(urlStr, "title");
        String msg = NetUtil.getUrlParam(urlStr, "msg");
        String itemList = NetUtil.getUrlParam(urlStr, "itemList");
        if(itemList == null || itemList.length() == 0)
            itemList = NetUtil.getUrlParam(urlStr, "itemlist");
        String itemData = NetUtil.getUrlParam(urlStr, "itemData");
        String name_field = NetUtil.getUrlParam(urlStr, "textfield");
        if(name_field == null || name_field.length() == 0)
            name_field = NetUtil.getUrlParam(urlStr, "name_field");
        String value_field = NetUtil.getUrlParam(urlStr, "valuefield");
        String check_field = NetUtil.getUrlParam(urlStr, "check_field");
        String cancelButton = NetUtil.getUrlParam(urlStr, "cancelButton");
        String needResMap = NetUtil.getUrlParam(urlStr, "needResMap");
        List itemLists = null;
        try {
            if (itemList != null && itemList.length() > 0) {
                // Inline format: "{1=Apple,2=Pear}" gives rows {TEXT: Apple, VALUE: 1} and {TEXT:
                // Pear, VALUE: 2}, with the value field VALUE. "{Red,Blue}" gives TEXT-only rows
                // with both fields set to TEXT. The name and value fields given in the URL are
                // overridden here.
                if (itemList.startsWith("{") && itemList.endsWith("}")) {
                    itemLists = new ArrayList();
                    itemList = itemList.substring(1, itemList.length() - 1);
                    name_field = "TEXT";
                    value_field = "TEXT";
                    while (itemList != null) {
                        // An empty remainder, as in "{}" or the end of "{a,}", ends parsing
                        // without adding an empty row; "{}" therefore leads to the empty-list
                        // hint.
                        if("".equals(itemList)) {
                            name_field = "TEXT";
                            break;
                        }
                        int iEqu = itemList.indexOf(',');
                        String s = itemList;
                        if (iEqu >= 0) {
                            s = itemList.substring(0, iEqu);
                            itemList = itemList.substring(iEqu + 1);
                        } else
                            itemList = null;
                        iEqu = s.indexOf('=');
                        // A colon separates value from text only in an entry that has no '='.
                        if (iEqu < 0) iEqu = s.indexOf(':');
                        String txt = null;
                        if (iEqu >= 0) {
                            txt = s.substring(0, iEqu);
                            s = s.substring(iEqu + 1);
                        }
                        Map mapLine = new HashMap();
                        mapLine.put("TEXT", s);
                        if (iEqu >= 0) {
                            mapLine.put("VALUE", txt);
                            value_field = "VALUE";
                        }
                        itemLists.add(mapLine);
                    }
                } else if (itemList.startsWith("GPARAM[")) {
                    // GPARAM[name]: take the list from the global parameter "name"
                    String gparamName = null;
                    // The name runs from after "GPARAM[" to the first ']'; without a closing
                    // bracket, the name stays null and no list is taken.
                    int iPos = itemList.toUpperCase().indexOf("GPARAM[".toUpperCase());
                    if (iPos >= 0) {
                        String s = itemList.substring("GPARAM[".length() + iPos);
                        iPos = s.toUpperCase().indexOf("]".toUpperCase());
                        if (iPos >= 0)
                            gparamName = s.substring(0, iPos);
                    }
                    if(gparamName != null && gparamName.length() > 0)
                        itemLists = (List) UserApp.getApp().getRawCityInfo(gparamName);
                }
            }
            if (itemData != null && itemData.length() > 0) {
                Map paramMap = DataUtils.jsonToMap(UserApp.getApp().parseJson(itemData));
                if (paramMap != null)
                    itemLists = (List) paramMap.get("itemList");
            }
        }catch (Throwable te){
            te.printStackTrace();
            UserApp.showShortToast(context, "错误："+te.getMessage());
            return;
        }
        if (itemLists == null || itemLists.size() == 0) {
            String s = NetUtil.getUrlParam(urlStr, "emptyHint");
            UserApp.showShortToast(context, s==null||s.length()==0 ? "对不起，没有可选择的内容" : s);
            return;
        }
        if (name_field == null || name_field.length() == 0)
            name_field = "TEXT";
        // Without a value field, the first row decides: VALUE if it has that key, otherwise the
        // display field, so the shown text doubles as the value.
        if (value_field == null || value_field.length() == 0) {
            Map mapx = (Map) itemLists.get(0);
            if (mapx.containsKey("VALUE"))
                value_field = "VALUE";
            else
                value_field = name_field;
        }

        // The preselected row is the first whose value text equals the clicked view's item_value
        // tag after substitution; if there is none, row 0 is preselected.
        String initVal = CtActEnvHelper.getTagItemValue(clickView, "item_value");
        initVal = CtActEnvHelper.checkSpecValue(((Activity)context), initVal, null, null);
        if(initVal == null)
            initVal = "";
        String[] listStr = new String[itemLists.size()];
        String[] valueStr = new String[itemLists.size()];
        boolean[] selected = new boolean[itemLists.size()];
        int initIndex = -1;
        for(int i=0; i<itemLists.size(); i++) {
            Map mapx = (Map) itemLists.get(i);
            listStr[i] = DataUtils.toText(mapx.get(name_field));
            // Null texts and values get placeholders built from the row index: row 2 shows
            // "2:null" and has the value "2".
            if(listStr[i] == null)
                listStr[i] = Integer.toString(i) + ":null";
            valueStr[i] = DataUtils.toText(mapx.get(value_field));
            if(valueStr[i] == null)
                valueStr[i] = Integer.toString(i);
            if(check_field != null && check_field.length() > 0) {
                // Only a check value of 1 pre-checks a row. The working state is copied to
                // check_field + "_new", which the check listener updates, leaving the original
                // field for comparison.
                int chkVal = DataUtils.toIntOr(mapx.get(check_field), 0);
                selected[i] = (chkVal == 1);
                mapx.put(check_field + "_new", chkVal);
            }
            if(initIndex < 0 && initVal.equals(valueStr[i]))
                initIndex = i;
        }
        if(initIndex < 0) initIndex = 0;
        AlertDialog.Builder builder = UserApp.createAlertBuilder(context);
        if (title != null && title.length() > 0)
            builder.setTitle(title);
        if (msg != null && msg.length() > 0)
            builder.setMessage(msg);
        // The multi-choice OK button returns the whole row list through
        // SelectedItemsClickListener. The button text comes from okButton, or a default when that
        // is empty.
        if (check_field != null && check_field.length() > 0) {
            DialogInterface.OnMultiChoiceClickListener ml = new SelectItemCheckListener(itemLists, check_field);
            DialogInterface.OnClickListener l = new SelectedItemsClickListener(activity, clickView, urlStr, itemLists);
            builder.setMultiChoiceItems(listStr, selected, ml);
            String okBtnVal = NetUtil.getUrlParam(urlStr, "okButton");
            builder.setPositiveButton(okBtnVal == null || okBtnVal.length() == 0 ? "确定" : okBtnVal, l);
            if (cancelButton != null && cancelButton.length() > 0) {
                builder.setNegativeButton(cancelButton, null);
            }
        } else {
            // needResMap is passed as the listener's mode. hideRadioBox=1 shows a plain list
            // without radio buttons or preselection.
            DialogInterface.OnClickListener l = new SelectItemClickListener(valueStr, itemLists, needResMap, activity, clickView, urlStr);
            String s = NetUtil.getUrlParam(urlStr, "hideRadioBox");
            if("1".equals(s))
                builder.setItems(listStr, l);
            else
                builder.setSingleChoiceItems(listStr, initIndex, l);

            if (cancelButton != null && cancelButton.length() > 0) {
                builder.setNegativeButton(cancelButton, null);
            }
        }
        UserApp.showDialogSafely(builder.create());
    }

    /**
     * Delivers a result to the context by reflection. The title is replaced by urlResType, or by
     * reqId if urlResType is empty. onCtUrlResult(String, String, Object, View) is invoked when
     * getMethod finds it as a public method. A missing method is ignored; other failures show a
     * toast. Unless paramData is a Throwable, the view named by clickTargetView is then clicked,
     * so the URL can chain a follow-up action.
     */
    public static void returnURLResultData(Context context, View clickView, String urlStr, String paramTitle, Object paramData) {
        String replId = NetUtil.getUrlParam(urlStr, "urlResType");
        if(replId == null || replId.length() == 0)
            replId = NetUtil.getUrlParam(urlStr, "reqId");
        if(replId != null && replId.length() > 0) paramTitle = replId;
        try {
            Method m = context.getClass().getMethod("onCtUrlResult", String.class, String.class, Object.class, View.class);
            if (m == null) return;
            m.invoke(context, urlStr, paramTitle, paramData, clickView);
        } catch (NoSuchMethodException nme) {
            // do nothing
        } catch (Exception e) {
            e.printStackTrace();
            UserApp.showAppToast("返回URL结果给Activity出错："+e.getMessage());
        }
        if(!(paramData instanceof Throwable)) {
            String targetView = NetUtil.getUrlParam(urlStr, "clickTargetView");
            if(targetView != null && targetView.length() > 0 && (context instanceof Activity)) {
                View vx = CtActEnvHelper.findActSubviewOfCtName((Activity) context, clickView, targetView);
                if (vx != null) {
                    vx.performClick();
                }
            }
        }
    }

    private static void finishAct(Activity act) {
        act.finish();
    }

    /**
     * OK stores skipUrl and opens location settings; Cancel goes straight to skipUrl. Either way
     * skipUrl runs, now or after the settings screen returns.
     */
    private static void showSettingDialogMessage(final String itemType, String title, String msg, final String skipUrl, final Activity activity) {

        AlertDialog.Builder builder = UserApp.createAlertBuilder(activity);
        if (title != null && title.length() > 0)
            builder.setTitle(title);
        builder.setMessage(msg);

        builder.setPositiveButton("确定", new GpsSettingsClickListener(itemType, skipUrl, activity));

        builder.setNegativeButton("取消", new SkipGpsSettingsClickListener(activity, skipUrl));
        UserApp.showDialogSafely(builder.create());
    }

    private static boolean isGpsOpen(Activity activity) {
        LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Request code 100 is the one returnTo waits for; a failure to open settings is only logged.
     */
    static void showGpsOptions(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),100);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * On request code 100 it resumes the stored URL, whatever the resultCode and whether or not
     * GPS was turned on.
     */
    public static void returnTo(int requestCode, int resultCode, Intent data, Activity activity){
        if (requestCode == 100){
            String targetUrl = UserApp.getApp().getCityInfo(CLICK_TARGET_URL);
            AppUrlManager.gotoURL(activity, null, targetUrl);
        }
    }

    /**
     * Acts only when the message contains the re-login phrase. It then logs out, resets and saves
     * the user info through ResetUserInfoLogoutListener, and offers a login button. It returns
     * whether it acted.
     */
    public static boolean showLoginError(Context context, String errMsg) {
        if(errMsg.indexOf("请重新登录") >= 0) {
            Logout.logout(context, new ResetUserInfoLogoutListener());
            AlertDialog.Builder builder = UserApp.createAlertBuilder(context);
            builder.setTitle("错误");
            builder.setMessage(errMsg);
            builder.setPositiveButton("登录", new LoginClickListener(context));
            builder.setNegativeButton("取消", null);
            UserApp.showDialogSafely(builder.create());

            return true;
        } else
            return false;
    }
    //checkLogin=1:己登录即可,
    //checkLogin=2:提示未登录，
    //checkLogin=3:立即登录或暂不登录,
    //checkLogin=4:提示登录(redirect=1时登录后重新执行原url)
    //checkLogin=5:直接进入登陆界面
    //checkLogin=6:session过期
    public static void showLoginForm(Context context, final String parentUrl, final String checkLevel) {
        // The dialog title comes from the URL's checkLoginName parameter; showLoginFormEx falls
        // back to a default title when it is empty.
        String title = NetUtil.getUrlParam(parentUrl, "checkLoginName");
        showLoginFormEx(context, parentUrl, checkLevel, title);
    }
    public static void showLoginFormEx(Context context, final String parentUrl, final String checkLevel, String title) {
        // Each level maps to a listener. Level 1 uses LoginReturnClickListener, which always
        // returns to the URL after login. Level 4 uses LoginRedirectClickListener, which returns
        // only when redirect=1. Level 3 offers LoginNowClickListener or SkipLoginClickListener.
        // Levels 5 and 6 open login directly, and level 2 is only an alert. Any other level does
        // nothing.
        if(title == null || title.length() == 0) title = "尚未登录";
        if("1".equals(checkLevel)){
            AlertDialog.Builder builder = UserApp.createAlertBuilder(context);
            builder.setTitle(title);
            builder.setMessage("此功能需要登录后才能使用，请先执行登录操作");
            builder.setPositiveButton("登录", new LoginReturnClickListener(parentUrl, context));
            builder.setNegativeButton("取消", null);
            UserApp.showDialogSafely(builder.create());
        }else if("4".equals(checkLevel)){
            AlertDialog.Builder builder = UserApp.createAlertBuilder(context);
            builder.setTitle(title);
            builder.setMessage("此功能需要登录后才能使用，请先执行登录操作");
            builder.setPositiveButton("登录", new LoginRedirectClickListener(parentUrl, context));
            builder.setNegativeButton("取消", null);
            UserApp.showDialogSafely(builder.create());
        }else if("2".equals(checkLevel)){
            UserApp.showAlert(context, title, "此功能需要登录后才能使用");
        }else if("3".equals(checkLevel)){
            AlertDialog.Builder builder = UserApp.createAlertBuilder(context);
            builder.setTitle(title);
            builder.setMessage("此功能需要登录后才能完全使用，未登录状态下只能完成部分操作");
            builder.setPositiveButton("立即登录", new LoginNowClickListener(parentUrl, context));
            builder.setNeutralButton("暂不登录", new SkipLoginClickListener(parentUrl, context));
            builder.setNegativeButton("取消", null);
            UserApp.showDialogSafely(builder.create());
        }else if("5".equals(checkLevel) || "6".equals(checkLevel)){
            // The login URL carries the whole parent URL as returnurl, or is bare when no parent
            // URL exists.
            String url = (parentUrl != null && parentUrl.length() > 0) ?
                    NetUtil.setUrlParam("app://login/", "returnurl", parentUrl)
                    : "app://login/";
            gotoURL(context, null, url);
        }
    }

    public static boolean executeCmdUrl(Context context, View clickView, String cmdUrl) {
        if (cmdUrl == null || cmdUrl.length() == 0)
            return false;
        boolean hasParsed = false;
        Activity act = ((context instanceof Activity) ? (Activity) context : null);
        if(cmdUrl.equals("cmd://activity/finish")
                || cmdUrl.equals("cmd://return/")
                || cmdUrl.equals("cmd://finish/")) {
            if(context instanceof Activity) {
                Activity activity = ((Activity) context);
                activity.finish();
            }
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://alert/")) {
            String s = NetUtil.getUrlParam(cmdUrl, "msg");
            String title = NetUtil.getUrlParam(cmdUrl, "title");
            // In every message parameter "#13" is turned into a newline before display.
            if(s != null && s.length() > 0)
                UserApp.showAlert(context, title, s.replaceAll("#13", "\n"));
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://dialing/")) {
            String s = NetUtil.getUrlParam(cmdUrl, "to");
            // A missing "to" still opens the dialer, with an empty tel: URI.
            context.startActivity( new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+((s == null)? "" : s))));
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://sendsms/")) {
            String s = NetUtil.getUrlParam(cmdUrl, "to");
            String msgStr = NetUtil.getUrlParam(cmdUrl, "msg");
            if(msgStr != null) msgStr = msgStr.replaceAll("#13", "\n");
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("smsto:"+((s == null)? "" : s)));
            sendIntent.putExtra("sms_body", msgStr);
            context.startActivity(sendIntent);
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://sendmsg/")) {
            String title = NetUtil.getUrlParam(cmdUrl, "title");
            String msgStr = NetUtil.getUrlParam(cmdUrl, "msg");
            if(msgStr != null) msgStr = msgStr.replaceAll("#13", "\n");
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msgStr);
            context.startActivity(sendIntent);
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://abort_if/")) {
            String s = NetUtil.getUrlParam(cmdUrl, "test");
            if(s != null && CtAcExprHelper.evalExpr(CtActEnvHelper.trimExprVal(s))) {
                // The exception is not caught here; it propagates out through gotoURL to abort
                // whatever chain of URLs is running.
                throw new CtRuntimeCancelException("ABORT");
            }
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://hint/")) {
            final String msgStr = NetUtil.getUrlParam(cmdUrl, "msg");
            if(msgStr != null && msgStr.length() > 0) {
                UserApp.showShortToast((Activity)context, msgStr.replaceAll("#13", "\n"));
            }
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://toast/")) {
            String s = NetUtil.getUrlParam(cmdUrl, "msg");
            if(s != null && s.length() > 0)
                UserApp.showAppToast(s.replaceAll("#13", "\n"));
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://settingdialog/")) {
            // 检查GPS是否开启
            String type = NetUtil.getUrlParam(cmdUrl, "type");
            String s = NetUtil.getUrlParam(cmdUrl, "msg");
            if(s != null) s = s.replaceAll("#13", "\n");
            String title = NetUtil.getUrlParam(cmdUrl, "title");
            String skipUrl = NetUtil.getUrlParam(cmdUrl, "target");
            // The dialog is shown only for type gps with a non-empty message while GPS is off; in
            // every other case the target URL runs immediately.
            if(s != null && s.length() > 0 && "gps".equalsIgnoreCase(type) && !isGpsOpen(act)){
                showSettingDialogMessage(type, title, s, skipUrl, act);
            }else{
                gotoURL(context, clickView, skipUrl);
            }
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://finish/")) {
            finishAct(act);
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://finish_result/")) {
            // Every URL parameter becomes a String extra on the RESULT_OK intent before the
            // activity finishes.
            Map<String, Object> addParams = NetUtil.parseUrlParams(cmdUrl);
            Intent intent = new Intent();
            for(String k : addParams.keySet()) {
                intent.putExtra(k, DataUtils.toText(addParams.get(k)));
            }
            act.setResult(Activity.RESULT_OK, intent);
            finishAct(act);
            return true;
        } else if(cmdUrl.startsWith("cmd://showview/")) {
            String s = NetUtil.getUrlParam(cmdUrl, "id");
            String value = NetUtil.getUrlParam(cmdUrl, "value");
            if(s != null && s.length() > 0) {
                // With all=1 every view matching the id is shown. Otherwise a single view follows
                // value: "toggle" flips it, "0" hides it and anything else shows it. Without an
                // id, a tag is looked up from the clicked view instead.
                String opType = NetUtil.getUrlParam(cmdUrl, "all");
                if (opType != null && "1".equals(opType))
                    CtActEnvHelper.showOrHideViewById(act, clickView, s, 1);
                else {
                    View vx = CtActEnvHelper.findActSubviewOfCtName(act, clickView, s);
                    if (vx != null) {
                        if ("toggle".equals(value)) {
                            if (vx.getVisibility() == View.VISIBLE)
                                vx.setVisibility(View.GONE);
                            else
                                vx.setVisibility(View.VISIBLE);
                        } else if ("0".equals(value)) {
                            vx.setVisibility(View.GONE);
                        } else {
                            vx.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                s = NetUtil.getUrlParam(cmdUrl, "tag");
                if(s != null && s.length() > 0) {
                    View vx = CtActEnvHelper.findViewByTag(clickView, s);
                    if (vx != null) {
                        if ("toggle".equals(value)) {
                            if (vx.getVisibility() == View.VISIBLE)
                                vx.setVisibility(View.GONE);
                            else
                                vx.setVisibility(View.VISIBLE);
                        } else if ("0".equals(value)) {
                            vx.setVisibility(View.GONE);
                        } else {
                            vx.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // idvalue=id:value, may be repeated
            while(true) {
                // Each idvalue entry "name:state" sets one view: "0" hides it, and other states
                // show it unless value is toggle. The loop ends only when getUrlParam returns
                // null, so each pass strips idvalue from cmdUrl.
                s = NetUtil.getUrlParam(cmdUrl, "idvalue");
                if(s == null) break;
                int iPos = s.indexOf(':');
                // An entry without a name before the colon is skipped, but it is still stripped
                // below so the loop advances.
                if (iPos > 0) {
                    String idVal = s.substring(iPos + 1);
                    s = s.substring(0, iPos);
                    View vx = CtActEnvHelper.findActSubviewOfCtName(act, clickView, s);
                    if (vx != null) {
                        if ("toggle".equals(value)) {
                            if (vx.getVisibility() == View.VISIBLE)
                                vx.setVisibility(View.GONE);
                            else
                                vx.setVisibility(View.VISIBLE);
                        } else if ("0".equals(idVal)) {
                            vx.setVisibility(View.GONE);
                        } else {
                            vx.setVisibility(View.VISIBLE);
                        }
                    }
                }
                cmdUrl = NetUtil.removeUrlParam(cmdUrl, "idvalue");
            }
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://hideview/")) {
            String s = NetUtil.getUrlParam(cmdUrl, "id");
            if(s != null && s.length() > 0) {
                String opType = NetUtil.getUrlParam(cmdUrl, "all");
                // Mirrors showview, but always hides and has no toggle.
                if (opType != null && "1".equals(opType))
                    CtActEnvHelper.showOrHideViewById(act, clickView, s, 0);
                else {
                    View vx = CtActEnvHelper.findActSubviewOfCtName(act, clickView, s);
                    if (vx != null) {
                        vx.setVisibility(View.GONE);
                    }
                }
            } else {
                s = NetUtil.getUrlParam(cmdUrl, "tag");
                if(s != null && s.length() > 0) {
                    View vx = CtActEnvHelper.findViewByTag(clickView, s);
                    if (vx != null) {
                        vx.setVisibility(View.GONE);
                    }
                }
            }
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://setview/")) {
            CtActEnvHelper.execSetViewCmd(act, clickView, cmdUrl, null, null, null);
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://focusview/")) {
            String s = NetUtil.getUrlParam(cmdUrl, "id");
            if(s != null && s.length() > 0) {
                View vx = CtActEnvHelper.findActSubviewOfCtName(act, clickView, s);
                if (vx != null)
                    vx.requestFocus();
            }
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://hidekeyboard/")
                || cmdUrl.startsWith("cmd://hidekb/")
        ) {
            String s = NetUtil.getUrlParam(cmdUrl, "id");
            if(act != null) {
                // With an id the keyboard is hidden from that view's window; otherwise it is
                // hidden from the focused view, if any. A non-Activity context does nothing.
                if (s != null && s.length() > 0) {
                    View vx = CtActEnvHelper.findActSubviewOfCtName(act, clickView, s);
                    if (vx != null) {
                        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(vx.getWindowToken(), 0);
                    }
                } else {
                    if (act.getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://showkeyboard/")
                || cmdUrl.startsWith("cmd://showkb/")
        ) {
            String s = NetUtil.getUrlParam(cmdUrl, "id");
            if (s != null && s.length() > 0) {
                View vx = CtActEnvHelper.findActSubviewOfCtName(act, clickView, s);
                if (vx != null) {
                    InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The view is focused first so the soft input opens for it.
                    vx.requestFocus();
                    imm.showSoftInput(vx, InputMethodManager.SHOW_FORCED);
                }
            }
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://clickview/")) {
            String s = NetUtil.getUrlParam(cmdUrl, "id");
            if(s != null && s.length() > 0) {
                View vx = CtActEnvHelper.findActSubviewOfCtName(act, clickView, s);
                if (vx != null)
                    vx.performClick();
            }
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://setgparamvalue/") || cmdUrl.startsWith("cmd://setgparam/")) {
            // Writes into the map returned by getCityInfoMap, which is shared app-wide.
            CtActEnvHelper.execSetMapCmd(act, clickView, cmdUrl, null, null, UserApp.getApp().getCityInfoMap(), false);
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://setshareprefvalue/") || cmdUrl.startsWith("cmd://setsharepref/")) {
            CtActEnvHelper.execSetSharePrefCmd(act, clickView, cmdUrl, null, null);
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://setintentvalue/") || cmdUrl.startsWith("cmd://setintent/")) {
            CtActEnvHelper.execSetIntentCmd(act, clickView, cmdUrl, null, null);
            hasParsed = true;
        } else if(cmdUrl.startsWith("cmd://selectitem/")) {
            doExecSelectItem(context, clickView, cmdUrl);
            hasParsed = true;
        }

        return hasParsed;
    }

    public static boolean isUrl(String urlStr) {
        if(urlStr == null || urlStr.length() == 0)
            return false;
        if(urlStr.startsWith("act://"))
            return true;
        for(AppUrlParserIntf urlParser : urlParsers) {
            if(urlParser.isMyUrl(urlStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lazily looks up id/history_tag in the app package and caches it, 0 included.
     */
    public static int getHistoryTagId() {
        if(histTagId == -1) {
            histTagId = getAndroidResourceIdOfURL("res://id/history_tag");
        }
        return histTagId;
    }

    public static int getHistoryLayoutId() {
        if(histLayoutId == -1) {
            histLayoutId = getAndroidResourceIdOfURL("res://id/history_layout");
        }
        return histLayoutId;
    }

    public static int getHistoryContentId() {
        if(histContentId == -1) {
            histContentId= getAndroidResourceIdOfURL("res://id/history_content");
        }
        return histContentId;
    }

    /**
     * Returns "" when the string resource is not found or resolves to null; a null context falls
     * back to the application.
     */
    public static String getAndroidResourceString(Context act, String resStr) {
        int resId = getAndroidResourceIdOfURL("res://string/"+resStr);
        String ret = null;
        if(resId > 0) {
            if(act == null) act = UserApp.getApp();
            ret = act.getResources().getString(resId);
        }
        return ret == null ? "" : ret;
    }

    /**
     * Decides once and caches the result. It scans the APK's dex entries for one specific class
     * name: if it is present the answer is false; if it is absent, or the scan throws, the answer
     * is true.
     */
    public static boolean isBaSignFused(Application app) {
        if(baFusedState == 1) return true;
        else if(baFusedState == -1) return false;
        try {
            DexFile df = new DexFile(app.getPackageCodePath()); //通过DexFile查找当前的APK中可执行文件
            Enumeration enumeration = df.entries(); //获取df中的元素  这里包含了所有可执行的类名 该类名包含了包名+类名的方式
            while (enumeration.hasMoreElements()) { //遍历
                String className = (String) enumeration.nextElement();
                if (className.equals("com.lorrazo.ba.ct.NetUtil")) { //在当前所有可执行的类里面查找该类名
                    baFusedState = -1;
                    return false;
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        baFusedState = 1;
        return true;
    }
}
