/*
 * Turns download outcomes from VoiceMsgItemRenderer's DownloadThread into toasts or playback, on
 * the looper of the thread that created the handler. Code 2 reports a failed download. Code 3
 * carries the downloaded file name: the handler takes that row's pending icon, progress bar and
 * dot out of pendingViews, hides the dot and plays the file with the VoiceInfo stored in
 * pendingInfos. Code 1 picks its toast by whether external storage is mounted.
 */
package com.lorrazo.weixun.msgview.voice;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrazo.ba.core.UserApp;

import java.io.IOException;

final class VoiceHandler extends Handler {
	final VoiceMsgItemRenderer renderer;
	VoiceHandler(VoiceMsgItemRenderer voiceMsgItemRenderer) {
		renderer = voiceMsgItemRenderer;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					UserApp.showAppToast("获取语音失败！");
				} else {
					UserApp.showAppToast("没有SD卡");
				}
				break;
			case 2:
				UserApp.showAppToast("获取语音失败，请重试！");
				break;
			case 3:
				// n already ends in .amr, so keys such as name.amr_ib match those written by the
				// click listeners.
				String n = msg.getData().getString("name");

				ImageView dianView = (ImageView) renderer.pendingViews.get(n + "_dian");
				ImageView ib = (ImageView) renderer.pendingViews.get(n + "_ib");
				ProgressBar pb = (ProgressBar) renderer.pendingViews.get(n + "_pb");

				renderer.pendingViews.remove(n + "_dian");
				renderer.pendingViews.remove(n + "_ib");
				renderer.pendingViews.remove(n + "_pb");
				// The right-side listener stores null for the dot, so this check skips hiding it.
				if (dianView != null) {
					dianView.setVisibility(View.GONE);
				}

				try {
					// Plays with the voiceInfo of the row whose tap started this download.
					com.lorrazo.chatvoice.VoicePlayer.play(renderer.pendingInfos.get(n),
							VoiceMsgItemRenderer.voiceDir() + n, ib, pb);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
