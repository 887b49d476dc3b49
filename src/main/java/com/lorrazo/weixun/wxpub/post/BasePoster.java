/*
 * Builds posts and sends them to the server. Callers fill the public fields, may upload files or
 * request a location, and then call submitPost, which merges the fillParams output with fixed
 * request keys and passes the map to a CtUrlDataLoader. Uploads, location fixes, deletions and
 * posts each report back through a small listener class that holds this poster and changes its
 * fields, so they all share this mutable state. Subclasses change the endpoint through getUrl, add
 * keys in fillParams and react to success in onPosted.
 */
package com.lorrazo.weixun.wxpub.post;

import android.app.Activity;
import android.net.Uri;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.ba.ctact.CtWebFileLoader;
import com.lorrazo.ba.ctact.CtWebUploader;
import com.lorrazo.ba.util.helpers.LocationHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasePoster
{
    public Activity activity;
    public String content;
    /**
     * When true, UploadListener and LocationListener call submitPost as soon as their step
     * succeeds, so one upload or location fix both prepares and sends the post.
     */
    public boolean chained = false;
    public int groupId = 0;
    public String bbsType;
    public String title;
    public int contentType = 0;
    /**
     * Counts finished uploads. The upload listeners increment it, a successful post resets it to
     * zero, and isEmpty treats any value above zero as content.
     */
    public int uploadCount = 0;
	/**
	 * Receives upload and delete results. When it is set, the upload listeners forward to it
	 * instead of showing their own toasts.
	 */
	public CtDataLoader.OnCtDataEvent postListener;
    /**
     * Receives post results. The post listeners forward to it before they reset this poster's
     * fields.
     */
    public CtDataLoader.OnCtDataEvent loadListener;
    public List<Map<String, Object>> attachments = new java.util.ArrayList<Map<String, Object>>();
    public CtActEnvHelper.OnCtViewUrlExecEvent urlExecListener;
    public static String uploadCacheDir = CtWebFileLoader.cacheFilePath + "/img_upload_cache/";
    /**
     * Both the upload URL and the post parameters carry this id. It is replaced with a fresh UUID
     * after each successful post.
     */
    public String attachSessionId;
    public int parentId = 0;
    public int replyLogId = 0;
    public String address;
    public double latitude;
    public double longitude;

    public BasePoster(Activity host)
    {
        activity = host;
        attachSessionId = DataUtils.randomUuid();
    }

    /**
     * True only when title, content and address are all null or empty and no upload has finished.
     * For example, title "" with uploadCount 1 gives false.
     */
    public final boolean isEmpty()
    {
        return (title == null || title.length() <= 0)
                && (content == null || content.length() <= 0)
                && (address == null || address.length() <= 0)
                && uploadCount <= 0;
    }

    public final void uploadFile(String filePath)
    {
        this.uploadFile((Object)filePath);
    }

    public void uploadFile(Uri fileUri)
    {
        this.uploadFile((Object)fileUri);
    }

    /**
     * Chooses the uploader entry by the argument's runtime type, so a value that is neither a
     * String path nor a Uri starts no upload. UploadListener receives the result.
     */
    protected void uploadFile(Object var)
    {
        CtWebUploader ctWebUploader = new CtWebUploader();
        UploadListener ctDataEvent = new UploadListener(this);
        String url = UserApp.getBaseUrl() + "attachManager.nx?action=upload&command=init_upload&sessionId=" + attachSessionId + "&useInAjax=1";
        if (var instanceof String)
            ctWebUploader.init(activity, ctDataEvent, url, null, (String)var);
        else if (var instanceof Uri)
            ctWebUploader.initUri(activity, ctDataEvent, url, null, (Uri)var);
    }

    public final void requestLocation()
    {
        UserApp.getApp();
        LocationHelper netConfig = UserApp.createLocationHelper();
        netConfig.failCount = 1;
        netConfig.retryCount = 1;
        LocationListener callback = new LocationListener(this);
        netConfig.init(activity, callback, true);
    }

    public final void submitPost()
    {
        CtUrlDataLoader ctUrlDataLoader = new CtUrlDataLoader();
        ctUrlDataLoader.setCtDataEvt(new PostLoadListener(this));
        ctUrlDataLoader.custDataUrl = this.getUrl();
        Map<String, Object> params = new HashMap<String, Object>();
        this.fillParams(params);
        // These keys are added after fillParams, so they replace any value a subclass put under
        // the same names. tk is the current time in milliseconds as text.
        params.put("tk", Long.toString(System.currentTimeMillis()));
        params.put("type", "101");
        params.put("apptype", "JXT_ANDROID");
        ctUrlDataLoader.postParams = params;
        ctUrlDataLoader.init(activity, 1);
        ctUrlDataLoader.loadData();
    }

    /**
     * Sends only the given texts, the user id and the attachment session, with no fillParams.
     * PublishListener handles the result and clears the poster's fields on success.
     */
    public final void sendHomework(String homeTitle, String homeContent, String classId)
    {
        CtUrlDataLoader urlDataLoader = new CtUrlDataLoader();
        urlDataLoader.setCtDataEvt(new PublishListener(this));
        urlDataLoader.custDataUrl = (UserApp.getBaseUrl() + "ctuser.nx?action=sendExpandHomeWork");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", homeTitle);
        params.put("content", homeContent);
        params.put("userId", UserApp.getApp().getUserId() + "");
        params.put("classId", classId);
		params.put("attachSessionId", attachSessionId);
        urlDataLoader.postParams = params;
        urlDataLoader.init(activity, 1);
        urlDataLoader.loadData();
    }

    public final void deleteAttachment(String sessionId, String id)
    {
        CtUrlDataLoader urlDataLoader = new CtUrlDataLoader();
        urlDataLoader.setCtDataEvt(new DeleteListener(this));
        urlDataLoader.custDataUrl = (UserApp.getBaseUrl() + "attachManager.nx?action=upload");

        Map<String,Object> params = new HashMap<String, Object>();
    	params.put("owner", "-1");
    	params.put("viewStyle", "vsDetail");
    	params.put("noCreateDir", "1");
    	String tabName = null;
    	try {
			// Reads the UTF-8 bytes of the label back as ISO-8859-1, one char per byte. If the
			// encoding were unsupported, tabName would stay null and the tab would become
			// "WX_null".
			tabName = new String("消息附件".getBytes("utf-8"),"iso-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	params.put("tab", "WX_"+tabName);
    	params.put("command", "deleteFile");
    	params.put("viewStyle", "vsDetail");
    	params.put("sessionId", sessionId);
    	params.put("id", id);
    	params.put("t", "1436258410432");
        urlDataLoader.postParams = params;
        urlDataLoader.init(activity, 1);
        urlDataLoader.loadData();
    }

    protected void onPosted()
    {
    }

    public String getUrl()
    {
        return UserApp.getBaseUrl() + "ctweixun.nx?action=post";
    }

    /**
     * Optional keys are left out when they are unset: bbsType unless it is non-null, PID and RLID
     * unless they are above zero, and the coordinates unless the address is non-empty. For
     * example, parentId 0 with replyLogId 5 adds RLID but no PID.
     */
    protected void fillParams(Map<String, Object> params)
    {
        params.put("userId", DataUtils.toText(UserApp.getApp().getUserId()));
        params.put("devInfo", String.valueOf(UserApp.getApp().getPlatformName()) + "::" + UserApp.getApp().getAppDeviceId() + "::" + UserApp.getApp().getDeviceModelInfo());
        params.put("appInfo", String.valueOf(UserApp.getLogTag()) + "::" + UserApp.getAppPackageName() + "::" + UserApp.getAppVersion());
        params.put("title", title);
        params.put("content", content);
        params.put("contentType", contentType);
        params.put("groupId", groupId);
        if (bbsType != null)
            params.put("bbsType", bbsType);
        params.put("attachSessionId", attachSessionId);
        if (parentId > 0)
            params.put("PID", parentId);
        if (replyLogId > 0)
            params.put("RLID", replyLogId);
        if (address != null && address.length() > 0)
        {
            params.put("address", address);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
    }
}
