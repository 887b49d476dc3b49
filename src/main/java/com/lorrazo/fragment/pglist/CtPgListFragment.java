package com.lorrazo.fragment.pglist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.common.ui.XListView;
import com.lorrazo.fragment.BaseFragment;

/**
 * A list filled page by page from the server, in an XListView. It is declared in a layout as
 * &lt;fragment class=...&gt;, and its android:tag holds its settings, one key=value a line:
 * <ul>
 * <li>layout: its own layout, which holds the XListView;</li>
 * <li>listview: the id name of the XListView in it (listview_content_lv when not given);</li>
 * <li>item_layout: the row layout;</li>
 * <li>dataUrl: the URL of the rows, with the fixed parameters; page=&lt;n&gt; is added to it.</li>
 * </ul>
 * Page 1 is loaded when the host asks (refreshData) or else on the first resume; pulling the list
 * down loads page 1 again from the server, and scrolling to its end loads the next page while the
 * server says more rows follow. cmd://refreshPgList/ reloads too.
 */
public class CtPgListFragment extends BaseFragment {
    public PgListDataLoader dataLoader;
    public PgListAdapter listAdapter;
    public XListView listView;
    /** Asked first for each URL of the list's views and rows. */
    public CtActEnvHelper.OnCtViewUrlExecEvent urlExecEvent;
    /**
     * Stays true until page 1 is asked for, so the first resume loads it unless the host already
     * has.
     */
    private boolean needRefresh = true;

    /** Makes the loader and the adapter; a list with rows of its own overrides it. */
    protected void createLoaderAndAdapter() {
        dataLoader = new PgListDataLoader();
        listAdapter = new PgListAdapter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The loader and the adapter are made on attach, before onCreateView, so initLayout finds
        // them ready.
        createLoaderAndAdapter();
        dataLoader.init(activity, -1);
        dataLoader.setCtDataEvt(new PgListDataListener(this));
        listAdapter.theAct = activity;
        listAdapter.ctDataLoader = dataLoader;
        listAdapter.theCtUIEvt = CtActEnvHelper.createCtTagUIEvt(activity, null, new PgListUrlExecListener(this));
        applyTagSettings();
    }

    /** Reads the settings of the tag (see the class) that the loader and the adapter use. */
    public void applyTagSettings() {
        dataLoader.custDataUrl = CtActEnvHelper.getTagStringValue(getTag(), "dataUrl");
        listAdapter.setItemLayoutId(resourceId("layout", CtActEnvHelper.getTagStringValue(getTag(), "item_layout")));
    }

    private static int resourceId(String type, String name) {
        // With no name the id is 0, so the tag must give layout.
        return name == null ? 0 : AppUrlManager.getAndroidResourceIdOfURL("res://" + type + "/" + name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(resourceId("layout", CtActEnvHelper.getTagStringValue(getTag(), "layout")), container, false);
        String listName = CtActEnvHelper.getTagStringValue(getTag(), "listview");
        // The cast fails unless the view found is an XListView.
        listView = (XListView) root.findViewById(resourceId("id", listName == null ? "listview_content_lv" : listName));
        initLayout();
        CtActEnvHelper.createCtTagUIEx(getActivity(), root, null, new PgListUrlExecListener(this));
        return root;
    }

    /** Puts the rows into the list and routes its taps and pulls. */
    public void initLayout() {
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new PgListItemClickListener(this));
        initListViewListener();
    }

    protected void initListViewListener() {
        listView.setRefreshListener(new PgListRefreshListener(this));
    }

    /** A tap on a row (positions count the list's header). */
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load on resume uses the cache while it is fresh.
        if (needRefresh)
            refreshData(false);
    }

    /** Loads page 1 on the next resume. */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** Parameters sent with every page, as name=value&amp;... */
    public void setExtraParams(String params) {
        dataLoader.extraParams = params;
    }

    /** Loads page 1 again: from the server when force is set, else from the cache while it is fresh. */
    public void refreshData(boolean force) {
        // Cleared first, so a later resume does not load page 1 again.
        needRefresh = false;
        dataLoader.setPage(1);
        if (force)
            dataLoader.refreshData();
        else
            loadData();
    }

    public void loadMoreData() {
        if (!dataLoader.canLoadMore()) {
            // nothing to load: the list leaves its loading state
            listView.stopLoading(false);
            return;
        }
        // The page moves on before the load, so showData sees an index above 1 and adds the rows.
        dataLoader.setPage(dataLoader.pageIndex + 1);
        loadData();
    }

    /** Loads the loader's page. */
    protected void loadData() {
        dataLoader.loadData();
    }

    /** The loader has a page: page 1 takes the place of the rows shown, a later page adds to them. */
    public void showData() {
        // Page 1 takes the place of the rows shown, so a pull or refreshData never stacks new rows
        // on old ones.
        if (dataLoader.pageIndex <= 1)
            onDataCleared();
        onDataReady();
        // The rows reach the adapter before the list is told of them, and only then does the
        // loading state end.
        refreshListView();
        onDataLoaded();
    }

    protected void onDataCleared() {
        listAdapter.itemList.clear();
    }

    /** The loader's rows into the adapter: all of them when it keeps them all, else its page's. */
    public void onDataReady() {
        listAdapter.setItemList(dataLoader.itemList, !dataLoader.isIncrementalLoad());
    }

    protected void refreshListView() {
        // The footer offers more only while the loader says more rows follow.
        listView.setPullLoadEnable(dataLoader.canLoadMore());
        listAdapter.notifyDataSetChanged();
    }

    protected void onDataLoaded() {
        // This ends both the pull and the footer's loading, and puts the current time in the
        // header.
        listView.stopLoading(true);
    }
}
