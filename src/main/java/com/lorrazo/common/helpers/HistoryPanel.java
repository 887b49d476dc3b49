package com.lorrazo.common.helpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.util.helpers.ActivityHelper;
import com.lorrazo.common.ResourceIds;

public class HistoryPanel extends ActivityHelper {
	public View backButton;
	public ImageView leftImage;
	public TextView leftText;
	public View emptyPanel;
	public ImageView rightImage;
	public TextView rightText;
	public TextView titleText;
	public RelativeLayout headerLayout;
	public ImageView iconView;
	
    public void init(Activity activity) {
    	attach(activity);
    }

	@Override
	public final void onInit() {
		this.backButton = activity.findViewById(ResourceIds.id.back_button);
		if(backButton!=null)backButton.setOnClickListener(new FinishClickListener(this));
		
		leftImage = (ImageView)activity.findViewById(AppUrlManager.getAndroidResourceIdOfURL("res://id/left_img"));
		leftText = (TextView)activity.findViewById(AppUrlManager.getAndroidResourceIdOfURL("res://id/left_text"));
		
        // Cast to RelativeLayout even though the field is a plain View, so the empty_panel view
        // must be a RelativeLayout.
        emptyPanel = (RelativeLayout)activity.findViewById(ResourceIds.id.empty_panel);
        
		rightImage = (ImageView)activity.findViewById(ResourceIds.id.right_image);
	    rightText = (TextView)activity.findViewById(AppUrlManager.getAndroidResourceIdOfURL("res://id/right_text"));

		titleText = (TextView)activity.findViewById(ResourceIds.id.title_text);
		
		headerLayout = (RelativeLayout)activity.findViewById(ResourceIds.id.header_layout);
		
		iconView = (ImageView)activity.findViewById(ResourceIds.id.icon_view);
	}
	@SuppressWarnings({ "rawtypes", "unused" })
	public static void adjustListHeight(ListView lv){
		ListAdapter adapter = lv.getAdapter();
		if(adapter == null) return;
		
		int totalHeight = 0;
		int len = adapter.getCount();
		for(int i=0;i<len;i++){
			View item = adapter.getView(i, null, lv);
			// Zero measure specs mean UNSPECIFIED, so each row reports its natural height.
			item.measure(0,0);
			totalHeight += item.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// Example: three rows of 48 px with a 1 px divider give 144 + 1 × 2 = 146 px.
		params.height = totalHeight+(lv.getDividerHeight()*(adapter.getCount()-1));
		lv.setLayoutParams(params);
	}
}
