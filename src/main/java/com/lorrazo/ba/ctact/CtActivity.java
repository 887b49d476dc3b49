/*
 * Activity that builds its screen from a CtDataLoader. onCreate calls doInit, which creates the
 * loader and feeds it the intent extras; loadData then either takes the tryLoadFromCache path or
 * shows a loading layout, registers callbacks and starts the load. refreshCtView inflates the
 * loader's layout, binds each data map entry to the view with the matching id, runs init commands
 * and sets up query history. Back keys, lifecycle events and activity results are routed to views
 * found by ct name ("backcmd", "resumecmd", "act_result_cmd_N" and so on) and clicked through
 * ctActivityHelper. isUiInited is the shared flag that separates the loading phase from the built
 * screen, and the empty methods are hooks for subclasses.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.ba.util.helpers.ActivityHelper;
import com.lorrazo.ba.util.helpers.HistoryItem;
import com.lorrazo.ba.util.helpers.QueryHistoryHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtActivity extends Activity {
	/**
	 * Assigned through setCtDataLoader, which fills in theCtx. doCreateWithLayout, loadData and
	 * refreshCtView use it without a null check, so createDataLoader overrides must return a
	 * non-null loader.
	 */
	public CtDataLoader ctDataLoader;
	/**
	 * Set together with historyInitUrl by initHistory and cleared by every refreshCtView, because
	 * a new layout may lack a history_tag view.
	 */
	public QueryHistoryHelper historyHelper; 
	public String historyInitUrl;
	
	/**
	 * execBackKey finishes the activity only while this stack is empty; otherwise it hands control
	 * to checkReturn.
	 */
	public List<CtDataLoader> ctDataLoaderStack = new ArrayList<CtDataLoader>();
	
	/**
	 * Records a back ACTION_DOWN seen by this activity, so execBackKey runs once per down/up pair
	 * and an UP without a prior DOWN is ignored.
	 */
	private boolean backKeyPressed = false;
	/**
	 * Becomes true only at the end of a successful refreshCtView. Until then, cancel and error
	 * paths finish the activity and the pause, resume and stop commands are skipped.
	 */
	protected boolean isUiInited = false;
	
	public CtActivityHelper ctActivityHelper = new CtActivityHelper(this);
	/**
	 * When true, every key event goes to default handling, so back behaves like a plain Activity.
	 */
	public boolean skipBackKey = false;
	
	/**
	 * Resource id of the current content layout; any value above zero makes displayLoadingPage a
	 * no-op.
	 */
	protected int curRootLayout = 0;
	protected String initTitle = null;
	
	/**
	 * When non-null, it overrides the loader's actLayoutName in doCreateWithLayout; subclasses
	 * must set it before onCreate runs.
	 */
	protected String defaultLayoutName = null;
	/**
	 * Random per instance and printed in the layout-not-found text, so that error screen can be
	 * told apart from others.
	 */
	public String ctActGuid = DataUtils.randomUuid();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doOnCreate();
	}
	protected void doOnCreate() {
		doCreateWithLayout(defaultLayoutName);
	};
	/**
	 * doInit must run first because it creates the loader whose actLayoutName is set here.
	 * afterCtInit then sees a configured loader before the first loadData(false).
	 */
	protected void doCreateWithLayout(String actLayoutName) {
		doInit();
		if (actLayoutName != null) {
			ctDataLoader.actLayoutName = actLayoutName;			
		}
		afterCtInit();
		loadData(false);
	}
	public void doInit() {
		setCtDataLoader(createDataLoader());
		// Repeats the theCtx fill done in setCtDataLoader.
		if (ctDataLoader!=null && ctDataLoader.theCtx==null)
			ctDataLoader.theCtx = this; 
		// Extras become a String map. "title" is kept for refreshCtView, where it overrides the
		// layout title, and anim "0" turns off the transition; the loader receives params only
		// when extras exist.
		if (getIntent().getExtras()!=null) {
			Map<String,String> paraMap = new HashMap<String,String>();
			AppUrlManager.putIntentToParamMap(getIntent(), paraMap);
			initTitle = paraMap.get("title");
			if ("0".equals(paraMap.get("anim")))
				overridePendingTransition(0,0);
			ctDataLoader.initLoaderParams(this, paraMap);
		}		
	}
	public CtDataLoader createDataLoader() {
		return new CtDataLoader();
	}
	public void setCtDataLoader(CtDataLoader ctDataLoader) {
		this.ctDataLoader = ctDataLoader;
		if (this.ctDataLoader!=null && this.ctDataLoader.theCtx==null)
			this.ctDataLoader.theCtx = this; 
	}
	protected void afterCtInit() {}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// true means the event is consumed.
		boolean ret = true;
		if (skipBackKey) 
			ret = super.dispatchKeyEvent(event);
		else {
	        switch (event.getKeyCode()) {
	        case KeyEvent.KEYCODE_BACK:
	        	// A back DOWN is consumed and only remembered; the action runs on the matching UP.
	        	// Other back actions fall through to super.
	        	if (event.getAction() == KeyEvent.ACTION_DOWN) { 
	                	backKeyPressed = true;
	                	return ret;
	                } else if (event.getAction() == KeyEvent.ACTION_UP) 
	                {
	                    if (backKeyPressed) {
	                        backKeyPressed = false;
	                        execBackKey();
	                    }
	                    return ret;
	                }
	        }
	        ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	public void execBackKey() {
		// A "backcmd" view takes precedence. Without one, the activity finishes when no loaders
		// are stacked, else checkReturn decides.
		View cmdView = CtActEnvHelper.findViewOfCtName(this,"backcmd");
		if (cmdView != null) 
			ctActivityHelper.doViewClicked(cmdView);
		else {
			if (ctDataLoaderStack.size()==0)
				finishAct();
			else ctActivityHelper.checkReturn();
		}
	}
	
	public void finishAct() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UserApp.getApp().onActivityResumed(this);
		ctActivityHelper.checkWatchExpr();
		ctActivityHelper.resumeAllThread();
		// With refresh_on_resume=1, the list is redrawn from the current items on every resume
		// without reloading them.
		if (historyHelper!=null && historyInitUrl!=null) {
	        if ("1".equals(NetUtil.getUrlParam(historyInitUrl, "refresh_on_resume")))
	        	historyHelper.showHistory(historyHelper.items);
		}
		// Command views live in the data layout, so these lifecycle commands run only after it has
		// been built.
		if (isUiInited) {
			View cmdView = CtActEnvHelper.findViewOfCtName(this,"resumecmd");
			if (cmdView != null) 
				ctActivityHelper.doViewClicked(cmdView);
		}
	}
	
	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		// Paired with resumeAllThread in onResume; threads stop before the pausecmd view is
		// clicked.
		ctActivityHelper.stopAllThread(false);
		if (isUiInited) {
			View cmdView = CtActEnvHelper.findViewOfCtName(this,"pausecmd");
			if (cmdView != null) 
				ctActivityHelper.doViewClicked(cmdView);
		}
		super.onPause();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			ctActivityHelper.checkWatchExpr();
	}

	@Override
	protected void onStop() {
		UserApp.getApp().onActivityStopped(this);
		ctActivityHelper.stopAllThread(false);
		if (isUiInited) {
			View cmdView = CtActEnvHelper.findViewOfCtName(this,"stopcmd");
			if (cmdView != null) 
				ctActivityHelper.doViewClicked(cmdView);
		}
		super.onStop();
	}

	protected void displayLoadingPage() {
		// A layout is already shown (loading or data), so a refresh keeps the current screen
		// instead of flashing the loading page.
		if (curRootLayout>0)
			return;
		int ldLayout = 0;
		Bundle bl = getIntent().getExtras();
		if (bl!=null) {
			String ldUrl = bl.getString("loadingLayout");
			if (ldUrl!=null && ldUrl.length()>0) {
				if (ldUrl.equals("none"))
					return;
				ldLayout = AppUrlManager.getAndroidResourceIdOfURL("res://layout/"+ldUrl);
			}
		}
		if (ldLayout==0)
			ldLayout = AppUrlManager.getAndroidResourceIdOfURL("res://layout/ct_loading");
		if (ldLayout<=0)
			return;
		setContentView(ldLayout);
		curRootLayout = ldLayout;
		if (bl != null) {
			String ldTitle = bl.getString("loadingTitle");
			if (ldTitle!=null && ldTitle.length()>0) {
				int titleFld = AppUrlManager.getAndroidResourceIdOfURL("res://id/ct_loading_title");
				if (titleFld>0) {
					TextView fldView = (TextView) findViewById(titleFld);
					if (fldView!=null) fldView.setText(ldTitle);
				}
			}
		}
	}
	/**
	 * refresh=true skips the cache and calls refreshData; false tries the cache, then calls
	 * loadData. The callback is set before the load starts, and each call replaces the previous
	 * callback.
	 */
	public void loadData(boolean refresh) {
		beforeLoadData(refresh);
		// When tryLoadFromCache returns true, the hooks and refreshCtView run synchronously and
		// the loading page is never shown.
		if (!refresh && ctDataLoader.tryLoadFromCache()) {
			afterDataLoaded();
			refreshCtView();
			return;
		}
		displayLoadingPage();
		ctDataLoader.setCtDataEvt(new CtDataLoader.OnCtDataEvent() {
			@Override
			public void onDataCanceled() {
				// A subclass returning true suppresses the toast and the navigation.
				if (doCtDataCanceled()) return;
				UserApp.showShortToast(CtActivity.this, "操作被中止");
				// Before the first UI build there is no screen to return to, so the activity
				// finishes; afterwards checkReturn handles it.
				if (!isUiInited)
					finishAct();
				else ctActivityHelper.checkReturn();
			}
			@Override
			public void onDataLoaded(CtDataLoader dataLoader) {
				afterDataLoaded();
				refreshCtView();
			}
			@Override
            public void afterFetchData() {
				CtActivity.this.afterFetchData();
			}
			@Override
			public void onDataError(String errmsg) {
				if (doCtDataError(errmsg))
					return;
				// When showLoginError returns true, the error dialog is skipped and the same
				// finish-or-return rule applies.
				if (AppUrlManager.showLoginError(CtActivity.this, errmsg)) {
					if (!isUiInited)
						finishAct();
					else ctActivityHelper.checkReturn();					
					return;
				}
				String dlgTitle = "错误";
				// The six-character prefix is stripped and the title changes; for example,
				// "[HINT]No data" shows "No data".
				if (errmsg.startsWith("[HINT]")) {
					dlgTitle = "提示";
					errmsg = errmsg.substring(6);
				}
				AlertDialog.Builder dlgBui = UserApp.createAlertBuilder(CtActivity.this);
				dlgBui.setTitle(dlgTitle);
				dlgBui.setMessage(errmsg);
				dlgBui.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UserApp.dismissDialogSafely(dialog);
								if (!isUiInited)
									finishAct();
								else ctActivityHelper.checkReturn();
							}
						});
				UserApp.showDialogSafely(dlgBui.create());
			}
		});
		if (refresh)
			ctDataLoader.refreshData();
		else ctDataLoader.loadData();
	}
	protected boolean doCtDataError(String errmsg) { 
		return false; 
	}	
	protected boolean doCtDataCanceled() {
		return false;
	}
	protected void refreshCtView() {
		historyHelper = null;
		historyInitUrl = null;
		// An id that is not positive takes the else branch, which shows a plain text error instead
		// of data.
		int initDataLayout = ctDataLoader.getActLayoutId();
        if (initDataLayout>0) {
        	setContentView(initDataLayout);
        	curRootLayout = initDataLayout;
			doCtActViewEvent();
			beforeCtViewRefresh();
        	int midTitle = AppUrlManager.getAndroidResourceIdOfURL("res://id/middle_title");
			if (midTitle>0) {
				TextView titleView = (TextView)findViewById(midTitle);
				if (titleView != null) { 
					// Title precedence: the intent "title" first, then text already in the layout,
					// then the loader's getCurTitle.
					if (initTitle!=null && initTitle.length()>0)
						titleView.setText(initTitle);
					else {
						String curTitle = titleView.getText().toString();
						if (curTitle==null || curTitle.length()==0)
							titleView.setText(ctDataLoader.getCurTitle());
					}
					titleView.requestFocus(); // 强制设置焦点
				}
			}
			View rootView = this.getRootView();
			if (rootView==null)
				throw new CtRuntimeException("未找到ROOTVIEW");
			Map<String,Object> viewMap = ctDataLoader.getCurrentDataMap();
			if (viewMap==null)
				throw new CtRuntimeException("未找到数据MAP");
			// The root view carries the current data map as its tag before any init command runs.
			rootView.setTag(viewMap);
			// The loader's initCmd runs before the "initcmd" view's command.
			if (ctDataLoader.initCmd != null)
				ctActivityHelper.doExecUrlEx(rootView,ctDataLoader.initCmd);			
			View initView = CtActEnvHelper.findViewOfCtName(this,"initcmd");
			if (initView != null) 
				ctActivityHelper.doViewClicked(initView);
			checkViewTextTags(rootView,null);
			// Each key is bound to the view whose id getFieldViewId returns; keys with no id or no
			// view are skipped.
			for (String itKey : viewMap.keySet()) {
				View fldView = null;
				int fldId = ctDataLoader.getFieldViewId(itKey);
				if (fldId>0)
					fldView = this.findViewById(fldId);
				if (fldView==null)
					continue;
				Object itVal = viewMap.get(itKey);
				// With an item layout, the list gets a CtListViewAdapter over maps; without one, a
				// simple ArrayAdapter over strings. A value that is not a List leaves the list
				// untouched.
				if (fldView instanceof AbsListView) {						
					AbsListView viewLst = (AbsListView) fldView;
					int itemLayout = ctDataLoader.getDsItemsLayoutId(itKey);
					if (itVal instanceof List<?>) {
						BaseAdapter adapter = null;
						if (itemLayout>0) {
				            adapter = new CtListViewAdapter(CtActivity.this,(List<Map<String, Object>>)itVal, itemLayout);
				        } else {
				            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, (List<String>)itVal);
				        }
						viewLst.setAdapter(adapter);
					}
				} else if (itKey.startsWith("IMG") && (fldView instanceof ImageView)) {
					ImageView imgView = (ImageView) fldView;
					String imgUrl = DataUtils.toText(itVal);
					if (imgView!=null)
						CtWebImageLoader.setImageDrawable(imgView, imgUrl);
				} else 
					CtActEnvHelper.setCtViewValue(this,fldView,itKey,itVal,ctDataLoader,viewMap);
			}
			// History is set up after binding; only then is the UI marked as built, followed by
			// the hook and the watch check.
			initHistory();
			isUiInited = true;
			afterCtViewRefresh();
			ctActivityHelper.checkWatchExpr();
        } else {
        	TextView txtView = new TextView(this);
        	setContentView(txtView);
        	// The message names the loader class, layout URL, time and ctActGuid to help find the
        	// missing layout.
        	String errMsg = ctDataLoader.getClass().getName()
        			 + ": Layout Not Found - " + ctDataLoader.getActLayoutUrl()
        			 + "\nCreateTime: " + DataUtils.nowText()
        			 + "\nGuid: " + ctActGuid;
        	txtView.setText(errMsg);
        }
	}
	
	protected void doCtActViewEvent() {
		String actTag = "CtActivity_View";
		// Label has the form "dataId:title", for example "12:Orders".
		String actLabel = Integer.toString(ctDataLoader.dataId)+":"+ctDataLoader.getCurTitle();
		ActivityHelper.sendAppEvent(this, actTag, actLabel);
	}
	public void checkViewTextTags(View rootView, Map<String,Object> rowData) {
		CtActEnvHelper.checkViewTextTags(this, rootView, ctActivityHelper.onViewTagEvents, ctDataLoader, rowData);
	}
	public void beforeLoadData(boolean refresh) {}
	public void afterDataLoaded() {}
	public void afterFetchData() {}
	public void beforeCtViewRefresh() {}
	public void afterCtViewRefresh() { }
	
	protected void initHistory() {
		View histView = CtActEnvHelper.findViewOfCtName(this,"history_tag");
		if (histView==null)
			return;
		Object oTag = histView.getTag();
		if (!(oTag instanceof String))
			return;
		String url = ((String)oTag).trim();
		if (!url.startsWith("history://init/?"))
			return;
		int pos = url.indexOf('\n');
		String json = "";
		if (pos<0)
			json = "";
		else {
			json = url.substring(pos+1);
			url = url.substring(0,pos);
		}
		histView.setTag(json);
		
        String histType = NetUtil.getUrlParam(url, "history_type");
        String histClassName = NetUtil.getUrlParam(url, "history_help");
        // Without history_type, no helper is created and historyInitUrl stays null, so
        // addToHistory does nothing.
        if (histType==null || histType.length()==0) return;
        
        // history_help names a QueryHistoryHelper class with a public no-arg constructor; any
        // failure is rethrown as a RuntimeException carrying the class name.
        if (histClassName==null || histClassName.length()==0) {
        	historyHelper = new QueryHistoryHelper();
        } else {
        	try {
        		Class<?> clazz = Class.forName(histClassName);
        		Constructor<?> cons = clazz.getConstructor();
        		historyHelper = (QueryHistoryHelper) cons.newInstance();
        	} catch (Exception e) {
        		throw new RuntimeException("加载CT历史"+histClassName+"失败："+e.getMessage());
        	}
        }
        historyInitUrl = url;
        // Defaults to 12; a non-numeric maxcount throws NumberFormatException.
        int maxCount = 12;
        String maxCountTxt = NetUtil.getUrlParam(url, "maxcount");
        if (maxCountTxt!=null && maxCountTxt.length()>0)
        	maxCount = Integer.parseInt(maxCountTxt);
        historyHelper.bind(this, new QueryHistoryHelper.HistoryListener() {
			@Override
			public void onRecallHistory(int idx) {
				recallHistBusQuery(idx);				
			}
			@Override
			public void onReloadHistory() {
				reloadHistoryData();
			}
        }
        );
        historyHelper.keyword = histType;
        historyHelper.maxCount = maxCount;
        reloadHistoryData();
	}
	
	public void reloadHistoryData() {
		historyHelper.loadHistory();
		historyHelper.showHistory(historyHelper.items);
	}

	/**
	 * Runs only when the history URL has a "name" param. Each field comes from the URL params
	 * resolved through checkSpecValue; an empty id falls back to the name and an empty city to the
	 * app's city code.
	 */
	public void addToHistory() {
        if (historyInitUrl==null) return;
        String nameTmp = NetUtil.getUrlParam(historyInitUrl, "name");
        if (nameTmp==null || nameTmp.length()==0) return;
        HistoryItem histItem = new HistoryItem();
        histItem.setId(getHistoryParam("id"));
        histItem.setName(getHistoryParam("name"));
        histItem.setCity(getHistoryParam("city"));
        histItem.setMemo(getHistoryParam("memo"));
        histItem.setParam1(getHistoryParam("param1"));
        histItem.setParam2(getHistoryParam("param2"));
        histItem.setParam3(getHistoryParam("param3"));
        histItem.setParam4(getHistoryParam("param4"));
        histItem.setParam5(getHistoryParam("param5"));
        histItem.setParam6(getHistoryParam("param6"));
        histItem.setParam7(getHistoryParam("param7"));
        histItem.setParam8(getHistoryParam("param8"));
        histItem.setHistoryType(historyHelper.keyword);
        if (histItem.getId()==null || histItem.getId().length()==0)
        	histItem.setId(histItem.getName());
        if (histItem.getCity()==null || histItem.getCity().length()==0)
        	histItem.setCity(UserApp.getApp().getCityCode());
        histItem.setQueryTime(DataUtils.nowText());
        historyHelper.addHistoryItem(histItem);
       if ("1".equals(NetUtil.getUrlParam(historyInitUrl, "refresh_on_new")))
    	    	historyHelper.showHistory(historyHelper.items);
	}

	/**
	 * Missing or empty params give "" without calling checkSpecValue.
	 */
	private String getHistoryParam(String key) {
		String result = NetUtil.getUrlParam(historyInitUrl, key);
        if (result==null || result.length()==0)
        	return "";
        return CtActEnvHelper.checkSpecValue(this, result, ctDataLoader,null);
	}
	
	/**
	 * Copies item idx into a map stored as "CV_HISTMAP" in the loader's dataMap, with the history
	 * type under "param9", then clicks history_tag so its command can read it. idx must be a valid
	 * index into items.
	 */
	protected void recallHistBusQuery(int idx) {
		View histView = CtActEnvHelper.findViewOfCtName(this,"history_tag");
		if (histView!=null) {
			HistoryItem histItem = historyHelper.items.get(idx);
			Map<String,Object> resultMap = new HashMap<String,Object>();
			resultMap.put("id", histItem.getId());
			resultMap.put("name", histItem.getName());
			resultMap.put("city", histItem.getCity());
			resultMap.put("memo", histItem.getMemo());
			resultMap.put("query_time", histItem.getQueryTime());
			resultMap.put("param1", histItem.getParam1());
			resultMap.put("param2", histItem.getParam2());
			resultMap.put("param3", histItem.getParam3());
			resultMap.put("param4", histItem.getParam4());
			resultMap.put("param5", histItem.getParam5());
			resultMap.put("param6", histItem.getParam6());
			resultMap.put("param7", histItem.getParam7());
			resultMap.put("param8", histItem.getParam8());
			resultMap.put("param9", histItem.getHistoryType());
			ctDataLoader.dataMap.put("CV_HISTMAP", resultMap);
			ctActivityHelper.doViewClicked(histView);
		}
	}
	public  View getRootView() {
		return findViewById(android.R.id.content);
	}
	public String getViewValue(int fieldId) {
		return CtActEnvHelper.getCtViewValue(this, fieldId);
	}
	public String getViewValue(String fieldName) {
		return CtActEnvHelper.getCtViewValue(this, fieldName);
	}
	public void setViewValue(int fieldId, Object value) {
		CtActEnvHelper.setViewValue(this, fieldId, DataUtils.toText(value));
	}
	public void setViewValue(String fieldName, Object value) {
		CtActEnvHelper.setViewValue(this, fieldName, DataUtils.toText(value));
	}
	
	public boolean isViewVisible(int fieldId) {
		View view = this.findViewById(fieldId);
		return view!=null && view.getVisibility()==View.VISIBLE;
	}
	public boolean isViewVisible(String fieldName) {
		View view = CtActEnvHelper.findViewOfCtName(this, fieldName);
		return view!=null && view.getVisibility()==View.VISIBLE;
	}
	/**
	 * Hiding uses GONE, so the view also gives up its layout space.
	 */
	public void setViewVisible(int fieldId, boolean vi) {
		View view = this.findViewById(fieldId);
		if (view!=null) {
			if (vi) view.setVisibility(View.VISIBLE);
				else view.setVisibility(View.GONE);
		}
	}
	public void setViewVisible(String fieldName, boolean vi) {
		View view = CtActEnvHelper.findViewOfCtName(this, fieldName);
		if (view!=null) {
			if (vi) view.setVisibility(View.VISIBLE);
				else view.setVisibility(View.GONE);
		}
	}
	/**
	 * Falls back to the loader's dataMap for a null view or for a view that yields no map.
	 */
	public Map<String,Object> getDataMapOfView(View view) {
		if (view==null) return ctDataLoader.dataMap;
		Map<String,Object> viewMap = CtActEnvHelper.getDataMapOfView(view);
		if (viewMap==null) return ctDataLoader.dataMap;
		return viewMap;
	}
	public String checkSpecValue(String value, Map<String,Object> rowData) {
		return ctDataLoader.checkSpecValueEx(value, rowData, false);
	}
	public void beforeListItemViewRefresh(CtListViewAdapter lstAdapter, int plistIdx, View viewItem, ViewGroup viewGroup, Map<String, Object> itemMap) {
	}
	public void afterListItemViewRefresh(CtListViewAdapter lstAdapter, int pos, View viewItem, ViewGroup viewGroup, Map<String, Object> itemMap) {
	}
	public boolean doListItemClick(CtListViewAdapter lstAdapter, View view, int pos, Map<String,Object> itemMap) {
		return false;
	}

	/**
	 * Only views whose tag is a String URL do anything.
	 */
	public void doViewClick(View view) {
		if (view==null || !(view.getTag() instanceof String))
			return;
		String url = (String) view.getTag();
		ctActivityHelper.doExecUrl(view,url);
	}

	public boolean doExecUrl(View view, String url) { return false; }
	
	public void onCtUrlResult(String url, String expr, Object result, View view) {
		// 只从URL_参数之前的部分读取targetMapName
		if (url.startsWith("app://net/")) {
			String targetMapName = null;
			int pp = url.indexOf("?URL_=");
			if (pp==-1) pp = url.indexOf("&URL_=");
			if (pp>=0)
				url = url.substring(0,pp);
			targetMapName = NetUtil.getUrlParam(url, "targetMapName");
			if (targetMapName!=null && targetMapName.length()>0) {
				if (result!=null && (result instanceof Map))
					ctDataLoader.dataMap.put(targetMapName, result); 
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		UserApp.getApp().onActivityResult(this, request, result, data);
		// returnTo runs for every result code; the steps below run only for RESULT_OK.
		AppUrlManager.returnTo(request, result, data, this);
		if (result!=RESULT_OK)
			return;
		// Every extra is stored as text. For request 3, the map goes under "ACT_RESULT_3" and the
		// "act_result_cmd_3" view is clicked.
		Map<String,Object> actData = new HashMap<String,Object>();
		if (data!=null && data.getExtras()!=null) {
			Bundle bl = data.getExtras();
			for (String bKey : bl.keySet()) {
				actData.put(bKey,DataUtils.toText(bl.get(bKey)));
			}
		}		
		ctDataLoader.dataMap.put("ACT_RESULT_"+Integer.toString(request), actData);
		View cmdView = CtActEnvHelper.findViewOfCtName(this,"act_result_cmd_"+Integer.toString(request));
		if (cmdView != null) 
			ctActivityHelper.doViewClicked(cmdView);
	}
	public void setClickDelayTime(int ms) {
		CtActEnvHelper.setClickDelayTime(ms);
	}
}
