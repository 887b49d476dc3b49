package com.lorrazo.ba.ctact;

import android.content.Context;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.ArrayMap;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.ba.util.NameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//表示列表数据
public class CvtDataLoader extends CtDataLoader {
    public int rid;
    public int pid;
    public int treePid;
    public int treeItemId;

    @Override
    public String getDataUrl()
    {
        // The page parameter is only added when pageIndex is above 1, so pages 0 and 1 both ask
        // for the first page. For example, cvtId=12, pageSize=2000 and pageIndex=3 give
        // "...&cvtid=12&pgsize=2000&page=3".
        String dataUrl = UserApp.getCvtUrl() + "&cvtid=" + Integer.toString(cvtId);
        dataUrl += "&pgsize=" + Integer.toString(pageSize);
        if(pageIndex>1)
            dataUrl+= "&page=" + Integer.toString(pageIndex);
        String theExtParams = extraParams;
        if (theExtParams == null)
            theExtParams = "";
        else if(theExtParams.length()>0) {
            // Each key=value pair is decoded and then re-encoded, which keeps a value that was
            // already encoded from being encoded twice.
            theExtParams = checkSpecValueEx(theExtParams, null, true);
            String[] pp = theExtParams.split("&");
            theExtParams = "";
            for (String p : pp) {
                // Empty segments left by a leading or doubled '&' are dropped.
                if(p.length()==0) continue;
                int idx = p.indexOf('=');
                // idx>0 requires a non-empty key, so a bare flag or a segment such as "=x" is
                // copied through unchanged.
                if (idx > 0) {
                    String k = p.substring(0,idx);
                    String v = NetUtil.urlEncode(NetUtil.urlDecode(p.substring(idx+1)));
                    theExtParams += "&" + k + "=" + v;
                } else {
                    theExtParams += "&" + p;
                }
            }
        }
        String resultUrl = checkCtUrlSpecVal(dataUrl + theExtParams);
        // The signature is computed over the whole URL, extras included, and appended last, so
        // anything added after this point would not be covered by it. It is triggered by either
        // the field or a needVerifyCode=1 parameter already in the URL.
        if(needVerifyCode || "1".equals(NetUtil.getUrlParam(resultUrl,"needVerifyCode"))){
            String verifyCode = NetUtil.signUrl(resultUrl);
            resultUrl+="&verifyCode="+verifyCode;
        }

        return resultUrl;
    }

    public String cvtTitle, cvtColWidths, sortCol, sortWay;
    public List<String> cvtColNames=new ArrayList<String>();


    public static final String CVT_CACHE_TABLENAME = "ctsys_cvt";
    /**
     * Uses the same table name and "cvtId=<id>" key that doGetCtNetJsonData caches under, so it
     * drops the stored response for that id.
     */
    public static void removeCacheOfCvtId(int wmctinfoId) {
        CtDataLoader.removeCacheOfDataId(CVT_CACHE_TABLENAME, getCvtCacheType(wmctinfoId));
    }

    public static String getCvtCacheType(int cvtId) {
        return "cvtId=" + Integer.toString(cvtId);
    }

    public CvtDataLoader() {
        cacheTableName = CVT_CACHE_TABLENAME;
        // The expiry is 365 days in milliseconds. The long cast must come before the multiply,
        // because 86400000*365 = 31,536,000,000 overflows int.
        cacheExpireTm = (long)86400000 * 365;
    }

    public int pcvtId, ctId, cvId;
    public int cvtId;

    @Override
    public void init(Context aCtx, int aId) {
        super.init(aCtx, aId);
        this.cvtId = aId;
    }

    @Override
    public boolean tryLoadFromCache(){
        return super.tryLoadFromCache();
    }

    public int pageCount =0;
    /**
     * The default page size goes into the first request; parseJsonData then overwrites it with the
     * server's pageSize.
     */
    public int pageSize =2000;
    public int curPageSize=0;
    public int pageIndex=0;

    public int colCount; //总列数

    //仅仅保存列表数据
    protected List currentDataList = new ArrayList();
    public void loadNextPage(){
        loadDataOfPageNo(pageIndex+1);
    }
    public void loadPrevPage(){
        loadDataOfPageNo(pageIndex-1);
    }
    public void loadDataOfPageNo(int pageNo){
        // Requests outside 1..pageCount, or for the current page, are ignored. pageCount stays 0
        // until the first parse, so paging does nothing before data has loaded.
        if(pageNo>0 && pageNo<=pageCount && pageNo!=pageIndex){
            pageIndex = pageNo;
            loadData();
        }
    }

    @Override
    public Object doGetCtData() {
        return super.doGetCtData();
    }

    @Override
    public JSONObject doGetCtNetJsonData(){
        queryingUrl = checkCtUrlSpecVal(getDataUrl());
        // 3: 刷新模式, 5: 普通模式
        int curCacheMode = this.refreshMode?3:5;
        // The cache key depends only on cvtId, not on the page or the extra params.
        return NetUtil.requestJsonWithRetry(cacheTableName, getCvtCacheType(cvtId), queryingUrl, null, UserApp.getApp(), cacheExpireTm, curCacheMode);
    }

    @Override
    public void parseJsonData(JSONObject resJson) throws JSONException {
        // Everything is cleared first so that a reparse never mixes old rows or parameters with
        // new ones; paraMap is created on first use.
        dataMap.clear();
        currentDataList.clear();
        cvtColNames.clear();
        if(paraMap==null)
            paraMap = new HashMap<String, Object>();
        paraMap.clear();
        hashVal = readJsonString(resJson, "hash");
        cvtTitle = readJsonString(resJson, "CVT_TITLE");
        pcvtId = readJsonInt(resJson, "pcvtid");
        ctId = readJsonInt(resJson, "ctid");
        // A JSON null cvid is stored as 0 instead of being read as an int.
        if(!JSONObject.NULL.equals(resJson.opt("cvid")))
            cvId = readJsonInt(resJson,"cvid");
        else
            cvId = 0;

        cvtColWidths = readJsonString(resJson, "CVT_COLWIDTHS");
        sortCol = readJsonString(resJson, "sorCol");
        sortWay = readJsonString(resJson, "sortWay");
        pid = readJsonInt(resJson, "pid");
        treePid = readJsonInt(resJson, "treepid");
        rid = readJsonInt(resJson, "rid");
        treeItemId = readJsonInt(resJson, "treeitemid");
        pageCount = readJsonInt(resJson, "pageCount");
        pageSize = readJsonInt(resJson, "pageSize");
        curPageSize = readJsonInt(resJson, "curPageSize");
        // The server's pageIndex replaces the one that was requested.
        pageIndex = readJsonInt(resJson,"pageIndex");

        //初始化JsonArray为Map结构的List数据
        colCount = 0;
        // colNameList is required: getJSONArray throws JSONException when the key is missing,
        // before the null check is reached.
        JSONArray ja = resJson.getJSONArray("colNameList");
        if (ja != null) {
            colCount = ja.length();
            for (int i = 0; i < colCount; i++) {
                cvtColNames.add(ja.getString(i));
            }
        }

        ja = resJson.getJSONArray("itemList");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONArray cJa = ja.getJSONArray(i);
                // Each row must have exactly colCount cells, otherwise the whole parse stops. With
                // the columns [id,name] and the row ["7","Bob"], the row becomes {id:"7",
                // name:"Bob"}.
                if (cJa.length() != colCount) {
                    throw new CtRuntimeException("数组长度不一致");
                }
                //做一个map数据
                ArrayMap curM = new ArrayMap();
                for (int j = 0; j < colCount; j++) {
                    curM.put(cvtColNames.get(j), cJa.getString(j));
                }
                this.currentDataList.add(curM);
            }
        }
        dataMap.put("itemList", currentDataList);
        Iterator<String> it;
        // Server parameters are copied into paraMap as strings before addExtraParams runs.
        if (resJson.has("wmParams")) {
            JSONObject obj = resJson.getJSONObject("wmParams");
            for (it = obj.keys(); it.hasNext();) {
                String key = DataUtils.toText(it.next());
                String val = obj.getString(key);
                paraMap.put(key, val);
            }
        }
        addExtraParams(false);
        dataMap.put("CVT_PARAMMAP", paraMap);
    }

    /**
     * Mirrors every header value into dataMap under its JSON key, so fields bound to dataMap can
     * display it.
     */
    private int readJsonInt(JSONObject aObj,String aKey){
        int result= getJSONInt(aObj,aKey);
        dataMap.put(aKey,result);
        return result;
    }

    private String readJsonString(JSONObject aObj,String aKey) throws JSONException {
        String result= getJSONString(aObj,aKey);
        //将读取的值保存到dataMap
        dataMap.put(aKey,result);
        return result;
    }

    public List getCurrentDataList() {
        return currentDataList;
    }

    @SuppressWarnings("unchecked")
    public List<Map<String,String>> getCurrentDataListSS() {
        return (List<Map<String,String>>)(List<?>)currentDataList;
    }

    @SuppressWarnings("unchecked")
    public List<Map<String,Object>> getCurrentDataListSO() {
        return (List<Map<String,Object>>)(List<?>)currentDataList;
    }


    @Override
    public int getActLayoutId() {
        String actLayoutName = this.actLayoutName;
        if(actLayoutName==null || actLayoutName.length()==0){
            actLayoutName = getParamValue("PARAM_WMCVT_ACTLAYOUT");
        }
        if(actLayoutName==null || actLayoutName.length()==0){
            String enName = getParamValue("PARAM_WMCVT_ENNAME");
            if(enName==null || enName.length()==0)
                enName = NameUtil.toEnName(cvtTitle);
            if(enName!=null && enName.length()>0){
                actLayoutName= "res://layout/cvt_act_"+enName.toLowerCase();
            }
        }else
            actLayoutName= "res://layout/"+actLayoutName;

        if(actLayoutName!=null && actLayoutName.length()>0)
            return AppUrlManager.getAndroidResourceIdOfURL(actLayoutName);
        else
            return 0;
    }

    /**
     * The lookup order is PARAM_WMCVT_ITEMLAYOUT, then the actLayoutName field in lower case plus
     * "_item", then cvt_act_<english name>_item. The PARAM_WMCVT_ACTLAYOUT param is not consulted
     * here.
     */
    public int getCvtItemLayoutId() {
        String itemLayoutName = getParamValue("PARAM_WMCVT_ITEMLAYOUT");
        if (itemLayoutName == null || itemLayoutName.length() == 0) {
            if(actLayoutName!=null && actLayoutName.length()>0){
                itemLayoutName= "res://layout/"+actLayoutName.toLowerCase()+"_item";
            }else {
                String enName = getParamValue("PARAM_WMCVT_ENNAME");
                if (enName == null || enName.length() == 0) enName = NameUtil.toEnName(cvtTitle);
                if (enName != null && enName.length() > 0) {
                    itemLayoutName = "res://layout/cvt_act_" + enName.toLowerCase()+"_item";
                }
            }
        }
        if (itemLayoutName != null && itemLayoutName.length() > 0)
            return AppUrlManager.getAndroidResourceIdOfURL(itemLayoutName);
        else
            return 0;
    }

    public int getCvtListViewId() {
        String listViewId = getParamValue("PARAM_WMCVT_LISTVIEW");
        // When the param is missing, the list view falls back to ct_field_cvtlist.
        if (listViewId == null || listViewId.length() == 0) listViewId = "res://id/ct_field_cvtlist";
        if (listViewId != null && listViewId.length() > 0)
            return AppUrlManager.getAndroidResourceIdOfURL(listViewId);
        else
            return 0;
    }

    @Override
    public int getFieldViewId(String fieldName) {
        // The "itemList" field is bound to the list view; every other field uses the parent
        // lookup.
        if (fieldName.equals("itemList"))
            return getCvtListViewId();
        else
            return super.getFieldViewId(fieldName);
    }

    @Override
    public int getDsItemsLayoutId(String fieldName) {
        if (fieldName.equals("itemList"))
            return getCvtItemLayoutId();
        else
            return super.getDsItemsLayoutId(fieldName);
    }


    @Override
    public void initLoaderParams(Context aCtx, Map<String, String> aParam) {
        // The cvtId parameter is applied through init before the parent reads the rest of the
        // parameters, so cvtId is already set during that step.
        String s_cvtId = aParam.get("cvtId");
        if (s_cvtId != null) {
            init(aCtx, DataUtils.IntParser.toInt(s_cvtId));
        }
        super.initLoaderParams(aCtx, aParam);
    }

    public static class CvtDataOperationUrlParser implements AppUrlParserIntf {

        @Override
        public String getParserName() {
            return CvtDataOperationUrlParser.class.getSimpleName();
        }

        @Override
        public String getDescribe() {
            return "执行CT列表的数据请求，传要请求的列表视图ID和参数条件执行后台加载";
        }

        @Override
        public String getSampleUrl() {
            return "app://cvtdata/?showProgress=Loading...&cacheExpireTime=SHORT&cvtId=1234";
        }

        @Override
        public String getUrlProtocol() {
            return "app://cvtdata/";
        }

        @Override
        public boolean isMyUrl(String theUrl) {
            return theUrl.trim().startsWith("app://cvtdata/");
        }

        @Override
        public boolean gotoUrl(Context theCtx, final String theAppUrl) {
            if (!isMyUrl(theAppUrl)) return false;
            final CvtDataLoader loader = new CvtDataLoader();
            loader.initLoaderParamUrl(theCtx, theAppUrl);
            // Every callback answers the original URL, either with the loader's dataMap or with an
            // error or cancel exception.
            loader.setCtDataEvt(new CtDataLoader.OnCtDataEvent() {

                @Override
                public void onDataLoaded(CtDataLoader dss) {
                    AppUrlManager.returnURLResultData(loader.theCtx, null, loader.theAppUrl, null, loader.dataMap);
                }

                @Override
                public void onDataError(String theError) {
                    AppUrlManager.returnURLResultData(loader.theCtx, null, loader.theAppUrl, null,
                            new CtRuntimeException(theError));
                }

                @Override
                public void onDataCanceled() {
                    AppUrlManager.returnURLResultData(loader.theCtx, null, loader.theAppUrl, null,
                            new CtRuntimeCancelException());
                }

                @Override
                public void afterFetchData() {
                }

            });
            // theAppUrl and theCtx are set before loading starts, which the callbacks rely on.
            loader.theAppUrl = theAppUrl;
            loader.theCtx = theCtx;
            String s_refreshMode = NetUtil.getUrlParam(theAppUrl, "refreshMode");
            // refreshMode=1 calls loadData; any other value, or no value, calls loadDataEx(true).
            if((s_refreshMode!=null)&&("1".equals(s_refreshMode)))
                loader.loadData();
            else
                loader.loadDataEx(true);
            return true;
        }

    }
}
