/*
 * Uploads one or more files with form parameters to a URL and reports the outcome to a
 * CtDataLoader.OnCtDataEvent listener. Each single-file init variant builds a one-entry
 * name-to-file map and passes it to initEx. initEx resolves the URL and stores the request state.
 * It then either runs doWebFileMapUpload on the calling thread (dontUseAsyncTask) or shows a
 * progress dialog and runs the upload in FileUrlUploader. The fields dontUseAsyncTask,
 * loadingMessage and needStream are read during initEx, so they must be set before any init call.
 * queryCanceled and queryingUrl are shared between cancelDataLoading and the result handling.
 */
package com.lorrazo.ba.ctact;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class CtWebUploader {
	
	public Context theCtx;
	public CtDataLoader.OnCtDataEvent theEvt;
	public String uploadUrl;
	public String loadingMessage = "正在上传...";
	public ProgressDialog mProgressDlg = null;
	/**
	 * When true, the upload and every listener callback run on the thread that called the init
	 * method.
	 */
	public boolean dontUseAsyncTask = false;
	/**
	 * Set only by cancelDataLoading and checked after the request returns, so any result that
	 * arrives after a cancel is reported as canceled.
	 */
	protected boolean queryCanceled = false;
	/**
	 * Holds the resolved URL while an upload is running, and cancelDataLoading uses it to find the
	 * connections to kill; it is cleared on success or cancel.
	 */
	protected String queryingUrl = null;
	public boolean needStream = false;
	/**
	 * theFiles maps the upload name of each file to the object sent for it, such as a File, an
	 * android Uri or a java.net.URI.
	 */
	protected Map<String, Object> theParams,theFiles;
	
	/**
	 * Set only by the AsyncTask path, after a successful upload; synchronous mode does not store
	 * the returned value here.
	 */
	public Object uploadResult = null;
	public CtWebUploader() {
		
	}
	
	/**
	 * The upload name is taken from the Uri path through DataUtils.baseName.
	 */
	public void initUri(Context ctx, CtDataLoader.OnCtDataEvent evt, String url, Map<String, Object> params, Uri uri) {
		initObj(ctx, evt,url,params, DataUtils.baseName(uri.getPath()),uri);
	}

	public void initURI(Context ctx, CtDataLoader.OnCtDataEvent evt, String url, Map<String, Object> params, URI uri) {
		initObj(ctx, evt,url,params, DataUtils.baseName(uri.getPath()),uri);
	}
	
	/**
	 * A null name becomes a random UUID, and each ':', '/' and '\' becomes '_', so "C:\tmp\a.jpg"
	 * is stored under "C__tmp_a.jpg".
	 */
	public void initObj(Context ctx, CtDataLoader.OnCtDataEvent evt, String url, Map<String, Object> params, String fileName, Object fileObj) {
		Map<String, Object> files = new HashMap<String, Object>();
		if (fileName==null) fileName = DataUtils.randomUuid();
		if (fileName.contains(":")) fileName = fileName.replace(':','_');
		if (fileName.contains("/")) fileName = fileName.replace('/','_');
		if (fileName.contains("\\")) fileName = fileName.replace('\\','_');
		files.put(fileName, fileObj);
		initEx(ctx,evt,url,params,files);
	}

	public void initFile(Context ctx, CtDataLoader.OnCtDataEvent evt, String url, Map<String, Object> params, File file) {
		initObj(ctx, evt,url,params,file.getName(),file);
	}

	public void init(Context ctx, CtDataLoader.OnCtDataEvent evt, String url, Map<String, Object> params, File file) {
		initObj(ctx, evt,url,params,file.getName(),file);
	}
	
	public void init(Context ctx, CtDataLoader.OnCtDataEvent evt, String url, Map<String, Object> params, String localFileName) {
		init(ctx,evt,url,params,new File(localFileName));
	}
	/**
	 * Synchronous mode calls exactly one listener method before returning; async mode returns at
	 * once and the listener is called later from onPostExecute.
	 */
	public void initEx(Context ctx, CtDataLoader.OnCtDataEvent evt, String url, Map<String, Object> params, Map<String, Object> files) {
		theCtx = ctx;
		theEvt = evt;
		queryingUrl = uploadUrl = NetUtil.resolveUrl(url,ctx);
		theParams = params;
		theFiles = files;
		if (dontUseAsyncTask) {
			Object oret = this.doWebFileMapUpload();
			// The cancel flag is checked before the result type, so a request that succeeds after
			// cancelDataLoading still reports onDataCanceled.
			if (UserApp.isCancelOrInterrupt(oret) || queryCanceled) {
				if (theEvt!=null) theEvt.onDataCanceled();
			}
			else if (oret instanceof Throwable) {
				String sError = ((Throwable)oret).getMessage();
				if (theEvt!=null) theEvt.onDataError(sError);
			}
			else {
				queryingUrl = null;
				if (theEvt!=null) theEvt.onDataLoaded(null);
			}			
		}
		else {
			// With a null loadingMessage no dialog is shown, so the back-key cancel below is not
			// available.
			if (loadingMessage!=null) {
				mProgressDlg = UserApp.createProgressDialog(theCtx);
				mProgressDlg.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
				mProgressDlg.setMessage(loadingMessage);
				mProgressDlg.setCancelable(false);
				// Back cancels the upload itself, not just the dialog; the dialog stays up until
				// onPostExecute dismisses it.
				mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean handled = false;
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							CtWebUploader.this.cancelDataLoading();
							handled = true;
						}
						return handled;
					}});
				mProgressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {					
					@Override
					public void onDismiss(DialogInterface dialog) {
						mProgressDlg = null;
					}});
				UserApp.showDialogSafely(mProgressDlg);
			}
			// The AsyncTask is started only on the main thread; any other thread gets a
			// RuntimeException and must use dontUseAsyncTask instead.
			if (Looper.myLooper()==Looper.getMainLooper())
				new FileUrlUploader().execute();
			else throw new RuntimeException("WebUpload异步任务只能在主线程中调用，如需要在其它线程使用请设置为非异步模式（dontUseAsyncTask=true，所有事件均在同一线程执行）");
		}
		
	}
	
	/**
	 * The flag is set before connections are killed, so the failure this causes in the request is
	 * reported as a cancel. The listener is notified immediately, without waiting for the request
	 * to return.
	 */
	public void cancelDataLoading() {
		queryCanceled = true;
		if (queryingUrl!=null) NetUtil.killConnectionsByName(queryingUrl);
		if (theEvt!=null) theEvt.onDataCanceled();
		queryingUrl = null;
	}

	/**
	 * Failures are returned as a Throwable instead of being thrown, so both callers tell success
	 * from error with instanceof. afterFetchData runs only after requestUrl returns normally, and
	 * in async mode it runs on the worker thread.
	 */
	public Object doWebFileMapUpload() {
		Object result = null;
		try {
			Map<String, Object> requestInfo = new HashMap<String, Object>();
			requestInfo.put("REQUEST.UPLOAD_PARAMS", theParams);
			requestInfo.put("REQUEST.UPLOAD_FILES", theFiles);
			result = NetUtil.requestUrl(uploadUrl, null, requestInfo, UserApp.getApp(),needStream, true);
			if (theEvt!=null) theEvt.afterFetchData();
		} catch (Throwable err) {
			UserApp.log("upload web file error: " + queryingUrl+" errorMsg:"+err.getMessage());
			UserApp.getApp();
			result = UserApp.unwrapThrowable(err);
		}
		return result;
	}
	
	class FileUrlUploader extends AsyncTask<String, Integer, Object> {
		private CtWebUploader uploader;
		
		FileUrlUploader() {
			super();
			uploader = CtWebUploader.this;
		}
		@Override
		protected Object doInBackground(String... params) {
			return uploader.doWebFileMapUpload();
		}

		@Override
		protected void onPostExecute(Object result) {
			// The dialog is dismissed before any listener call, so a listener that opens its own
			// UI does not sit under the progress dialog.
			UserApp.dismissDialogSafely(uploader.mProgressDlg);
			if (UserApp.isCancelOrInterrupt(result) || uploader.queryCanceled) {
				if (uploader.theEvt!=null) uploader.theEvt.onDataCanceled();
			}
			else if (result instanceof Throwable) {
				String sError = ((Throwable)result).getMessage();
				if (uploader.theEvt!=null) uploader.theEvt.onDataError(sError);
				else UserApp.showShortToast(uploader.theCtx, sError);
			}
			else {
				uploader.uploadResult = result;
				uploader.queryingUrl = null;
				if (uploader.theEvt!=null) uploader.theEvt.onDataLoaded(null);
			}
		}
	}	

}
