/*
 * Renders chat messages of content type 4 as voice bubbles and hides both bubble layouts for any
 * other type. Messages the current user wrote use the right layout; all others use the left. Each
 * bound row gets a local file name derived from the message id and user id, a fresh VoiceInfo and
 * click listeners. Missing files are fetched by DownloadThread, which reports to a VoiceHandler
 * that finds the row's views in pendingViews and pendingInfos.
 */
package com.lorrazo.weixun.msgview.voice;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.chatvoice.VoiceInfo;
import com.lorrazo.ba.util.CryptoUtil;
import com.lorrazo.weixun.msgview.MsgItemRenderer;
import com.lorrazo.weixun.msgview.extendO.ExtendOMsgView;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Renderer for voice messages; timeText and voiceInfo are shared fields overwritten on every bind,
 * so each row's click listener keeps the voiceInfo of its own item.
 */
public final class VoiceMsgItemRenderer extends MsgItemRenderer {
	private TextView timeText;
	VoiceInfo voiceInfo;

	private String pendingName = "";

	private Handler handler = new VoiceHandler(this);

	/**
	 * Holds row views waiting for a download, keyed by file name plus _dian, _ib or _pb;
	 * VoiceHandler removes the three entries when that download succeeds.
	 */
	Map<String, View> pendingViews = new HashMap<String, View>();
	/** Keyed by file name; the voiceInfo to play once that file's download finishes. */
	Map<String, VoiceInfo> pendingInfos = new HashMap<String, VoiceInfo>();

	@Override
	public void bindView(Map<String, Object> item, View view) {
		if (item == null)
			return;
		LinearLayout leftlayout = (LinearLayout) CtActEnvHelper.findSubviewOfCtName(view, "voice_leftplay_ly");
		LinearLayout rightlayout = (LinearLayout) CtActEnvHelper.findSubviewOfCtName(view, "voice_rightplay_ly");
		if (leftlayout == null || rightlayout == null)
			return;

		int kind = DataUtils.IntParser.toInt(item.get("内容类型"));
		switch (kind) {
			case 0:
				// 不显示
				rightlayout.setVisibility(View.GONE);
				leftlayout.setVisibility(View.GONE);
				break;
			case 4:
				int writerType = DataUtils.IntParser.toInt(item.get("作者类型"));
				int writerId = DataUtils.IntParser.toInt(item.get("作者编号"));
				// Author type 1 with the current user's id marks an own message; for example, type
				// 1 and id 42 while logged in as user 42 shows the right bubble.
				if (writerType == 1 && writerId == UserApp.getApp().getUserId()) {
					leftlayout.setVisibility(View.GONE);
					rightlayout.setVisibility(View.VISIBLE);
					timeText = (TextView) CtActEnvHelper.findSubviewOfCtName(view, "voice_righttime");
				} else {
					rightlayout.setVisibility(View.GONE);
					leftlayout.setVisibility(View.VISIBLE);
					timeText = (TextView) CtActEnvHelper.findSubviewOfCtName(view, "voice_lefttime");
				}

				final String chatvoiceId = DataUtils.toText(item.get("ID"));
				int userId = UserApp.getApp().getUserId();

				String chatVoiceName = "";
				try {
					// The name is the encryption of the id and user id joined as text, so id "57"
					// and user 42 give "5742". If encryption throws, the name stays empty and the
					// file is just .amr.
					chatVoiceName = CryptoUtil.desEncryptWithKey(chatvoiceId + userId,
							"CHANGE_ME_KEY_16");
				} catch (Exception e) {
					e.printStackTrace();
				}
				int time = DataUtils.IntParser.toInt(item.get("备注"));
				String times = com.lorrazo.chatvoice.TimeFormatter.formatDuration(time);

				timeText.setText(times);
				voiceInfo = new VoiceInfo(new HashMap<String, String>());
				voiceInfo.setTime(time);// 设置时间
				voiceInfo.setNewName(chatVoiceName + ".amr"); // 对语音命名

				final ImageView dianView = (ImageView) CtActEnvHelper.findSubviewOfCtName(view, "dian");
				final ImageView rightIb = (ImageView) CtActEnvHelper.findSubviewOfCtName(view, "voice_righticon_ib");
				final ProgressBar rightPb = (ProgressBar) CtActEnvHelper.findSubviewOfCtName(view,
						"voice_rightplay_pb");

				final ImageView leftIb = (ImageView) CtActEnvHelper.findSubviewOfCtName(view, "voice_lefticon_ib");
				final ProgressBar leftPb = (ProgressBar) CtActEnvHelper.findSubviewOfCtName(view, "voice_leftplay_pb");

				// The dot marks a voice not yet saved locally; it is hidden once the file exists.
				if (dianView != null) {
					if (voiceFileExists(chatVoiceName + ".amr")) {
						dianView.setVisibility(View.GONE);
					} else {
						dianView.setVisibility(View.VISIBLE);
					}
				}

				// Both listeners are created after voiceInfo is replaced, because their
				// constructors copy the field. Only the left one gets the dot, so a finished
				// download can hide it.
				leftlayout.setOnClickListener(new VoiceLeftClickListener(this, chatvoiceId, chatVoiceName, leftIb, leftPb, dianView, chatvoiceId)); //左边点击事件
				rightlayout.setOnClickListener(new VoiceRightClickListener(this, chatvoiceId, chatVoiceName, rightIb, rightPb, chatvoiceId));//右边点击事件

				break;
			default:
				leftlayout.setVisibility(View.GONE);
				rightlayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * As an inner class it can reach the renderer's handler; it downloads one file and reports the
	 * outcome as message 2 or 3.
	 */
	final class DownloadThread extends Thread {
		private String url;
		private String fileName;

		/**
		 * @param url          语音服务器地址
		 * @param fileName     语音文件名
		 */
		public DownloadThread(String fileName, String url) {
			this.url = url;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			boolean ok = false;
			try {
				// The .txt file beside the target holds the running byte count and is deleted in
				// finally, whatever the outcome.
				File file = new File(voiceDir(), fileName + ".txt");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				conn.getResponseCode();
				InputStream is = conn.getInputStream();

				File newfile = new File(voiceDir(), fileName);

				RandomAccessFile fos = new RandomAccessFile(newfile, "rw");// 新建一个缓存文件

				fos.seek(0);
				byte[] buffer = new byte[1024];
				int len;
				int count = 0;
				// Each chunk reopens the progress file at offset 0 and overwrites it with the
				// total so far; chunks of 1024, 1024 and 300 write 1024, 2048, then 2348. Totals
				// only grow, so each write covers the previous text.
				while ((len = is.read(buffer)) != -1) {
					RandomAccessFile access = new RandomAccessFile(file, "rwd");
					fos.write(buffer, 0, len);
					count += len;
					access.write((String.valueOf(count)).getBytes());
					access.close();
				}
				is.close();
				fos.close();
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
				// A failure deletes the partial target, so voiceFileExists then reports false and
				// the next tap downloads again.
				new File(voiceDir(), fileName).delete();
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			} finally {
				// 发送一信息线程给handler
				synchronized (ExtendOMsgView.class) {
					new File(voiceDir(), fileName + ".txt").delete();// 删除临时文件
					// Success is reported only after the progress file is gone, and it carries the
					// file name that VoiceHandler uses as its key.
					if (ok) {
						Message msg = Message.obtain();
						msg.what = 3;
						Bundle bd = new Bundle();
						bd.putString("name", fileName);
						msg.setData(bd);
						handler.sendMessage(msg);
					}
				}
			}

		}
	}

	static String voiceDir() {
		// The returned path ends with a slash, so callers append the file name directly; the
		// directory is created if it does not exist.
		String dir = Environment.getExternalStorageDirectory().getPath() + "/zyvt/.chatvoice/";
		File dirfile = new File(dir);// 文件夹
		if (!dirfile.exists()) {// 检测文件夹是否存在
			dirfile.mkdirs();
		}
		return dir;
	}

	/**
	 * Only checks existence; a file still being downloaded counts as present, and a failed
	 * download deletes its file.
	 */
	static boolean voiceFileExists(String fileName) {
		// This builds the same path as voiceDir but does not create the directory, so a missing
		// directory just yields false.
		String file = Environment.getExternalStorageDirectory().getPath()
				+ "/zyvt/.chatvoice/" + fileName;
		File f = new File(file);// 文件
		if (f.exists()) {
			// 文件存在
			return true;
		} else {
			// 文件不存在
			return false;
		}
	}

}
