package com.lorrazo.emoji;

/**
 * An unset resId is 0 and an unset text is null; EmojiAdapter draws an item with empty text as a
 * blank cell.
 */
public final class EmojiItem {
	/**
	 * 表情资源
	 */
	private int resId;

	/**
	 * 表情说明
	 */
	private String text;

	/**
	 * @return the resId
	 */
	public final int getResId() {
		return resId;
	}

	/**
	 * @param resId
	 *            the resId to set
	 */
	public final void setResId(int resId) {
		this.resId = resId;
	}

	/**
	 * @return the text
	 */
	public final String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public final void setText(String text) {
		this.text = text;
	}
}
