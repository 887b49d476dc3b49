/*
 * Shows a list of string-keyed maps as ListView rows, one map per row. getView reuses or inflates
 * a row, resets it from a saved value template, makes the row's map its tag, and writes each map
 * value into the view whose id matches the key. A click runs a URL taken from the row's former tag
 * or from the map's CLICKURL key, unless doListItemClick takes over. That hook and both refresh
 * hooks forward to the CtActivity when there is one.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.util.CtRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtListViewAdapter extends BaseAdapter {
	public Activity theAct;
	public CtDataLoader ctDataLoader;
	public int itemLayoutId;
	public CtActEnvHelper.CtEnvViewEvents theCtUIEvt;
	
	protected CtActivity theCtAct; 
	
	/**
	 * setItemList copies entries into this list rather than keeping the caller's list. getItemList
	 * hands out this same list, so edits made through it need notifyDataSetChanged before they
	 * show.
	 */
	public List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();

	public CtListViewAdapter() {}
	
	/**
	 * The data loader is taken only from a CtActivity. For any other Activity it stays null, and
	 * getView looks up field view ids through CtActEnvHelper instead.
	 */
	public CtListViewAdapter(Activity theAct, List<Map<String, Object>> itemList, int itemLayoutId) {
		this.theAct = theAct;
		if (theAct instanceof CtActivity) {
			this.theCtAct = (CtActivity)theAct;
			this.ctDataLoader = this.theCtAct.ctDataLoader;
		}
		this.itemLayoutId = itemLayoutId;
		setItemList(itemList, false);
	}

	public Activity getTheAct() {
		return theAct;
	}
	public void setTheAct(Activity theAct) {
		this.theAct = theAct;
	}
	
	public void setItemList(List<Map<String, Object>> itemList, boolean append) {
		if (!append) this.itemList.clear();
		this.itemList.addAll(itemList);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return itemList.size();
	}
	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}
	public Map<String, Object> getItemMap(int position) {
		return (Map)getItem(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Map<String, Object>> getItemList(){
		return itemList;
	}

	/**
	 * The position argument is unused here, so every row inflates the same layout unless a
	 * subclass overrides this.
	 */
	public int getItemLayoutId(int position) {
		return itemLayoutId;
	}
	/**
	 * Zero is ignored and the current layout id is kept.
	 */
	public void setItemLayoutId(int itemLayoutId) {
		if (itemLayoutId!=0)
			this.itemLayoutId = itemLayoutId;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (theAct==null) {
			throw new CtRuntimeException("CtListViewAdapter: theAct should not be null");
		}
		final View lv;      
		// A fresh row records its values as a template. A recycled row is restored from that
		// template before it is bound.
		if(convertView == null) {
	        LayoutInflater inflater = theAct.getLayoutInflater();
	        lv = inflater.inflate(getItemLayoutId(position), null);
	        CtActEnvHelper.saveViewValueTemplate(theAct, lv);
		}else {
			lv = convertView; 
			CtActEnvHelper.restoreViewValueTemplate(theAct, lv);
		}
		// The view's existing tag is kept in the item map under ListView.item.convertView.Tag
		// before the map itself becomes the tag. The map is the stored item object and not a copy,
		// so this key is added to the list data.
		Object cv = lv.getTag();
        Map<String, Object> itemMap = getItemMap(position);
        if (itemMap==null) {
        	itemMap = new HashMap<String, Object>();
        }
        final Map<String, Object> paramMap = itemMap;
        paramMap.put("ListView.item.convertView.Tag", cv);
        lv.setTag(paramMap);
        beforeListItemViewRefresh(this, position, lv, parent, paramMap);
        if (theCtAct!=null) {
        	theCtAct.checkViewTextTags(lv, paramMap);
        } else {
        	if (theCtUIEvt==null) {
        		theCtUIEvt = CtActEnvHelper.createCtTagUIEvt(theAct, null, null);
        	}
        	CtActEnvHelper.checkViewTextTags(theAct, lv, theCtUIEvt, null, paramMap);
        }
        // Each key, the tag key included, is matched to a view id. Keys with no positive id, or
        // with no such view in the row, are skipped. IMG keys on an ImageView load an image from
        // the value's text, and all other keys go through setCtViewValue.
        for (String cfn:paramMap.keySet()) {
        	int vid = ctDataLoader!=null ? ctDataLoader.getFieldViewId(cfn) : CtActEnvHelper.getCtFieldViewId(cfn);
			View viewx = vid>0 ? lv.findViewById(vid) : null;
	        if (viewx==null) continue;
	        Object fvo = paramMap.get(cfn);
	        if (cfn.startsWith("IMG") && viewx instanceof ImageView) {
	        	ImageView imgView = (ImageView)viewx;
	        	if (imgView != null)
	        		CtWebImageLoader.setImageDrawable(imgView, DataUtils.toText(fvo));
	        	continue;
	        }
	        CtActEnvHelper.setCtViewValue(theAct, viewx, cfn, fvo, ctDataLoader, paramMap);
        }	              
        // The old tag is used as the click URL when it is a string holding a URL command without
        // the [NO_CT_CMD] marker; otherwise the item map's CLICKURL is used.
        final String cvs = cv instanceof String && CtActEnvHelper.hasUrlCmd((String)cv) ? (String)cv : null;
        String url = cvs!=null && cvs.indexOf("[NO_CT_CMD]")<0 ? cvs : null;
        if (url==null || url.length()==0) 
        	url = (String)paramMap.get("CLICKURL");
        if (url!=null && url.length()>0) {
        final String clickUrl = url;
        final CtListViewAdapter listAdapter = this;
        lv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		        // The click is dropped when canViewClick refuses it, and the URL runs only when
		        // doListItemClick returns false.
		        if (!CtActEnvHelper.canViewClick(view)) return;
		        if (listAdapter.doListItemClick(listAdapter, view, position, paramMap)) return;

	    		doExecViewUrls(view,  paramMap, clickUrl);
			}
		});
        } else if (convertView != null) {
        // A recycled view loses the listener of the item it showed before and, as a new view, is
        // not clickable, so the list's own item click still runs.
        lv.setOnClickListener(null);
        lv.setClickable(false);
        }

        if (cv!=null && cv.toString().indexOf("cmd://doItemClick/")>=0) {
        final CtListViewAdapter listAdapter = this;
        lv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listAdapter.doListItemClick(listAdapter, view, position, paramMap);
			}
		});
        	
        }
        afterListItemViewRefresh(this, position, lv, parent, paramMap);
  
		return lv;
	}
	/**
	 * Uses the activity helper inside a CtActivity; otherwise runs the URL as a block with the UI
	 * events' urlExecEvent, or with none if those events do not exist.
	 */
	protected void doExecViewUrls(View view, Map<String, Object> paramMap, String aUrls) {
        if (theCtAct!=null) theCtAct.ctActivityHelper.doExecUrl(view, aUrls);
        else
	    if (theCtUIEvt!=null)
	    	CtActEnvHelper.doUrlBlockExec(theAct, paramMap, view, theCtUIEvt.urlExecEvent, aUrls);
	    else
	    	CtActEnvHelper.doUrlBlockExec(theAct, paramMap, view, null, aUrls);	
	}

	public void beforeListItemViewRefresh(CtListViewAdapter listAdapter, int position, View itemView,
			ViewGroup parent, Map<String, Object> paramMap) {
		if (this.theCtAct!=null) {
			this.theCtAct.beforeListItemViewRefresh(listAdapter, position, itemView, parent, paramMap);
		}
	}
	public void afterListItemViewRefresh(CtListViewAdapter listAdapter, int position, View itemView,
			ViewGroup parent, Map<String, Object> paramMap) {
		if (this.theCtAct!=null) {
			this.theCtAct.afterListItemViewRefresh(listAdapter, position, itemView, parent, paramMap);
		}
	}
	
	/** 返回true表示自行处理点击，不执行原定的CLICKURL */
	public boolean doListItemClick(CtListViewAdapter listAdapter, View view, int position, Map<String, Object> paramMap) {
		if (this.theCtAct!=null) {
			return this.theCtAct.doListItemClick(listAdapter, view, position, paramMap);
		}
		return false;
	}
}
