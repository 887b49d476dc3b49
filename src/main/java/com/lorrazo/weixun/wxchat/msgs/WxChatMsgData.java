/*
 * Chat message loader: caches rows under ctsys_wx_chatmsglist for about ten years, always loads
 * incrementally, allows further loads while hasMoreData is set, and after each parse tags every
 * row with NeedDisplayDate "0" or "1".
 */
package com.lorrazo.weixun.wxchat.msgs;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.fragment.pglist.PgListDataLoader;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxChatMsgData extends PgListDataLoader
{
    public WxChatMsgData() {
        this.cacheTableName = "ctsys_wx_chatmsglist";
    	// 10*365*24*3600 = 315,360,000 still fits in an int; the 1000L factor then makes it the
    	// long 315,360,000,000 ms.
    	this.cacheExpireTm = 10*365*24*3600*1000L;
    }
    
    @Override
    public final boolean isIncrementalLoad() {
        return true;
    }
    
    @Override
    public final boolean canLoadMore() {
        return this.hasMoreData;
    }
    
    // A message shows its date only if it is at least three minutes apart from the next one
    @Override
    public final void parseJsonData(final JSONObject jsonObject) throws JSONException {
        super.parseJsonData(jsonObject);
        // Example: row time 500,000 ms and next 200,000 ms differ by 300,000, so the row gets "1";
        // a difference of 60,000 gives "0", and so does any negative difference when the next row
        // is later. The last row always gets "1".
        if (this.itemList.size() > 0) {
            for (int i = 0; i < this.itemList.size() - 1; ++i) {
                final Map<String, Object> item = this.itemList.get(i);
                final Map<String, Object> next = this.itemList.get(i + 1);
                final Date time = DataUtils.DateFormats.parse(DataUtils.toText(item.get("\u53d1\u8868\u65f6\u95f4")));
                final Date nextTime = DataUtils.DateFormats.parse(DataUtils.toText(next.get("\u53d1\u8868\u65f6\u95f4")));
                if (time.getTime() - nextTime.getTime() < 180000L) {
                    item.put("NeedDisplayDate", "0");
                }
                else {
                    item.put("NeedDisplayDate", "1");
                }
            }
            this.itemList.get(this.itemList.size() - 1).put("NeedDisplayDate", "1");
        }
    }
}
