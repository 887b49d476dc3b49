package com.lorrazo.chatvoice;

/** The voice message being recorded: its file (in the cache's .record folder) and its length in seconds. */
public class VoiceRecord {
	/**
	 * A bare name inside .record; VoiceRecorder joins it to the folder.
	 */
	public String fileName;
	public int duration;
}
