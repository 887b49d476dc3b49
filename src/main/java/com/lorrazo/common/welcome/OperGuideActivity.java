/*
 * Pages through the images in the static guideImages array, which must be filled before launch.
 * Each tap on the image shows the next one, and a tap on the last one closes the screen.
 */
package com.lorrazo.common.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrazo.jxt_zyvt.R;

/**
 * 操作指南界面，逐页显示 guideImages：点一下翻到下一页，最后一页再点关闭。
 */
public class OperGuideActivity extends Activity {
    public static int[] guideImages = new int[0];
    private int page = 0;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an empty array the screen closes at once, before any layout is set.
        if (guideImages.length == 0) {
            finish();
            return;
        }
        setContentView(R.layout.act_comm_oper_guide);
        imageView = (ImageView) findViewById(R.id.welcome_img);
        imageView.setImageResource(guideImages[0]);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // page is raised before the check, so with 3 images the taps show images 1 and 2
                // and then close.
                if (++page < guideImages.length)
                    imageView.setImageResource(guideImages[page]);
                else
                    finish();
            }
        });
    }
}
