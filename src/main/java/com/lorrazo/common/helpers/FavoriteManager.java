/*
 * Keeps a per-user list of favorites in the local sqldb cache table user_favorite_info and mirrors
 * it with a server through data loaders. syncIfNeeded downloads the server list at most once per
 * syncIntervalMs, and FavoriteSyncListener stores the rows that are missing locally. Favorite.save
 * posts an ADD and writes locally only after FavoriteSaveListener sees success. removeFromServer
 * deletes the local row first and then posts a REMOVE. syncFavorites moves rows saved under guest
 * to the logged-in user. The static fields are shared sync state, and typeId and actionId must be
 * above zero for any server calls to happen.
 */
package com.lorrazo.common.helpers;

import android.content.Context;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.ctact.CvtDataLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FavoriteManager
{
    /**
     * Loader id for the favorites download; a value of zero or below turns syncIfNeeded into a
     * no-op.
     */
    public static int typeId = -1;
    /**
     * Loader id for ADD and REMOVE posts; a value of zero or below keeps save and removeFromServer
     * local only.
     */
    public static int actionId = -1;
    public static boolean pending = false;
    /**
     * -1 means the stored tick has not been read for syncUser yet, 0 means never synced, and any
     * other value is the epoch millis of the last successful download.
     */
    public static long lastSyncTime = -1L;
    /**
     * User whose tick is held in lastSyncTime; a different logged-in user forces the tick to be
     * read again.
     */
    public static String syncUser = null;
    /**
     * Start time of the download in flight, or 0 when there is none; FavoriteSyncListener resets
     * it on cancel, error and success.
     */
    static long lastSyncStart = 0L;
    /**
     * Minimum gap between successful downloads, and also the cache expiry given to the download
     * loader.
     */
    public static long syncIntervalMs = 60000L;

    /**
     * Moves guest rows only when a named user is logged in and the table exists. Each row is saved
     * again under that user with reflectOnline true, so it is also posted to the server when
     * actionId and the user id allow it.
     */
    public static void syncFavorites(Context context)
    {
        String user =UserApp.getApp().getUserName();
        if (user.equals("guest"))
            return;
        else if (UserApp.getApp().hasCache("user_favorite_info"))
        {
            Object obj = UserApp.getApp().getCacheValue("sqldb://user_favorite_info/get?user=guest");
            if(obj instanceof List<?>){
            	List<?>list = (List<?>) obj;
    		    for(Object row:list){
    			    Map<String,Object>map = (Map<String, Object>)row;                
                    Favorite fav = new Favorite(context);
                    fav.loadFromMap(map);
                    fav.user = user;
                    fav.save(true);
    		    }
            }
        }
    }

    public static boolean isSyncRunning()
    {
        // True between the start of a download and its cancel, error or success callback.
        return lastSyncStart != 0L;
    }

    public static void syncIfNeeded(Context context)
    {
        if (typeId <= 0)
            return;
        if (!UserApp.getApp().isLoggedIn())
            return;
        long curMs = System.currentTimeMillis();
        // Calls within 2000 ms of the last start return early. When lastSyncStart is 0 the
        // difference is the full epoch time, so this check never stops a first download.
        if (curMs - lastSyncStart < 2000)
            return;
        // The stored tick is read again on first use or after a user switch; a missing value, or
        // one that converts to -1, becomes 0 so that the download below runs at once.
        if (lastSyncTime == -1L || syncUser == null || !syncUser.equals(UserApp.getApp().getUserName()))
        {
            lastSyncTime = -1L;
            syncUser = UserApp.getApp().getUserName();
            // Same per-user key that FavoriteSyncListener writes after a successful download.
            String lsStr = UserApp.getApp().getAppParam((new StringBuilder("APP_CONFIG.lastFavSyncTick.")).append(syncUser).toString(), null);
            if (lsStr != null)
                lastSyncTime = DataUtils.toLong(lsStr);
            if (lastSyncTime == -1L){
            	lastSyncTime = 0L;
            }
        }
        // Example: a last success at 100000 ms and a current time of 150000 ms give a gap of 50000
        // < 60000, so no download starts; at 160000 ms the gap reaches 60000 and one starts.
        if (lastSyncTime == 0L || curMs - lastSyncTime >= syncIntervalMs)
        {
            // Set before loadData so that another call within 2000 ms cannot start a second
            // download.
            lastSyncStart = curMs;
            CvtDataLoader loader = new CvtDataLoader();
            loader.init(context, typeId);
            // The user name (URL-encoded) and the numeric user id are sent as extra parameters.
            loader.extraParams = (new StringBuilder("ADDPARAM_P_FAV_USER=")).append(NetUtil.urlEncode(UserApp.getApp().getUserName())).append("&ADDPARAM_P_CURUSERID=").append(Integer.toString(UserApp.getApp().getUserId())).toString();
            loader.cacheExpireTm = syncIntervalMs;
            loader.loadingMessage = "\u6B63\u5728\u52A0\u8F7D\u6536\u85CF\u6570\u636E\uFF0C\u8BF7\u7A0D\u5019...";
            loader.showProgress = false;
            loader.setCtDataEvt(new FavoriteSyncListener());
            loader.loadData();
        }
    }

    /**
     * Returns at most 50 favorites of the given type and city for the current user, newest
     * fav_time first; a non-List cache result gives an empty list, never null.
     */
    public static List<Favorite> queryFavorites(Context context, String type, String city)
    {
        String user =UserApp.getApp().getUserName();
        String cacheExpr = (new StringBuilder("sqldb://user_favorite_info/get?type=")).append(NetUtil.urlEncode(type)).append("&city=").append(NetUtil.urlEncode(city)).append("&user=").append(NetUtil.urlEncode(user)).append("&MaxRowCount=50&OrderBy=fav_time desc").toString();
        Object obj = UserApp.getApp().getCacheValue(cacheExpr);

        List<Favorite>list = new ArrayList<Favorite>();
		if(obj instanceof List<?>){
			List<?>lists = (List<?>)obj;
		    for(Object row:lists){
			    Map<String,Object>map = (Map<String, Object>)row;
                Favorite fav = new Favorite(context);
                fav.loadFromMap(map);
                list.add(fav);
		    }
        }
        return list;
    }

    /**
     * One row of user_favorite_info. context is used only to start the data loaders that post to
     * the server, and label is inserted into their progress and error messages.
     */
    public static final class Favorite
    {
        protected String favId;
        protected String type;
        protected String city;
        protected String name;
        protected String value;
        protected String memo;
        protected String user;
        protected String  favTime;
        protected String param1;
        protected String param2;
        protected String param3;
        protected String param4;
        protected String param5;
        protected String param6;
        protected String param7;
        protected String param8;
        protected String param9;
        protected Context context;
        public String label;

        public final String getType()
        {
            return type;
        }

        public final String getName()
        {
            return name;
        }

        public final String getValue()
        {
            return value;
        }

        public final String toString()
        {
            return name;
        }

        public final boolean existsLocally()
        {
            // Looks the row up by favId alone, whatever its user or other fields. A missing table,
            // a null or non-List result, or an empty list all count as absent.
            if (!UserApp.getApp().hasCache("user_favorite_info"))
                return false;
            Map<String, Object> reqParams = new HashMap<String, Object>();
            reqParams.put("id", favId);
            Object obj = UserApp.getApp().callCacheApi("sqldb://user_favorite_info/get", reqParams);
            if(obj == null) return false;
            if(obj instanceof List<?>){
            	List<?>list = (List<?>)obj;
            	return list.size()==0?false:true;

            }
            return false;
          
        }

        /**
         * When reflectOnline is true, actionId is positive and the user id is above zero, every
         * field is posted with ACT=ADD. The local write then waits for FavoriteSaveListener's
         * success callback, so a failed or cancelled post leaves the local table unchanged.
         * Otherwise the row is written locally at once.
         */
        public final void save(boolean reflectOnline)
        {
            if (reflectOnline&& actionId > 0 && UserApp.getApp().getUserId() > 0)
            {
                CvDataLoader loader = new CvDataLoader();
                loader.init(context, actionId);
                loader.itemId = 1;
                loader.ctAction = "View";
                Map<String, Object> reqParams = new HashMap<String, Object>();
                reqParams.put("ADDPARAM_P_ID", favId);
                reqParams.put("ADDPARAM_P_FAV_TYPE", type);
                reqParams.put("ADDPARAM_P_CITY", city);
                reqParams.put("ADDPARAM_P_NAME", name);
                reqParams.put("ADDPARAM_P_VALUE", value);
                reqParams.put("ADDPARAM_P_MEMO", memo);
                reqParams.put("ADDPARAM_P_FAV_USER", user);
                reqParams.put("ADDPARAM_P_FAV_TIME", favTime);
                reqParams.put("ADDPARAM_P_PARAM1", param1);
                reqParams.put("ADDPARAM_P_PARAM2", param2);
                reqParams.put("ADDPARAM_P_PARAM3", param3);
                reqParams.put("ADDPARAM_P_PARAM4", param4);
                reqParams.put("ADDPARAM_P_PARAM5", param5);
                reqParams.put("ADDPARAM_P_PARAM6", param6);
                reqParams.put("ADDPARAM_P_PARAM7", param7);
                reqParams.put("ADDPARAM_P_PARAM8", param8);
                reqParams.put("ADDPARAM_P_PARAM9", param9);
                reqParams.put("ADDPARAM_P_CURUSERID", Integer.toString( UserApp.getApp().getUserId()));
                reqParams.put("ADDPARAM_P_ACT", "ADD");
                loader.postParams = reqParams;
                loader.loadingMessage = (new StringBuilder("\u6B63\u5728\u4FDD\u5B58")).append(label).append("\uFF0C\u8BF7\u7A0D\u5019...").toString();
                loader.setCtDataEvt(new FavoriteSaveListener(this));
                loader.loadData();
            } else
            {
                saveLocally();
            }
        }

        public final void saveLocally()
        {
            // Creates the table on first use by requesting its init expression, which names the
            // same seventeen columns that the put below writes; the two must change together.
            if (!UserApp.getApp().hasCache("user_favorite_info"))
            {
                String ptr = "sqldb://user_favorite_info/init?id=s";
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&type=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&city=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&name=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&value=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&memo=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&user=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&fav_time=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&param1=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&param2=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&param3=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&param4=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&param5=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&param6=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&param7=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&param8=s").toString();
                ptr = (new StringBuilder(String.valueOf(ptr))).append("&param9=s").toString();
                UserApp.getApp().getCacheValue(ptr);
            }
            Map<String, Object> reqParams = new HashMap<String, Object>();
            reqParams.put("id", favId);
            reqParams.put("type", type);
            reqParams.put("city", city);
            reqParams.put("name", name);
            reqParams.put("value", value);
            reqParams.put("memo", memo);
            reqParams.put("user", user);
            reqParams.put("fav_time", favTime);
            reqParams.put("param1", param1);
            reqParams.put("param2", param2);
            reqParams.put("param3", param3);
            reqParams.put("param4", param4);
            reqParams.put("param5", param5);
            reqParams.put("param6", param6);
            reqParams.put("param7", param7);
            reqParams.put("param8", param8);
            reqParams.put("param9", param9);
            UserApp.getApp().callCacheApi("sqldb://user_favorite_info/put", reqParams);
        }

        /**
         * Reads the lower-case column names of the local table, which is the row shape returned by
         * queryFavorites and syncFavorites.
         */
        public final void loadFromMap(Map<String, Object> reqParams)
        {
            favId = DataUtils.toText(reqParams.get("id"));
            type = DataUtils.toText(reqParams.get("type"));
            city = DataUtils.toText(reqParams.get("city"));
            name = DataUtils.toText(reqParams.get("name"));
            value = DataUtils.toText(reqParams.get("value"));
            memo = DataUtils.toText(reqParams.get("memo"));
            user = DataUtils.toText(reqParams.get("user"));
            favTime = DataUtils.toText(reqParams.get("fav_time"));
            param1 = DataUtils.toText(reqParams.get("param1"));
            param2 = DataUtils.toText(reqParams.get("param2"));
            param3 = DataUtils.toText(reqParams.get("param3"));
            param4 = DataUtils.toText(reqParams.get("param4"));
            param5 = DataUtils.toText(reqParams.get("param5"));
            param6 = DataUtils.toText(reqParams.get("param6"));
            param7 = DataUtils.toText(reqParams.get("param7"));
            param8 = DataUtils.toText(reqParams.get("param8"));
            param9 = DataUtils.toText(reqParams.get("param9"));
        }

        /**
         * Reads upper-case keys, which is the row shape of the download's itemList as
         * FavoriteSyncListener uses it. Every field is overwritten, so one instance can be reused
         * row after row.
         */
        public final void loadFromUpperMap(Map<String, Object> reqParams)
        {
            favId = DataUtils.toText(reqParams.get("ID"));
            type = DataUtils.toText(reqParams.get("FAV_TYPE"));
            city = DataUtils.toText(reqParams.get("CITY"));
            name = DataUtils.toText(reqParams.get("NAME"));
            value = DataUtils.toText(reqParams.get("VALUE"));
            memo = DataUtils.toText(reqParams.get("MEMO"));
            user = DataUtils.toText(reqParams.get("FAV_USER"));
            favTime = DataUtils.toText(reqParams.get("FAV_TIME"));
            param1 = DataUtils.toText(reqParams.get("PARAM1"));
            param2 = DataUtils.toText(reqParams.get("PARAM2"));
            param3 = DataUtils.toText(reqParams.get("PARAM3"));
            param4 = DataUtils.toText(reqParams.get("PARAM4"));
            param5 = DataUtils.toText(reqParams.get("PARAM5"));
            param6 = DataUtils.toText(reqParams.get("PARAM6"));
            param7 = DataUtils.toText(reqParams.get("PARAM7"));
            param8 = DataUtils.toText(reqParams.get("PARAM8"));
            param9 = DataUtils.toText(reqParams.get("PARAM9"));
        }

        /**
         * Deletes the local row by favId first. It then posts ACT=REMOVE with the identifying
         * fields when actionId and the user id are above zero. No listener is attached, so true
         * reflects only the local step, and false means the table did not exist and nothing was
         * changed.
         */
        public final boolean removeFromServer()
        {
            if (!UserApp.getApp().hasCache("user_favorite_info"))
                return false;
            Map<String, Object> reqParams = new HashMap<String, Object>();
            reqParams.put("id", favId);
            UserApp.getApp().callCacheApi("sqldb://user_favorite_info/remove", reqParams);
            if (FavoriteManager.actionId > 0 && UserApp.getApp().getUserId() > 0)
            {
                CvDataLoader loader = new CvDataLoader();
                loader.init(context, FavoriteManager.actionId);
                loader.itemId = 1;
                loader.ctAction = "View";
                Map<String, Object> serverParams = new HashMap<String, Object>();
                serverParams.put("ADDPARAM_P_ID", favId);
                serverParams.put("ADDPARAM_P_FAV_TYPE", type);
                serverParams.put("ADDPARAM_P_CITY", city);
                serverParams.put("ADDPARAM_P_NAME", name);
                serverParams.put("ADDPARAM_P_FAV_USER", user);
                serverParams.put("ADDPARAM_P_CURUSERID", Integer.toString( UserApp.getApp().getUserId()));
                serverParams.put("ADDPARAM_P_ACT", "REMOVE");
                loader.postParams = serverParams;
                loader.loadingMessage = (new StringBuilder("\u6B63\u5728\u79FB\u9664")).append(label).append("\uFF0C\u8BF7\u7A0D\u5019...").toString();
                loader.loadData();
            }
            return true;
        }

        /**
         * Sets the default label; callers may replace label before save or removeFromServer to
         * change the message text.
         */
        public Favorite(Context context)
        {
            label = "\u6536\u85CF\u9879";
            this.context = context;
        }
    }

}
