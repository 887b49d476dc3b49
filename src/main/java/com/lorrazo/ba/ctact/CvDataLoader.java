package com.lorrazo.ba.ctact;

import android.content.Context;
import android.view.View;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CvDataLoader extends CtDataLoader {
	public static final String CV_CACHE_TABLENAME = "ctsys_cv";
	public int cvId = 0;
	/**
	 * -1 until a caller or the response sets it; a positive ID in the parsed data replaces it.
	 */
	public int itemId = -1;
	/**
	 * Null, "View" or "CellClick" allow cached data; any other action skips the cache read and
	 * requests with a cache time of 0.
	 */
	public String ctAction = null;
	/**
	 * 权限控制
	 */
	public Map<String, Object> purviewMap = null;
	
	public String modifySession_Data = null;
	
	public CvDataLoader() {
		cacheTableName = CV_CACHE_TABLENAME;
	}
	
	public void init(Context ctx, int cellViewId) {
		super.init(ctx,cellViewId);
		cvId = cellViewId;
	}

	
	public boolean tryLoadFromCache() {
		if (ctAction!=null && !ctAction.equals("View") && !ctAction.equals("CellClick")) return false;
		return super.tryLoadFromCache();
	}
	
	public static void removeCacheOfCvId(int cvId) {
		removeCacheOfDataId(CV_CACHE_TABLENAME, getCvCacheType(cvId));
	}
	
	/**
	 * For example, 42 gives "cvId=42"; removeCacheOfCvId and doGetCtNetJsonData use the same key.
	 */
	public static String getCvCacheType(int cellViewId) {
        return "cvId=" + Integer.toString(cellViewId);
	}
	public void loadData(int itemId) {
		this.itemId = itemId;
		loadData();
	}
	
	public void refreshData(int itemId) {
		this.itemId = itemId;
		refreshData();
	}

	public JSONObject doGetCtNetJsonData() {
		queryingUrl = checkCtUrlSpecVal(getDataUrl());
		long cacheTime;
		// Cache mode 3 (refresh) skips the cache; 5 uses it and fetches again, with its hash, once it has expired.
		int cacheMode = refreshMode ? 3 : 5;
		// For example, with ctAction "Save", cacheTime is 0 even when cacheExpireTm is set.
		if (ctAction==null || ctAction.equals("View") || ctAction.equals("CellClick")) cacheTime = cacheExpireTm; else cacheTime = 0;
		// POST parameters always disable the cache time, because the cache key does not include
		// them.
		if (postParams!=null && postParams.size()>0) cacheTime = 0;
		return NetUtil.requestJsonWithRetry(cacheTableName, getCvCacheType(cvId), queryingUrl, postParams, UserApp.getApp(), cacheTime, cacheMode);
	}	

	/**
	 * All per-response state is cleared first, so a response that lacks a key does not keep the
	 * value from the previous load.
	 */
	public void parseJsonData(JSONObject json) throws JSONException {
		dataMap.clear();
		paraMap = null;
		purviewMap = null;
		modifySession_Data = null;
		errorMessage = null;
		hashVal = getJSONString(json, "hash");
		dataName = getJSONString(json, "CV_CELLVIEWNAME");
		resultCode = getJSONString(json, "resultCode");
		modifySession_Data = getJSONString(json, "ModifySession_Data");
		// The four metadata keys are removed so fillJsonMap does not copy them into dataMap.
		json.remove("hash");
		json.remove("CV_CELLVIEWNAME");
		json.remove("resultCode");
		json.remove("ModifySession_Data");
		DataUtils.fillJsonMap(json, dataMap);
		if (dataMap.containsKey("CV_PARAMMAP")) {
			paraMap = (Map)dataMap.get("CV_PARAMMAP");
			dataMap.remove("CV_PARAMMAP");
		}
		// Only positive ids replace the current ones, and paraMap's ID is applied after dataMap's.
		// For example, ID 7 in the data and 9 in CV_PARAMMAP leave itemId at 9.
		int dataId = DataUtils.IntParser.toInt(dataMap.get("ID"));
		if (dataId>0) itemId = dataId;
		if (paraMap!=null) {
			dataId = DataUtils.IntParser.toInt(paraMap.get("CELLVIEWID"));
			if (dataId>0) cvId = dataId;
			String sData = DataUtils.toText(paraMap.get("CELLVIEWNAME"));
			if (sData!=null && sData.length()>0) dataName = sData;
			dataId = DataUtils.IntParser.toInt(paraMap.get("ID"));
			if (dataId>0) itemId = dataId;
		}
		addExtraParams(false);
		/**
		 * 权限控制
		 */
		if (dataMap.containsKey("WF_PURVIEW")) {
			purviewMap = (Map<String, Object>)dataMap.get("WF_PURVIEW");
			dataMap.remove("WF_PURVIEW");
		}
	}
	
	/**
	 * With cvId 12, itemId -1 and ctAction "Edit", the base part ends in
	 * "&cvId=12&itemId=-1&ctAction=Edit".
	 */
	public String getDataUrl() {
		String theurl = UserApp.getUtf8CvUrl() + "&cvId=" + Integer.toString(cvId) + "&itemId=" + Integer.toString(itemId);
		if (ctAction!=null && ctAction.length()>0) {
			theurl += "&ctAction=" + ctAction;
		}
		String sp = extraParams;
		if (sp==null) sp = "";
		else if (sp.length()>0) {
			// After expansion, each value is URL-decoded and then encoded again, so raw and
			// pre-encoded values both end up encoded once. Empty pieces are dropped, and pieces
			// with no key before '=' are copied unchanged.
			String expanded = checkSpecValueEx(sp,null,true);
			sp = "";
			String[] ss = expanded.split("&");
			for (String sx : ss) {
				if (sx.length()==0) continue;
				int iPos = sx.indexOf('=');
				if (iPos>0) {
					sx = sx.substring(0, iPos) + "=" + NetUtil.urlEncode(NetUtil.urlDecode(sx.substring(iPos+1)));
					sp = sp + "&" + sx;
				}
				else sp = sp + "&" + sx;
			}
		}
		theurl += sp;
		theurl = checkCtUrlSpecVal(theurl);
		// The signature is added last, so it covers the whole URL, including the extra parameters.
		if (needVerifyCode || "1".equals(NetUtil.getUrlParam(theurl, "needVerifyCode"))) {
			String sc = NetUtil.signUrl(theurl);
			theurl += "&verifyCode=" + sc;
		}
		return theurl;
	}
	
	/**
	 * The title comes from TITLE in the data, then PARAM_WMCV_TITLE in the parameter map, then
	 * dataName; empty strings count as missing.
	 */
	public String getCurTitle() {
		String sTitle = null;
		if (dataMap!=null) sTitle = (String)dataMap.get("TITLE");
		if ((sTitle==null || sTitle.length()==0) && paraMap!=null) {
			sTitle = (String)paraMap.get("PARAM_WMCV_TITLE");
		}
		if (sTitle==null||sTitle.length()==0) sTitle = dataName;
		return sTitle;
	}
	
	/**
	 * 权限控制
	 */
	public void checkPurviews(View rootView, Map<String, Object> evalMap) {
		// Each key is a field name mapped to a view id; a key with no matching view is skipped. A
		// value of zero or below hides the view (GONE), and any positive value shows it.
		if (rootView==null || purviewMap==null || purviewMap.size()==0) return;
		View theObj;
		for (String k : purviewMap.keySet()) {
			int viewId = this.getFieldViewId(k);
			theObj = null;
			if (viewId>0) theObj = rootView.findViewById(viewId);
			if (theObj==null) continue;
			int vval = DataUtils.IntParser.toInt(purviewMap.get(k));
			if (vval<=0) theObj.setVisibility(View.GONE); else theObj.setVisibility(View.VISIBLE);
		}
	}	
	

	/**
	 * 标准化参数初始化方法
	 * @param ctx
	 * @param maps
	 */
	public void initLoaderParams(Context ctx, Map<String, String> maps) {
		// A cvId that parses to zero or below falls back to the current cvId, and a result of
		// exactly 0 is passed to init as -1. itemId and ctAction are replaced only when the map
		// supplies them (ctAction only when non-empty). The base class then applies the remaining
		// keys.
		String sCvId = maps.get("cvId");
		int iCvId = 0;
		String sItemId = maps.get("itemId");
		iCvId = DataUtils.IntParser.toInt(sCvId);
		if (iCvId <=0 && cvId>0) iCvId = cvId;
		init(ctx, iCvId==0 ? -1 : iCvId);
		if (sItemId != null)
			itemId = DataUtils.IntParser.toInt(sItemId);
		if (maps.get("ctAction")!=null) {
			String sCtAction = maps.get("ctAction");
			if (sCtAction.length()>0) ctAction = sCtAction;
		}
		super.initLoaderParams(ctx, maps);
	}
	
	public static class CvDataOperationUrlParser implements AppUrlParserIntf {
		@Override
		public String getParserName() {
			return "CvDataOperationUrlParser";
		}
		@Override
		public String getDescribe() {
			return "执行CT视图的数据请求，传要请求的视图ID和参数条件执行后台加载";
		}
		
		@Override
		public String getUrlProtocol() {
			return "app://cvdata/";
		}
		@Override
		public String getSampleUrl() {
			return "app://cvdata/?showProgress=Loading...&reqId=getcitylist&cacheExpireTime=SHORT&cvId=1234&itemId=5678";
		}	
		
		@Override
		public boolean isMyUrl(String appUrl) {
			// Leading and trailing whitespace is ignored when matching the protocol prefix.
			return appUrl.trim().startsWith(getUrlProtocol());
		}
		
		@Override
		public boolean gotoUrl(final Context theCtx, final String theAppUrl) {
			boolean ret = false;
			if (!isMyUrl(theAppUrl)) return ret;
				// A fresh loader is used for each URL. The result is returned as dataMap, a
				// CtRuntimeException with the message, or a CtRuntimeCancelException.
				final CvDataLoader loader = new CvDataLoader();
				loader.initLoaderParamUrl(theCtx, theAppUrl);
				loader.setCtDataEvt(new CtDataLoader.OnCtDataEvent() {
					
					@Override
					public void onDataLoaded(CtDataLoader wl) {
						AppUrlManager.returnURLResultData(loader.theCtx, null, loader.theAppUrl, null, loader.dataMap);
					}
					
					@Override
					public void onDataError(String errMsg) {
						AppUrlManager.returnURLResultData(loader.theCtx, null, loader.theAppUrl, null, new CtRuntimeException(errMsg));
					}
					
					@Override
					public void onDataCanceled() {
						AppUrlManager.returnURLResultData(loader.theCtx, null, loader.theAppUrl, null, new CtRuntimeCancelException());
					}
					
					@Override
					public void afterFetchData() {	
					}
				});
				// The callbacks read theCtx and theAppUrl from the loader, so both are set before
				// loading starts.
				loader.theAppUrl = theAppUrl;
				loader.theCtx = theCtx;
				String refreshMode = NetUtil.getUrlParam(theAppUrl, "refreshMode");
				// Only refreshMode=1 calls loadData; any other value, or none, calls
				// loadDataEx(true).
				if (refreshMode!=null && "1".equals(refreshMode)) loader.loadData();
				else loader.loadDataEx(true);
				ret = true;
			return ret;
		}
	}
	
}
