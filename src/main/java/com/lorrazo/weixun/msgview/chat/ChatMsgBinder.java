package com.lorrazo.weixun.msgview.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.emoji.EmojiManager;
import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.weixun.msgview.MsgItemRenderer;

import java.util.List;
import java.util.Map;

public final class ChatMsgBinder extends MsgItemRenderer {
	private int readMoreId = 0;
	private int extraCount = 0;
	private TextView contentView;
	private TextView moreView;
	private class ReadMoreTask extends AsyncTask<Void,Void,Void>{
		TextView moreView;
		TextView textView;
		ReadMoreTask(TextView text, TextView more){
			textView = text;
			moreView = more;
		}
		@Override
		protected final Void doInBackground(Void... params) {
			return null;
		}


		@Override
		protected final void onPostExecute(Void result) {
			super.onPostExecute(result);
			int lineCount = textView.getLineCount();
			if(lineCount >= 8)
				moreView.setVisibility(View.VISIBLE);
			else
				moreView.setVisibility(View.GONE);
			readMoreId++;
			//下面是设置“查看全文”控件的点击事件:"cmd://readmore/?itemid=" + readMoreId我的意思是说执行某个要求：第一个参数是读取更多(readmore)，后面的itemid=readMoreId说明读取更多那个item。
			moreView.setTag("cmd://readmore/?itemid=" + readMoreId );
			//下面是设置这个消息的详情url
			textView.setTag("act://viewwx/?itemId=${ID}&amp;title=${标题}&amp;id=" + readMoreId);
		}
	}

	@Override
	public final void bindView(Map<String, Object> data, View view) {
		if(data == null) return;
		TextView timeTV = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"msg_item_time");
		if(timeTV != null){
			//类似“昨天 晚上xx：xx”
			TextView jp_msg = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"jpush_msg");
			TextView jp_msgmax = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"jpush_msgmax");
			View dianmax = CtActEnvHelper.findSubviewOfCtName(view,"dianmax");
			String timestamp = DataUtils.toText(data.get("最新消息时间"));
			String timeStr = null;
			if(timestamp != null && timestamp.length() > 0){

				Time now = new Time();
		        now.set(System.currentTimeMillis());

		        int year = now.year;
		        int month = now.month+1;
		        int day = now.monthDay;
		        int hour = now.hour;
		        int min = now.minute;
		        int sec = now.second;

		        String datePart = timestamp.split(" ")[0];
		        String timePart = timestamp.split(" ")[1];
		        String tYear = datePart.split("-")[0];
		        String tMonth = datePart.split("-")[1];
		        String tDay = datePart.split("-")[2];
		        String tHour = timePart.split(":")[0];
		        String tMinute = timePart.split(":")[1];
		        String tSecond = timePart.split(":")[2];

		        if(year == Integer.parseInt(tYear)){
		            if(month == Integer.parseInt(tMonth)){
		                if(day == Integer.parseInt(tDay)){//今天
		                    if(hour == Integer.parseInt(tHour)){
		                        if(min == Integer.parseInt(tMinute)){
		                            if(sec == Integer.parseInt(tSecond)){
		                                // 同一秒内不显示时间
		                            }else if(sec > Integer.parseInt(tSecond)){
		                                timeStr = sec-Integer.parseInt(tSecond)+"秒前";
		                            }else{
		                                timeStr = "刚刚";
		                            }
		                        }else if(min > Integer.parseInt(tMinute)){
		                            timeStr = min-Integer.parseInt(tMinute)+"分钟前";
		                        }else{
		                            timeStr = "刚刚";
		                        }
		                    }else if(hour > Integer.parseInt(tHour)){
		                        if(Integer.parseInt(tHour) < 6){
		                            timeStr = "凌晨"+tHour+":"+tMinute;
		                        }
		                        if((Integer.parseInt(tHour)>= 6) && (Integer.parseInt(tHour)<12)){
		                            timeStr = "早上"+tHour+":"+tMinute;
		                        }
		                        if((Integer.parseInt(tHour)>= 12) && (Integer.parseInt(tHour)<14)){
		                            timeStr = "中午"+tHour+":"+tMinute;
		                        }
		                        if((Integer.parseInt(tHour)>= 14) && (Integer.parseInt(tHour)<18)){
		                            timeStr = "下午"+tHour+":"+tMinute;
		                        }
		                        if(Integer.parseInt(tHour) >= 18){
		                            timeStr = "晚上"+tHour+":"+tMinute;
		                        }
		                    }
		                }else{
		                    if(day - Integer.parseInt(tDay) == 1){//昨天
		                        timeStr = "昨天";
		                        if(Integer.parseInt(tHour) < 6){
		                            timeStr = "昨天"+" 凌晨"+tHour+":"+tMinute;
		                        }
		                        if((Integer.parseInt(tHour)>= 6) && (Integer.parseInt(tHour)<12)){
		                            timeStr = "昨天"+" 早上"+tHour+":"+tMinute;
		                        }
		                        if((Integer.parseInt(tHour)>= 12) && (Integer.parseInt(tHour)<14)){
		                            timeStr = "昨天"+" 中午"+tHour+":"+tMinute;
		                        }
		                        if((Integer.parseInt(tHour)>= 14) && (Integer.parseInt(tHour)<18)){
		                            timeStr = "昨天"+" 下午"+tHour+":"+tMinute;
		                        }
		                        if(Integer.parseInt(tHour) >= 18){
		                            timeStr = "昨天"+" 晚上"+tHour+":"+tMinute;
		                        }
		                    }else{//几月几日
		                        timeStr = Integer.parseInt(tMonth)+"月"+Integer.parseInt(tDay)+"日";
		                    }
		                }
		            }else if(month > Integer.parseInt(tMonth)){//几月几日
		                timeStr = Integer.parseInt(tMonth)+"月"+Integer.parseInt(tDay)+"日";
		            }
		        }else if(year > Integer.parseInt(tYear)){
		            timeStr = Integer.parseInt(tYear)+"年"+Integer.parseInt(tMonth)+"月";
		        }
		        timeTV.setText(timeStr);
			}
			String useridIdentity = DataUtils.toText(data.get("ID"));
			SharedPreferences shared=activity.getSharedPreferences("netted_jupsh_chat"+UserApp.getApp().getUserId(), Context.MODE_PRIVATE);
			String str_msg = shared.getString(useridIdentity, null);
			if(str_msg != null){
				int jpush_msg =Integer.valueOf(str_msg);
				if(jpush_msg <= 9){
					dianmax.setVisibility(View.GONE);
					jp_msg.setVisibility(View.VISIBLE);
					jp_msg.setText(jpush_msg+"");
				}else if(jpush_msg > 9 && jpush_msg <= 99){
					jp_msg.setVisibility(View.GONE);
					dianmax.setVisibility(View.VISIBLE);
					jp_msgmax.setText(jpush_msg+"");
				}else if(jpush_msg > 99){
					jp_msg.setVisibility(View.GONE);
					dianmax.setVisibility(View.VISIBLE);
					jp_msgmax.setText("99+");
				}
			}
			else{
				jp_msg.setVisibility(View.GONE);
				dianmax.setVisibility(View.GONE);
			}
		}
		View textRow = CtActEnvHelper.findSubviewOfCtName(view,"wxmv_text");
		if(textRow != null){
			int dxtp = DataUtils.IntParser.toInt(data.get("内容类型"));
			if(dxtp != 0){
				switch(dxtp) {
			     case 0:
			    	 textRow.setVisibility(View.GONE);
			    	 break;
			     case 1:
			    	 textRow.setVisibility(View.VISIBLE);
			    	 break;
			     default:
			    	 textRow.setVisibility(View.GONE);
			    	 return;
			    }
			}
		}
		moreView = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"more");
		contentView = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"wxmsg_text");
		if(contentView != null){
			String contentvalue = DataUtils.toText(data.get("内容"));
			if(contentvalue != null && contentvalue.length() > 0){
				final SpannableString spannable = new EmojiManager().buildSpannable(activity,contentvalue,30);
				contentView.setText(spannable);
			}
			if(moreView != null)
				new ReadMoreTask(contentView, moreView).execute();
			//当文本框长恩按时,复制文字
			ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
			List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
   		 	RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
   		 	ComponentName componentName = runningTaskInfo.topActivity;
   		 	if(componentName.getClassName().equals("com.lorrazo.jiaxiaotong.chats.msgs.WxChatMsgListActivity"))
   		 		contentView.setOnLongClickListener(new CopyLongClickListener(this,contentvalue));
		}
	}
}
