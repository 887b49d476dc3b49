package com.lorrazo.common.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.jxt_zyvt.R;

/**
 * 播放视频（extra vedioUrl），加载时显示进度，播完关闭。
 */
public class PlayVideoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comm_play_vedio);
		// Final so the prepared listener can hide it.
		final View progress = findViewById(R.id.progressbar);
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progress.setVisibility(View.GONE);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		// Uri.parse throws on a null string, so the activity needs the vedioUrl extra to be
		// present.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("vedioUrl")));
		// Calling start before preparation is allowed; VideoView begins playing once the media is
		// ready.
		videoView.start();
	}

	/** app://playvideo/?vedioUrl= 打开视频播放界面。 */
	public static class PlayVideoUrlParser implements AppUrlParserIntf {
		@Override
		public String getParserName() {
			return "PlayVideoUrlParser";
		}

		@Override
		public String getDescribe() {
			return "播放视频";
		}

		@Override
		public String getUrlProtocol() {
			return "app://playvideo/";
		}

		@Override
		public String getSampleUrl() {
			return "app://playvideo/?vedioUrl=http%3A%2F%2Fwww.edu-portal.example%2Fa.mp4";
		}

		@Override
		public boolean isMyUrl(String url) {
			return url.startsWith(getUrlProtocol());
		}

		@Override
		public boolean gotoUrl(Context ctx, String url) {
			// For a link without this prefix it returns false and starts nothing.
			if (!isMyUrl(url))
				return false;
			Intent intent = new Intent(ctx, PlayVideoActivity.class);
			AppUrlManager.putUrlParamToIntent(url, intent);
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
			// startActivity throws.
			if (!(ctx instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
			return true;
		}
	}
}
