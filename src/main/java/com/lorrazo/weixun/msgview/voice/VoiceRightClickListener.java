/*
 * Handles taps on the current user's own voice bubble. It follows the same stop, play or download
 * steps as VoiceLeftClickListener, but it has no dot view.
 */
package com.lorrazo.weixun.msgview.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.chatvoice.VoiceInfo;
import com.lorrazo.chatvoice.VoicePlayer;

import java.io.IOException;

final class VoiceRightClickListener implements View.OnClickListener { 

	final VoiceMsgItemRenderer renderer;
    private final Object id;
    private final String fileName;
    private final ImageView icon;
    private final ProgressBar progress;
    private final String voiceId;
    private final VoiceInfo voiceInfo;

    VoiceRightClickListener(VoiceMsgItemRenderer voiceMsgItemRenderer, Object messageId, String name, ImageView iconView, ProgressBar progressBar, String id) {
    	renderer = voiceMsgItemRenderer;
        this.id=messageId;
        fileName=name;
        icon=iconView;
        progress=progressBar;
        voiceId=id;
        // This is read while the renderer's field still holds this row's VoiceInfo; a later bind
        // replaces the field.
        voiceInfo = voiceMsgItemRenderer.voiceInfo;
    }

    @Override
    public final void onClick(View v) {
        if (voiceInfo.isPlay()) { // 语音已经播放
            VoicePlayer.stop();
        } else { // 语音未播放
            // This ends any other message's playback before this one starts.
            VoicePlayer.stop();
            try {
                if (id != null) {
                    // The local file uses the encrypted fileName, while the download URL uses the
                    // raw voiceId.
                    if (VoiceMsgItemRenderer.voiceFileExists(fileName + ".amr")) { // 文件存在
                        VoicePlayer.play(voiceInfo, VoiceMsgItemRenderer.voiceDir() + fileName
                                + ".amr", icon, progress); // 播放
                    } else {
                        // A null dot is stored so that VoiceHandler's null check skips hiding it;
                        // the other keys match those it looks up on success.
                        renderer.pendingViews.put(fileName + ".amr_dian", null);
						renderer.pendingViews.put(fileName + ".amr_ib", icon);
						renderer.pendingViews.put(fileName + ".amr_pb", progress);
						renderer.pendingInfos.put(fileName + ".amr", voiceInfo);
                        // The thread saves the file as fileName.amr, and once it is done,
                        // VoiceHandler plays it with the VoiceInfo stored just above.
                        final VoiceMsgItemRenderer.DownloadThread downloadAu = renderer.new DownloadThread(fileName + ".amr", UserApp.getBaseUrl() + "jsp/uploadRes/"
                                + "chatvoice/" + voiceId + ".amr");
                        downloadAu.start();
                    }
                } else {
                    UserApp.showAppToast("语音不存在");
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
