/*
 * Loads the data for one record chosen by dataId, parses it into the shared dataMap and paraMap,
 * and reports the outcome through an OnCtDataEvent listener. loadData and refreshData go through
 * loadDataEx, which runs doGetCtData either on the calling thread or in a CtLoaderTask (an
 * AsyncTask, started only from the main thread) behind an optional progress dialog. Both paths
 * finish in doCtResultProcess. The fields queryCanceled, queryingUrl and mProgressDlg are shared
 * by the load, cancel and hide paths and keep a second load from starting while one is active.
 * initLoaderParams turns URL-style options into these fields, and the layout methods build
 * resource URLs from names and parameters.
 */
package com.lorrazo.ba.ctact;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.ba.util.NameUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base getDataUrl, doGetCtNetJsonData and parseJsonData return null or do nothing, so with
 * this class alone a positive dataId produces no data and an error result.
 */
public class CtDataLoader {
	public String cacheTableName = "ctsys_ct";
	public int dataId = 0;
	public Map<String,Object> postParams = null;
	public String dataTitle;
	public String dataName;
	public String hashVal;
	public boolean needVerifyCode = false;
	public Context theCtx;
	public Map<String,Object> dataMap = new HashMap<String,Object>();
	public Map<String,Object> paraMap = new HashMap<String,Object>();
	public String errorMessage = null;
	public Map<String,Object> uiValMap = null;
	public String resultCode;
	protected OnCtDataEvent ctDataEvt;
	protected boolean refreshMode = false;
	public String loadingTitle = null;
	public String loadingMessage = null;
	public boolean progressCancelable = true;
	public ProgressDialog mProgressDlg = null;
	/**
	 * 5*60*1000 = 300000, which is five minutes if read as milliseconds; it is passed as the cache
	 * lifetime to NetUtil.requestJsonWithRetry and can be replaced by the cacheExpireTm option.
	 */
	public long cacheExpireTm = 5*60*1000;
	public boolean showProgress = true;
	public boolean dontUseAsyncTask = false;
	/**
	 * Milliseconds that hideProgress waits, through Handler.postDelayed, before it dismisses the
	 * dialog; zero or less dismisses it at once.
	 */
	public long delayHideProgress = 0;
	public String theAppUrl;
	public String initCmd;
	public String actLayoutName;
	public String extraParams;
	protected boolean queryCanceled = false;
	protected String queryingUrl = null;
	
	public void init(Context theCtx, int dataId) {
		this.theCtx = theCtx;
		this.dataId = dataId;
	}
	
	/**
	 * A request with a positive dataId and non-empty postParams is never served from the cache. A
	 * dataId of zero or less parses an empty JSON object. Any exception gives false, so the caller
	 * can fall back to a real load.
	 */
	public boolean tryLoadFromCache() {
		if (dataId>0 && (postParams!=null&&postParams.size()>0))
			return false;
		try {
			JSONObject jdta = null;
			if (dataId<=0)
				jdta = createEmptyJsonData();
			else {
				String url = checkCtUrlSpecVal(getDataUrl());
				// The cache entry is looked up under cacheTableName and the key "dataId=N" built
				// by getCtCacheType, together with the resolved URL.
				jdta = NetUtil.requestJsonWithRetry(cacheTableName, getCtCacheType(dataId), url, null, UserApp.getApp(), cacheExpireTm, 1);
			}
			if (jdta == null)
				return false;
			parseJsonData(jdta);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	
	/**
	 * Substitutes special values in the URL first, then makes it absolute. For example, "/ct/list"
	 * becomes getBaseUrlNoSlash() + "/ct/list", while "ct/list" (no "://") becomes getBaseUrl() +
	 * "ct/list". A null or empty URL is returned unchanged.
	 */
	public String checkCtUrlSpecVal(String url) {
		if (url!=null && url.length()!=0) {
			url = CtActEnvHelper.checkSpecValueEx(theCtx, url, this, null, true);
			if (url.startsWith("/")) {
				url = UserApp.getBaseUrlNoSlash() + url;
			}
			else if (!url.contains("://")) {
				url = UserApp.getBaseUrl() + url;
			}
		}
		return url;
	}
	
	public String checkSpecValue(String url) {
		return checkSpecValueEx(url, dataMap, false);
	}
	
	public String checkSpecValueEx(String url, Map<String,Object> chkPValMap, boolean keepNotFound) {
		return CtActEnvHelper.checkSpecValueEx(theCtx, url, this, chkPValMap, keepNotFound);
	}
	
	private static JSONObject createEmptyJsonData() {
		return new JSONObject();
	}
	
	public String getCtCacheType(int dataId) {
		return "dataId="+Integer.toString(dataId);
	}
	
	public static void removeCacheOfDataId(String ctCacheType, String ctUrl){
		UserApp.getApp().putCacheString(ctCacheType, ctUrl);
	};
	
	public void loadData() {
		loadDataEx(false);
	}
	
	public void refreshData() {
		loadDataEx(true);
	}
	
	/**
	 * Returns silently while a progress dialog is showing or queryingUrl is non-null, so repeated
	 * calls do not start overlapping loads.
	 */
	protected void loadDataEx(final boolean refreshData) {
		if (mProgressDlg!= null && mProgressDlg.isShowing()) {
			return;
		}
		if (queryingUrl!=null)
			return;
		queryCanceled = false;
		queryingUrl = null;
		refreshMode = refreshData;
		// In synchronous mode an exception becomes the result object, so doCtResultProcess handles
		// success and failure the same way it does in the async path.
		if (dontUseAsyncTask) {
			Object result;
			try {
				result = doGetCtData();
			} catch (Throwable e) {
				result = e;
				e.printStackTrace();
			}
			doCtResultProcess(result);
	    	queryingUrl = null;
			return;
		}
		if (showProgress) {
			try {
				mProgressDlg = UserApp.createProgressDialog(theCtx);
				if (loadingTitle!=null && loadingTitle.length()>0)
					mProgressDlg.setTitle(loadingTitle);
				if (loadingMessage!=null && loadingMessage.length()>0)
					mProgressDlg.setMessage(loadingMessage);
	        	// With the dialog not cancelable, the back key reaches only this listener. It
	        	// cancels the load only when progressCancelable is true, and otherwise returns
	        	// false so the key is not consumed.
	        	mProgressDlg.setCancelable(false);
	        	mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK && progressCancelable) {
			            	cancelDataLoading();
			            	return true;
			            }
			            return false;
					}
				});
	        	// Clearing the field on dismiss keeps the guards in loadDataEx and hideProgress
	        	// from seeing a dismissed dialog.
	        	mProgressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mProgressDlg = null;
					}
				});
	        	UserApp.showDialogSafely(mProgressDlg);
			} catch (Throwable e) { 
				e.printStackTrace();
				UserApp.showAppToast("显示进度框出错："+e.getMessage());
			}
		}
		// AsyncTask must be started on the main thread; the message tells callers on other threads
		// to set dontUseAsyncTask=true instead.
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new RuntimeException("CT异步任务只能在主线程中调用，如需要在其它线程使用请设置为非异步模式（dontUseAsyncTask=true，所有事件均在同一线程执行）");
		loaderTask = new CtLoaderTask();
		loaderTask.execute();
	}
	
	/**
	 * queryCanceled is set first, so a fetch that still returns is turned into a cancel exception
	 * by doGetCtData and treated as a cancel by doCtResultProcess. cancel(true) also interrupts
	 * the worker thread, and a cancelled AsyncTask does not run onPostExecute.
	 */
	public void cancelDataLoading() {
		queryCanceled = true;
		if (queryingUrl!=null)
			NetUtil.killConnectionsByName(queryingUrl);
		if (loaderTask != null)
			loaderTask.cancel(true);
		hideProgress();
    	queryingUrl = null;
	}
	
	/**
	 * Does nothing unless a dialog is showing; otherwise it dismisses it now or after
	 * delayHideProgress on the app handler.
	 */
	public void hideProgress() {
		if (mProgressDlg == null || !mProgressDlg.isShowing())
			return;
		if(delayHideProgress<=0)
			hideProgressEx();
		else {
			UserApp.getApp().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideProgressEx();
				}
			}, delayHideProgress);
		}
	}
	
	public void hideProgressEx() {
    	try {
	    	if (mProgressDlg!=null)
	    		UserApp.dismissDialogSafely(mProgressDlg);
    	}
    	catch (Throwable e) {
    		e.printStackTrace();
    	}
	}
	
	private CtLoaderTask loaderTask;
	/**
	 * doInBackground runs doGetCtData on a worker thread and returns any exception as the result.
	 * onPostExecute then runs on the main thread: it hides the progress dialog, dispatches the
	 * result and clears queryingUrl.
	 */
	class CtLoaderTask extends AsyncTask<String, Integer, Object> {
		private CtDataLoader loader = CtDataLoader.this;
		@Override
		protected Object doInBackground(String... params) {
			return fetchData();
		}
		private Object fetchData() {
			Object result;
			try {
				result = loader.doGetCtData();
			} catch (Throwable e) {
				result = e;
				e.printStackTrace();
			}
			return result;
		}
		@Override
    	protected void onPostExecute(Object result) {
			loader.hideProgress();
			loader.doCtResultProcess(result);
	    	loader.queryingUrl = null;
    	}
	}
	
	/**
	 * The canceled check comes after the fetch and before parsing, so a canceled load never
	 * changes dataMap. Parse failures are rethrown with the parser message added. Image download
	 * and afterFetchData run on the same thread as the fetch, which is the worker thread in async
	 * mode.
	 */
	public Object doGetCtData() {
		JSONObject jdta = null;
		if (dataId<=0) {
			jdta = createEmptyJsonData();
		}
		else {
			jdta = doGetCtNetJsonData();
		}
		if (queryCanceled)
			throw new CtRuntimeCancelException("操作中止");
		if (jdta == null)
			throw new CtRuntimeException("未查询到任何信息");
		try {
			parseJsonData(jdta);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new CtRuntimeException("数据解释出错："+e.getMessage());
		}
		new CtWebImageLoader().downloadImgsToCache(dataMap);
		if (ctDataEvt!=null)
			ctDataEvt.afterFetchData();
		return jdta;
	}
	
	/**
	 * Order matters: a cancel wins over an error, and an error wins over success. With no
	 * listener, a cancel or error is shown as a toast only in async mode, and in synchronous mode
	 * nothing is shown. errorMessage keeps the last error for callers.
	 */
	public void doCtResultProcess(Object result) {
		if (UserApp.isCancelOrInterrupt(result) || queryCanceled) {
			if (ctDataEvt!=null)
				ctDataEvt.onDataCanceled();
			else if (!dontUseAsyncTask) {
				UserApp.showShortToast(theCtx, "操作被中止");
			}
			return;
		}
		if (result instanceof Throwable) {
			errorMessage = ((Throwable)result).getMessage();
			if (ctDataEvt!=null)
				ctDataEvt.onDataError(errorMessage);
			else if (!dontUseAsyncTask) {
				UserApp.showShortToast(theCtx, errorMessage);
			}
			return;
		}
		if (ctDataEvt!=null)
			ctDataEvt.onDataLoaded(this);
	}
	
	public JSONObject doGetCtNetJsonData() {
		return null;
	}
	
	public void parseJsonData(JSONObject jobj) throws JSONException {
	}
	
	/**
	 * A missing key gives "", an explicit JSON null gives null, and any other value gives its
	 * string form; for example {} gives "" and {"a":null} gives null for "a".
	 */
	public static String getJSONString(JSONObject jobj,String paramName)
			throws JSONException {
		String val = null;
		if (jobj.has(paramName)) {
			if (jobj.isNull(paramName))
				return val;
			val = jobj.getString(paramName);
		}
		if (val == null)
			val = "";
		return val;
	}
	
	/**
	 * A missing key, or a value that cannot be read as an int, gives 0; the exception is only
	 * printed.
	 */
	public static int getJSONInt(JSONObject jobj,String paramName){
		int val = 0;
		if (jobj.has(paramName)) {
			try {
				val = jobj.getInt(paramName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return val;
	}
	
	public String getDataUrl() {
		return null;
	}
	
	public Map<String, Object> getCurrentDataMap() {
		return dataMap;
	}
	
	public void setCurrentDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}
	
	public OnCtDataEvent getCtDataEvt() {
		return ctDataEvt;
	}

	public void setCtDataEvt(OnCtDataEvent ctDataEvt) {
		this.ctDataEvt = ctDataEvt;
	}
	
	public interface OnCtDataEvent {
		abstract public void afterFetchData();
		abstract public void onDataLoaded(CtDataLoader loader);
		abstract public void onDataError(String msg);
		abstract public void onDataCanceled();
	}
	
	public void addExtraParams(boolean replaceOld) {
		String url;
		if (extraParams==null||extraParams.length()<=0)
			return;
		if (paraMap==null)
			paraMap = new HashMap<String, Object>();
		url = checkSpecValueEx("act://tmp/?"+extraParams, null, true);
		// first process addparam
		while (true) {
			String p = NetUtil.getUrlParam(url, "addparam");
			if (p==null)
				break;
			int n = p.indexOf(':');
			if (n>0) {
				String pname = "PARAM_"+p.substring(0,n);
				String pval = p.substring(n+1);
				if (replaceOld || !paraMap.containsKey(pname))
					paraMap.put(pname, pval);
			}
			url = NetUtil.removeUrlParam(url, "addparam");
		}
		// then process addparam_xxx
		Map<String,String> smap = NetUtil.parseUrlParams(url);
		for (String key:smap.keySet()) {
			if (!key.toLowerCase().startsWith("addparam_"))
				continue;
			// substring(9) drops the nine characters of "addparam_" and keeps the case of the
			// rest, so addparam_City=X stores PARAM_City=X.
			String pname = "PARAM_"+key.substring(9);
			if (!replaceOld && paraMap.containsKey(pname))
				continue;
			paraMap.put(pname,smap.get(key));
		}
	}
	
	public String getParamValue(String paramName) {
		return paraMap==null?null:DataUtils.toText(paraMap.get(paramName));
	}

	public String getActLayoutUrl() {
		String n = this.actLayoutName;
		if (n==null||n.length()==0)
			n = getParamValue("PARAM_WMCV_ACTLAYOUT");
		if (n==null||n.length()==0) {
			String en = getParamValue("PARAM_WMCV_ENNAME");
			if (en==null||en.length()==0)
				en = NameUtil.toEnName(dataName);
			if (en!=null&&en.length()>0) {
				return "res://layout/cv_act_"+en.toLowerCase();
			}
		}
		else
			return "res://layout/"+n;
		return n;
	}
	
	/**
	 * No layout URL gives 0.
	 */
	public int getActLayoutId() {
		int aLayoutId;
		String url = getActLayoutUrl();
		if (url!=null&&url.length()>0)
			aLayoutId = AppUrlManager.getAndroidResourceIdOfURL(url);
		else
			aLayoutId = 0;
		return aLayoutId;
	}
	
	public int getDsItemsLayoutId(String dsName) {
		if (dsName.startsWith("DataBand_"))
			dsName = dsName.substring(9);
		String url = getParamValue("PARAM_WMCV_ITEMLAYOUT_"+dsName);
		if (url==null||url.length()==0) {
			String n = getParamValue("PARAM_WMCV_ENNAME_"+dsName);
			if (n==null||n.length()==0)
				n = NameUtil.toEnName(dsName);
			String aLayoutName = this.actLayoutName;
			if (aLayoutName != null && aLayoutName.length()>0) {
				url = "res://layout/"+aLayoutName.toLowerCase()+"_item_"+n.toLowerCase();
			}
			else {
				aLayoutName = getParamValue("PARAM_WMCV_ENNAME");
				if (aLayoutName == null || aLayoutName.length() == 0)
					aLayoutName = NameUtil.toEnName(dataName);
				if (aLayoutName == null)
					aLayoutName = "";
				if (n != null && n.length()>0) {
					url = "res://layout/cv_act_"+aLayoutName+"_item_"+n.toLowerCase();
				}
			}
		}
		int aLayoutId;
		if (url!=null&&url.length()>0)
			aLayoutId = AppUrlManager.getAndroidResourceIdOfURL(url);
		else
			aLayoutId = 0;
		return aLayoutId;
	}
	
	public int getFieldViewId(String vid) {
		return CtActEnvHelper.getCtFieldViewId(vid);
	}
	
	/**
	 * TITLE in dataMap is used only when it is non-empty; otherwise dataTitle is used.
	 */
	public String getCurTitle() {
		String t = null;
		if (dataMap!=null)
			t = (String) dataMap.get("TITLE");
		if (t==null||t.length()==0)
			t = dataTitle;
		return t;
	}
	
	/**
	 * A bare query such as "layout=x&initcmd=y" gets a dummy scheme and path so parseUrlParams can
	 * read it; null is treated as empty.
	 */
	public void initLoaderParamUrl(Context ctx, String paramUrl) {
		if (paramUrl==null)
			paramUrl = "";
		if (!paramUrl.contains("?"))
			paramUrl = "nop://test/?"+paramUrl;
		Map<String, String> smap = NetUtil.parseUrlParams(paramUrl);
		initLoaderParams(ctx, smap);
	}
	
	/**
	 * Only fills theCtx if no context was set before.
	 */
	public void initLoaderParams(Context ctx, Map<String, String> smap) {
		if (theCtx==null)
			theCtx = ctx;
		String s;
		//parse input parameters...
		if ("1".equals(smap.get("needVerifyCode")))
			needVerifyCode = true;
		// UserApp.parseTimeUnit converts the option; an empty value keeps the current
		// cacheExpireTm.
		if (smap.get("cacheExpireTm")!=null) {
			String pCacheExpire = smap.get("cacheExpireTm");
			if (pCacheExpire.length()>0)
				cacheExpireTm = UserApp.parseTimeUnit(pCacheExpire);
		}
		// A non-empty loadingMessage turns progress on with that message, and "NONE" turns it off.
		// When loadingMessage is absent, showProgress accepts YES/1/true or NO/0/false, and any
		// other non-empty showProgress value is then used as the loading message.
		s = smap.get("loadingMessage");
		if (s==null) {
			s = smap.get("showProgress");
			if ("YES".equals(s) || "1".equals(s) || "true".equals(s)) {
				showProgress = true;
				s = null;
			}
			else if ("NO".equals(s) || "0".equals(s) || "false".equals(s)) {
				showProgress = false;
				s = null;
			}
		}
		if (s!=null && s.length()>0) {
			if (s.equals("NONE"))
				showProgress = false;
			else {
				loadingMessage = s;
				showProgress = true;
			}
		}
		if (smap.get("dontUseAsyncTask") != null) {
			if ("1".equals(smap.get("dontUseAsyncTask")))
				dontUseAsyncTask = true;
			else 
				dontUseAsyncTask = false;
		}
		// extraParams is rebuilt as a query string: the existing value or the extraParams option,
		// then "&addparam=..." appended, then each addparam_ key set. A "?" is added at the front
		// so setUrlParam sees a query, and it is removed again afterwards. For example, "a=1" with
		// addparam=X:2 becomes "a=1&addparam=X:2".
		if (extraParams == null)
			extraParams = "";
		if (smap.get("extraParams") != null) {
			s = smap.get("extraParams");
			if (s.length()>0)
				extraParams = s;
		}
		if (smap.get("addparam") != null) {
			s = smap.get("addparam");
			if (s.length()>0)
				extraParams += "&addparam="+s;
		}
		extraParams = "?"+extraParams;
		for (String k:smap.keySet()) {
			if (k.toLowerCase().startsWith("addparam_"))
				extraParams = NetUtil.setUrlParam(extraParams, k, smap.get(k));
		}
		if (extraParams.length()>0)
			extraParams = extraParams.substring(1);
		// replaceOld is true, so options from this call override any PARAM_ entries already in
		// paraMap.
		addExtraParams(true);
		if (smap.get("initcmd") != null) {
			s = smap.get("initcmd");
			if (s.length()>0)
				initCmd = s;
		}
		if (smap.get("layout")!=null) {
			s = smap.get("layout");
			if (s.length()>0)
				actLayoutName = s;
		}
	}

}
