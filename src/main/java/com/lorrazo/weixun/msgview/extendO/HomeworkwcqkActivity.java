/*
 * Shows which students have and have not completed one homework item. It loads rows from a
 * ctuser.nx data URL and splits them by status into two StudentAdapter grids. It then shows each
 * group's count and resizes or hides the two sections depending on how many students each holds.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.ctact.CtUrlDataActivity;
import com.lorrazo.weixun.msgview.ResIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeworkwcqkActivity extends CtUrlDataActivity {

	public StudentAdapter finishedAdapter;//已完成的adapter
	public StudentAdapter unfinishedAdapter;//未完成的adapter
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		// Both extras go onto the launching intent before super.onCreate; the URL template takes
		// action and itemId from the extras that HomeworkItemClickListener set.
		intent.putExtra("layout", "zywcqk");
		intent.putExtra("dataUrl","${WEBURL}/ctuser.nx?action=${INTENT[action]}&userId=${USERID}&itemId=${INTENT[itemId]}");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void afterCtViewRefresh() {
		super.afterCtViewRefresh();
		if (!ctDataLoader.dataMap.containsKey("colNameList"))
			return;
		List df = DataUtils.extractRows(ctDataLoader.dataMap, null, "itemList",
				"colNameList");
		List<Map<String, Object>> finishedData = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> unfinishedData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < df.size(); i++) {
			// Only the exact status 未完成 (unfinished) counts as unfinished; every other value goes
			// to the finished list.
			if (((Map) df.get(i)).get("状态").toString().equals("未完成")) {
				unfinishedData.add((Map) df.get(i));
			} else {
				finishedData.add((Map) df.get(i));
			}
		}
		
		// The adapters are rebuilt on every refresh and kept in public fields.
		finishedAdapter = new StudentAdapter(this, finishedData);
		unfinishedAdapter = new StudentAdapter(this, unfinishedData);
		GridView gv = (GridView) findViewById(ResIds.id.finished_grid);
		gv.setAdapter(finishedAdapter);
		gv = (GridView) findViewById(ResIds.id.unfinished_grid);
		gv.setAdapter(unfinishedAdapter);
		//获取两个LinearLayout
		View finishedll = findViewById(ResIds.id.finished_layout);
		View unfinishedll = findViewById(ResIds.id.unfinished_layout);
		TextView fnum = (TextView) findViewById(ResIds.id.finished_count);
		TextView unum = (TextView) findViewById(ResIds.id.unfinished_count);
		
		//如果已完成的人的数据为空，则不显示
		if(finishedData.size()==0){
			finishedll.setVisibility(View.GONE);
		}else{
			//已完成人数不超过24人时，调整两个LinearLayout的布局参数
			if(finishedData.size()<=24){
				LinearLayout.LayoutParams finishedParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				LinearLayout.LayoutParams unfinishedParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				finishedll.setLayoutParams(finishedParams);
				unfinishedll.setLayoutParams(unfinishedParams);
			}
			finishedll.setVisibility(View.VISIBLE);
			fnum.setText(finishedData.size()+"");
		}
		//如果未完成的人的数据为空，则不显示
		if(unfinishedData.size()==0){
			unfinishedll.setVisibility(View.GONE);
			// With no unfinished students, the finished section fills the parent, which overrides
			// the wrap-content set above when there were 24 or fewer finished.
			LinearLayout.LayoutParams finiParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			finishedll.setLayoutParams(finiParams);
		}else{
			unfinishedll.setVisibility(View.VISIBLE);
			unum.setText(unfinishedData.size()+"");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
