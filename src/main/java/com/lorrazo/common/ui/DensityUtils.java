package com.lorrazo.common.ui;

import android.content.Context;

/**
 * Screen density conversions.
 */
public final class DensityUtils {

	/** dip to pixels, rounded to the nearest pixel. */
	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
