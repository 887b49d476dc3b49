package com.lorrazo.weixun.msgview.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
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
import com.lorrazo.weixun.msgview.TimeAgoFormatter;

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
		ReadMoreTask(TextView textView1, TextView textView2){
			textView = textView1;
			moreView = textView2;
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
			View dianmax = (View)CtActEnvHelper.findSubviewOfCtName(view,"dianmax");
			String timestamp = DataUtils.toText(data.get("最新消息时间"));
			String timeStr = null;
			if(timestamp != null && timestamp.length() > 0){
				new TimeAgoFormatter();

				Time omtime = new Time();
		        omtime.set(System.currentTimeMillis());

		        int year = omtime.year;
		        int month = omtime.month+1;
		        int day = omtime.monthDay;
		        int hour = omtime.hour;
		        int min = omtime.minute;
		        int sec = omtime.second;

		        String todayTime = timestamp.split(" ")[0];
		        String yesterdayTime = timestamp.split(" ")[1];
		        String tYear = todayTime.split("-")[0];
		        String tMonth = todayTime.split("-")[1];
		        String tDay = todayTime.split("-")[2];
		        String yYear = yesterdayTime.split(":")[0];
		        String yMonth = yesterdayTime.split(":")[1];
		        String yDay = yesterdayTime.split(":")[2];

		        if(year == Integer.parseInt(tYear)){
		            if(month == Integer.parseInt(tMonth)){
		                if(day == Integer.parseInt(tDay)){//今天
		                    if(hour == Integer.parseInt(yYear)){
		                        if(min == Integer.parseInt(yMonth)){
		                            if(sec == Integer.parseInt(yDay)){
		                                // 同一秒内不显示时间
		                            }else if(sec > Integer.parseInt(yDay)){
		                                timeStr = sec-Integer.parseInt(yDay)+"秒前";
		                            }else{
		                                timeStr = "刚刚";
		                            }
		                        }else if(min > Integer.parseInt(yMonth)){
		                            timeStr = min-Integer.parseInt(yMonth)+"分钟前";
		                        }else{
		                            timeStr = "刚刚";
		                        }
		                    }else if(hour > Integer.parseInt(yYear)){
		                        if(Integer.parseInt(yYear) < 6){
		                            timeStr = "凌晨"+yYear+":"+yMonth;
		                        }
		                        if((Integer.parseInt(yYear)>= 6) && (Integer.parseInt(yYear)<12)){
		                            timeStr = "早上"+yYear+":"+yMonth;
		                        }
		                        if((Integer.parseInt(yYear)>= 12) && (Integer.parseInt(yYear)<14)){
		                            timeStr = "中午"+yYear+":"+yMonth;
		                        }
		                        if((Integer.parseInt(yYear)>= 14) && (Integer.parseInt(yYear)<18)){
		                            timeStr = "下午"+yYear+":"+yMonth;
		                        }
		                        if(Integer.parseInt(yYear) >= 18){
		                            timeStr = "晚上"+yYear+":"+yMonth;
		                        }
		                    }
		                }else{
		                    if(day - Integer.parseInt(tDay) == 1){//昨天
		                        timeStr = "昨天";
		                        if(Integer.parseInt(yYear) < 6){
		                            timeStr = "昨天"+" 凌晨"+yYear+":"+yMonth;
		                        }
		                        if((Integer.parseInt(yYear)>= 6) && (Integer.parseInt(yYear)<12)){
		                            timeStr = "昨天"+" 早上"+yYear+":"+yMonth;
		                        }
		                        if((Integer.parseInt(yYear)>= 12) && (Integer.parseInt(yYear)<14)){
		                            timeStr = "昨天"+" 中午"+yYear+":"+yMonth;
		                        }
		                        if((Integer.parseInt(yYear)>= 14) && (Integer.parseInt(yYear)<18)){
		                            timeStr = "昨天"+" 下午"+yYear+":"+yMonth;
		                        }
		                        if(Integer.parseInt(yYear) >= 18){
		                            timeStr = "昨天"+" 晚上"+yYear+":"+yMonth;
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
			SharedPreferences shared=activity.getSharedPreferences("netted_jupsh_chat"+UserApp.getApp().getUserId(), 0);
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
		View contenView = (View)CtActEnvHelper.findSubviewOfCtName(view,"wxmv_text");
		if(contenView != null){
			int dxtp = DataUtils.IntParser.toInt(data.get("内容类型"));
			if(dxtp != 0){
				switch(dxtp) {
			     case 0:
			    	 contenView.setVisibility(View.GONE);
			    	 break;
			     case 1:
			    	 contenView.setVisibility(View.VISIBLE);
			    	 break;
			     default:
			    	 contenView.setVisibility(View.GONE);
			    	 return;
			    }
			}
		}
		moreView = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"more");
		contentView = (TextView)CtActEnvHelper.findSubviewOfCtName(view,"wxmsg_text");
		if(contentView != null){
			String contentvalue = DataUtils.toText(data.get("内容"));
			if(contentvalue != null && contentvalue.length() > 0){
				final SpannableString m1Spannable = new EmojiManager().buildSpannable(activity,contentvalue,30);
				contentView.setText(m1Spannable);
			}
			Object e1 = moreView;
			if(e1 != null)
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
