package com.lorrazo.img.model;

import java.io.Serializable;

/** A picture of the device's albums. */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String imagePath;
	/**
	 * ImageGridAdapter shows the chosen mark from this flag.
	 */
	public boolean isSelected = false;
}
