package com.lorrazo.weixun.msgview.leave;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.weixun.msgview.MsgItemRenderer;
import com.lorrazo.weixun.msgview.bbs.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor") 
public final class LeaveRequestBinder extends MsgItemRenderer {

	@SuppressLint("NewApi")
	@Override
	public final void bindView(Map<String, Object> data, View view) {
		if(data == null) return;
		TextView creatdateTV = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"time");
		if(creatdateTV != null){
			// 已知時間進行格式化。如@"2012-07-24 17:06:00"
			String createdate = DataUtils.toText(data.get("CREATEDATE"));
			String createtime = createdate.split(" ")[0];
			String month = createtime.split("-")[1];
			String day = createtime.split("-")[2];  
			Integer mon = Integer.valueOf(month);
			Integer da = Integer.valueOf(day);
			creatdateTV.setText(mon+"月"+da+"日");
		}
		TextView qjtimeTV = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"qjtime");
		if(qjtimeTV != null){
			String strStart = DataUtils.toText(data.get("开始时间"));
			String strEnd = DataUtils.toText(data.get("结束时间"));
			if(!strStart.equals("") && strStart.length() > 0 && !strEnd.equals("") && strEnd.length() > 0){
				String createstart = strStart.split(" ")[0];
				String creatend = strEnd.split(" ")[0];
				String monthstart = createstart.split("-")[1];
				String monthend = creatend.split("-")[1];
				String daystart = createstart.split("-")[2];
				String dayend = creatend.split("-")[2] ;
				Integer monst = Integer.valueOf(monthstart);
				Integer dast = Integer.valueOf(daystart);
				Integer moned = Integer.valueOf(monthend);
				Integer daed = Integer.valueOf(dayend);
				qjtimeTV.setText("请假时间："+ monst+"月"+ dast +"日至" + moned +"月"+ daed+"日");	
			}
		}
		TextView pizhunTV = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"pizhun");
		if(pizhunTV != null){
			pizhunTV.setOnClickListener(null);
			String zhuangtaivalue = DataUtils.toText(data.get("状态值"));
			String jiazhangId = DataUtils.toText(data.get("家长ID"));
			String itemId = DataUtils.toText(data.get("ID"));
			String isteacher = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
			if(!zhuangtaivalue.equals("") && zhuangtaivalue.length() > 0){
				if(isteacher.equals("1")){
					if(zhuangtaivalue.equals("1"))
						pizhunTV.setText("已阅");
					else{
						pizhunTV.setText("批阅");
						pizhunTV.setOnClickListener(
								new ApproveClickListener(this,jiazhangId, itemId, pizhunTV));
					}
				}
				else{
					if(zhuangtaivalue.equals("1"))
						pizhunTV.setText("老师已阅");
					else
						pizhunTV.setText("老师未阅");
				}
			}

		}
		NoScrollGridView leaveScores = (NoScrollGridView)CtActEnvHelper.findSubviewOfCtName(view,"achgridview");
		if(leaveScores != null){
			TextView contentTV = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"content");
			String contentvalue = DataUtils.toText(data.get("内容"));
			contentTV.setText(contentvalue.split("：")[0]+"：");
			String content = contentvalue.split("：")[1];
			//或者{科目：成绩}
			String[] examinations = content.split(" ");
			List<Map<String, Object>> scorelist = new ArrayList<Map<String, Object>>();
			for(int i = 0; i < examinations.length; i++){
				Map<String, Object> scoreinfo = new HashMap<String, Object>();
				String subject = examinations[i].split(":")[0];
				String score = examinations[i].split(":")[1];
				scoreinfo.put("科目", subject);
				scoreinfo.put("成绩",score);
				scorelist.add(scoreinfo);
			}
			ScoreAdapter adapter = new ScoreAdapter(activity,scorelist);
			leaveScores.setAdapter(adapter);
		}
	}
}
