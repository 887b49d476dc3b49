package com.lorrazo.chatvoice;

/** The length of a voice message as the chat shows it. */
public final class TimeFormatter {
	private TimeFormatter() {
	}

	/** 5 gives 5", 75 gives 1'15". */
	public static String formatDuration(int sec) {
		if (sec < 60)
			return sec + "\"";
		// Seconds are not zero-padded: 65 gives 1'5".
		return sec / 60 + "'" + sec % 60 + "\"";
	}
}
