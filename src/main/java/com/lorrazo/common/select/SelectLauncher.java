package com.lorrazo.common.select;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.ba.ctact.CtAcExprHelper;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CvActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SelectLauncher {
	private Activity activity;
    public final static class CtSelectUrlParser implements AppUrlParserIntf {
		@Override
		public String getParserName() {
			return "CtSelectUrlParser";
		}
		@Override
		public boolean gotoUrl(Context uiContext, String appUrl) {
			if (!isMyUrl(appUrl))
				return false;
			// uiContext must be an Activity, or this cast fails.
			new SelectLauncher().launchSelect((Activity)uiContext,appUrl);
			return true;
		}
		@Override
		public String getSampleUrl() {
			return "app://selectitem/?";
		}
		@Override
		public String getUrlProtocol() {
			return "app://selectitem/";
		}
		@Override
		public String getDescribe() {
			return "按分组方式选择资源";
		}
		@Override
		public boolean isMyUrl(String appUrl) {
			return (appUrl.startsWith("app://selectitem/"));
		}    	
    }
    
	// custom url processor
	public final void launchSelect(Activity act, String appUrl) {
    	activity = act;
    	String exprWhen = NetUtil.getUrlParam(appUrl, "cv_execwhen");
    	if (exprWhen != null && !CtAcExprHelper.evalExpr(CtActEnvHelper.trimExprVal(exprWhen)))
    		return;
		String strItemList = NetUtil.getUrlParam(appUrl, "itemlist");
		String textField = NetUtil.getUrlParam(appUrl, "textfield");
		String valueField = NetUtil.getUrlParam(appUrl, "valuefield");
		String groupField = NetUtil.getUrlParam(appUrl, "filterfield");
		String imageField = NetUtil.getUrlParam(appUrl, "imagefield");
		String needTrim = NetUtil.getUrlParam(appUrl, "needtrim");
		String expandAll = NetUtil.getUrlParam(appUrl, "expandall");
		String resultName = NetUtil.getUrlParam(appUrl, "gResultName");
		String title = NetUtil.getUrlParam(appUrl, "title");
		// Groups open expanded unless the URL sets expandall to some other value.
		if(expandAll == null || expandAll.equals(""))
			expandAll = "1";
		boolean bTrim = (needTrim != null && needTrim.equals("1"));
		List<Map<String,Object>> itemlist = null;
		if (strItemList !=null && strItemList.length()>0){
			// A braced value is an inline list of comma-separated entries written as
			// value=text:group, value:text:group or bare text. For example, {1=Red:Warm,2=Blue}
			// gives one row with VALUE 1, TEXT Red and GROUP Warm, and one row with VALUE 2 and
			// TEXT Blue.
			if (strItemList.startsWith("{") && strItemList.endsWith("}")) {
				itemlist = new ArrayList<Map<String,Object>>();				
				strItemList = strItemList.substring(1,strItemList.length()-1);
				// Inline rows always use TEXT for text, overriding the URL's textfield. The value
				// and group field names switch to VALUE and GROUP as soon as any entry supplies
				// them.
				valueField = "TEXT";textField= "TEXT";
				while (strItemList !=null && !"".equals(strItemList)){
					String comb ;
					int idx = strItemList.indexOf(',');
					if (idx >=0) {
						comb = strItemList.substring(0, idx);
						strItemList = strItemList.substring(idx+1);
					} else {
						comb = strItemList;
						strItemList = null;
					}
					String text = comb,value=null,group="";
			        idx = comb.indexOf('=');if (idx <0) idx =  comb.indexOf(':');
			        if (idx >=0) {
			        	value = comb.substring(0, idx);
			        	text = comb.substring(idx+1);
			        	int gidx = text.indexOf(':');
			        	if (gidx >=0){
			        		group = text.substring(gidx+1);
			        		text=text.substring(0, gidx);
			        	}
			        }
					Map<String,Object> itemData = new HashMap<String,Object>();
					if (bTrim && text != null)
						itemData.put("TEXT", text.trim());
					else
						itemData.put("TEXT", text);
					if (group != null && !group.equals("")){
						itemData.put("GROUP", group);
						groupField = "GROUP";
					}
					if (idx >= 0) {
						if (bTrim && value != null)
							itemData.put("VALUE", value.trim());
						else
							itemData.put("VALUE", value);
						valueField ="VALUE";
					}
					// A row is dropped only when needtrim is on and both value and text are blank
					// after trimming, so without needtrim even empty entries are kept.
					if ( !(bTrim && (value==null||value.trim()==null||value.trim().equals(""))
							&& (text==null||text.trim()==null||text.trim().equals("")))){
						itemlist.add(itemData);
					}
				}
				 
			} else {
				// Any other value names a list. In a CvActivity the name is looked up in the
				// current data map as given, then with the DROPDOWNSQL_ and DataBand_ prefixes,
				// and then through getMapPropertyInfo, which prefers RESULT_LIST over the
				// RESULT_KEY entry of RESULT_MAP. The app's city info map is the last place
				// searched.
				if (activity instanceof CvActivity){
					CvActivity cvAct = (CvActivity)activity;
					Map<String,Object> dataMap = cvAct.cvDataLoader.getCurrentDataMap();
					itemlist = (List<Map<String,Object>>)dataMap.get(strItemList);
					if (itemlist==null){
						itemlist = (List<Map<String,Object>>)dataMap.get("DROPDOWNSQL_"+strItemList);
					}
					if (itemlist==null){
						itemlist = (List<Map<String,Object>>)dataMap.get("DataBand_"+strItemList);
					}
					if (itemlist==null){
						Map<String,Object> exprParam = CtActEnvHelper.getMapPropertyInfo(dataMap, strItemList);
						if (exprParam!=null){
							String sSetName = (String)exprParam.get("RESULT_KEY");
							List<Map<String,Object>>lstSet = (List<Map<String,Object>>)exprParam.get("RESULT_LIST");
							Map<String,Object> cvData=(Map<String,Object>)exprParam.get("RESULT_MAP");
							if (lstSet!=null) itemlist=lstSet;
							else if (cvData!=null){
								Object oSet = cvData.get(sSetName);
								if (oSet instanceof List<?>)
									itemlist = (List<Map<String,Object>>)oSet;
							}
						}
					}
				}	
				if(itemlist == null)
		    		itemlist = (List<Map<String,Object>>) UserApp.getApp().getCityInfoMap().get(strItemList);
			}
		}
		// An unresolved or empty list shows the optional emptyHint toast and opens nothing.
		if(itemlist == null || itemlist.size() == 0) {
			String msg = NetUtil.getUrlParam(appUrl, "emptyHint");
			if(msg != null && msg.length() > 0) {
				UserApp.showShortToast(activity, msg);
			}
    		return;
		}
		if(textField == null || textField.length() == 0)
			textField = "TEXT";
		// Without a value field, the first row decides: VALUE if that row has the key, otherwise
		// the text field, so the stored value equals the shown text.
		if(valueField == null || valueField.length() == 0) {
			Map<String,Object> item = itemlist.get(0);
			if(item.containsKey("VALUE"))
				valueField = "VALUE";
			else
				valueField = textField;
		}
		if(imageField != null && !imageField.equals("")) {
    		// 带图片的列表不做处理
			
    	}
		else {
			Bundle bd = new Bundle();
			bd.putString("textfield", textField);
			bd.putString("valuefield", valueField);
			bd.putString("groupfield", groupField);
			bd.putString("expandall", expandAll);
			// needtrim is passed through as given, and the activity trims group keys only when it
			// is exactly "1".
			bd.putString("needtrim", needTrim);
			bd.putString("gResultName", resultName);
			bd.putString("title", title);
			// The current time in milliseconds becomes the key for the list in the shared city
			// info map, and the activity reads the list back through the listname extra.
			String listName = Long.toString(System.currentTimeMillis());
			
			UserApp.getApp().getCityInfoMap().put(listName, itemlist);
			bd.putString("listname", listName);
			UserApp.startActivity(activity, CtListViewActivity.class, bd);
    	}		
	}

}
