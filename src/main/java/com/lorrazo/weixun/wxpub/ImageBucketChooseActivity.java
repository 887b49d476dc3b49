/*
 * Shows the device's photo albums in a list so one can be chosen. onCreate gets the bucket list
 * from the shared ImageBucketHelper, wraps it in an adapter and attaches item-click and
 * back-button listeners. selectBucket keeps exactly one album selected when the position is valid
 * and redraws the list. The number of images that may still be added is read from the starting
 * intent.
 */
package com.lorrazo.weixun.wxpub;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.img.adapter.ImageBucketAdapter;
import com.lorrazo.img.helper.ImageBucketHelper;
import com.lorrazo.img.model.ImageBucket;
import com.lorrazo.weixun.WxResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ImageBucketChooseActivity extends Activity {
    private ListView bucketListView;

    ImageBucketAdapter bucketAdapter;
    /**
     * The empty list is replaced in onCreate by the helper's list.
     */
    List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
    private ImageBucketHelper imageRepository;
    int canAddImageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(WxResourceIds.WxLayoutIds.image_bucket_choose);
        // The application context is passed, so the helper obtained from getInstance is not tied
        // to this activity.
        imageRepository = ImageBucketHelper.getInstance(this.getApplicationContext());
        bucketList = imageRepository.getBucketList();
        // When the caller sends no "can_add_image_size" extra, the value defaults to 9.
        canAddImageSize = this.getIntent().getIntExtra("can_add_image_size",9);
        bucketListView = (ListView) findViewById(WxResourceIds.WxViewIds.bucket_list);
        bucketAdapter = new ImageBucketAdapter(ImageBucketChooseActivity.this,bucketList);
        bucketListView.setAdapter(bucketAdapter);
        TextView title = (TextView) findViewById(WxResourceIds.WxViewIds.title_text);
        title.setText("相册");
        bucketListView.setOnItemClickListener(new ImageBucketItemClickListener(this));
        TextView back = (TextView)findViewById(WxResourceIds.WxViewIds.back_button);
        back.setOnClickListener(new ImageBucketBackClickListener(this));
    }

    // 只将指定位置的相册标记为选中，并刷新列表
    static void selectBucket(ImageBucketChooseActivity activity, int position) {
        int size = activity.bucketList.size();
        // Every bucket is rewritten. For example, with three buckets and position 1, the flags
        // become false, true, false. A position outside the list clears all flags, and an empty
        // list skips the loop.
        for (int i = 0; i != size; i++) {
            if (i == position) {
                activity.bucketList.get(i).selected = true;
            } else {
                activity.bucketList.get(i).selected = false;
            }
        }
        // The adapter is notified even if nothing changed, so the rows are redrawn from the
        // current flags.
        activity.bucketAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
