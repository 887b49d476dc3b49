package com.lorrazo.fragment.pglist;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.ctact.CtUrlDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a paged list from its URL (custDataUrl) with page=&lt;n&gt;. The server answers a page as a
 * table (colNameList, itemList) with pageIndex and pageCount; more rows follow while pageIndex is
 * below pageCount.
 */
public class PgListDataLoader extends CtUrlDataLoader {
    /** The rows kept: the last page's, or all pages' when the load is incremental. */
    public List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
    /**
     * True when the last page parsed had a pageIndex below its pageCount; only parseJsonData sets
     * it.
     */
    public boolean hasMoreData = false;
    /** The page asked for. */
    public int pageIndex = 1;

    public PgListDataLoader() {
        // the list shows its own loading state
        showProgress = false;
    }

    /** True when each page's rows are added to those kept (the whole list is in itemList). */
    public boolean isIncrementalLoad() {
        return false;
    }

    public boolean canLoadMore() {
        return hasMoreData;
    }

    /**
     * Keeps the page number and rewrites the page parameter of custDataUrl, so it must be called
     * before the load it is meant for.
     */
    public void setPage(int page) {
        pageIndex = page;
        custDataUrl = NetUtil.setUrlParam(custDataUrl, "page", Integer.toString(page));
    }

    @Override
    public void parseJsonData(JSONObject dOut) throws JSONException {
        super.parseJsonData(dOut);
        List<Map<String, Object>> rows = DataUtils.extractRows(dataMap, null, "itemList", "colNameList");
        // Page 1, or any page of a load that is not incremental, replaces the kept rows, and later
        // incremental pages append. Example: pages 1 and 2 of 20 rows each leave 40 rows.
        if (pageIndex <= 1 || !isIncrementalLoad())
            itemList.clear();
        itemList.addAll(rows);
        hasMoreData = DataUtils.IntParser.toInt(dataMap.get("pageIndex")) < DataUtils.IntParser.toInt(dataMap.get("pageCount"));
    }
}
