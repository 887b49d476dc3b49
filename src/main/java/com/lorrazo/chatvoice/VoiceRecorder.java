package com.lorrazo.chatvoice;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.lorrazo.ba.core.UserApp;

import java.io.File;
import java.io.IOException;

/** Records the microphone to an AMR file in the cache's .record folder, one recording at a time. */
public final class VoiceRecorder {
	private static MediaRecorder recorder;

	private VoiceRecorder() {
	}

	/** Starts recording into .record/fileName; returns the start time (SystemClock.elapsedRealtime, ms). */
	public static synchronized long startRecording(String fileName) throws IOException {
		// Any earlier recorder is released first, so only one holds the microphone.
		release();
		File dir = new File(UserApp.getCacheDirPath() + "/.record/");
		dir.mkdirs();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder requires this order: source, format, encoder, output file, then prepare;
		// other orders throw IllegalStateException.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(new File(dir, fileName).getPath());
		recorder.prepare();
		recorder.start();
		return SystemClock.elapsedRealtime();
	}

	/** Stops the recording; returns the end time in ms. */
	public static synchronized long stopRecording() {
		// Taken before stop(), so the time stop() takes is not counted; start 10000 and end 13500
		// give 3500 ms.
		long end = SystemClock.elapsedRealtime();
		try {
			if (recorder != null)
				recorder.stop();
		} finally {
			// Runs even when stop() throws, so the recorder is always released.
			release();
		}
		return end;
	}

	private static void release() {
		if (recorder != null)
			recorder.release();
		recorder = null;
	}
}
