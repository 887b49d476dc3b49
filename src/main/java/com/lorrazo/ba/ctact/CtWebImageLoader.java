/*
 * Loads images named by URL into views through two cache tiers: an in-memory LruCache of bitmaps
 * keyed by the normalized URL, and a persistent cache table reached through UserApp.
 * loadImageUrlToViewEx first tries a resource or cached copy, and otherwise creates a loader whose
 * init shows an optional progress dialog, registers it in runningImgLoaders and starts an
 * ImgUrlLoader AsyncTask. The background step polls loadingCtWebImgUrlInfo so that only one thread
 * downloads a given URL at a time, then calls saveImageOfUrlToCacheEx. onPostExecute sets the
 * drawable only if the view's tag still names that URL. Static helpers cancel loaders by context,
 * and others read or fill the cache for every IMGURL field found in nested maps and lists.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.CryptoUtil;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtWebImageLoader {
    /**
     * Persistent table used by default; saveImageOfUrlToCacheEx also fills the LRU cache only when
     * cacheTableName equals this value.
     */
    public static final String TABLE_CT_IMG_CACHE = "ct_image_cache";
    /**
     * Sentinel for "no usable image": a 1x1 transparent bitmap stored in the LRU cache so that an
     * empty or undecodable body is not decoded again. Readers detect it by size and pixel, not by
     * identity.
     */
    public static Bitmap nullBitmap = createNullBitmap();
    public static BitmapDrawable nullDrawable = new BitmapDrawable(nullBitmap);

    /**
     * Created lazily by getLruCache; read it only through that method.
     */
    protected static LruCache<String, Bitmap> ctlruCache = null;
    /**
     * Loaders that init has started and that have not finished. Synchronize on the list itself
     * when using it; entries are removed in onPostExecute, onCancelled and the two
     * cancel-by-context methods.
     */
    public static List<CtWebImageLoader> runningImgLoaders = new ArrayList<CtWebImageLoader>();
    public static boolean writeDebugLog = false;
    /**
     * Shared across all loaders: maps a URL to the start time, in milliseconds as a string, of the
     * download now running for it. Guarded by synchronizing on the map.
     */
    public static Map<String, String> loadingCtWebImgUrlInfo = new HashMap<String, String>();

    private static void ctImgLog(String msg){
        if(writeDebugLog) UserApp.log(msg);
    }

    private static Bitmap createNullBitmap(){
        Bitmap b = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
        b.setPixel(0,0, Color.TRANSPARENT);
        return b;
    }

    /**
     * Checks once without a lock and again while holding the app object, so the cache is built
     * once even if two threads arrive together.
     */
    public static LruCache<String, Bitmap> getLruCache() {
        if(ctlruCache != null) return ctlruCache;
        synchronized(UserApp.getApp()){
            if(ctlruCache !=null) return ctlruCache;
            final int memClass = ((ActivityManager) UserApp.getApp().getSystemService(
                    Context.ACTIVITY_SERVICE)).getMemoryClass();
            // Use 1/8 of available memory for this memory cache.
            final int cacheSize = 1024 * 1024 * memClass / 8;
            ctlruCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // The cache size will be measured in bytes rather than number
                    // of items.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }
        return ctlruCache;
    }

    public static void loadImageUrlToView(Context ctx, View imgView, String url){
        loadImageUrlToViewEx(ctx, imgView, url, false);
    }
    /**
     * Resources and cached http(s) URLs are set synchronously. Only an http or https miss starts a
     * background loader, and it runs without a progress dialog. Any other scheme that misses
     * leaves the view unchanged.
     */
    public static void loadImageUrlToViewEx(Context ctx, View imgView, String url, boolean autoCancelOnActStop){
        url = NetUtil.resolveUrl(url, ctx);
        if(setImageDrawable(imgView, url)){
            if(UserApp.isAppUsable())ctImgLog("web image cache loaded: "+url);
        }else {
            if(url.startsWith("http://") || url.startsWith("https://")) {
                CtWebImageLoader loader = new CtWebImageLoader();
                loader.loadingMessage = null;
                loader.autoCancelOnActStop = autoCancelOnActStop;
                loader.init(ctx, imgView, url);
            }
        }
    }

    public Context theCtx;
    public View theView;
    public String imgUrl;
    public String cacheTableName = TABLE_CT_IMG_CACHE;
    /**
     * 0x1b7740 is 1,800,000. A value of zero or less skips the persistent write in
     * saveImageOfUrlToCacheEx, and therefore also the LRU put there.
     */
    public long cacheExpireTm = 0x1b7740;//30分钟
    public String cacheType = "common_image";
    /**
     * When non-null, init shows a non-cancelable progress dialog with this text; the static entry
     * point sets it to null.
     */
    public String loadingMessage="正在加载...";
    public ProgressDialog mProgressDlg = null;
    public CtDataLoader.OnCtDataEvent dataEvt = null;
    public boolean autoCancelOnActStop = false;
    /**
     * Set by cancelDataLoading and polled by isCanceled; onPostExecute also treats it as a
     * cancellation.
     */
    protected boolean queryCanceled = false;
    /**
     * Set by the cancel-by-context methods before they call cancelDataLoading.
     */
    protected boolean canceledByActivity = false;
    /**
     * Name of the connection that cancelDataLoading kills. It is cleared on cancel and on a
     * successful load, so a later cancel has nothing to kill.
     */
    protected String queryingUrl = null;
    /**
     * Passed as request headers to NetUtil.request when downloading.
     */
    public Map<String, Object> headerInfo = null;

    private ImgUrlLoader loaderTask;

    /**
     * 初始化
     * @param ctx 提示用对话框参数
     * @param imgUrl 指向资源的imgurl参数
     */
    public void init(Context ctx, View imgView, String imgUrl){
        this.theCtx = ctx;
        this.theView = imgView;
        this.imgUrl = imgUrl;
        this.queryingUrl = imgUrl;
        // A real cached bitmap is shown at once, but the download below still starts. The sentinel
        // is excluded so that the loadingImgRes placeholder is shown instead.
        String cUrlKey = UserApp.normalizeCacheKey(this.imgUrl);
        Bitmap b = getLruCache().get(cUrlKey);
        if(b != null && (b.getWidth()!=1 || b.getHeight()!=1 || b.getPixel(0,0)!=Color.TRANSPARENT)) {
            setImgToViewEx(imgView, new BitmapDrawable(b), null);
        }else{
            String loadingImgRes = NetUtil.getUrlParam(imgUrl, "loadingImgRes");
            if(loadingImgRes != null && loadingImgRes.length()>0)
                setImageDrawable(imgView, "res://drawable/"+loadingImgRes);
        }
        // A cacheExpireTm URL parameter overrides the default lifetime through
        // UserApp.parseTimeUnit.
        String useTimeUnit = NetUtil.getUrlParam(imgUrl, "cacheExpireTm");
        if(useTimeUnit != null && useTimeUnit.length()>0) cacheExpireTm = UserApp.parseTimeUnit(useTimeUnit);
        // Records which URL the view is waiting for, so that onPostExecute can drop a result for a
        // view since reused for another URL. This is skipped when the tag holds a non-String
        // object, so that object is not overwritten.
        if(imgView != null && (imgView.getTag() == null || imgView.getTag() instanceof String))
            CtActEnvHelper.setTagItemValue(imgView,"ct_web_img_loading_url",imgUrl);
        //创建加载用动画
        if(loadingMessage != null){
            mProgressDlg= UserApp.createProgressDialog(theCtx);
            mProgressDlg.setMessage(loadingMessage);
            mProgressDlg.setCancelable(false);
            // Back cancels the whole load, not just the dialog, because setCancelable(false) stops
            // the normal dismissal.
            mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    boolean ret = false;
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        cancelDataLoading();
                        ret = true;
                    }
                    return ret;
                }
            });
            mProgressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field means later dismissDialogSafely calls receive null for
                    // this dialog.
                    mProgressDlg = null;
                }
            });
            UserApp.showDialogSafely(mProgressDlg);
        }
        //检查必须在UI线程中运行
        if(Looper.myLooper() != Looper.getMainLooper())
            throw new RuntimeException("WebImage异步任务只能在主线程中调用");
        //开始请求数据
        loaderTask = new ImgUrlLoader();
        loaderTask.ctwImgLoader = this;
        // Registered before execute so that the cancel-by-context methods can already reach it.
        synchronized(runningImgLoaders) {
            runningImgLoaders.add(this);
        }
        loaderTask.execute();
    }

    public static void autoCancelImageTasksOfContext(Context ctx){
        synchronized (runningImgLoaders){
            // Walks backwards so that removing index i does not shift entries not yet visited.
            // Contexts are compared by identity, and only loaders flagged autoCancelOnActStop are
            // cancelled.
            for(int i=runningImgLoaders.size()-1; i>=0; i--){
                CtWebImageLoader imgLoader = runningImgLoaders.get(i);
                if(imgLoader.theCtx == ctx && imgLoader.autoCancelOnActStop) {
                    runningImgLoaders.remove(i);
                    imgLoader.canceledByActivity = true;
                    ctImgLog("load web image: auto canceling by act - " + imgLoader.queryingUrl);
                    imgLoader.cancelDataLoading();
                }
            }
        }
    }
    public static void cancelImageTasksOfContext(Context ctx){
        synchronized (runningImgLoaders){
            // Same walk as above, but cancels every loader of the context whatever its flag.
            for(int i=runningImgLoaders.size()-1; i>=0; i--){
                CtWebImageLoader imgLoader = runningImgLoaders.get(i);
                if(imgLoader.theCtx == ctx) {
                    runningImgLoaders.remove(i);
                    imgLoader.canceledByActivity = true;
                    ctImgLog("load web image: canceling by act - " + imgLoader.queryingUrl);
                    imgLoader.cancelDataLoading();
                }
            }
        }
    }

    /**
     * 终止异步数据获取
     */
    public void cancelDataLoading(){
        // The flag is set first so that the background loop's next isCanceled check exits. Killing
        // the connection by URL name lets a blocked read end, and cancel(true) also interrupts the
        // worker thread.
        queryCanceled = true;
        if(queryingUrl != null) NetUtil.killConnectionsByName(queryingUrl);
        queryingUrl = null;
        loaderTask.cancel(true);
    }

    /**
     * Polled by the background loop. It is true after an explicit cancel, after a cancel by
     * context, or, with autoCancelOnActStop, once the Activity is finishing. Any exception while
     * checking is logged and counts as not cancelled.
     */
    private boolean isCanceled() {
        if(queryCanceled) return true;
        try {
            if(canceledByActivity){
                ctImgLog("load web image: canceled by act - " + imgUrl);
                return true;
            }
            if(autoCancelOnActStop){
                if(theCtx instanceof Activity && ((Activity)theCtx).isFinishing()){
                    ctImgLog("load web image: canceled by act stop - " + imgUrl);
                    return true;
                }
            }
        }catch(Throwable ee){
            ee.printStackTrace();
        }
        return false;
    }

    /**
     * 从缓存中读取数据中IMGURL类型字段对应的图片内容
     * @param data 需要分析的用于同步加载IMGURL类型资源的数据
     */
    public static Map<String, Object> loadImgsFromCache(Object data){
        // A fresh instance is used so that the default cacheTableName applies.
        CtWebImageLoader imgLoader = new CtWebImageLoader();
        return imgLoader.doLoadImgsFromCache(data);
    }

    public Map<String, Object> doLoadImgsFromCache(Object data){
        //所有的IMGURL开头的字段表示图片URL, 从缓存中取出对应的图片内容
        HashMap<String,Object> imgCont = new HashMap<String,Object>();
        UserApp app = UserApp.getApp();
        // Returns an empty map when the table has no cache. Each element of a List argument is
        // treated as a Map.
        if(app.hasCache(cacheTableName)) {
            if (data instanceof List) {
                List aList = (List) data;
                for (Object obj : aList)
                    collectCachedImages((Map) obj, imgCont);
            }
            if (data instanceof Map) {
                collectCachedImages((Map) data, imgCont);
            }
        }
        return imgCont;
    }

    private void collectCachedImages(Map<String, Object> aMap, Map<String, Object> imgCont) {
        if(aMap != null){
            for(String k : aMap.keySet()){
                Object o = aMap.get(k);
                if(o instanceof String && k.startsWith("IMGURL")){
                    String imgUrl = DataUtils.toText(o);
                    if(imgUrl != null && imgUrl.length()>0){
                        Object icont = UserApp.getApp().getCacheBlob(cacheTableName, UserApp.normalizeCacheKey(imgUrl));
                        // A URL with no cached value is left out rather than mapped to null.
                        if(icont != null) imgCont.put(imgUrl, icont);
                    }
                }
                if(o instanceof Map) collectCachedImages((Map) o, imgCont);
                if(o instanceof List){
                    for(Object o1:(List)o){
                        // List elements that are not maps are skipped, as in cacheImagesFromMap.
                        if(o1 instanceof Map) collectCachedImages((Map) o1, imgCont);
                    }
                }
            }
        }
    }

    /**
     * 将返回的数据下载到缓存中去
     */
    public void downloadImgsToCache(Object data){
        // Runs the downloads on the calling thread, one at a time, walking the same IMGURL
        // structure as collectCachedImages.
        if(data instanceof List){
            List aList = (List) data;
            for(Object obj : aList)
                cacheImagesFromMap((Map) obj);
        }
        if(data instanceof Map){
            cacheImagesFromMap((Map) data);
        }
    }

    private void cacheImagesFromMap(Map<String, Object> aMap) {
        if(aMap != null){
            for(String k : aMap.keySet()){
                Object o = aMap.get(k);
                if(o instanceof String && k.startsWith("IMGURL")){
                    String imgUrl = DataUtils.toText(o);
                    if(imgUrl != null && imgUrl.length()>0){
                        // Stores the bytes in the persistent cache only; with returnImg false
                        // nothing is decoded and the LRU cache is untouched.
                        saveImageOfUrlToCache(imgUrl);
                    }
                }
                if(o instanceof Map) cacheImagesFromMap((Map) o);
                if(o instanceof List){
                    for(Object o1:(List)o){
                        if(o1 instanceof Map) cacheImagesFromMap((Map) o1);
                    }
                }
            }
        }
    }


    class ImgUrlLoader extends AsyncTask<String,Integer,Object>{
        public CtWebImageLoader ctwImgLoader;
        /**
         * Refers to the same object as ctwImgLoader, which init sets; unqualified fields such as
         * imgUrl and dataEvt also resolve to the enclosing loader.
         */
        private CtWebImageLoader owner = CtWebImageLoader.this;
        /**
         * 方法在后台线程异步执行,用于在onPreExecute()方法后立即执行耗时的后台处理计算
         * @return 执行返回结果
         */
        @Override
        protected Object doInBackground(String... strings){
            return loadImageInBackground();
        }

        /**
         * ret starts false, so the first pass only checks the shared map: with no mark, ret
         * becomes true and the next pass downloads. With another thread's mark, this one sleeps
         * 200 ms and polls until the mark is older than 30 s or 30 s have passed since startTm. It
         * then removes the stale mark and takes over. Example: a mark at t=0 and a start at t=5 s
         * lead to the takeover at about t=30.2 s.
         */
        private Object loadImageInBackground(){
            try{
                if(!isCanceled()){
                    boolean ret = false;
                    long startTm =  System.currentTimeMillis();
                    do {
                        if(ret) {
                            // Another thread may have finished and stored the image while this one
                            // waited, so the cache is checked before downloading.
                            Drawable r = loadImageOfUrlFromCache(imgUrl, cacheTableName);
                            if(r!=null){
                                ctImgLog("load web image: skipped because already loadded by other thread - "+imgUrl);
                                return r;
                            }
                            if(isCanceled()) return new CtRuntimeCancelException();
                            long tm = System.currentTimeMillis();
                            // This thread's own timestamp marks the URL as in progress for the
                            // others.
                            synchronized (loadingCtWebImgUrlInfo) {
                                loadingCtWebImgUrlInfo.put(imgUrl, Long.toString(tm));
                            }
                            try {
                                if(isCanceled()) return new CtRuntimeCancelException();
                                Object image = ctwImgLoader.saveImageOfUrlToCacheEx(imgUrl, true);
                                if (dataEvt != null) dataEvt.afterFetchData();
                                return image;
                            } finally {
                                synchronized (loadingCtWebImgUrlInfo) {
                                    // Removes the mark only if it is still this thread's
                                    // timestamp, so a newer mark from a thread that took over is
                                    // kept.
                                    if(DataUtils.toLong(loadingCtWebImgUrlInfo.get(imgUrl)) == tm)
                                        loadingCtWebImgUrlInfo.remove(imgUrl);
                                }
                            }
                        }
                        synchronized (loadingCtWebImgUrlInfo){
                            if(loadingCtWebImgUrlInfo.containsKey(imgUrl)){
                                long markTime = DataUtils.toLong(loadingCtWebImgUrlInfo.get(imgUrl));
                                long now = System.currentTimeMillis();
                                ret = now-markTime > 30000 || now-startTm > 30000;
                                if(ret) loadingCtWebImgUrlInfo.remove(imgUrl);
                            }else{
                                ret = true;
                            }
                        }
                        if(!ret) {
                            try{
                                Thread.sleep(200);
                            }catch(Exception e){}
                        }
                    } while(!isCanceled());
                    // Reached only after isCanceled turns true during the wait.
                    return new CtRuntimeCancelException();
                }else{
                    return new CtRuntimeCancelException();
                }
            }catch(Throwable ee){
                ee.printStackTrace();
                return ee;
            }
        }

        @Override
        protected void onCancelled() {
            UserApp.dismissDialogSafely(owner.mProgressDlg);
            synchronized(runningImgLoaders) {
                runningImgLoaders.remove(ctwImgLoader);
            }
            super.onCancelled();
        }

        /**
         * 后台任务结束后调用，关闭进度框并处理返回结果
         */
        @Override
        protected void onPostExecute(Object r){
            UserApp.dismissDialogSafely(owner.mProgressDlg);
            synchronized(runningImgLoaders) {
                runningImgLoaders.remove(ctwImgLoader);
            }
            // A cancel result or the queryCanceled flag wins over any image that was obtained.
            if(UserApp.isCancelOrInterrupt(r) || owner.queryCanceled){
                if(dataEvt != null) dataEvt.onDataCanceled();
            }else{
                if(r instanceof Throwable){
                    String msg = ((Throwable)r).getMessage();
                    if(dataEvt != null) dataEvt.onDataError(msg);
                }else {
                    queryingUrl = null;
                    if(owner.theView != null && r instanceof Drawable) {
                        // Example: a view first waits for URL A and is then reused for B, so its
                        // tag now holds B. When A's result arrives the values differ and the
                        // method returns, skipping onDataLoaded.
                        if(owner.theView.getTag() == null || owner.theView.getTag() instanceof String) {
                            String v = CtActEnvHelper.getTagItemValue(owner.theView, "ct_web_img_loading_url");
                            if (!owner.imgUrl.equals(v)) return;
                            CtActEnvHelper.setTagItemValue(owner.theView, "ct_web_img_loading_url", null);
                        }
                        // Passing imgUrl makes a sentinel result show the loadingImgRes
                        // placeholder.
                        CtWebImageLoader.setImgToViewEx(owner.theView, (Drawable) r, owner.imgUrl);
                    }
                    if(dataEvt != null) dataEvt.onDataLoaded(null);
                }
            }
        }
    }

    public static void removeImageCache(String url){
        if(url == null) return ;
        // Resolved and normalized the same way as when storing, so the key matches.
        url = NetUtil.resolveUrl(url, null);
        removeImageCacheByKey(UserApp.normalizeCacheKey(url));
    }

    public static void removeImageCacheByKey(String key){
        // Always removes from the default table through a sqldb cache-API URL with the key
        // encoded, then drops the LRU entry.
        String url = "sqldb://"+TABLE_CT_IMG_CACHE+"/remove?id="+ NetUtil.urlEncode(key);
        UserApp.getApp().callCacheApi(url, null);
        getLruCache().remove(key);
        ctImgLog("remove web image cache: " + key);
    }

    /**
     * 下载图片到缓存
     */
    public void saveImageOfUrlToCache( String url){
        saveImageOfUrlToCacheEx(url, false);
    }
    public Drawable saveImageOfUrlToCacheEx( String url, boolean returnImg){
        if(url == null) return null;
        url = NetUtil.resolveUrl(url, null);
        // Other schemes return null; a null stream or a read error throws CtRuntimeException.
        if(!url.startsWith("http://") && !url.startsWith("https://"))return null;
        ctImgLog("loading web image: "+url);
        InputStream is = (InputStream)NetUtil.request(url, null, headerInfo, UserApp.getApp(), true);
        if(is == null) throw new CtRuntimeException("下载图像内容失败");
        //内容结果判断
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024*8];
        int nRead;
        // 读取出错时终止下载
        while (true) {
            try {
                while ((nRead = is.read(data)) != -1) {
                    buffer.write(data, 0, nRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new CtRuntimeException("下载图像内容失败");
            }
            break;
        }
        byte[] imgCont = buffer.toByteArray();
        try {
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //先检查MD5值
        String md5Vali = NetUtil.getUrlParam(url, "md5");
        // Only when the URL carries an md5 parameter: both hex strings are lowercased before
        // comparing, and a mismatch returns null with nothing cached.
        if(md5Vali != null && md5Vali.length()>0){
            md5Vali = md5Vali.toLowerCase();
            String md5Str = CryptoUtil.md5(imgCont);
            if(md5Str == null) md5Str = "";
            md5Str = md5Str.toLowerCase();
            if(!md5Vali.equals(md5Str)){
                ctImgLog("load web image failed: md5 mismatch - "+md5Str);
                return null;
            }
            ctImgLog("load web image md5 check ok - "+md5Str);
        }
        String mUrl = UserApp.normalizeCacheKey(url);
        // The raw bytes are stored even if they do not decode; readers turn such entries into the
        // sentinel.
        if(cacheExpireTm>0){
            UserApp.getApp().putCache(cacheTableName, cacheType, mUrl, imgCont, cacheExpireTm);
        }
        ctImgLog("loaded web image: size="+ Integer.toString(imgCont.length));
        // With returnImg false the method returns here, before any decoding or LRU update.
        if(!returnImg) return null;
        // An empty body becomes the sentinel in the LRU cache, so later lookups return
        // nullDrawable without decoding.
        if(imgCont.length==0) {
            if(cacheExpireTm>0 && TABLE_CT_IMG_CACHE.equals(cacheTableName)) {
                getLruCache().put(mUrl, nullBitmap);
            }
            return nullDrawable;
        }
        ByteArrayInputStream bfStream = new ByteArrayInputStream(imgCont);
        //解码imgCont
        Bitmap bitmap=null;
        try{
            bitmap = BitmapFactory.decodeStream(bfStream);
        } catch(Exception e){
            e.printStackTrace();
        }
        if (bitmap == null) {
            if(cacheExpireTm>0 && TABLE_CT_IMG_CACHE.equals(cacheTableName))
                getLruCache().put(mUrl, nullBitmap);
            return nullDrawable;
        }
        // Clears the bitmap's density so it is not rescaled by screen density.
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        if(cacheExpireTm>0 && TABLE_CT_IMG_CACHE.equals(cacheTableName))
            getLruCache().put(mUrl, bitmap);
        return new BitmapDrawable( bitmap);
    }

    /**
     * statUrl可以是资源路径或者有url路径
     * res://drawable/myimg
     * @param imgView 待设置的imgView
     * @param statUrl 资源URL地址
     * @return true:设置成功 false:设置失败
     */
    public static boolean setImageDrawable(View imgView, String statUrl){
        // An ImageView without a background gets the resource as its image; any other view gets it
        // as background. For http(s) only the caches are consulted, never the network. It returns
        // false for an unknown resource, a cache miss or any other scheme.
        if(imgView == null || statUrl == null) return false;
        statUrl = NetUtil.resolveUrl(statUrl, null);
        if(statUrl.startsWith("res://")){
            int rid = AppUrlManager.getAndroidResourceIdOfURL(statUrl);
            if(rid > 0){
                if(imgView.getBackground() == null && imgView instanceof ImageView)
                    ((ImageView)imgView).setImageResource(rid);
                else
                    imgView.setBackgroundResource(rid);
                return true;
            }
        }else if(statUrl.startsWith("http://") || statUrl.startsWith("https://")) {
            Drawable r = loadImageOfUrlFromCache(statUrl, TABLE_CT_IMG_CACHE);
            if (r != null) {
                setImgToViewEx(imgView, r, statUrl);
                return true;
            }
        }
        return false;
    }

    public static void setImgToView(View imgView, Drawable img){
        setImgToViewEx(imgView,img,null);
    }
    /**
     * The sentinel is never drawn: with a URL it shows that URL's loadingImgRes placeholder,
     * otherwise the view is left unchanged.
     */
    public static void setImgToViewEx(View imgView, Drawable img, String forImgUrl){
        if(imgView == null) return ;
        if(img == nullDrawable){
            if(forImgUrl != null){
                String loadingImgRes = NetUtil.getUrlParam(forImgUrl, "loadingImgRes");
                if(loadingImgRes != null && loadingImgRes.length()>0)
                    setImageDrawable(imgView, "res://drawable/"+loadingImgRes);
            }
            return ;
        }
        if(imgView instanceof ImageView)
            ((ImageView)imgView).setImageDrawable(img);
        else
            imgView.setBackgroundDrawable(img);
    }

    public static Drawable loadImageOfUrlFromCache(String url, String tblName){
        Drawable r =null;
        try{
            if (tblName == null) tblName = TABLE_CT_IMG_CACHE;
            url = NetUtil.resolveUrl(url, null);
            if(url.startsWith("res://")){
                int rid = AppUrlManager.getAndroidResourceIdOfURL(url);
                if(rid>0) return UserApp.getApp().getResources().getDrawable(rid);
            }
            String mUrl = UserApp.normalizeCacheKey(url);
            if(TABLE_CT_IMG_CACHE.equals(tblName)){
                Bitmap b = getLruCache().get(mUrl);
                if(b != null){
                    // A memory hit counts only while the persistent entry is still valid, so
                    // expiry in the table also expires the in-memory copy.
                    if(UserApp.getApp().getCacheStore().isCacheValid(tblName, mUrl)){
                        if(b.getWidth()==1 && b.getHeight() ==1 && b.getPixel(0,0)==Color.TRANSPARENT)
                            return nullDrawable;
                        return new BitmapDrawable(b);
                    }
                }
            }
            Object ob = UserApp.getApp().getCacheBlob(tblName, mUrl);
            if(ob!=null){
                byte[] imgBuf = (byte[])ob;
                // An empty stored body becomes the sentinel, matching what saveImageOfUrlToCacheEx
                // caches for an empty download.
                if(imgBuf.length == 0) {
                    getLruCache().put(mUrl, nullBitmap);
                    return nullDrawable;
                }
                ByteArrayInputStream bfStream = new ByteArrayInputStream(imgBuf);
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeStream( bfStream );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    getLruCache().put(mUrl, nullBitmap);
                    return nullDrawable;
                }
                bitmap.setDensity( Bitmap.DENSITY_NONE );
                getLruCache().put(mUrl, bitmap);
                return new BitmapDrawable( bitmap );
            }
        }catch(Exception ee){
            ee.printStackTrace();
        }
        return r;
    }
}
