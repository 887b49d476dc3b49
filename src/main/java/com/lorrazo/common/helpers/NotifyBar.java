/*
 * Rolls notice text and image or video ads inside an activity's notice bar view. bindTo wires a
 * NotifyBar to the view and calls setup, which starts the handler loop and loadAds. The loaded
 * list lands in adList through applyLoadedAds, and each handler message 8001 calls showNextAd to
 * display an ad whose media is cached, starting a download otherwise. The static pendingAdUrl
 * keeps to one outstanding media download across all bars, and clicks go to openAd.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtWebFileLoader;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.common.ResourceIds;
import com.lorrazo.common.webview.ShowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公告信息滚动栏控件。
 * 滚动播放公告文字，以及图片和视频广告。
 * 通过bindTo()绑定到Activity中名为layout_notifybar的视图，绑定后可在代码中设置参数。
 */
public final class NotifyBar {
    public static final class NotifyBarUrlParser implements AppUrlParserIntf {
        @Override
        public final String getParserName() {
            return "NotifyBarUrlParser";
        }

        @Override
        public final String getDescribe() {
            return "app://init_notify_bar/";
        }

        @Override
        public final String getSampleUrl() {
            return "app://init_notify_bar/";
        }

        @Override
        public final String getUrlProtocol() {
            return "app://init_notify_bar/";
        }

        @Override
        public final boolean isMyUrl(String url) {
            // Leading spaces are ignored before the prefix is matched.
            return url.trim().startsWith(this.getUrlProtocol());
        }

        @Override
        public final boolean gotoUrl(Context context, String url) {
            if (!this.isMyUrl(url)) {
                return false;
            }
            // context must be an Activity; any other Context fails the cast.
            bindTo((Activity) context);
            return true;
        }
    }

    /**
     * Returns null when act is null or has no view named layout_notifybar. A view already tagged
     * with a NotifyBar reuses that instance and only reruns setup, so binding twice adds no second
     * bar; otherwise a new bar looks up its text, image and video subviews.
     */
    public static NotifyBar bindTo(Activity act) {
        if (act == null) return null;
        View v = CtActEnvHelper.findViewOfCtName(act, "layout_notifybar");
        if (v == null) {
            return null;
        }
        Object t = v.getTag();
        NotifyBar nb;
        if (t != null && t instanceof NotifyBar) {
            nb = (NotifyBar) t;
            nb.setup(); // 已绑定过，重新设置监听并刷新数据；
        } else {
            nb = new NotifyBar(act);
            if (nb.parentView != null) {
                nb.notifyBarView = CtActEnvHelper.findActSubviewOfCtName(nb.activity, nb.parentView, nb.layoutName);
            } else {
                nb.notifyBarView = CtActEnvHelper.findViewOfCtName(nb.activity, nb.layoutName);
            }
            if (nb.notifyBarView != null) {
                nb.messageView = (TextView) CtActEnvHelper.findSubviewOfCtName(nb.notifyBarView, "message_tx");
                nb.adImageView = CtActEnvHelper.findSubviewOfCtName(nb.notifyBarView, "ad_image");
                nb.adVideoView = (VideoView) CtActEnvHelper.findSubviewOfCtName(nb.notifyBarView, "ad_video");
                if (nb.adVideoView != null) {
                    nb.adVideoView.setOnCompletionListener(new AdVideoCompletionListener(nb));
                    nb.adVideoView.setOnErrorListener(new AdVideoErrorListener(nb));
                }
                nb.setup();
            }
        }
        return nb;
    }

    /**
     * Lets the host cancel openAd's navigation: returning true stops it after the click event has
     * been logged.
     */
    public interface ClickInterceptor {
        public boolean intercept();
    }

    private NotifyBar(Activity act) {
        super();
        this.activity = act;
    }

    /**
     * The tag lets bindTo find this instance again, scheduleNext starts the rolling loop, and
     * loadAds fetches the list that loop reads.
     */
    private void setup() {
        if (this.activity == null || this.notifyBarView == null) return;
        // A view that already carries some other tag keeps it, and later bindTo calls then build a
        // new NotifyBar.
        if (this.notifyBarView.getTag() == null) {
            this.notifyBarView.setTag(this);
        }
        this.notifyBarView.setOnClickListener(new NotifyBarClickListener(this));
        this.scheduleNext();
        this.loadAds();
    }

    protected View notifyBarView;
    VideoView adVideoView;
    private View adImageView;
    private TextView messageView;
    private Animation textAnimation;

    public ClickInterceptor clickInterceptor;
    Activity activity;
    protected boolean hidden = false;
    public CvtDataLoader dataLoader;
    /**
     * Ads are fetched only while cvtId is at least 0, and applied only when it is above 0.
     */
    public int cvtId = defaultCvtId;
    public String noticeType = "";
    public String layoutName = "layout_notifybar";
    public boolean showMore = true;
    public int rollIntervalMs = 4000;
    public String clickEventName = "Click_Notice";

    /**
     * Guarded by its own monitor in applyLoadedAds, showNextAd and the handler.
     */
    public List<Map<String, String>> adList = new ArrayList<Map<String, String>>();
    private long lastLoadTime = 0;
    protected Map<String, String> currentAd;

    // 默认的cvtId参数
    public static int defaultCvtId = 16953;
    public static boolean debugLog = false; // 是否启用一些简单的Debug日志；
    public String extraParams = ""; // 附加的cvt参数；
    public View parentView = null;

    /**
     * Its message 8001 rolls to the next ad and reposts itself, so one message keeps the loop
     * running.
     */
    final Handler handler = new NotifyBarHandler(this);

    /**
     * Called on a cache hit from loadAds or by AdDataLoadListener after a network load. It clears
     * the hint, drops the queued roll and stops a playing video, then swaps in the new list and
     * calls scheduleNext, so the first ad shows at once rather than after up to rollIntervalMs.
     */
    final void applyLoadedAds() {
        if (messageView != null) messageView.setText("");
        if (handler != null) {
            if (handler.hasMessages(8001))
                handler.removeMessages(8001);
        }
        if (this.adVideoView != null && this.adVideoView.isPlaying()) {
            this.adVideoView.stopPlayback();
        }
        // A download pending for over 1,800,000 ms (30 minutes) is treated as lost, so a new one
        // may start.
        if (System.currentTimeMillis() - lastDownloadTime > 1800000L) pendingAdUrl = null;
        synchronized (adList) {
            // An empty result keeps the previous list on screen instead of blanking the bar.
            if (cvtId > 0 && dataLoader != null && dataLoader.getCurrentDataList().size() > 0) {
                adList.clear();
                adList.addAll(dataLoader.getCurrentDataListSS());
            }
        }
        this.scheduleNext();
    }

    private void scheduleNext() {
        if (textAnimation == null) {
            textAnimation = AnimationUtils.loadAnimation(activity, ResourceIds.Anim.noticeText);
            textAnimation.setStartOffset(1000);
            textAnimation.setDuration(1000);
        }
        // Posts only when no roll is queued, so repeated setup calls do not start a second loop.
        if (!handler.hasMessages(8001)) {
            handler.sendMessage(Message.obtain(handler, 8001));
        }
    }

    /**
     * Returns false only when the ad at currentIndex is null or its image or video is not cached
     * yet, telling the handler to try the next one; true means stop trying, including when the bar
     * is hidden or the list is empty.
     */
    final boolean showNextAd() {
        if (this.notifyBarView != null && this.adList != null && this.notifyBarView.getVisibility() == View.VISIBLE) {
            if (System.currentTimeMillis() - lastLoadTime > 70000) {
                loadAds();
            }
            Map<String, String> ad;
            synchronized (adList) {
                if (adList == null || adList.size() == 0) return true;
                if (this.currentIndex > adList.size() - 1)
                    this.currentIndex = 0;
                ad = adList.get(this.currentIndex);
            }
            if (ad == null) return false;
            if (debugLog) UserApp.log("switching to next ad: " + ad.get("NAME"));
            String url = ad.get("AD_IMAGE_URL");
            String ctype = ad.get("CTYPE");
            if (url != null && url.length() > 0) {
                // Relative paths are joined to the server base URL, e.g. "/img/a.png" becomes base
                // + "img/a.png".
                if (!url.contains("://")) {
                    if (url.startsWith("/")) url = url.substring(1);
                    url = UserApp.getServerBaseUrl() + url;
                }
                // An empty CTYPE or "2" means image and "3" means video; other types show only the
                // hint text.
                if (this.adImageView != null && (ctype == null || ctype.length() == 0 || ctype.equals("2"))) {
                    Drawable d = CtWebImageLoader.loadImageOfUrlFromCache(url, "ct_image_cache");
                    if (d == null) { // 准备加载这个图片；
                        // pendingAdUrl is static, so only one download is started across all bars
                        // until it is cleared.
                        if (pendingAdUrl == null) { // 如果有正在加载的任务，就不再发起一轮加载；
                            pendingAdUrl = url;
                            lastDownloadTime = System.currentTimeMillis();
                            CtWebImageLoader loader = new CtWebImageLoader();
                            loader.loadingMessage = null;
                            loader.init(activity, null, url);
                            CtWebFileLoader.updateLastDownloadTime();
                            if (debugLog) UserApp.log("load ad_image failed: just start download - " + ad.get("NAME"));
                        } else {
                            if (debugLog) UserApp.log("load ad_image failed: not ready - " + ad.get("NAME"));
                        }
                        return false;
                    }
                    // The pending URL is released once its file is found in the cache, letting the
                    // next missing ad start downloading.
                    if (pendingAdUrl != null && pendingAdUrl.equals(url)) pendingAdUrl = null;
                    if (debugLog) UserApp.log("playing ad_image: " + ad.get("NAME"));
                    this.adImageView.setBackgroundDrawable(d);
                    if (this.adImageView != null) this.adImageView.setVisibility(View.VISIBLE);
                    if (this.adVideoView != null) this.adVideoView.setVisibility(View.GONE);
                } else if (this.adVideoView != null && ctype != null && ctype.equals("3")) {
                    String vurl = CtActEnvHelper.checkSpecValue(activity, url, null, null);
                    String vfile = CtWebFileLoader.loadFileOfUrlFromCache(vurl, "ct_webfile_cache");
                    if (vfile == null || vfile.length() <= 0) {
                        if (pendingAdUrl == null) { // 如果有正在加载的任务，就不再发起一轮加载；
                            CtWebFileLoader.updateLastDownloadTime();
                            pendingAdUrl = vurl;
                            lastDownloadTime = System.currentTimeMillis();
                            // The video is fetched on a separate thread by AdVideoDownloadTask,
                            // which reads the URL back from pendingAdUrl.
                            new Thread(new AdVideoDownloadTask(this)).start();
                            if (debugLog) UserApp.log("load ad_video failed: just start download - " + ad.get("NAME"));
                        } else {
                            if (debugLog) UserApp.log("load ad_video failed: not ready - " + ad.get("NAME"));
                        }
                        return false;
                    }
                    if (pendingAdUrl != null && pendingAdUrl.equals(vurl)) pendingAdUrl = null;
                    if (debugLog) UserApp.log("playing ad_video: " + ad.get("NAME") + " " + vfile);
                    Uri videoUri;
                    if (vfile.contains("://")) { // 远程地址；
                        videoUri = Uri.parse(vfile);
                    } else {
                        videoUri = Uri.fromFile(new File(vfile));
                    }
                    this.adVideoView.setVideoURI(videoUri);
                    if (this.adVideoView != null) this.adVideoView.setVisibility(View.VISIBLE);
                    if (this.adImageView != null) this.adImageView.setVisibility(View.GONE);
                    this.adVideoView.start();
                }
            }
            // Also reached for ads with no media URL or an unhandled CTYPE, which then show only
            // their HINT.
            this.currentAd = ad;
            if (this.messageView != null) {
                this.messageView.setText(this.currentAd.get("HINT"));
                // The text animation and end ellipsis apply only when there is more than one ad to
                // roll.
                if (this.adList.size() > 1) {
                    this.messageView.startAnimation(textAnimation);
                    this.messageView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
            return true;
        }
        return true;
    }

    /**
     * The click event is logged first, even when an interceptor or an empty CLICKURL then stops
     * navigation. TYPE "1" routes CLICKURL through AppUrlManager, "2" opens it in ShowWebView, "3"
     * opens the server base URL plus CLICKURL with a "&tk=" millisecond stamp, and anything else
     * opens it after resolving a relative path.
     */
    public final void openAd() {
        if (this.currentAd == null) return;
        UserApp.getApp().onAppEvent(this.activity, this.clickEventName, this.currentAd.get("NAME"));
        if (this.clickInterceptor != null && this.clickInterceptor.intercept()) {
            return;
        }
        // Link for the "更多" button: the notice list page, built with the same parameters as
        // loadAds.
        String moreUrl = "act://cvt/?cv_finish_parent=1&cvtId=" + this.cvtId + "&layout=act_comm_notice_list&extraParams=[[addparam=P_CITYCODE:" + UserApp.getApp().getCityCode() + "&addparam=P_APPTYPE:" + UserApp.getLogTag() + "&addparam=P_TYPE:" + this.noticeType + "&addparam=P_DEMOMODE:${GPARAM[DEMO_MODE]}&" + this.extraParams + "&NO_CACHE_LOG=1]]&cacheExpireTm=MINUTE";
        String type = this.currentAd.get("TYPE");
        String url = this.currentAd.get("CLICKURL");
        if (url == null || url.length() == 0)
            return;
        if ("1".equals(type)) {
            AppUrlManager.gotoURL(this.activity, null, url);
        } else {
            if ("2".equals(type)) {
                Bundle b = new Bundle();
                b.putString("url", url);
                b.putString("title", this.currentAd.get("HINT"));
                b.putString("zoom", "0");
                if (this.showMore && this.cvtId > 0) {
                    b.putString("btn_cap", "更多");
                    b.putString("btn_url", moreUrl);
                }
                UserApp.startActivity(this.activity, ShowWebView.class, b);
            } else if ("3".equals(type)) {
                Bundle b = new Bundle();
                // The stamp is appended with "&", so CLICKURL is expected to carry a query string
                // already.
                b.putString("url", UserApp.getServerBaseUrl() + url + "&tk=" + Long.toString(System.currentTimeMillis()));
                b.putString("title", this.currentAd.get("HINT"));
                b.putString("zoom", "0");
                if (this.showMore && this.cvtId > 0) {
                    b.putString("btn_cap", "更多");
                    b.putString("btn_url", moreUrl);
                }
                UserApp.startActivity(this.activity, ShowWebView.class, b);
            } else {
                Bundle b = new Bundle();
                if (!url.contains("://")) {
                    if (url.startsWith("/")) url = url.substring(1);
                    url = UserApp.getServerBaseUrl() + url;
                }
                b.putString("url", url);
                b.putString("title", this.currentAd.get("HINT"));
                b.putString("zoom", "0");
                UserApp.startActivity(this.activity, ShowWebView.class, b);
            }
        }
    }

    /**
     * Stamps lastLoadTime first, so showNextAd's 70-second check does not start another load while
     * this one runs. The loader is created once, but its parameters are rebuilt on each call, so
     * changes to noticeType or extraParams apply on the next load.
     */
    private void loadAds() {
        this.lastLoadTime = System.currentTimeMillis();
        if (this.cvtId >= 0) {
            if (this.dataLoader == null) {
                this.dataLoader = new CvtDataLoader();
                this.dataLoader.init(this.activity, this.cvtId);
                this.dataLoader.showProgress = false;
            }
            this.dataLoader.extraParams = "addparam=P_CITYCODE:" + UserApp.getApp().getCityCode() + "&addparam=P_APPTYPE:" + UserApp.getLogTag() + "&addparam=P_TYPE:" + this.noticeType + "&addparam=P_DEMOMODE:${GPARAM[DEMO_MODE]}&" + this.extraParams + "&NO_CACHE_LOG=1";
            this.dataLoader.cacheExpireTm = 1000L * 60;
            // A cache hit (kept for 60,000 ms) applies the data synchronously; otherwise the
            // listener applies it when the load finishes, and the hint shows "..." meanwhile.
            if (this.dataLoader.tryLoadFromCache()) {
                this.applyLoadedAds();
            } else {
                this.dataLoader.setCtDataEvt(new AdDataLoadListener(this));
                if (this.messageView != null) this.messageView.setText("...");
                this.dataLoader.loadData();
            }
        }
    }

    int currentIndex = 0;

    /**
     * Shared by every NotifyBar: the URL of the media download in progress, or null when there is
     * none.
     */
    protected static String pendingAdUrl = null;
    /**
     * Time the pending download started, checked by applyLoadedAds against the 30-minute limit.
     */
    protected static long lastDownloadTime = 0;
}
