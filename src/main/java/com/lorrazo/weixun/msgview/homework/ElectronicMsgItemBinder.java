/*
 * Binds a homework message row: a month-day date, a completion label, emoji body text with a
 * first-line indent, and a read-more control set after layout. The city setting
 * BBS_PUBLISH_ENABLED is read at bind time and again in ReadMoreTask. When it is "1", the
 * completion label is hidden and the row opens the completion screen through ItemClickListener.
 * moreView and contentView hold the views of the row bound last, and readMoreId counts
 * ReadMoreTask results.
 */
package com.lorrazo.weixun.msgview.homework;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.emoji.EmojiManager;
import com.lorrazo.weixun.msgview.MsgItemRenderer;

import java.util.Map;

/**
 * 微讯数据绑定器，用于将各View自动绑定数据
 */
public final class ElectronicMsgItemBinder extends MsgItemRenderer {
    private TextView moreView;
    private TextView contentView;
    private int readMoreId = 0;

    public ElectronicMsgItemBinder() {
    }

    // 当视图绑定到数据时调用
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi") 
    @Override
    public final void bindView(Map<String, Object> data, View view) {
        if(data == null) return;
        TextView timeView= (TextView) CtActEnvHelper.findSubviewOfCtName(view,"time");
        if(timeView != null){
        	// CREATEDATE is read as a date, optionally followed by a space and more text. The part
        	// before the first space is split on "-", and fields 1 and 2 are the month and the
        	// day.
        	String str = DataUtils.toText(data.get("CREATEDATE"));
        	if(str!= null && str.length()>0) {
        	// Both branches do the same work, since split(" ")[0] is the whole string when there
        	// is no space.
        	if ( str.split(" ").length>1){
        		String riqi = str.split(" ")[0];
        		String month = riqi.split("-")[1];
        		String rq= riqi.split("-")[2];
        		// Integer.valueOf drops leading zeros, so month "09" and day "05" show as 9月5日. A
        		// non-numeric field throws NumberFormatException, and fewer than three fields
        		// throws ArrayIndexOutOfBoundsException.
        		Integer monthNumber = Integer.valueOf(month);
        		Integer dayNumber = Integer.valueOf(rq);
        		timeView.setText(monthNumber + "月" + dayNumber + "日 ");
        	}else{
        		String riqi= str.split(" ")[0];
        		String month = riqi.split("-")[1];
        		String rq= riqi.split("-")[2];
        		Integer monthNumber = Integer.valueOf(month);
        		Integer dayNumber = Integer.valueOf(rq);
        		timeView.setText(monthNumber + "月" + dayNumber + "日 " );
        	}
        }
        }
        TextView pubView = (TextView) CtActEnvHelper.findSubviewOfCtName(view,"wcqk");
        if(pubView != null){
        	String bbsEnabled = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
        	//是否使能发表发布
        	if(bbsEnabled.equals("1")){
        		pubView.setVisibility(View.GONE);
        	}else{
        		pubView.setVisibility(View.VISIBLE);
        		// 完成情况 "1" maps to the not-completed text and any other value to the completed
        		// text.
        		String tag=DataUtils.toText(data.get("完成情况"));
            	if(tag.equals("1"))
            		pubView.setText("作业未完成");
            	else
            		pubView.setText("作业已完成");
        	}
        	
        }
        
        // 设置读取更多按钮
    	 moreView = (TextView) CtActEnvHelper.findSubviewOfCtName(view,"more");
        // 首先将主贴内容显示
        contentView = (TextView) CtActEnvHelper.findSubviewOfCtName(view,"wxmsg_text");
           if(contentView != null) {
            contentView.setVisibility(View.GONE); // 初始隐藏主贴内容，可判定微讯是否需要显示内容区，字符串为空时将隐藏内容区
            String content = DataUtils.toText(data.get("内容"));
            if(content!= null && content.length()>0) {
                contentView.setVisibility(View.VISIBLE);
                EmojiManager emojiMgr = new EmojiManager();
                int smilySize = 20;
                SpannableString spContent =  emojiMgr.buildSpannable(activity, content, smilySize);
                // The leading spaces indent the first line. They are joined to the span with
                // TextUtils.concat so that the emoji images are kept.
                contentView.setText(TextUtils.concat("        ", spContent));
            } else {
                contentView.setText("");
            }
           // Started on every bind that finds both views, so the more view and the tags are
           // refreshed even for empty text.
           if(moreView != null)
               new ReadMoreTask(contentView,moreView).execute();

        }
           
           // The click listener is set only when publishing is enabled; otherwise this method
           // leaves the row's listener untouched.
           String bbsEnabled = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
           if(bbsEnabled.equals("1")){
        	   view.setOnClickListener(new ItemClickListener(this, data));
           }
    }

    /**
     * 待文本渲染后计算行数，并设置读取更多按钮
     */
	private final class ReadMoreTask extends AsyncTask<Void, Void, Void> {
        TextView textView;
        TextView moreView;

        public ReadMoreTask(TextView textView, TextView moreView) {
            this.textView = textView;
            this.moreView = moreView;
        }

        /**
         * Empty background step. onPostExecute reaches the UI thread as a later message, after
         * bindView has returned.
         */
        @Override
        protected Void doInBackground(Void... params) {
            //textview先render
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // textview rendered! then calculate lines
            int lines = this.textView.getLineCount(); //获得行数
            if (lines >= 8) { // 如果达到8行，则显示读取更多按钮
                moreView.setVisibility(View.VISIBLE);
            } else { // 否则不显示 读取更多按钮
                moreView.setVisibility(View.GONE);
            }
             // readMoreId is pre-incremented, so the more view's itemid and the text view's id
             // carry the same number, starting at 1.
             moreView.setTag("cmd://readmore/?itemid="+ (++readMoreId));
             String bbsEnabled = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
              // Both branches set the same tag.
              if(bbsEnabled.equals("1")){
            	  textView.setTag("id="+ readMoreId);
                }else{
                textView.setTag("id="+ readMoreId);
                }
        }
    }


	
	
}
