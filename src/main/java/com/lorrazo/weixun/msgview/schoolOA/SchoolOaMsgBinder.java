/*
 * Fills one school OA list row from its data map. It formats 发送时间, indents 主题, and sets the
 * receipt popup and handle button visibility. It then attaches one of two click listeners, chosen
 * by the 是否作者 flag. Last, it starts a ReadMoreTask that checks the content's line count on the UI
 * thread. Each instance shares clickCount across every row it binds, and moreView and contentView
 * hold only the most recent row's views.
 */
package com.lorrazo.weixun.msgview.schoolOA;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.weixun.msgview.MsgItemRenderer;

import java.util.Map;

public final class SchoolOaMsgBinder extends MsgItemRenderer {
	private TextView moreView;
	private TextView contentView;
	private int  clickCount   = 0;
	private int extraCount = 0;
	
	@Override
	@SuppressLint("NewApi")
	public final void bindView(Map<String, Object> data, View v) {
			if (data == null) {
				return;
			}
			TextView sendtime = (TextView) CtActEnvHelper.findSubviewOfCtName(v,
					"sendtime");
			if (sendtime != null) {
				String sendt = (DataUtils.toText(data.get("发送时间")));
				if(sendt != null && sendt.length()>0){
					// "yyyy-MM-dd HH:mm" is shown as month/day plus hour:minute, a plain date as month/day only
					if((sendt.split(" ")).length>1){
						String date = (sendt.split(" "))[0];
						String clock = (sendt.split(" "))[1];
						// Example: a value with month 05, day 07 and clock 14:30 gives M 5 and D
						// 7, because Integer.valueOf drops the leading zero, so the text is "5月7日
						// 14:30". The date needs at least three dash-separated fields and the
						// clock at least two colon-separated ones, or the indexing throws.
						String month = (date.split("-"))[1];
						String day = (date.split("-"))[2];
						String hour = (clock.split(":"))[0];
						String minute = (clock.split(":"))[1];
						Integer M = Integer.valueOf(month);
						Integer D = Integer.valueOf(day);
						String td = M + "月" + D + "日" + "  " + hour+ ":" + minute;
						sendtime.setText(td);
					}else{
						String date = (sendt.split(" "))[0];
						// Example: a value with month 12, day 01 and no space gives "12月1日 ".
						String month = (date.split("-"))[1];
						String day = (date.split("-"))[2];
						Integer M = Integer.valueOf(month);
						Integer D = Integer.valueOf(day);
						String td = M + "月" + D + "日" + " ";
						sendtime.setText(td);
					}
					
					}
			}
			TextView wxschooloamsgText = (TextView) CtActEnvHelper
					.findSubviewOfCtName(v, "wxschooloamsg_text");
			if (wxschooloamsgText != null) {
				String title = (DataUtils.toText(data.get("主题")));
				// Eight leading spaces act as a first-line indent for the subject.
				wxschooloamsgText.setText("        "+title);
			}
			ImageButton handle =(ImageButton) CtActEnvHelper
					.findSubviewOfCtName(v, "handle_btn");
			View item =CtActEnvHelper.findSubviewOfCtName(v, "item_ll");
			String id = DataUtils.toText(data.get("ID"));
			View receipts = CtActEnvHelper.findSubviewOfCtName(v, "popu_receipt");
			// 是否作者 must be present, since toString is called on it here and again below.
			if (receipts != null)
				receipts.setVisibility(data.get("是否作者").toString().equals("1") ? View.VISIBLE : View.GONE);
			// Author rows never show the handle button. Other rows show it only while 回执 is null.
			// handle_btn and item_ll must exist in the row, because both are used without a null
			// check.
			if(data.get("是否作者").toString().equals("1")){
				handle.setVisibility(View.GONE);
				item.setOnClickListener(new OwnItemClickListener(this,id));
			}else{
				if(data.get("回执") != null){
					handle.setVisibility(View.GONE);
				}else{
					handle.setVisibility(View.VISIBLE);
				}
				item.setOnClickListener(new OtherItemClickListener(this,id));
			}
			moreView = (TextView) CtActEnvHelper.findSubviewOfCtName(v, "more");
			contentView = (TextView) CtActEnvHelper
					.findSubviewOfCtName(v, "wxexomsg_text");
			// The task starts only when both views are found, so rows lacking either keep the more
			// link's current visibility.
			if (contentView != null && moreView != null)
				new ReadMoreTask(contentView, moreView).execute();
			
	}

	/**
	 * Does no background work. execute only defers onPostExecute to the UI thread, giving the
	 * TextView a chance to be laid out first, since getLineCount reports 0 before layout.
	 */
	@SuppressWarnings("unchecked")
	private final class ReadMoreTask extends AsyncTask {
		TextView contentView;
		TextView moreView;

		public ReadMoreTask(TextView content, TextView more) {
			this.contentView = content;
			this.moreView = more;
		}

		@Override
		protected final Object doInBackground(Object... params) {
			return null;
		}

		// Shows the "more" link once the content spans eight lines or more
		@Override
		protected final void onPostExecute(Object arg0) {
			super.onPostExecute(arg0);
			int maxlines = contentView.getLineCount();
			moreView.setVisibility(maxlines >= 8 ? View.VISIBLE : View.GONE);
			clickCount++;
			moreView.setTag("cmd://readmore/?itemid=" + clickCount);
			// getCityInfo must return non-null here, or equals throws.
			if(UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED").equals("1")){
				contentView.setTag("id=" + clickCount);
			}else{
				contentView.setTag("id=" + clickCount);
			}
		}
	}
}
