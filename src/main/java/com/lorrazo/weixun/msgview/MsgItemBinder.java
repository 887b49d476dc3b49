/*
 * Binds message rows through a static renderer list and writes a Chinese relative-time label into
 * each row's publish_time view. attach keeps the activity and loader and initializes each renderer
 * already registered. bindPublishTime runs every renderer's bindView on the row, then compares the
 * row's 发表时间 text field by field with the current local time and sets the label and its
 * visibility.
 */
package com.lorrazo.weixun.msgview;

import android.app.Activity;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MsgItemBinder {
	protected Activity activity;
	protected CtDataLoader dataLoader;		
	public final void attach(Activity activity, CtDataLoader dataLoader) {
		this.activity = activity;
		this.dataLoader = dataLoader;
		for (MsgItemRenderer r:renderers) {
			r.init(activity, dataLoader);
		}
	}	
	/**
	 * Static, so one list is shared by all binders; if the list is empty, bindPublishTime leaves
	 * the view untouched.
	 */
	public static List<MsgItemRenderer> renderers = new ArrayList<MsgItemRenderer>();
	/**
	 * The label work sits inside the renderer loop, so it reruns once per registered renderer on
	 * the same view.
	 */
	public static void bindPublishTime(Map<String,Object> dataObject, View view) {
		for (MsgItemRenderer r:renderers) {
			r.bindView(dataObject, view);
			TextView pubView = (TextView)CtActEnvHelper.findSubviewOfCtName(view, "publish_time");
			if (pubView!=null) {
				String pub = DataUtils.toText(dataObject.get("发表时间"));
				String timeText=null;
				TimeAgoFormatter t = new TimeAgoFormatter();
				Time now = new Time(); //现在的时间，用Time类
				// Time.month is zero-based, hence the +1 so it matches the month in the text.
				now.set(System.currentTimeMillis());
				int now_y = now.year;
				int now_m = now.month+1;
				int now_d = now.monthDay;
				int now_h = now.hour;
				int now_min = now.minute;
				int now_s = now.second;
				
				// The input must be "yyyy-MM-dd HH:mm:ss". A missing value or space leaves the label
				// empty, a missing field throws, and non-numeric fields throw NumberFormatException.
				String[] pubParts = pub == null ? new String[0] : pub.split(" ");
				if (pubParts.length < 2) {
					pubView.setText(null);
					// continue also skips the visibility update below, so the label keeps its
					// previous visibility.
					continue;
				}
				String time_d = pubParts[0];
				String time_t = pubParts[1];
				String time1[] = time_d.split("-");
				String time2[] = time_t.split(":");
				// Only the first differing field, checked from year down to second, picks the
				// format; timeText stays null and clears the label when that field is later than
				// now in the year, month or hour branch, or when every field matches.
				if (now_y!=Integer.parseInt(time1[0])) //年份不一致
				{
					// An earlier year shows the parsed year and month, e.g. the year followed by
					// 年7月.
					if (now_y>=Integer.parseInt(time1[0]))
						timeText =  +Integer.parseInt(time1[0])+"年"+Integer.parseInt(time1[1])+"月";
				}
				
				else if (now_m!=Integer.parseInt(time1[1])) //月份不一致
				{
					// Same year, earlier month: parsed month and day plus a period word and the
					// raw hour:minute text, e.g. month 3, day 9 at 05:07 gives 3月9日 凌晨05:07.
					if (now_m>=Integer.parseInt(time1[1]))
						
					{
						// Period words by hour: below 6 凌晨, 6 to 11 早上, 12 to 13 中午, 14 to 17 下午,
						// 18 and up 晚上; the ranges don't overlap, so one assignment wins.
						if(Integer.parseInt(time2[0])<6){
							timeText =  Integer.parseInt(time1[1])+"月"+Integer.parseInt(time1[2])+"日 "+"凌晨"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=6&&Integer.parseInt(time2[0])<12){
							timeText =  Integer.parseInt(time1[1])+"月"+Integer.parseInt(time1[2])+"日 "+"早上"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=12&&Integer.parseInt(time2[0])<14){
							timeText =  Integer.parseInt(time1[1])+"月"+Integer.parseInt(time1[2])+"日 "+"中午"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=14&&Integer.parseInt(time2[0])<18){
							timeText =  Integer.parseInt(time1[1])+"月"+Integer.parseInt(time1[2])+"日 "+"下午"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=18){
							timeText =  Integer.parseInt(time1[1])+"月"+Integer.parseInt(time1[2])+"日 "+"晚上"+time2[0] + ":" + time2[1];
						}				
					}
					
				}
				
				else if (now_d!=Integer.parseInt(time1[2])) //日不等
				{
					
					// Exactly one day back gives 昨天 with period and time, e.g. 昨天 晚上21:05; the
					// hour ranges cover every parsed hour, so the bare 昨天 is always replaced.
					if (now_d-Integer.parseInt(time1[2])==1){
						timeText = "昨天";	
						if(Integer.parseInt(time2[0])<6){
							timeText =  "昨天 "+"凌晨"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=6&&Integer.parseInt(time2[0])<12){
							timeText =  "昨天 "+"早上"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=12&&Integer.parseInt(time2[0])<14){
							timeText =  "昨天 "+"中午"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=14&&Integer.parseInt(time2[0])<18){
							timeText =  "昨天 "+"下午"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=18){
							timeText =  "昨天 "+"晚上"+time2[0] + ":" + time2[1];
						}
					}
					else{
						// Any other day gap, a later day in the same month included, shows month
						// and day as in the month branch.
						if(Integer.parseInt(time2[0])<6){
							timeText =  Integer.parseInt(time1[1])+"月"+Integer.parseInt(time1[2])+"日 "+"凌晨"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=6&&Integer.parseInt(time2[0])<12){
							timeText =  Integer.parseInt(time1[1])+"月"+Integer.parseInt(time1[2])+"日 "+"早上"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=12&&Integer.parseInt(time2[0])<14){
							timeText =  Integer.parseInt(time1[1])+"月"+Integer.parseInt(time1[2])+"日 "+"中午"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=14&&Integer.parseInt(time2[0])<18){
							timeText =  Integer.parseInt(time1[1])+"月"+Integer.parseInt(time1[2])+"日 "+"下午"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=18){
							timeText =  Integer.parseInt(time1[1])+"月"+Integer.parseInt(time1[2])+"日 "+"晚上"+time2[0] + ":" + time2[1];
						}
					}

				}
				
				else if (now_h!=Integer.parseInt(time2[0])) //时不等
				{
					// Same day, earlier hour: period and time only, e.g. 09:15 gives 早上09:15.
					if (now_h>=Integer.parseInt(time2[0]))
					{	
						if(Integer.parseInt(time2[0])<6){
							timeText =  "凌晨"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=6&&Integer.parseInt(time2[0])<12){
							timeText =  "早上"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=12&&Integer.parseInt(time2[0])<14){
							timeText =  "中午"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=14&&Integer.parseInt(time2[0])<18){
							timeText =  "下午"+time2[0] + ":" + time2[1];
						}
						if(Integer.parseInt(time2[0])>=18){
							timeText =  "晚上"+time2[0] + ":" + time2[1];
						}
					}
					
				}
				
				
				else if (now_min!=Integer.parseInt(time2[1])) //分不等
				{
					// Same hour: 14:20 seen at 14:35 gives 15分钟前; a later minute gives 刚刚.
					timeText = now_min>=Integer.parseInt(time2[1])?now_min-Integer.parseInt(time2[1])+"分钟前":"刚刚";
					
				}
				
				else if (now_s!=Integer.parseInt(time2[2])) //秒不等
				{
					// Same minute: seconds elapsed likewise, and a later second gives 刚刚.
					timeText = now_s>=Integer.parseInt(time2[2])?now_s-Integer.parseInt(time2[2])+"秒前":"刚刚";
					
				}
				pubView.setText(timeText);
				// A 0 hides the label; the explicit VISIBLE branch undoes a GONE left on the same
				// view by an earlier bind.
				if(DataUtils.toText(dataObject.get("NeedDisplayDate")).equals("0")){
					pubView.setVisibility(View.GONE);
				}
				else
					pubView.setVisibility(View.VISIBLE);
			}
		}
	}	
	
}
