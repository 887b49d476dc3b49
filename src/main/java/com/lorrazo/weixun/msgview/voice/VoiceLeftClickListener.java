/*
 * Handles taps on another user's voice bubble. A tap while its VoiceInfo reports playing stops
 * playback. Otherwise any current playback is stopped and the local file is played. When the file
 * is missing, the row's dot, icon, progress views and VoiceInfo are registered under the file
 * name, and a DownloadThread fetches it so VoiceHandler can play it.
 */
package com.lorrazo.weixun.msgview.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.chatvoice.VoiceInfo;
import com.lorrazo.chatvoice.VoicePlayer;

import java.io.IOException;

final class VoiceLeftClickListener implements View.OnClickListener {
	final VoiceMsgItemRenderer renderer;
    private final Object id;
    private final String fileName;
    private final ImageView icon;
    private final ProgressBar progress;
    private final ImageView dianView;
    private final String voiceId;
    private final VoiceInfo voiceInfo;

    VoiceLeftClickListener(VoiceMsgItemRenderer voiceMsgItemRenderer, Object messageId, String name, ImageView iconView,
            ProgressBar progressBar, ImageView dot,String id) {
    	renderer = voiceMsgItemRenderer;
        this.id=messageId;
        fileName = name;
        icon = iconView;
        progress = progressBar;
        dianView = dot;
        voiceId=id;
        // This must be read in the constructor, while the renderer's field still holds this row's
        // VoiceInfo.
        voiceInfo = voiceMsgItemRenderer.voiceInfo;
    }

    @Override
    public final void onClick(View view) {
        if (voiceInfo.isPlay()) { // 语音已经播放
            VoicePlayer.stop();
        } else { // 语音未播放
            // Stopping first means starting this message ends whatever other message was playing.
            VoicePlayer.stop();
            try {
                if (id != null) {
                    // The local and pending names use the encrypted fileName plus .amr, while the
                    // server URL uses the raw voiceId; for example, voiceId 57 is fetched from
                    // base + jsp/uploadRes/chatvoice/57.amr.
                    if (VoiceMsgItemRenderer.voiceFileExists(fileName + ".amr")) { // 文件存在
                        VoicePlayer.play(voiceInfo, VoiceMsgItemRenderer.voiceDir() + fileName
                                + ".amr", icon, progress); // 播放
                    } else {
                        // Keys are fileName.amr plus _dian, _ib or _pb, matching what VoiceHandler
                        // looks up when the download reports success.
                        renderer.pendingViews.put(fileName + ".amr_dian", dianView);
                        renderer.pendingViews.put(fileName + ".amr_ib", icon);
                        renderer.pendingViews.put(fileName + ".amr_pb", progress);
                        renderer.pendingInfos.put(fileName + ".amr", voiceInfo);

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
