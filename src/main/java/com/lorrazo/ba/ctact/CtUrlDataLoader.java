package com.lorrazo.ba.ctact;

import android.content.Context;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用自定义URL装载数据的loader
 * 使用示例：
 *     CtUrlDataLoader urlLoader = new CtUrlDataLoader();
 *     urlLoader.init(this, -1);
 *     urlLoader.custDataUrl = dataUrl;
 *     urlLoader.loadData();
 */
public class CtUrlDataLoader extends CtDataLoader {
	public static final String CTURL_CACHE_TABLENAME = "ctsys_cturl";

	/**
	 * Also serves as the cache key: requests are stored as "tpId=N", and removeCacheOftpId(N)
	 * removes the entries of that tpId.
	 */
	public int tpId = 1;
	/** 请求数据的URL，必须设置 */
	public String custDataUrl = null;
	/** 设置后作为REQUEST.POST_DATA_STRING放入postParams */
	public String postDataString = null;
	/** 设置要加载的资源类型参数 */
	public String resType = null;
	public Object resObject = null;
	
    public CtUrlDataLoader() {
    	super();
    	this.dataId = tpId;
    	this.cacheTableName = CTURL_CACHE_TABLENAME;
    }

    @Override
    public void init(Context ctx, int theTpId) {
    	// A value of zero or below becomes 1, so tpId is at least 1 after init.
    	if (theTpId<=0) theTpId = 1;
    	super.init(ctx, theTpId);
        this.tpId = theTpId;
    }

	/** 清除指定tpId相关的缓存 */
	public static void removeCacheOftpId(int tpId) {
	  removeCacheOfDataId(CTURL_CACHE_TABLENAME, getCtUrlCacheType(tpId));
	}

	public static String getCtUrlCacheType(int tpId) {
	  return "tpId="+Integer.toString(tpId);
	}

	@Override
	public JSONObject doGetCtNetJsonData() {
		queryingUrl = checkCtUrlSpecVal(getDataUrl());
		// Refresh mode and normal mode pass different cache modes to requestJsonWithRetry.
		int cacheMode = refreshMode ? 3 : 5;
		// The POST_DATA_STRING entry is set or removed on every call, so a value from an earlier
		// request is not sent again.
		if (postDataString!=null && postDataString.length()>0) {
			if (postParams==null) {
				postParams = new HashMap<>();
			}
			postParams.put("REQUEST.POST_DATA_STRING", postDataString);
		}else {
			if (postParams!=null) {
				postParams.remove("REQUEST.POST_DATA_STRING");
			}
		}
		// Any post parameter gives a cache time of 0; only requests without post parameters use
		// cacheExpireTm.
		long cacheTimeLen = (postParams==null || postParams.size()<=0) ? this.cacheExpireTm : 0L;
		return  NetUtil.requestJsonWithRetry(this.cacheTableName, getCtUrlCacheType(this.tpId), queryingUrl, postParams, UserApp.getApp(), cacheTimeLen, cacheMode);
	}

	@Override
	public void parseJsonData(JSONObject dOut) throws JSONException {
        dataMap.clear();
        paraMap = null;
        errorMessage = null;
        hashVal = getJSONString(dOut, "hash");
        dataName = getJSONString(dOut, "CV_CELLVIEWNAME");
        resultCode = getJSONString(dOut, "resultCode");
        // The three keys just read, plus ModifySession_Data, are removed before fillJsonMap so
        // they do not appear as data fields.
        dOut.remove("hash");
        dOut.remove("CV_CELLVIEWNAME");
        dOut.remove("resultCode");
        dOut.remove("ModifySession_Data");
        DataUtils.fillJsonMap(dOut, dataMap);
		addExtraParams(false);
    }

	@Override
	public String getDataUrl() {
		if (custDataUrl==null || custDataUrl.length()==0)
			throw new CtRuntimeException("custDataUrl为空");
		String url = custDataUrl;
		//确保参数格式正确
		String prms = this.extraParams;
		if (prms==null) prms="";
		else if (prms.length()>0) {
			// Each name=value part has its value decoded and then encoded again. A part with no
			// '=' or starting with '=' is kept as is, and every part gets a leading '&'. For
			// example, "a=x y&flag" becomes "&a=" followed by the encoded "x y", then "&flag", all
			// appended straight after custDataUrl.
			prms = checkSpecValueEx(prms, null, true);
			String[] ps = prms.split("&");
			String np = "";
			for (String p : ps) {
				if (p.length()==0) continue;
				int h = p.indexOf('=');
				if (h>0) {
					String f =  p.substring(0, h);
					String v = p.substring(h+1);
					v = NetUtil.urlEncode(NetUtil.urlDecode(v));
					np += "&"+f+"="+v;
				}else {
					np += "&"+p;
				}
			}
			prms = np;
		}
		//根据参数对URL进行必要的修改
		url = url+prms;
		url = checkCtUrlSpecVal(url);
		// A verify code signed over the finished URL is appended when needVerifyCode is set or
		// when the URL carries needVerifyCode=1.
		if (needVerifyCode || "1".equals(NetUtil.getUrlParam(url, "needVerifyCode"))) {
			String vc = NetUtil.signUrl(url);
			url += "&verifyCode="+vc;
		}
    return url;
  }

	@Override
	public String getCurTitle() {
		String s = null;
		if (this.dataMap!=null) s = (String) dataMap.get("TITLE");
		if (s==null || s.length()==0) s = this.dataName;
		return s;
	}

	@Override
	public void initLoaderParams(Context theCtx, Map<String, String> params) {
		int tpId = DataUtils.IntParser.toInt(params.get("tpId"));
		// A tpId param of zero or below falls back to the current tpId when that one is positive.
		// init then maps any value still not positive to 1.
		if (tpId<=0 && this.tpId>0) tpId=this.tpId;
		if (tpId==0) tpId = -1;
		init(theCtx, tpId);
		String dataUrl = params.get("dataUrl");
		if (dataUrl!=null && dataUrl.length()>0) {
			custDataUrl = dataUrl;
		}
		resType = params.get("resType");
		super.initLoaderParams(theCtx, params);
	}
	
	public static class CtNetOperationUrlParser implements AppUrlParserIntf {
		@Override
		public String getParserName() {
			return "CtNetOperationUrlParser";
		}

		@Override
		public String getDescribe() {
			return "执行URL的网络请求，传要请求的url执行后台加载";
		}

		@Override
		public String getSampleUrl() {
			return "app://net/?showProgress=Loading...&reqId=getcitylist&cacheExpireTime=SHORT&url=[[http://xxx/yy?zz=1&tt=2]]&URL_=http://xxx/yy?zz=1&tt=2";
		}

		@Override
		public String getUrlProtocol() {
			return "app://net/";
		}

		@Override
		public boolean isMyUrl(String url) {
			return url.trim().startsWith("app://net/");
		}

		@Override
		public boolean gotoUrl(final Context theCtx, final String theAppUrl) {
			if (!this.isMyUrl(theAppUrl)) return false;
			String theUrl = null, urlParams = theAppUrl;
			int urlPos = theAppUrl.indexOf("?URL_=");
			if (urlPos==-1)
				urlPos = theAppUrl.indexOf("&URL_=");
			if (urlPos>=0) {
				theUrl = theAppUrl.substring(urlPos+6);
				urlParams = theAppUrl.substring(0, urlPos);
			}else {
				theUrl = NetUtil.getUrlParam(theAppUrl, "url");
			}
			
			// An empty target counts as handled, and nothing is loaded.
			if (theUrl==null || theUrl.length()==0) return true;
			final CtUrlDataLoader loader = new CtUrlDataLoader();
			loader.custDataUrl = theUrl;
			loader.initLoaderParamUrl(theCtx, urlParams);
			OnCtDataEvent dl = new OnCtDataEvent() {
				@Override
				public void afterFetchData() {}
				@Override
				public void onDataLoaded(CtDataLoader theLoader) {
					AppUrlManager.returnURLResultData(loader.theCtx, null, loader.theAppUrl, null, loader.dataMap);
				}
				@Override
				public void onDataCanceled() {
					AppUrlManager.returnURLResultData(loader.theCtx, null, loader.theAppUrl, null, new CtRuntimeCancelException());
				}
				@Override
				public void onDataError(String errMsg) {
					AppUrlManager.returnURLResultData(loader.theCtx, null, loader.theAppUrl, null, new CtRuntimeException(errMsg));
				}				
			};
			loader.setCtDataEvt(dl);
			// theAppUrl and theCtx are set before loading so that the callbacks return the result
			// to the right caller.
			loader.theAppUrl = theAppUrl;
			loader.theCtx = theCtx;
			// refreshMode=1 forces a refreshing load. Otherwise a cache hit is delivered at once
			// through onDataLoaded, and only a cache miss calls loadData.
			String rfm = NetUtil.getUrlParam(urlParams, "refreshMode");
			if (rfm!=null && "1".equals(rfm)) {
				loader.loadDataEx(true);
			} else if (loader.tryLoadFromCache()) {
				dl.onDataLoaded(loader);
			} else {
				loader.loadData();
			}
			return true;
		}
	}
}
