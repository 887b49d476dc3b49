package com.lorrazo.weixun.msgview.leave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrazo.weixun.msgview.ResIds;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public final class ScoreAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> items = null;

	public ScoreAdapter(Context context, List<Map<String, Object>> items){
		this.context = context;
		this.items = items;
	}
	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}
	@Override
	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	@SuppressLint({ "ViewHolder", "InflateParams", "NewApi" })
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View scoreItemview = inflater.inflate(ResIds.Layout.scoreItem, null);
		TextView subject = (TextView)scoreItemview.findViewById(ResIds.Id.subject);
		TextView score = (TextView)scoreItemview.findViewById(ResIds.Id.score);
		subject.setText(items.get(position).get("科目").toString());
		score.setText(items.get(position).get("成绩").toString());
		return scoreItemview;
	}
}
