/*
 * Downloads files named by URLs into a local cache directory and tracks each one in a cache table
 * keyed by the resolved URL. A download_time of 0 marks a finished file, and a millisecond
 * timestamp marks one in progress. init either downloads on the calling thread or shows a progress
 * dialog and runs FileUrlLoader, then reports cancel, error or success to the OnCtDataEvent
 * listener. downloadFilesToCache and doLoadFilesFromCache walk the same nested map/list shape for
 * "FILEURL…" keys, the first to fetch files and the second to look up finished ones. The static
 * settings (cacheFilePath, maxCacheFileSize, keepFailedCacheFile) are shared by every instance and
 * by the static helpers.
 */
package com.lorrazo.ba.ctact;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.CryptoUtil;
import com.lorrazo.ba.util.CtRuntimeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *  ct_webfile_cache表结构: id(url地址) cache_file(存放文件路径) download_time(下载标记,为0表示下载完成，为大于0表示正在下载，时间戳为当前时间戳）
 *
 */


public class CtWebFileLoader {
    /**
     * Default for cacheTableName; loadFileOfUrlFromCache takes the table name as a parameter
     * instead.
     */
    public static final String TABLE_CT_FILE_CACHE = "ct_webfile_cache";
    public static String cacheFilePath = UserApp.getCacheDirPath();//缓存文件存放路径
    public static String cacheFileName = "webfile";
    /**
     * The 1024L keeps the product in long arithmetic (1 GiB); it is compared with the summed
     * lengths of the entries directly inside cacheFilePath.
     */
    public static long maxCacheFileSize = 1024L * 1024 * 1024;//cacheFilePath目录的最大空间
    /**
     * When true, a file that fails the md5 check stays on disk even though its table row is
     * removed.
     */
    public static boolean keepFailedCacheFile = false;
    public static long lastDownloadTime = 0;
    public String cacheTableName = TABLE_CT_FILE_CACHE;
    public Context theCtx;
    public CtDataLoader.OnCtDataEvent theEvt;
    public String fileUrl;
    public String loadingMessage = "正在加载...";
    //等待进度框显示
    public ProgressDialog mProgressDlg = null;
    //是否不使用异步任务（同步模式）
    public boolean dontUseAsyncTask = false;
    /**
     * Set by cancelDataLoading and checked when the result arrives, so a cancel wins even if the
     * download itself completed.
     */
    protected boolean queryCanceled = false;
    protected String queryingUrl = null;
    //个性化的http请求需要的的头部信息
    public Map<String, Object> headerInfo = null;
    //更新下载的时间
    public static void updateLastDownloadTime() {
        synchronized (CtWebFileLoader.cacheFilePath){
            CtWebFileLoader.lastDownloadTime = System.currentTimeMillis();
        }
    }
    public CtWebFileLoader() {
    }
    /**
     * dontUseAsyncTask, loadingMessage, headerInfo and cacheTableName must be set before calling,
     * because the work starts here. On success the listener gets onDataLoaded(null); the file path
     * is then read back through loadFileOfUrlFromCache or loadFilesFromCache.
     */
    public void init(Context actv, CtDataLoader.OnCtDataEvent evt, String url) {
        theCtx = actv;
        theEvt = evt;
        fileUrl = NetUtil.resolveUrl(url, actv);
        queryingUrl = fileUrl;
        //同步模式：直接在当前线程下载并回调事件
        if (dontUseAsyncTask) {
            // Synchronous mode blocks the caller and shows no dialog; with no listener, an error
            // is dropped rather than toasted as in the async path.
            Object rslt = downloadInBackground();
            if(UserApp.isCancelOrInterrupt(rslt) || queryCanceled) {
                if (theEvt != null) theEvt.onDataCanceled();
            } else if (rslt instanceof Throwable){
                String errmsg = ((Throwable)rslt).getMessage();
                if(theEvt != null) {
                    theEvt.onDataError(errmsg);
                }
            } else {
                queryingUrl = null;
                if (theEvt != null) theEvt.onDataLoaded(null);
            }
            return;
        }
        // A null loadingMessage suppresses the dialog entirely.
        if(loadingMessage!=null) {
            mProgressDlg = UserApp.createProgressDialog(actv);
            mProgressDlg.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
            mProgressDlg.setMessage(loadingMessage);
            // Touching outside does not close the dialog; the back key is caught by the key
            // listener, which cancels the load and consumes the key.
            mProgressDlg.setCancelable(false);
            mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        cancelDataLoading();
                        return true;
                    }
                    return false;
                }
            });
            mProgressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mProgressDlg = null;

                }
            });
            UserApp.showDialogSafely(mProgressDlg);
        }
        // The task is started only from the main thread, so onPostExecute and the listener
        // callbacks run there.
        if (Looper.myLooper()!=Looper.getMainLooper()) throw new RuntimeException("WebFile异步任务只能在主线程中调用，如需要在其它线程使用请设置为非异步模式（dontUseAsyncTask=true，所有事件均在同一线程执行）");
        new FileUrlLoader().execute();
    }
    /**
     * Fires onDataCanceled at once; when the background result later arrives, onPostExecute sees
     * queryCanceled and calls onDataCanceled again, so a listener can receive it twice.
     */
    public void cancelDataLoading() {
        queryCanceled = true;
        if (queryingUrl!=null)
            NetUtil.killConnectionsByName(queryingUrl);
        if (theEvt!=null) theEvt.onDataCanceled();
        queryingUrl = null;
    }
    /**
     * doInBackground returns "OK" or the Throwable produced by downloadInBackground; the params
     * are not used.
     */
    class FileUrlLoader extends AsyncTask<String, Integer, Object> {
        @Override
        protected Object doInBackground(String... params) {
            return downloadInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            UserApp.dismissDialogSafely(mProgressDlg);
            if(UserApp.isCancelOrInterrupt(result) || queryCanceled) {
                if (theEvt != null) theEvt.onDataCanceled();
            } else if (result instanceof Throwable){
                String errmsg = ((Throwable)result).getMessage();
                if(theEvt != null) {
                    theEvt.onDataError(errmsg);
                } else {
                    // Only the async path falls back to a toast when no listener is set.
                    UserApp.showShortToast(theCtx, errmsg);
                }
            } else {
                queryingUrl = null;
                if (theEvt != null) theEvt.onDataLoaded(null);
            }
        }
    }
    /**
     * A fresh instance uses the default table name and a null theCtx when resolving URLs.
     */
    public static Map<String,Object> loadFilesFromCache(Object datamap) {
        return new CtWebFileLoader().doLoadFilesFromCache(datamap);
    }
    /**
     * Accepts a List of maps or a single Map; other inputs, or a table that has not been created
     * yet, give an empty map. Every List element must be a Map, or the cast fails.
     */
    public Map<String,Object> doLoadFilesFromCache(Object datamap) {
        Map<String,Object> fileMap = new HashMap<String,Object>();
        if (!UserApp.getApp().hasCache(cacheTableName)) return fileMap;
        if (datamap!=null && datamap instanceof List) {
            for(Map<String,Object> item : (List<Map<String,Object>>)datamap)
                collectCachedFiles(item, fileMap);
        }
        if (datamap!=null && datamap instanceof Map)
            collectCachedFiles((Map<String,Object>)datamap, fileMap);
        return fileMap;
    }
    /**
     * Recurses through nested maps and maps inside lists at any depth; a string value qualifies
     * when its key starts with "FILEURL" (so both "FILEURL" and "FILEURL_2" count).
     */
    private void collectCachedFiles(Map<String,Object> datamap,Map<String,Object> fileMap) {
        if (datamap==null) return;
        for(String key : datamap.keySet()) {
            Object obj = datamap.get(key);
            if (obj==null) continue;
            if (obj instanceof String && key.startsWith("FILEURL")) {
                String fileUrl = DataUtils.toText(obj);
                if (fileUrl==null || fileUrl.length()<=0) continue;
                // The id is the resolved, URL-encoded address, the same form saveFileOfUrlToCache
                // writes.
                String cacheQuery = "sqldb://" + cacheTableName + "/getobj?id="+ NetUtil.urlEncode(NetUtil.resolveUrl(fileUrl, theCtx));
                Object fileObj = null;
                fileObj = UserApp.getApp().getCacheValue(cacheQuery);
                if (!(fileObj!=null && fileObj instanceof Map))
                    continue;
                // The result maps the original URL text to the cached file path, only for a
                // finished download.
                if (!"0".equals(DataUtils.toText(((Map<String,Object>)fileObj).get("download_time"))))
                    continue;
                fileMap.put(fileUrl,((Map<String,Object>)fileObj).get("cache_file"));
            }
            if (obj instanceof Map)
                collectCachedFiles((Map<String,Object>)obj, fileMap);
            if (obj instanceof List) {
                for(Object item : (List<Object>)obj)
                    if (item instanceof Map) collectCachedFiles((Map<String,Object>)item, fileMap);
            }
        }
    }
    /**
     * On first use, creates the table with three string columns, then walks the data as
     * collectCachedFiles does. Downloads run one after another on the caller's thread, and a
     * CtRuntimeException from one URL stops the walk.
     */
    public void downloadFilesToCache(Object datamap) {
        if (!UserApp.getApp().hasCache(cacheTableName)) { // 创建缓存表
            // 先执行init行为初始化缓存表
            String sql = "sqldb://" + cacheTableName + "/init?id=s";
            String initSql = sql + "&cache_file=s&download_time=s";
            UserApp.getApp().getCacheValue(initSql);
        }
        if (datamap!=null && datamap instanceof List) {
            for(Map<String,Object> item : (List<Map<String,Object>>)datamap)
                downloadMapFiles(item);
        }
        if (datamap!=null && datamap instanceof Map)
            downloadMapFiles((Map<String,Object>)datamap);
    }
    private void downloadMapFiles(Map<String,Object> datamap) {
        if (datamap==null) return;
        for(String key : datamap.keySet()) {
            Object obj = datamap.get(key);
            if (obj==null) continue;
            if (obj instanceof String && key.startsWith("FILEURL")) {
                String fileUrl = DataUtils.toText(obj);
                if (fileUrl==null || fileUrl.length()<=0) continue;
                saveFileOfUrlToCache(fileUrl);
            }
            if (obj instanceof Map)
                downloadMapFiles((Map<String,Object>)obj);
            if (obj instanceof List) {
                for(Object item : (List<Object>)obj)
                    if (item instanceof Map) downloadMapFiles((Map<String,Object>)item);
            }
        }
    }

    /**
     * Only http and https URLs are fetched. Returns silently when space limits fail, when the file
     * is already complete, or when another download of it is still fresh; otherwise it downloads
     * (or resumes), verifies the optional md5 and marks the row complete. Failures are thrown as
     * CtRuntimeException.
     */
    public void saveFileOfUrlToCache(String fileUrl) {
        if (fileUrl == null) return;
        fileUrl = NetUtil.resolveUrl(fileUrl, theCtx);
        if (!(fileUrl.startsWith("http://") || fileUrl.startsWith("https://")))
            return;
        updateLastDownloadTime();
        // 下载前维护缓存目录空间最大值
        String cacheDirPath = cacheFilePath;
        // Space checks run only when the directory already exists, so the external-storage check
        // below is also skipped on the very first download.
        File cdir = new File(cacheDirPath);
        if (cdir.exists()) {
            File[] dirs = cdir.listFiles();
            if (dirs != null) {  // 校验缓存空间是否已满
                long dsize = 0;
                for (File f : dirs) {
                    dsize += f.length();
                }
                if (dsize >= maxCacheFileSize) {
                    // 如果超过最大值，执行clean，并重新统计缓存使用情况
                    cleanWebFileCache();
                    dsize = 0;
                    // 清理后重新统计空间
                    for (File f : dirs) {
                        dsize += f.length();
                    }
                }
                // 缓存空间超过最大容量，退出下载
                if (dsize >= maxCacheFileSize) {
                    UserApp.log("web file cache: size=: " + Long.toString(dsize) + " over flow size=: " + maxCacheFileSize + " can't going download");
                    return;
                }
                // 手机可用空间小于100M停止下载
                String status = Environment.getExternalStorageState();
                if (!status.equals(Environment.MEDIA_MOUNTED)) {
                    UserApp.log("can't find sdcard, so can't going download");
                    return;
                }
                File sDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sDir.getPath());
                long bSize = sf.getBlockSize();
                long bCount = sf.getAvailableBlocks();
                // Example: 4096-byte blocks × 25600 free blocks = 104857600, exactly 100 MiB,
                // which still hits the <= limit and stops the download.
                long availSize = bSize * bCount;
                Log.e("手机可用空间", availSize + "");
                if (availSize <= 100 * 1024 * 1024) {
                    UserApp.log("remain sdcard storage size:= " + Long.toString(availSize) + " less then limit size:= " + Long.toString(100 * 1024 * 1024) + ", can't going download");
                    return;
                }
            }
        }

        UserApp.log("loading web file: " + fileUrl);
        String initSql = "sqldb://" + cacheTableName + "/getobj?id=" + NetUtil.urlEncode(fileUrl);
        String fName = null;
        // With no row, the start time is now and fName stays null, so neither duplicate branch
        // below applies and a new file is created.
        Long download_time = System.currentTimeMillis();
        Object fileObj = UserApp.getApp().getCacheValue(initSql);
        if (fileObj != null && fileObj instanceof Map) {
            Map<String, Object> fileMap = (Map<String, Object>) fileObj;
            fName = (String) fileMap.get("cache_file");
            if (fileMap.get("download_time") != null) {
                // Values are parsed as strings because the table columns were declared as strings;
                // a non-numeric value throws here, before the try.
                download_time = Long.parseLong((String) fileMap.get("download_time"));
            }
            File cf = new File(fName);
            if (cf.exists()) {
                cf.setLastModified(System.currentTimeMillis());
            } else {
                // The row points to a vanished file, so it is treated as a new download and the
                // row is later overwritten with a new file name.
                download_time = (long) -1;
                fName = null;
            }
        }
        if ((long) 0 == download_time) {//上次已经下载成功，无需下载
            return;
        } else { //上次发起请求，但还未下载完成/下载失败/没有发起请求
            // Elapsed minutes use integer division, so the skip covers anything under 2 minutes:
            // started 90 s ago gives 1 and is skipped, 150 s ago gives 2 and restarts.
            if (1 >= ((System.currentTimeMillis() - download_time) / 1000 / 60) && fName != null) { //per minute 上次请求刚过，本次退出处理
                UserApp.log("duplicated web file request: skipped - " + fileUrl);
                return;
            } else if (fName != null) { //超过1分钟，这种情况认为上次下载失败，可以下载了
                UserApp.log("duplicated web file request: last req timeout, restart - " + fileUrl);
                String rUrl = "sqldb://" + cacheTableName + "/put";
                Map<String, Object> pVals = new HashMap<String, Object>();
                pVals.put("id", fileUrl);
                pVals.put("cache_file", fName);
                download_time = System.currentTimeMillis();
                pVals.put("download_time", download_time);
                UserApp.getApp().callCacheApi(rUrl, pVals);
            }
        }
        Map<String, Object> pMap = new HashMap<String, Object>();
        if (headerInfo != null) pMap.putAll(headerInfo);
        pMap.put("RESPONSE.NEED_HTTP_CONN", "1");
        long rangeStartSize = 0;
        if (fName != null) {
            rangeStartSize = new File(fName).length();
            // The range has no end: 5000 bytes already on disk gives "bytes=5000", asking for the
            // tail from offset 5000. An empty partial file sends "bytes=0" and is overwritten
            // rather than appended.
            pMap.put("RANGE", "bytes=" + rangeStartSize);
            UserApp.log("web file restart from: " + rangeStartSize);
        }
        HttpURLConnection theConn = (HttpURLConnection) NetUtil.request(fileUrl, null, pMap, UserApp.getApp(), true);
        // Thrown before the try, so the finally that disconnects is not reached.
        if (theConn == null) throw new CtRuntimeException("下载文件内容失败");
        if (fName == null) { // 第一次下载，不用看原来的cache_file字段
            UserApp.log("new web file download req");
            // For `attachment; filename="report.pdf"`, the text after filename= is taken, cut at
            // ';', unquoted to report.pdf and reduced to its extension ".pdf". A name whose only
            // dot is its first character is kept whole.
            String fileName = theConn.getHeaderField("Content-Disposition");
            if (fileName == null) fileName = "";
            else {
                int i = fileName.indexOf("filename=");
                if (i >= 0)
                    fileName = fileName.substring(i + "filename=".length());
                i = fileName.indexOf(";");
                if (i >= 0) fileName = fileName.substring(0, i);
                if (fileName.startsWith("\"") && fileName.endsWith("\""))
                    fileName = fileName.substring(1, fileName.length() - 1);
                i = fileName.lastIndexOf(".");
                if (i > 0) fileName = fileName.substring(i);
            }
            String baseCachePath = cacheFilePath;
            File baseCacheDir = new File(baseCachePath);
            if (!baseCacheDir.exists()) baseCacheDir.mkdirs();
            // Gives names such as webfile_<8 random chars>_.pdf, retrying until the name is unused
            // in the directory.
            do {
                fName = baseCachePath + "/" + cacheFileName + "_" + CryptoUtil.randomString(8) + "_" + fileName;
            } while (new File(fName).exists());

            // The row is written before any bytes arrive, with the start timestamp, so concurrent
            // callers see it as in progress.
            String rUrl = "sqldb://" + cacheTableName + "/put";
            Map<String, Object> pVals = new HashMap<String, Object>();
            pVals.put("id", fileUrl);
            pVals.put("cache_file", fName);
            pVals.put("download_time", download_time);
            UserApp.getApp().callCacheApi(rUrl, pVals);
        }

        try {
            try {
                // A resumed request gets only the missing tail, so it is appended to the partial file.
                FileOutputStream fos = new FileOutputStream(fName, rangeStartSize > 0);
                InputStream istr = theConn.getInputStream();
                byte[] buf = new byte[8192];
                int sz, tl = 0;
                while ((sz = istr.read(buf)) != -1) {
                    fos.write(buf, 0, sz);
                    tl += sz;
                    // Once a minute or more has passed since the stored timestamp, it is
                    // refreshed, keeping a long transfer out of the restart window for other
                    // callers.
                    if (1 <= ((System.currentTimeMillis() - download_time) / 1000 / 60)) {
                        UserApp.log("web file download timeout: update download time");
                        String rUrl = "sqldb://" + cacheTableName + "/put";
                        Map<String, Object> pVals = new HashMap<String, Object>();
                        pVals.put("id", fileUrl);
                        pVals.put("cache_file", fName);
                        download_time = System.currentTimeMillis();
                        pVals.put("download_time", download_time);
                        UserApp.getApp().callCacheApi(rUrl, pVals);
                        // 仍在下载，更新最新的下载时间
                        CtWebFileLoader.updateLastDownloadTime();
                    }
                }
                fos.flush();
                fos.close();
                // The expected hash comes from the URL's own "md5" query parameter; both sides are
                // lowercased, and a null file hash becomes "", which never matches.
                String md5 = NetUtil.getUrlParam(fileUrl, "md5");
                if (md5 != null && md5.length() > 0) {
                    md5 = md5.toLowerCase();
                    String fmd5 = CryptoUtil.md5File(fName);
                    if (fmd5 == null) fmd5 = "";
                    fmd5 = fmd5.toLowerCase();
                    if (!md5.equals(fmd5)) {
                        UserApp.log("load web file failed: size=" + Integer.toString(tl) + " md5 mismatch - " + fmd5 + " " + fName + " url: " + fileUrl);
                        if (!CtWebFileLoader.keepFailedCacheFile) {
                            UserApp.log("delete failed web file cache: " + fName);
                            new File(fName).delete();
                        } else {
                            UserApp.log("keep failed web file cache: " + fName);
                        }
                        //验证失败，删除缓存记录
                        String rUrl = "sqldb://" + cacheTableName + "/remove?id=" + NetUtil.urlEncode(fileUrl);
                        UserApp.getApp().getCacheValue(rUrl);
                        return;
                    } else {
                        UserApp.log("load web file check ok: size=" + Integer.toString(tl) + " md5 ok - " + fmd5 + " " + fName + " url: " + fileUrl);
                    }
                }
                //更新缓存表
                String rUrl = "sqldb://" + cacheTableName + "/put";
                Map<String, Object> pVals = new HashMap<String, Object>();
                pVals.put("id", fileUrl);
                pVals.put("cache_file", fName);
                // 0 marks the file complete; only rows with this value are returned by
                // loadFileOfUrlFromCache and collectCachedFiles.
                pVals.put("download_time", 0);
                UserApp.getApp().callCacheApi(rUrl, pVals);
                //下载完成，更新器最新的下载时间
                CtWebFileLoader.updateLastDownloadTime();
                UserApp.log("loaded web file: " + fName + " url: " + fileUrl);  // 这里算完成，如果断开连接会走catch
            } catch (Throwable err) {
                UserApp.log("load web file error: " + fName + " url: " + fileUrl + " errorMsg:" + err.getMessage());
                if (fName != null) {
                    try {
                        if (new File(fName).exists()) {
                            UserApp.log("going to reload error web file cache: " + fName);
                        }
                    } catch (Throwable err1) {
                        err1.printStackTrace();
                    }
                }
                // Any error is rethrown as a CtRuntimeException, keeping its message.
                err = UserApp.getApp().unwrapThrowable(err);
                if (err instanceof CtRuntimeException) {
                    throw (CtRuntimeException) err;
                } else {
                    throw new CtRuntimeException(err.getMessage());
                }
            }
        } finally {
            // Runs on every exit from the try, including the md5-mismatch return.
            theConn.disconnect();
            NetUtil.unregisterConnection(theConn);
        }
    }
    /**
     * Skipped downloads (non-http URL, space limits, fresh duplicate, already complete) still
     * return "OK", so onDataLoaded fires. In async mode, afterFetchData runs on the background
     * thread before onPostExecute.
     */
    private Object downloadInBackground() {
        Object rslt = null;
        try {
            // This instance is used, so its cacheTableName and headerInfo reach the download.
            Map<String,Object> dataMap = new HashMap<String,Object>();
            dataMap.put("FILEURL", fileUrl);
            downloadFilesToCache(dataMap);
            if (theEvt!=null) theEvt.afterFetchData();
            rslt = "OK";
        } catch(Throwable err) {
            rslt = err;
            err.printStackTrace();
        }
        return rslt;
    }
    /**
     * Acts only when the total reaches maxCacheFileSize. Entries are sorted newest first by
     * modification time and deleted from the end (oldest first) until the total drops below the
     * maximum minus 10 MiB. Example: with a 1024 MiB limit and 1030 MiB used, the oldest files go
     * until under 1014 MiB remain. Lookups refresh the modification time, so recently used files
     * survive longest. Any entry in the directory can be deleted; table rows stay behind and are
     * caught by the exists() checks.
     */
    public static void cleanWebFileCache() {
        String cacheDirPath = CtWebFileLoader.cacheFilePath;
        File cdir = new File(cacheDirPath);
        if (cdir.exists()) {
            File[] dirs = cdir.listFiles();
            if (dirs == null) return;
            long dsize = 0;
            for (File f : dirs) {
                dsize += f.length();
            }
            if (dsize >= CtWebFileLoader.maxCacheFileSize) {
                UserApp.log("clean web file cache: size=" + Long.toString(dsize));
                List<File> clist = new ArrayList<File>();
                for (File f : dirs) {
                    clist.add(f);
                }
                Collections.sort(clist, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return f1.lastModified() < f2.lastModified() ? 1 : (f1.lastModified() > f2.lastModified() ? -1 : 0);
                    }
                });
                for (int i = clist.size() - 1; i >= 0; i--) {
                    File f = clist.get(i);
                    dsize -= f.length();
                    UserApp.log("delete web file cache: " + f.getName() + " tm: " + Long.toString(f.lastModified()));
                    f.delete();
                    if (dsize < CtWebFileLoader.maxCacheFileSize - 10 * 1024 * 1024) {
                        break;
                    }
                }
            }
        }
    }
    //清除程序的cacheRoot层文件缓存(包括临时文件夹分析处理层级,请不要随意使用)
    public static void clearAppTempFilePath(){
        // Deletes the whole app cache directory; cache-table rows are not touched, and lookups
        // detect the missing files through exists().
        String cacheDir = UserApp.getCacheDirPath();
        UserApp.log("clearAppTempFilePath: " + cacheDir);
        DataUtils.deleteRecursive(new File(cacheDir));
    }

    public static String loadFileOfUrlFromCache(String fileUrl, String cacheTableName) {
        fileUrl = NetUtil.resolveUrl(fileUrl, null);
        if (fileUrl.startsWith("file://") || fileUrl.startsWith("android.resource://")) // 资源文件地址
            return fileUrl;
        String fName = null;
        try {  // 读取缓存记录时捕获异常，有异常返回null
            String initSql = "sqldb://" + cacheTableName + "/getobj?id=" + NetUtil.urlEncode(fileUrl);
            Object fileObj = UserApp.getApp().getCacheValue(initSql);
            if (fileObj != null && fileObj instanceof Map) {
                Map<String, Object> fileMap = (Map<String, Object>) fileObj;
                fName = (String) fileMap.get("cache_file");
                Long download_time = -1L;
                if (fileMap.get("download_time") != null) {
                    download_time = Long.parseLong((String) fileMap.get("download_time"));
                }
                File cf = new File(fName);
                if (cf.exists() && 0 == download_time) { //存在缓存文件
                    // Touching the file marks it recently used, so cleanWebFileCache deletes it
                    // later than untouched files.
                    cf.setLastModified(System.currentTimeMillis());
                    return fName;
                }
            }
        }catch(Exception exp){
            exp.printStackTrace();
        }
        return null;
    }

}
