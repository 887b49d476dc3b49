package com.lorrazo.chatvoice;

import java.util.Map;

/** A voice message: its length in seconds, its file name and whether it is playing now. */
public class VoiceInfo {
	private final Map<String, String> info;
	private int time;
	private String newName;
	/**
	 * Package-private so that VoicePlayer can set it on play and clear it on stop.
	 */
	boolean playing;

	public VoiceInfo(Map<String, String> info) {
		this.info = info;
	}

	public boolean isPlay() {
		return playing;
	}

	public void setTime(int time) {
		this.time = time;
		// Written through to the shared map as text, keeping "time" in step with the field.
		info.put("time", Integer.toString(time));
	}

	public void setNewName(String newName) {
		this.newName = newName;
		info.put("name", newName);
	}
}
