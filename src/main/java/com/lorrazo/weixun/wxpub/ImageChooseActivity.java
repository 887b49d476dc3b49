package com.lorrazo.weixun.wxpub;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrazo.img.adapter.ImageGridAdapter;
import com.lorrazo.img.model.ImageItem;
import com.lorrazo.jxt_zyvt.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures of one album (extras image_list, buck_name, can_add_image_size): tapping one
 * chooses it or gives it up; 完成 hands the chosen ones to the publish screen.
 */
public class ImageChooseActivity extends Activity {
    List<ImageItem> imageList;
    /** The chosen pictures by imageId. */
    Map<String, ImageItem> selectedItems = new LinkedHashMap<String, ImageItem>();
    int canAddImageSize;
    TextView doneButton;
    BaseAdapter imageAdapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);
        // A missing image_list gives an empty grid rather than a null list for the adapter.
        imageList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (imageList == null)
            imageList = new ArrayList<ImageItem>();
        // The limit is 9 when the caller passes no can_add_image_size.
        canAddImageSize = getIntent().getIntExtra("can_add_image_size", 9);
        ((TextView) findViewById(R.id.middle_title)).setText(getIntent().getStringExtra("buck_name"));
        doneButton = (TextView) findViewById(R.id.finish_btn);
        // The label starts at none chosen of the limit, e.g. 完成(0/9) with the default, and counts
        // up as pictures are chosen.
        doneButton.setText("完成(0/" + canAddImageSize + ")");
        doneButton.setOnClickListener(new ImageChooseDoneListener(this));
        findViewById(R.id.left_layout).setOnClickListener(new ImageChooseBackClickListener(this));
        imageAdapter = new ImageGridAdapter(this, imageList);
        GridView grid = (GridView) findViewById(R.id.gridview);
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(new ImageSelectItemListener(this));
    }

    /** Its listeners call it before they finish the screen. */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
