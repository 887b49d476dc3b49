package com.lorrazo.img.model;

import java.util.ArrayList;
import java.util.List;

/** An album of the device: its name and its pictures. */
public class ImageBucket {
	public String bucketName;
	/**
	 * This is never null; it starts empty and ImageBucketHelper fills it.
	 */
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
	public boolean selected = false;
}
