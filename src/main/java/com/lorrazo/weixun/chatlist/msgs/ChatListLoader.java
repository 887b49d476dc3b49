/*
 * Loads the chat list with its own cache table and exposes each parse's items through a static
 * list.
 */
package com.lorrazo.weixun.chatlist.msgs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrazo.fragment.pglist.PgListDataLoader;

public final class ChatListLoader extends  PgListDataLoader {
    public ChatListLoader()
    {
        super();
        cacheTableName = "ctsys_wx_chatlistmsglist";
    }
    public static List<Map<String,Object>> chatListItems = new ArrayList<Map<String, Object>>();
    @Override
    public final void parseJsonData(JSONObject jobj) throws JSONException {
        super.parseJsonData(jobj);
        // After super has filled itemList, the static field points at that same list object,
        // replacing the previous one.
        chatListItems = itemList;
    }
}
