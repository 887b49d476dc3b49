/*
 * Loads the praise list of one message from the server. It works like WxInfoDataLoader, building
 * its URL on each getDataUrl call from the base address, user id and item id, but with action
 * praiseList.
 */
package com.lorrazo.weixun.wxinfo;

import android.content.Context;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataLoader;

import java.util.Map;

// 微讯点赞列表的数据加载器
public  final class WxPraiseListDataLoader extends CtUrlDataLoader {
    protected int itemId;
	public WxPraiseListDataLoader() {
        // This is the same cache table name that WxInfoDataLoader uses.
        cacheTableName = "ctsys_wx_info";
    }
    @Override
    public void init(Context context, int flg) {
        super.init(context, flg);
    }

    @Override
    public String getDataUrl() {
        // For example, item id 7 gives ".../ctweixun.nx?action=praiseList&userId=<current
        // user>&itemId=7".
        custDataUrl = UserApp.getBaseUrlNoSlash()+"/ctweixun.nx?action=praiseList&userId="+UserApp.getApp().getUserId()+"&itemId="+itemId;
        return super.getDataUrl();
    }

    @Override
    public void initLoaderParams(Context dataContext, Map<String, String> paramMap) {
    	int itemIdParam = DataUtils.IntParser.toInt(paramMap.get("itemId"));
    	// Zero or negative parse results leave the earlier itemId in place, which is 0 for a new
    	// loader.
    	if(itemIdParam>0) itemId = itemIdParam;
    	super.initLoaderParams(dataContext, paramMap);
    }

}
