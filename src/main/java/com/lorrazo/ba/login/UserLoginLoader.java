/*
 * Logs a user in through the CvDataLoader machinery. The static login method builds a loader,
 * wipes the stored user info, fills in the new credentials and calls loadData, and getDataUrl
 * turns those fields into the login request URL. When the response arrives, parseJsonData checks
 * the USERINFO record, merges it into the app's user info, saves it and applies any CACHEUPREC
 * cache-invalidation records. doCtResultProcess then calls the app's afterLogin.
 */
package com.lorrazo.ba.login;

import android.app.Activity;
import android.content.Context;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.ba.util.CryptoUtil;
import com.lorrazo.ba.util.CtRuntimeException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
  用户登录数据加载器
  返回数据字段：
      1.USERINFO（必填，登录成功后的用户信息）
      2.CACHEUPREC（选填，可以多条，每行记录意义请见applyCacheUpdates方法中说明）
 */
public class UserLoginLoader extends CvDataLoader {

    public static void login(Activity act,
                             String username,
                             String password,
                             String loginToken,
                             CtDataLoader.OnCtDataEvent listener) {
        //取消以前的登录操作
        LoginLoader.cancelLoading();
        UserLoginLoader loader;
        try {
            // loaderClass may be replaced by a subclass. It needs a no-argument constructor, and a
            // failure to instantiate it surfaces as CtRuntimeException.
            loader = (UserLoginLoader) loaderClass.newInstance();
        } catch (Exception e1) {
            throw new CtRuntimeException(e1);
        }
        loader.callSuperInit(act == null?UserApp .getApp():act,UserApp.loginCvId);
        loader.username = UserApp.getApp().getUserName();
        loader.password = CryptoUtil.decodeString(UserApp.getApp().getUserInfo("PASSWORD"));
        loader.savePassword = "1".equals(UserApp.getApp().getUserInfo("SAVEPWD"));
        loader.appVersion = UserApp.getAppVersion();
        // The highest cache update ID processed so far is sent to the server as P_LASTUPID; it
        // defaults to 0 when it was never stored.
        loader.lastUpId = DataUtils.IntParser.toInt(UserApp.getApp().getAppParam("lastCacheUpId","0"));
        loader.itemId = 1;
        //保证不用缓存
        loader.cacheExpireTm=0;
        //清除登陆信息
        UserApp.getApp().resetUserInfo();
        UserApp.getApp().saveUserInfo();
        //重新设置用户名、密码
        loader.username = username;
        loader.loginToken =loginToken;
        try {
            // The password goes through an encode and decode round trip. Any failure there aborts
            // the login with CtRuntimeException before loading starts.
            loader.password = CryptoUtil.decodeString(CryptoUtil.encodeString(password));
        } catch (Exception e) {
            e.printStackTrace();
            throw new CtRuntimeException("信息加密失败");
        }
        loader.savePassword = true;
        //设置事件监听器
        loader.setCtDataEvt(listener);
        loader.loadingMessage = "正在登录...";
        //调用登录
        loader.loadData(loader.itemId);
    }

    public static Class<?> loaderClass = UserLoginLoader.class;


    public String username;
    protected String password;
    protected String appVersion;
    protected String loginToken;
    public boolean savePassword=true;
    protected int lastUpId=0;

    @Override
    public void parseJsonData(JSONObject srcData) throws JSONException {
        super.parseJsonData(srcData);
        //提取用户记录信息
        Map mi = (Map) dataMap.get("USERINFO");
        // A missing USERINFO map or an empty USERNAME fails the whole load with
        // CtRuntimeException, before any stored user info changes.
        if (mi == null) throw new CtRuntimeException("获取用户信息失败");
        username = (String) mi.get("USERNAME");
        if (username == null || username.length() == 0)  throw new CtRuntimeException("获取用户信息失败.");
        Map dstMap = UserApp.getApp().getUserInfoMap();
        dstMap.putAll(mi);
        // The stored password is the loader's password with an [ENC] prefix. SAVEPWD is set to 1,
        // and LOGIN_TOKEN is set only when the token is non-empty.
        if (savePassword) {
            try {
                dstMap.put("PASSWORD","[ENC]"+password);
            } catch (Exception e) {
                e.printStackTrace();
                throw new CtRuntimeException("信息加密失败");
            }
            dstMap.put("SAVEPWD","1");
            if (loginToken!=null&&loginToken.length()>0)
                dstMap.put("LOGIN_TOKEN",loginToken);
        } else {
            // Without savePassword, the password, flag and token are blanked, so values copied in
            // by the merge above or kept from earlier logins do not survive.
            dstMap.put("PASSWORD","");
            dstMap.put("SAVEPWD","0");
            dstMap.put("LOGIN_TOKEN","");
        }
        // The logged-in flag and user info are saved before the cache updates run, so an exception
        // in applyCacheUpdates still leaves the login recorded.
        UserApp.getApp().setLoggedIn(true);
        UserApp.getApp().saveUserInfo();
        //应用缓存更新
        applyCacheUpdates((List<Map<String,Object>>)dataMap.get("CACHEUPREC"));
        //设置最后登录用户名
        UserApp.getApp().setAppParam("lastUserName",username);
    }
    /**
     * Applies the server's cache-invalidation records in list order and keeps a running maximum of
     * their IDs. That maximum is saved as lastCacheUpId only if it exceeds the stored value. For
     * IDs 5, 3, 8, curLastId goes 5, 5, 8, and 8 is saved when the stored value is below 8. A null
     * or empty list changes nothing.
     */
    public static void applyCacheUpdates(List<? extends Map<String,?>> dataLst) {
        if(dataLst==null||dataLst.size()==0) return;
        int lastId=DataUtils.IntParser.toInt(UserApp.getApp().getAppParam("lastCacheUpId","0"));
        int curLastId=0;
        //缓存更新处理
        for(Map<String,?> m:dataLst) {
            //1.ID 整数值，保存处理过的最大ID
            int id = DataUtils.IntParser.toInt(m.get("ID"));
            //2.更新类型 CV（缓存CV所影响的部分），CVT，TABLE（缓存表名所影响的部分）
            String uptype = DataUtils.toText(m.get("UPTYPE"));
            //3.更新内容标识，类型为CV则为影响的CVID，为TABLE则为不用
            int upItemId = DataUtils.IntParser.toInt(m.get("UPITEMID"));
            //4.更新表名，类型为TABLE时为影响到的表名
            String upTable = DataUtils.toText(m.get("UPTABLE"));
            //5.其他参数，类型为TABLE且未设置UPTABLE时作为表名
            String param1 = DataUtils.toText(m.get("PARAM1"));
            //6.再一个参数属性
            String param2= DataUtils.toText(m.get("PARAM2"));
            //程序开始处理
            if (id<= curLastId) id = curLastId;
            //更新类型为CV
            if ("CV".equals(uptype))
                CvDataLoader.removeCacheOfCvId(upItemId);
            else if ("CVT".equals(uptype)) {
                CvtDataLoader.removeCacheOfCvtId(upItemId);
            } else if ("TABLE".equals(uptype)) {
                //取表名
                String tbname = null;
                // UPTABLE takes precedence over PARAM1. Clearing goes through getCacheValue with
                // an sqldb URI, which adds droptable=YES only when PARAM2 is exactly that text.
                if (upTable!=null&&upTable.length()>0) tbname = upTable;
                else if (param1!=null&&param1.length()>0) tbname = param1;
                if (tbname!=null&&tbname.length()>0) {
                    //是否删除表
                    if ("droptable=YES".equals(param2)) {
                        UserApp.getApp().getCacheValue("sqldb://"+tbname+"/clear?droptable=YES");
                    } else
                        UserApp.getApp().getCacheValue("sqldb://"+tbname+"/clear");
                }
            }
            // A record with an unrecognised UPTYPE, or a TABLE record without a table name,
            // invalidates nothing but still counts toward the maximum ID.
            curLastId = id;
        }
        //全部处理完成后保存最大ID
        if (curLastId>lastId) {
            UserApp.getApp().setAppParam("lastCacheUpId",Integer.toString(curLastId));
        }
    }
    @Override
    public String getDataUrl() {
        // Only the username, password and token are URL-encoded; the other values are appended as
        // they are. The URL hard-codes itemId=1, the same value login passes to loadData.
        String url= UserApp.getBaseUrl()+UserApp.loginPath+
                "&cvId="+Integer.toString(cvId)+
                "&itemId=1"+
                "&rememberMe=1" +   //保持永远为1
                "&addparam=P_CURVER:"+ UserApp.getAppVersion()+
                "&username="+NetUtil.urlEncode(username)+
                "&password="+NetUtil.urlEncode(password)+
                "&encrypt=2"+
                "&addparam=P_LASTUPID:"+Integer.toString(lastUpId)+
                "&addparam=P_DEVID:"+UserApp.getApp().getAppDeviceId()+
                "&addparam=P_DEVINFO:"+NetUtil.urlEncode(UserApp.getApp().getDeviceModelInfo())+
                "&addparam=P_APPTYPE:"+UserApp.getLogTag()+
                "&addparam=P_MARKET:"+UserApp.getApp().getAppKey()+
                "&addparam=P_APPID:"+UserApp.getAppPackageName()+
                "&token="+NetUtil.urlEncode(loginToken)
                ;
        return url+"&tk="+ Long.toString(System.currentTimeMillis());
    }

    @Override
    public void doCtResultProcess(Object result) {
        super.doCtResultProcess(result);
        // afterLogin runs only after the superclass has processed the result.
        UserApp.getApp().afterLogin(false);
    }
    /**
     * Lets the static login method run the inherited init on the newly created instance.
     */
    private void callSuperInit(Context ctx, int cvid) {
        super.init(ctx,cvid);
    }

}
