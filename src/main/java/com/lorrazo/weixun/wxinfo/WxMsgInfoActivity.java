/*
 * Shows one message in detail: a header with body, pictures, comment count, praise names and
 * publish time sits above a reply list fragment, plus an input panel that swaps with a bottom bar.
 * onCreate reads itemId and records the WXBBS update counter; the first onResume wires both
 * fragments and calls loadInfo(false), later resumes force a reload only when that counter moved.
 * Command URLs from the tag UI, reply list and comment sender reach handleCmdUrl through
 * WxMsgInfoUrlExecutor. bindInfoView reads infoLoader and replyLoader, so loadInfo and loadReplies
 * must have created them first.
 */
package com.lorrazo.weixun.wxinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.emoji.EmojiManager;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.weixun.WxResourceIds;
import com.lorrazo.weixun.msgview.TimeAgoFormatter;
import com.lorrazo.weixun.msgview.bbs.ImageGridAdapter;
import com.lorrazo.weixun.msgview.bbs.NoScrollGridView;
import com.lorrazo.weixun.reply.msgs.WxReplyListFragment;
import com.lorrazo.weixun.wxwrite.WxReplyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxMsgInfoActivity extends CtFragmentActivity
{
    /**
     * WXBBS update counter last seen; onCreate and refreshReplies store it, onResume only compares
     * against it, so a changed counter keeps forcing reloads on resume until refreshReplies runs.
     */
    private int lastBbsVersion;
    /**
     * Cache lookup result for a single attachment picture in bindInfoView; null means
     * WxMsgInfoImageTask is started to wait for it.
     */
    private Drawable originDrawable=null;
    /**
     * False until the first onResume has looked up and wired the fragments; later resumes skip
     * that setup.
     */
    protected boolean initialized;
    protected int itemId;
    
    /**
     * One executor shared by the tag UI, the header, the reply list fragment and the comment
     * sender, so their command URLs all end in handleCmdUrl.
     */
    CtActEnvHelper.OnCtViewUrlExecEvent urlExecEvent;
    /**
     * Created lazily by loadInfo and reused; its dataMap is what bindInfoView renders in the
     * header.
     */
    protected WxInfoDataLoader infoLoader;
    protected WxReplyListFragment replyListFragment;
    /**
     * Created only by loadReplies; bindInfoView dereferences it for the praise names, so it is
     * null until loadReplies has run.
     */
    protected WxPraiseListDataLoader replyLoader;
    /**
     * Inflated without a parent in onCreate and added to the reply list as its header on the first
     * onResume.
     */
    protected View headerView;
    private TextView showAll;
    private TextView expandableText;
    /**
     * Stays null when the layout has no reply input fragment; each use checks for null first.
     */
    public WxReplyFragment commentFragment;
    
    //构造函数
    public WxMsgInfoActivity() {
        this.initialized = false;
        this.itemId = 0;
        // Built here so it exists when onCreate passes it to createCtTagUI.
        this.urlExecEvent = new WxMsgInfoUrlExecutor(this);
    }
    
    //生成界面
    @Override
protected void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    this.setContentView(WxResourceIds.WxLayoutIds.msgInfoPage);
    // Baseline taken before any load; onResume and refreshReplies compare later counter values
    // against it.
    this.lastBbsVersion = UserApp.getApp().getDataUpdateCounter("WXBBS");
    this.itemId = DataUtils.IntParser.toInt(this.getIntent().getStringExtra("itemId"));
    this.headerView = LayoutInflater.from(this).inflate(WxResourceIds.WxLayoutIds.msgInfoHeader, null);
    // Looked up inside headerView rather than the activity, since the header is not yet in the
    // view hierarchy.
    this.expandableText = (TextView)CtActEnvHelper.findSubviewOfCtName(this.headerView, "inf_itemContent");
    this.showAll = (TextView)CtActEnvHelper.findSubviewOfCtName(this.headerView, "info_more");
    CtActEnvHelper.createCtTagUI(this, null, this.urlExecEvent);
}
    
    /**
     * super is not called, so nothing is written to the bundle.
     */
    @Override
protected void onSaveInstanceState(final Bundle bundle)
{

}

//处理界面命令链接
public final boolean handleCmdUrl(final View view, final String s) {
    boolean b = true;
    // Reported as handled although nothing is done here.
    if (s.startsWith("cmd://refreshPgList/")) {
        return true;
    }

    if (s.startsWith("cmd://info_readmore/")) {
        // The label text holds the state: while it reads 显示更多 a tap expands the content to 100
        // lines without ellipsis and flips the label to 收起; the next tap restores 8 lines with an
        // end ellipsis.
        if (this.showAll.getText().equals("显示更多")) {
            this.showAll.setText("收起");
            this.expandableText.setEllipsize(null);
            this.expandableText.setMaxLines(100);
        }
        else {
            this.showAll.setText("显示更多");
            this.expandableText.setMaxLines(8);
            this.expandableText.setEllipsize(TextUtils.TruncateAt.END);
        }
        return b;
    }
    // Hit types sent to the server: 1 for praise, 2 to add a favourite, -2 to remove it; the name
    // is also handed to OperationResultListener.
    if (s.startsWith("cmd://wx_hit_praise/")) {
        this.postHit(1, "赞");
        return b;
    }
    if (s.startsWith("cmd://wx_hit_fav/")) {
        this.postHit(2, "收藏");
        return b;
    }
	if (s.startsWith("cmd://wx_hit_unfav/")) {
        this.postHit(-2, "取消收藏");
        return b;
    }
    if (s.startsWith("cmd://wx_reply/"))//点击信息界面上的评论
    {
        // The parent comes from the PID parameter, passed through infoLoader.checkSpecValue when
        // that loader exists; a null or empty result falls back to itemId, so the comment attaches
        // to the message itself.
        String urlParam = NetUtil.getUrlParam(s, "PID");
        if (this.infoLoader != null) {
            urlParam = this.infoLoader.checkSpecValue(urlParam);
        }
        if (urlParam == null || urlParam.length() == 0) {
            urlParam = Integer.toString(this.itemId);
        }
        if (this.commentFragment != null) {
            this.commentFragment.messageSender.parentId = DataUtils.IntParser.toInt(urlParam);
        }
        // Opening the input: bottom bar hidden, input panel shown, the send button replaces the
        // one named show_choose, the text field takes focus and the keyboard is toggled; the face
        // panel is hidden each time.
        final InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
        final EditText editText = (EditText)CtActEnvHelper.findViewOfCtName(this, "et_content");
        final View inputPanel = this.findViewById(WxResourceIds.ViewIds.replyInputPanel);
        this.findViewById(WxResourceIds.ViewIds.bottomBar).setVisibility(View.GONE);
        inputPanel.setVisibility(View.VISIBLE);
        final Button sendButton = (Button)CtActEnvHelper.findViewOfCtName(this, "btn_send");//发送按钮
        final Button voiceButton = (Button)CtActEnvHelper.findViewOfCtName(this, "show_choose");
        sendButton.setVisibility(View.VISIBLE);//此符号表示将发送按钮设置为可见的，即能被点击
        voiceButton.setVisibility(View.GONE);
        editText.requestFocus();//请求获取焦点
        editText.setHint("评论");
        //切换软键盘
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        final View facePanel = CtActEnvHelper.findViewOfCtName(this, "face_ly");
        facePanel.setVisibility(View.GONE);
        return b;
    }
    if (s.startsWith("cmd://wx_answer/"))//详情界面的点击回复事件
    {
        // The tapped row's data map; its ID becomes the parent of the reply.
        final Map<String, Object> dataMapOfView = CtActEnvHelper.getDataMapOfView(view);//获取信息详情界面的数据表

        // Self-replies are refused by comparing the row's author name with the user's real name,
        // not by id.
        if (DataUtils.toText(dataMapOfView.get("作者名称")).equals(UserApp.getApp().getRealName()))
        {
            UserApp.showAppToast("自己不能回复自己评论！");
            return b;
        }
        if (this.commentFragment != null) {
        	this.commentFragment.messageSender.parentId = DataUtils.IntParser.toInt(dataMapOfView.get("ID"));
        }
        final InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
        final EditText editText = (EditText)CtActEnvHelper.findViewOfCtName(this, "et_content");//回复框的信息
        final View inputPanel = this.findViewById(WxResourceIds.ViewIds.replyInputPanel);
        this.findViewById(WxResourceIds.ViewIds.bottomBar).setVisibility(View.GONE);
        inputPanel.setVisibility(View.VISIBLE);//getvisibility()是查看其可见性，0代表可见，4代表不可见但占位，8代表不可见不占位。
        final Button sendButton = (Button)CtActEnvHelper.findViewOfCtName(this, "btn_send");
        final Button voiceButton = (Button)CtActEnvHelper.findViewOfCtName(this, "show_choose");
        sendButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        editText.requestFocus();//请求获取焦点
        // Example: for an author named A the hint reads 回复A:.
        editText.setHint("回复" + DataUtils.toText(dataMapOfView.get("作者名称")) + ":");
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        final View facePanel = CtActEnvHelper.findViewOfCtName(this, "face_ly");
        facePanel.setVisibility(View.GONE);
        // After 400 ms, once panel and keyboard have had time to change the layout,
        // WxMsgInfoScrollTask selects the tapped row's _CTPGLIST_ITEM_INDEX in the reply list.
        facePanel.postDelayed(new WxMsgInfoScrollTask(this, DataUtils.IntParser.toInt(dataMapOfView.get("_CTPGLIST_ITEM_INDEX"))), 400L);
        return b;
    }
    if (s.startsWith("cmd://touch/")) {
        final View inputPanel = this.findViewById(WxResourceIds.ViewIds.replyInputPanel);
        // Closes the panel only when it is showing: the bottom bar returns and the keyboard is
        // hidden, as in onBackPressed.
        if (inputPanel.isShown()) {
            this.findViewById(WxResourceIds.ViewIds.bottomBar).setVisibility(View.VISIBLE);
            inputPanel.setVisibility(View.GONE);
            ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(inputPanel.getWindowToken(), 0);
        }
        return b;
    }
    // After a reply is published the input is cleared, the panel closed if open, and the info
    // reloaded with refreshData after the cache limit is set to 30000, the same pair of calls
    // onResume makes.
    if (s.startsWith("cmd://doReplyMsgPubbed/")) {
        if (this.commentFragment != null) {
            this.commentFragment.clearInput();
        }
        final View inputPanel = this.findViewById(WxResourceIds.ViewIds.replyInputPanel);
        if (inputPanel.isShown()) {
            this.findViewById(WxResourceIds.ViewIds.bottomBar).setVisibility(View.VISIBLE);
            inputPanel.setVisibility(View.GONE);
            ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(inputPanel.getWindowToken(), 0);
        }
        UserApp.getApp().setCacheLimit(30000L);
        this.loadInfo(b);
        return b;
    }
    // No known prefix matched.
    b = false;
    return b;
}
    
    /**
     * Posts a hit to the base URL plus ctweixun.nx?action=hit with user id, device and app
     * descriptions, itemId, hitType and its name; the result goes to an OperationResultListener
     * built with hitTypeName. Example: the favourite command calls postHit(2, 收藏).
     */
    private void postHit(int hitType, final String hitTypeName) {
    	final CtUrlDataLoader postHitLoader = new CtUrlDataLoader();
        postHitLoader.setCtDataEvt(new OperationResultListener(this, hitTypeName));
        final StringBuilder postHitUrl = new StringBuilder(String.valueOf(UserApp.getBaseUrl()));
        postHitUrl.append("ctweixun.nx?action=hit");
        postHitLoader.custDataUrl = postHitUrl.toString();
        final Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("userId", DataUtils.toText(UserApp.getApp().getUserId()));
        // devInfo joins platform name, device id and device model with ::; appInfo below joins log
        // tag, package name and app version the same way.
        final StringBuilder sb = new StringBuilder(String.valueOf(UserApp.getApp().getPlatformName()));
        sb.append("::").append(UserApp.getApp().getAppDeviceId());
        sb.append("::").append(UserApp.getApp().getDeviceModelInfo());
        postParams.put("devInfo", sb.toString());
        final StringBuilder appInfo = new StringBuilder(String.valueOf(UserApp.getLogTag()));
        appInfo.append("::").append(UserApp.getAppPackageName()).append("::").append(UserApp.getAppVersion());
        postParams.put("appInfo", appInfo.toString());
        postParams.put("itemId", this.itemId);
        postParams.put("hitType", hitType);
        postParams.put("hitTypeName", hitTypeName);
        postParams.put("tk", Long.toString(System.currentTimeMillis()));
        postHitLoader.postParams = postParams;
        postHitLoader.init(this, 1);
        postHitLoader.loadData();
    }
    
    @Override
    protected void onResume() {
        UserApp.getApp().onActivityResumed(this);
        super.onResume();
        // Later resumes reload the info with refreshData only if the WXBBS counter has moved since
        // lastBbsVersion was stored.
        if (this.initialized) {
            final int bbsVersion = UserApp.getApp().getDataUpdateCounter("WXBBS");
            if (this.lastBbsVersion != bbsVersion) {
                UserApp.getApp().setCacheLimit(30000L);
                this.loadInfo(true);
            }
        }
        else {
            // First resume: set up the reply list and comment fragments, then do the first load
            // without forcing a refresh.
            this.initialized = true;
            this.replyListFragment = (WxReplyListFragment)this.getFragmentById(WxResourceIds.ViewIds.replyListFragment);//展示评论信息
            // The reply list starts with type=1 and is refreshed at once; refreshReplies later
            // switches its extra parameters to itemId=.
            this.replyListFragment.setExtraParams("type=1");
            this.replyListFragment.refreshData(true);
            this.replyListFragment.listView.addHeaderView(this.headerView);
            this.replyListFragment.urlExecEvent = this.urlExecEvent;
            this.replyListFragment.listView.setOnTouchListener(new HideInputOnTouchListener(this));
            //输入框页面
            this.commentFragment = (WxReplyFragment)this.getFragmentById(WxResourceIds.ViewIds.replyInputFragment);
            // The comment sender gets the same urlExecEvent, so any command URL it issues also
            // reaches handleCmdUrl.
            if (this.commentFragment != null) {
                this.commentFragment.messageSender.urlExecListener = this.urlExecEvent;
            }
            this.loadInfo(false);
        }
    }
    
    @Override
    protected void onPause() {
        UserApp.getApp().onActivityPaused(this);
        super.onPause();
    }
    
    /**
     * b true forces refreshData, false uses loadData; each call re-initialises the loader with
     * itemId=<itemId> and a fresh ReloadOnSuccessListener given the same flag. Example: itemId 42
     * gives the parameter string itemId=42.
     */
    private void loadInfo(final boolean b) {
        if (this.infoLoader == null) {
            this.infoLoader = new WxInfoDataLoader();
        }
        this.infoLoader.initLoaderParamUrl(this, "itemId=" + this.itemId);
        this.infoLoader.setCtDataEvt(new ReloadOnSuccessListener(this, b));
        if (b) {
            this.infoLoader.refreshData();
        }
        else {
            this.infoLoader.loadData();
        }
    }

    
/**
 * Fills the header from infoLoader.dataMap and the praise panel from replyLoader.dataMap; neither
 * loader is null-checked, so both must already exist.
 */
protected final void bindInfoView()
{
    final Map<String, Object> dataMap = infoLoader.dataMap;
    final Map<String, Object> map = replyLoader.dataMap;
    // The header's tag carries its data map, and createCtTagUIEx binds the header's tagged views
    // from that map.
    headerView.setTag(dataMap);
    CtActEnvHelper.createCtTagUIEx(this, headerView, dataMap, urlExecEvent);//创建顶端信息界面
    // The grid is touched only when this field exists: a text of [] hides it, anything else is
    // expanded into picture rows.
    final Object value = dataMap.get("\u9644\u4ef6\u4fe1\u606f");
    if ( value != null)
    {
        final String string = value.toString();
        final NoScrollGridView gridView = (NoScrollGridView)this.headerView.findViewById(WxResourceIds.ViewIds.attachmentGrid);
        if (!string.equals("[]"))
        {
            gridView.setVisibility(View.VISIBLE);
            final List<Map<String, Object>> extractRows = DataUtils.extractRows(dataMap, null, "附件信息", "附件信息");
            ArrayList<String> smallPicList = new ArrayList<>();
            ArrayList<String> middlePicList = new ArrayList<>();
            ArrayList<String> largePicList = new ArrayList<>();
            for (int i = 0; i < extractRows.size(); ++i)
            {
                // Each attachment row yields three URLs differing only in sizeType: 1 small, 2
                // middle, 3 large. Example: a row with ID 57 gives
                // ctweixun.nx?action=getPic&picId=57&sizeType=1&loadingImgRes=pic_ico after the
                // base URL for the small list.
                final StringBuilder sbSmallURL = new StringBuilder(String.valueOf(UserApp.getBaseUrl()));
                sbSmallURL.append("ctweixun.nx?action=getPic&picId=").append(extractRows.get(i).get("ID")).append("&sizeType=1&loadingImgRes=pic_ico");
                final StringBuilder sbMiddleURL = new StringBuilder(String.valueOf(UserApp.getBaseUrl()));
                sbMiddleURL.append("ctweixun.nx?action=getPic&picId=").append(extractRows.get(i).get("ID")).append("&sizeType=2&loadingImgRes=pic_ico");
                final StringBuilder sbLargeURL = new StringBuilder(String.valueOf(UserApp.getBaseUrl()));
                sbLargeURL.append("ctweixun.nx?action=getPic&picId=").append(extractRows.get(i).get("ID")).append("&sizeType=3&loadingImgRes=pic_ico");
                smallPicList.add(sbSmallURL.toString());
                middlePicList.add(sbMiddleURL.toString());
                largePicList.add(sbLargeURL.toString());
            }

            // A single picture uses one column and the middle URL; if already cached the adapter
            // is set at once, otherwise WxMsgInfoImageTask waits for it and sets the adapter
            // itself.
            if (smallPicList.size() == 1)
            {
                originDrawable = CtWebImageLoader.loadImageOfUrlFromCache(middlePicList.get(0), null);
                gridView.setNumColumns(1);
                if (originDrawable == null)
                {
                    // Called with a null view just before the task starts polling the cache for
                    // the same URL.
                    CtWebImageLoader.loadImageUrlToView(this, null, middlePicList.get(0));
                    new WxMsgInfoImageTask(this, gridView, middlePicList, largePicList).execute(new String[0]);
                }
                else
                {
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setNumColumns(1);
                    gridView.setAdapter(new ImageGridAdapter(this, middlePicList, 41));
                    gridView.setOnItemClickListener(new NetImageClickListener(this, middlePicList, largePicList));
                }
            }
            else
            {
                // Any count other than one, zero included, gets a three-column grid of small URLs;
                // clicks are given the small and large lists.
                gridView.setVisibility(View.VISIBLE);
                gridView.setNumColumns(3);
                // Four pictures are laid out as 2 + 2 in a three-column grid
                if (smallPicList.size() == 4)
                {
                    // With four pictures the cells become [p0, p1, kong, p2, p3], so the
                    // placeholder kong takes the third cell of the first row.
                    final ArrayList<String> cells = new ArrayList<String>();
                    cells.add(smallPicList.get(0));
                    cells.add(smallPicList.get(1));
                    cells.add("kong");
                    cells.add(smallPicList.get(2));
                    cells.add(smallPicList.get(3));
                    gridView.setAdapter(new ImageGridAdapter(this, cells, 41));
                }
                else
                {
                    gridView.setAdapter(new ImageGridAdapter(this, smallPicList, 41));
                }
                gridView.setOnItemClickListener(new NetImageGridClickListener(this, smallPicList, largePicList));
            }
        }
       else
       {
            gridView.setVisibility(View.GONE);
        }
    }
    final TextView praiseCount = (TextView)findViewById(WxResourceIds.ViewIds.commentCount);
    // The 评论次数 value must be present, since toString is called on it directly.
    praiseCount.setText(dataMap.get("评论次数").toString());
    final String contentText = DataUtils.toText(dataMap.get("内容"));
    contentView = (TextView)findViewById(WxResourceIds.ViewIds.content);
    final TextView summary = (TextView)findViewById(WxResourceIds.ViewIds.summaryText);
    // Summary and note views are shown only when the text they already hold is non-empty.
    if (((String) summary.getText()).length() > 0)
    {
        summary.setVisibility(View.VISIBLE);
    }
    else
    {
        summary.setVisibility(View.GONE);
    }
    final TextView noteView = (TextView)findViewById(WxResourceIds.ViewIds.noteText);
    if (((String) noteView.getText()).length() > 0)
    {
        noteView.setVisibility(View.VISIBLE);
    }
    else
    {
        noteView.setVisibility(View.GONE);
    }
    final View praiseView =  findViewById(WxResourceIds.ViewIds.praisePanel);

    final TextView praiseText= (TextView)findViewById(WxResourceIds.ViewIds.praiseNames);

    // Praise names are the third field of each itemList row after the header row.
    if (!map.toString().equals("{}") && !map.toString().equals("{itemList=[]}"))
    {
        String  praiseString= " ";
        // A missing or non-list itemList counts as empty.
        final List<?> praiseRows = map.get("itemList") instanceof List ? (List<?>) map.get("itemList") : new ArrayList<Object>();
        // Example: rows [header, [x, y, A], [x, y, B]] give "  A B": the initial space plus one
        // space before each name. Rows with two or fewer entries add nothing.
        for (int k = 1; k < praiseRows.size(); ++k)
        {
            final List<?> praiseRow = (List<?>) praiseRows.get(k);
            if (praiseRow.size() > 2)
                praiseString = String.valueOf(praiseString) + " " + praiseRow.get(2);
        }
        praiseText.setText(praiseString);
        praiseView.setVisibility(View.VISIBLE);
    }
    else
    {
        praiseView.setVisibility(View.GONE);
    }
    // Empty content leaves contentView's current text in place; otherwise EmojiManager builds a
    // spannable from it.
    if (contentText != null && contentText.length() > 0)
    {
        final EmojiManager emojiManager = new EmojiManager();

        final SpannableString span = emojiManager.buildSpannable(this, contentText, 26);
        this.contentView.setText(span);
    }

    // getLineCount reports 0 until a TextView has been laid out, so the line check is deferred to
    // an AsyncTask's onPostExecute.
    new WxMsgInfoEllipsisTask(expandableText, showAll).execute(new Void[0]);

    final TextView publishTimeView = (TextView)findViewById(WxResourceIds.ViewIds.publishTime);
    // Skipped when the layout has no publish-time view; otherwise the raw time is formatted by
    // TimeAgoFormatter.formatTimeAgo.
    if (publishTimeView != null)
    {
            final String publishTime = DataUtils.toText(dataMap.get("发表时间"));
            final String timeAgo = TimeAgoFormatter.formatTimeAgo(publishTime);
            publishTimeView.setText(timeAgo);
        }
    }

    /**
     * Switches the reply list to itemId=<itemId>, forces a refresh only when the WXBBS counter
     * changed since the last store, then stores the new value. Example: stored 3, current 4 gives
     * refreshData(true) and stores 4; an immediate second call gives refreshData(false).
     */
    protected final void refreshReplies() {
        this.replyListFragment.setExtraParams("itemId=" + this.itemId);
        final int bbsVersion = UserApp.getApp().getDataUpdateCounter("WXBBS");
        this.replyListFragment.refreshData(bbsVersion != this.lastBbsVersion);
        this.lastBbsVersion = bbsVersion;
    }
    
    /**
     * Back first closes an open reply panel and hides the keyboard; only a press with the panel
     * hidden leaves the activity.
     */
    @Override
    public void onBackPressed() {
        final View inputPanel = this.findViewById(WxResourceIds.ViewIds.replyInputPanel);
        if (inputPanel.isShown()) {
            this.findViewById(WxResourceIds.ViewIds.bottomBar).setVisibility(View.VISIBLE);
            inputPanel.setVisibility(View.GONE);
            ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(inputPanel.getWindowToken(), 0);
        }
        else {
            super.onBackPressed();
        }
    }
    
    /**
     * Same pattern as loadInfo for the praise loader: created once, re-initialised with
     * itemId=<itemId> each call, events to a new DataReloadListener, and b selects refreshData
     * over loadData.
     */
    public final void loadReplies(final boolean b) {
        if (this.replyLoader == null) {
            this.replyLoader = new WxPraiseListDataLoader();
        }
        this.replyLoader.initLoaderParamUrl(this, "itemId=" + this.itemId);
        this.replyLoader.setCtDataEvt(new DataReloadListener(this));
        if (b) {
            this.replyLoader.refreshData();
        }
        else {
            this.replyLoader.loadData();
        }
    }
    
    /**
     * Assigned on every bindInfoView call; receives the emoji-rendered content.
     */
    private TextView contentView;

    /**
     * Waits in the background for a single picture to reach the image cache, then fills the grid
     * with it on the main thread.
     */
    public final class WxMsgInfoImageTask extends AsyncTask
    {
        private Drawable drawable;
        Context context;
        NoScrollGridView mGridView;
        ArrayList<String> imageUrls;
        ArrayList<String> thumbUrls;

        /**
         * bindInfoView passes the middle-size list as imageUrls and the large list as thumbUrls.
         */
        public WxMsgInfoImageTask(final Context context, final NoScrollGridView mGridView, final ArrayList<String> imageUrls, final ArrayList<String> thumbUrls) {
            this.context = context;
            this.mGridView = mGridView;
            this.imageUrls = imageUrls;
            this.thumbUrls = thumbUrls;
        }

        @Override
        protected final Object doInBackground(final Object... array) {
            // Waits, half a second at a time (10 s at most), until the single picture is in the cache.
            int polls = 0;
            do {
                new DelayRunnable(this).run();
                this.drawable = CtWebImageLoader.loadImageOfUrlFromCache(this.imageUrls.get(0), null);
            } while (this.drawable == null && ++polls < 20);
            // Returns ok whether or not the picture was found, so onPostExecute sets the adapter
            // after the last poll either way.
            return "ok";
        }

        @Override
        protected final void onPostExecute(final Object o) {
            if (((String)o).equals("ok")) {
                this.mGridView.setVisibility(View.VISIBLE);
                final ImageGridAdapter listAdapter = new ImageGridAdapter(this.context, this.imageUrls, 78);
                mGridView.setAdapter(listAdapter);
                mGridView.setOnItemClickListener(new InnerImageClickListener(this));
            }
        }
    }

    // Shows the "more" button only when the content needs at least 8 lines
    private final class WxMsgInfoEllipsisTask extends AsyncTask
    {
        TextView textView;
        TextView moreView;

        @Override
        protected final Object doInBackground(final Object... array) {
            // No background work; the task only defers onPostExecute to a later turn of the main
            // thread.
            return null;
        }

        @Override
        protected final void onPostExecute(final Object o) {
            super.onPostExecute(o);
            final int lineCount = this.textView.getLineCount();
            // 8 matches the collapsed maxLines set in handleCmdUrl. Example: 7 lines hide the
            // button, 8 or more show it.
            if (lineCount < 8) {
                this.moreView.setVisibility(View.GONE);
                return;
            }
            this.moreView.setVisibility(View.VISIBLE);
        }

        public WxMsgInfoEllipsisTask(final TextView textView, final TextView moreView) {
            this.textView = textView;
            this.moreView = moreView;
        }
    }
}
