package com.lorrazo.common.welcome;

import android.app.Activity;

/**
 * 操作指南界面，逐页显示 guideImages。
 */
public class OperGuideActivity extends Activity {
    public static int[] guideImages = new int[0];
}
