/*
 * Keeps the one current MediaPlayer, and the message, icon and progress bar it belongs to, in
 * static fields. play and stop are synchronized on the class, so they never interleave over that
 * state.
 */
package com.lorrazo.chatvoice;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;

/**
 * Plays one voice message at a time: while it plays its icon is hidden and its progress bar
 * shown; the end, or stop(), puts them back.
 */
public final class VoicePlayer {
	private static MediaPlayer player;
	private static VoiceInfo playing;
	private static ImageView playingIcon;
	private static ProgressBar playingProgress;

	private VoicePlayer() {
	}

	public static synchronized void play(VoiceInfo info, String path, ImageView icon, ProgressBar progress) throws IOException {
		// Stopping first restores the previous message's icon and flag before this one takes over.
		stop();
		player = new MediaPlayer();
		player.setDataSource(path);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The natural end of playback runs the same cleanup as an explicit stop.
				stop();
			}
		});
		player.prepare();
		player.start();
		// These are set only after start succeeds, so an IOException from setDataSource or prepare
		// leaves no message marked playing.
		playing = info;
		playingIcon = icon;
		playingProgress = progress;
		info.playing = true;
		if (icon != null)
			icon.setVisibility(View.INVISIBLE);
		if (progress != null)
			progress.setVisibility(View.VISIBLE);
	}

	public static synchronized void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (playing != null)
			playing.playing = false;
		if (playingIcon != null)
			playingIcon.setVisibility(View.VISIBLE);
		if (playingProgress != null)
			playingProgress.setVisibility(View.GONE);
		playing = null;
		playingIcon = null;
		playingProgress = null;
	}
}
