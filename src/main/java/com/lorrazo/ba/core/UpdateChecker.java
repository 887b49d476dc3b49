/*
 * Drives the update flow: fetching version info, deciding whether to offer, force or skip an
 * update, and downloading the APK. loadUpdateInfo fetches info during login and checkVersion later
 * shows it or forces a check, while checkVersionWithProgress runs a visible check handled by
 * CheckResultListener. Both paths meet in the static cachedUpdateInfo, which showUpdateDialog
 * consumes, and in the MINVER app parameter, which showUpdateDialog writes and checkVersion reads.
 * Dialog listeners chain the steps: downloading goes through showMobileWarning to ApkDownloader,
 * and declining goes through showVersionTooOld.
 */
package com.lorrazo.ba.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.login.LoginLoader;

import java.io.File;
import java.util.Map;

// 版本自动更新检查及下载类，处理登录过程的自动版本检查，也支持手动版本检查
public final class UpdateChecker {
	// 缓存最后得到的版本信息
	static Map<String, Object> cachedUpdateInfo = null;

	// 待执行的更新信息回调
	static UpdateCallback pendingCallback = null;

	// 更新信息回调接口
	interface UpdateCallback {
		/**
		 * Called by UpdateInfoListener only after update info has been cached.
		 */
		void onUpdateInfoReady();
	}

	// 处理自动登录及检查新版本的URL
	public static final class AutoUpdateUrlParser implements AppUrlParserIntf {
		@Override
		public String getParserName() {
			return "AutoUpdateUrlParser";
		}

		@Override
		public String getUrlProtocol() {
			return "app://auto_login/";
		}

		@Override
		public String getSampleUrl() {
			return "app://auto_login/";
		}

		@Override
		public String getDescribe() {
			return "自动登录检查新版本URL";
		}

		@Override
		public boolean isMyUrl(String url) {
			// Matching is done on the trimmed URL against three prefixes: the auto-login prefix
			// starts a silent fetch, and the two check_new_version prefixes start a manual check.
			return url.trim().startsWith("app://auto_login/")
					|| url.trim().startsWith("app://check_new_version/")
					|| url.trim().startsWith("cmd://check_new_version/");
		}

		@Override
		public boolean gotoUrl(Context ctx, String url) {
			if (!isMyUrl(url)) return false;
			if (url.startsWith("app://auto_login/")) {
				loadUpdateInfo();
			} else if (url.startsWith("app://check_new_version/") || url.startsWith("cmd://check_new_version/")) {
				// The context must be an Activity here, or the cast throws ClassCastException.
				checkVersionManually((Activity) ctx);
			}
			return true;
		}
	}

	// 加载最小版本信息
	public static void loadUpdateInfo() {
		// Cleared first so that info from an earlier fetch cannot be shown while the new load runs
		// or if it fails.
		cachedUpdateInfo = null;
		LoginLoader.start(new UpdateInfoListener());
	}

	// 版本强制自动更新
	public static void checkVersion(Activity ctx) {
		// MINVER is present only after showUpdateDialog stored it from a server reply and no later
		// login fetch cleared it.
		String minVerStr = UserApp.getApp().getAppParam("APP_CONFIG.VERSION_CHECK.MINVER", null);
		if (minVerStr != null) {
			double minVer = DataUtils.toDouble(minVerStr);
			double curVer = DataUtils.toDouble(UserApp.getAppVersion());
			// Example: a stored 2.3 and a current 2.1 give 2.1 < 2.3, so a non-cancelable check
			// runs and the rest is skipped.
			if (curVer < minVer) {
				// 当前版本低于最低要求的版本时，需要强制检测更新
				checkVersionWithProgress(ctx, false);
				return;
			}
		}
		// While the login load is still running the info is not ready, so the dialog is deferred
		// to UpdateInfoListener through pendingCallback; otherwise any stale callback is dropped.
		if (LoginLoader.isRunning()) {
			pendingCallback = new ShowUpdateDialogCallback(ctx);
		}
		if (!LoginLoader.isRunning()) {
			pendingCallback = null;
		}
		// Info already cached by a finished login load is shown now, and showUpdateDialog consumes
		// it.
		if (cachedUpdateInfo != null) {
			showUpdateDialog(ctx);
		}
	}

	// 手动版本更新
	public static void checkVersionManually(Activity ctx) {
		// canBreak true makes the progress dialog cancelable and turns errors into a toast rather
		// than a blocking dialog.
		checkVersionWithProgress(ctx, true);
	}

	// 显示进度对话框，实现版本检测方法
	public static void checkVersionWithProgress(Activity ctx,
			boolean canBreak) {
		CvDataLoader loader = new CvDataLoader();
		loader.init(ctx, UserApp.logoutCvId);
		loader.showProgress = true;
		loader.progressCancelable = canBreak;
		loader.loadingTitle = "版本检测";
		loader.loadingMessage = "正在检测版本更新...";
		String tag = UserApp.getLogTag();
		String curVer = UserApp.getAppVersion();
		String market = UserApp.getChannelId();
		String devId = UserApp.getApp().getAppDeviceId();
		// Only the device model text is URL-encoded; the other values are appended as they are.
		loader.extraParams = "&addparam=P_APPTYPE:"
				+ tag
				+ "&addparam=P_CURVER:"
				+ curVer
				+ "&addparam=P_MARKET:"
				+ market
				+ "&addparam=P_DEVID:"
				+ devId
				+ "&addparam=P_DEVINFO:"
				+ NetUtil.urlEncode(UserApp.getDeviceModelInfo());
		// CheckResultListener receives canBreak so it can choose between a toast and the blocking
		// error dialog.
		loader.setCtDataEvt(new CheckResultListener(canBreak, ctx));
		loader.loadData(1);
	}

	// 显示新版本信息
	static void showUpdateDialog(Activity ctx) {
		// The cached info is taken and the cache cleared before showing, so the several callers
		// that check the cache never show the same info twice.
		if (cachedUpdateInfo == null)
			return;
		final Activity activity = ctx;
		final Map updateInfo = cachedUpdateInfo;
		cachedUpdateInfo = null;

		String minVerStr = DataUtils.toText(updateInfo.get("MINVER"));
		// Stores the server minimum for checkVersion and for CheckResultListener's error text;
		// this happens even when no dialog follows.
		UserApp.getApp().setAppParam("APP_CONFIG.VERSION_CHECK.MINVER", minVerStr);

		String verStr = DataUtils.toText(updateInfo.get("VERSIONSTR"));
		double ver = DataUtils.toDouble(verStr);
		double thisVer = DataUtils.toDouble(UserApp.getAppVersion());
		// Example: a latest version of 2.3 with a current 2.3 returns with no dialog; if
		// VERSIONSTR does not parse to a positive number, this test is skipped and the dialog is
		// shown.
		if (ver > 0 && thisVer >= ver) {
			// 已经是最新版本了，不需要再更新
			return;
		}

		String message = "当前版本：" + UserApp.getAppVersion() + "\n最新版本："
				+ verStr;
		message += "\n\n";
		message += DataUtils.toText(updateInfo.get("DESCRIB"));

		AlertDialog.Builder builder = UserApp.createAlertBuilder(ctx);
		// Not cancelable, so the user must choose download or cancel; cancel still leads to
		// showVersionTooOld.
		builder.setCancelable(false);
		builder.setTitle("发现新版本").setMessage(message)
				.setPositiveButton("下载新版本", new DownloadClickListener(activity, updateInfo))
				.setNegativeButton("取消", new CancelUpdateClickListener(activity, updateInfo));
		UserApp.showDialogSafely(builder.create());
	}

	// 显示已经是最新版本了
	static void showAlreadyLatest(Context ctx) {
		AlertDialog.Builder builder = UserApp.createAlertBuilder(ctx);
		builder.setTitle("版本检测");
		builder.setMessage("已经是最新版本(" + UserApp.getAppVersion()
				+ ")，无需更新！");
		builder.setPositiveButton("确定", new DismissClickListener());
		UserApp.showDialogSafely(builder.create());
	}

	// 版本检测出错处理
	static void showCheckError(Activity ctx, String errMsg) {
		final Activity activity = ctx;
		AlertDialog.Builder builder = UserApp.createAlertBuilder(ctx);
		builder.setTitle("版本检测出错");
		builder.setMessage(errMsg);
		// Not cancelable: the only ways on are retrying, which repeats the blocking check, or
		// exiting.
		builder.setCancelable(false);
		builder.setPositiveButton("再试一次", new RetryClickListener(activity))
				.setNegativeButton("退出程序", new ExitClickListener(activity));
		UserApp.showDialogSafely(builder.create());
	}

	// 版本要求提示框
	static void showVersionTooOld(Activity ctx, Map updateInfo) {
		String minver = DataUtils.toText(updateInfo.get("MINVER"));
		// No minimum in the info means no forced update, so nothing is shown.
		if (minver == null || minver.length() == 0)
			return;
		final Activity activity = ctx;
		double requireVer = DataUtils.toDouble(minver);
		double curVer = DataUtils.toDouble(UserApp.getAppVersion());
		// Example: MINVER 2.0 with a current 1.5 shows the prompt; a current 2.0 or higher returns
		// quietly.
		if (curVer >= requireVer)
			return;

		String newVerStr = DataUtils.toText(updateInfo.get("VERSIONSTR"));

		String message = "提示：您目前使用的程序版本太旧，无法继续使用。如果现在不更新则程序将自动退出，"
				+ "您可以在下次启动时再进行更新。" + "\n\n" + "当前版本："
				+ UserApp.getAppVersion() + "\n要求最低版本：" + minver + "\n最新版本："
				+ newVerStr;
		message += "\n\n";
		message += DataUtils.toText(updateInfo.get("DESCRIB"));

		AlertDialog.Builder builder = UserApp.createAlertBuilder(ctx);
		builder.setTitle("版本检测");
		builder.setMessage(message);
		builder.setCancelable(false);
		// Downloading goes back through showMobileWarning, so declining the mobile-data warning
		// brings this prompt back.
		builder.setPositiveButton("下载新版本", new ForceDownloadClickListener(activity, updateInfo))
				.setNegativeButton("退出程序", new ForceExitClickListener(activity));
		UserApp.showDialogSafely(builder.create());
	}

	// 警告在移动数据网络下，执行更新
	static void showMobileWarning(Activity ctx, Map updateInfo) {
		// Only the exact string wifi skips the prompt; every other value, including null, is
		// treated as mobile data.
		if ("wifi".equals(NetUtil.getNetworkType(ctx))) {
			new ApkDownloader().startDownload(ctx, updateInfo);
		} else {
			final Activity activity = ctx;
			final Map info = updateInfo;
			AlertDialog.Builder confirm = UserApp.createAlertBuilder(ctx);
			confirm.setCancelable(false);
			confirm.setTitle("下载新版本")
					.setMessage(
							"警告：在手机数据网络下下载新版本将消耗手机数据流量，"
									+ "建议切换到WIFI网络进行下载。继续在手机数据网络下下载将会产生流量费用，是否仍要继续下载？")
					.setPositiveButton("继续下载", new ContinueMobileDownloadListener(activity, info))
					.setNegativeButton("取消", new CancelMobileDownloadListener(activity, info));
			UserApp.showDialogSafely(confirm.create());
		}
	}

	/**
	 * When true, startDownload hands the URL to the browser instead of downloading in-app with a
	 * progress dialog.
	 */
	public static boolean useBrowserDownload = false;

	/**
	 * Holds the state of one download: the progress dialog, the progress values read by
	 * DownloadHandler, and the cancelled flag set by the cancel listeners; each download makes a
	 * new instance.
	 */
	static final class ApkDownloader {
		Context context;

		ProgressDialog progressDialog;

		String apkFileName;

		String downloadUrl;

		/**
		 * DownloadHandler copies these values into the dialog on message codes 1 and 0.
		 */
		int progress;
		int maxProgress;

		boolean cancelled = false;
		File apkFile;
		String tempDirName = "netted_download";

		/* 下载工作线程 */
		public Thread workerThread;

		/**
		 * Construction also creates the handler, which binds to the constructing thread's Looper,
		 * so instances must be made on a thread that has one, such as the dialog click listeners'
		 * thread.
		 */
		ApkDownloader() {
		}

		/* 消息响应 */
		Handler handler = new DownloadHandler(this);

		/* 发送消息到handler进行处理 */
		public void sendHandlerMessage(int type) {
			// Wraps a code for DownloadHandler: 0 sets max, 1 sets progress, 2 dismisses, 3
			// cancels.
			Message msg = new Message();
			msg.what = type;
			handler.sendMessage(msg);
		}

		/* 隐藏进度框并启动apk安装 */
		void installApk(ProgressDialog dialog) {
			// The progress dialog is dismissed first so it does not stay over the installer.
			if (dialog != null && dialog.isShowing()) {
				UserApp.dismissDialogSafely(dialog);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Android requires this flag when the starting context is not an activity; here the
			// start goes through UserApp.getApp() rather than the download's activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The package-archive MIME type makes the system offer the package installer for
			// apkFile.
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			UserApp.getApp().startActivity(intent);
		}

		void startDownload(Activity activity, Map updateInfo) {
			boolean ok = true;
			String status = Environment.getExternalStorageState();
			// Storage is checked before anything else, so even the browser path is refused when
			// external storage is not mounted or is nearly full.
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				UserApp
						.showShortToast(
								activity,
								"SD卡不可用，检查是否存在SD卡。或者检查USB连接方式是否为磁盘驱动器方式。");
				ok = false;
			} else {
				// 先做空间内存检验，不够时不下载
				// 获取存储卡的目录
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());
				// 获取单个数据块的大小(Byte)
				long blockSize = sf.getBlockSize();
				// 空闲的数据块的数量
				long freeBlocks = sf.getAvailableBlocks();
				// 空闲大小，单位Byte
				freeBlocks = (freeBlocks * blockSize);
				Log.e("手机可用空间", (freeBlocks) + "");
				// Available bytes are the block count times the block size, and the threshold is
				// 32 MiB. Example: 8192 free blocks of 4096 bytes give exactly 33,554,432 bytes,
				// which is refused because the test is less-than-or-equal.
				if (freeBlocks <= (32 * 1024 * 1024)) {
					UserApp
							.showShortToast(activity,
									"存贮空间不足，请卸载一些应用释放存贮空间！");
					ok = false;
				}
			}
			if (!ok) return;
			downloadUrl = DataUtils.toText(updateInfo.get("UPDATEURL"));
			if (useBrowserDownload){
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
				activity.startActivity(browserIntent);
				return;
			}
			// The file name is built from the log tag and the current version, not the new one.
			this.apkFileName = UserApp.getLogTag() + "_" + UserApp.getAppVersion() + ".apk";
			context = activity;
			progressDialog = UserApp.createProgressDialog(activity);
			progressDialog.setTitle("正在下载");
			progressDialog.setMessage("请稍等...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setButton("取消下载", new DownloadCancelListener(this, activity, updateInfo));
			// Reset before the worker starts, so the download begins uncancelled.
			cancelled = false;
			// Being cancelable, the dialog lets Back reach DownloadKeyListener, which flags the
			// cancel.
			progressDialog.setCancelable(true);
			progressDialog.setOnKeyListener(new DownloadKeyListener(this));
			UserApp.showDialogSafely(progressDialog);
			// The worker starts last, after context and progressDialog are set, because it
			// receives this downloader.
			workerThread = new DownloadWorker(this,activity);
			workerThread.start();
		}
	}

}
