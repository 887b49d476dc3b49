/*
 * Holds integer resource IDs as plain constants grouped by resource kind, which the activity and
 * adapters pass to setContentView, findViewById and getDrawable. These files use only the activity
 * layout, the gallery, counter and progress-bar views, and the placeholder drawable. Each value
 * must match the packaged resources for those lookups to find the right item.
 */
package com.lorrazo.img;

public final class ResourceIds {

	public static final class LayoutIds {

		public static final int	activityLayout	= 0x7f030022;

		public static final int	itemBucketList	= 0x7f03009a;
		public static final int	itemImageList	= 0x7f03009d;
	}

	public static final class DrawableIds {

		public static final int	placeholder			= 0x7f02000b;
		public static final int	bgImg			= 0x7f020012;
		public static final int	imageSelected		= 0x7f020199;
		public static final int	tagSelected		= 0x7f0201df;

	}

	public static final class ViewIds {

		public static final int	count			= 0x7f0a022b;
		public static final int	cover			= 0x7f0a0229;
		public static final int	image			= 0x7f0a022e;
		public static final int	imageSelectedBg	= 0x7f0a022d;
		public static final int	selectedTag		= 0x7f0a022f;
		public static final int	title			= 0x7f0a0018;

		public static final int	progressBar	= 0x7f0a00af;
		public static final int	gallery		= 0x7f0a00ae;
		public static final int	counterText	= 0x7f0a00b0;
	}

	public static final class MiscIds {

		public static final int	lightGray		= 0x7f050014;
	}

}
