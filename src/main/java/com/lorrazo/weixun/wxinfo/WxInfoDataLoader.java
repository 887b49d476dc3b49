/*
 * Loads the main record of one message from the server. initLoaderParams picks the item id from
 * the parameter map, and getDataUrl builds the view URL from the base address, the current user id
 * and that item id each time it is called.
 */
package com.lorrazo.weixun.wxinfo;

import android.content.Context;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataLoader;

import java.util.Map;

// 微讯主信息的数据加载器
public  final class WxInfoDataLoader extends CtUrlDataLoader {
    protected int itemId;
    public WxInfoDataLoader() {
        cacheTableName = "ctsys_wx_info";
    }
    @Override
    public void init(Context context, int flg) {
        super.init(context, flg);
    }

    @Override
    public String getDataUrl() {
        // The URL is rebuilt on each call before delegating. For example, item id 42 gives
        // ".../ctweixun.nx?action=view&userId=<current user>&itemId=42".
        custDataUrl = UserApp.getBaseUrlNoSlash()+"/ctweixun.nx?action=view&userId="+UserApp.getApp().getUserId()+"&itemId="+itemId;
        return super.getDataUrl();
    }

    @Override
    public void initLoaderParams(Context dataContext, Map<String, String> paramMap) {
    	int itemIdParam = DataUtils.IntParser.toInt(paramMap.get("itemId"));
    	// Only a parsed value above zero replaces itemId; otherwise the earlier value is kept,
    	// which is 0 for a new loader. The id is set before the parent reads the rest of the map.
    	if(itemIdParam>0) itemId = itemIdParam;
    	super.initLoaderParams(dataContext, paramMap);
    }

}
