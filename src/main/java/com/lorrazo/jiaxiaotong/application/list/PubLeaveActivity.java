package com.lorrazo.jiaxiaotong.application.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.jiaxiaotong.application.ItemPopupWindow;
import com.lorrazo.jiaxiaotong.application.TextListAdapter;
import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemSelectListener so that typePopup can report the chosen row back to
 * onItemSelected.
 */
public class PubLeaveActivity extends CtFragmentActivity implements TextListAdapter.OnItemSelectListener {
	private String stuName;
	/**
	 * Static, so the value is shared by every instance and overwritten by the latest onCreate; the
	 * static submitLeave reads it from here.
	 */
	static String teacherId;
	static String stuId;
	
	String todayDate;
	
	String leaveTime;
	
	TextView typeView;
	ItemPopupWindow typePopup;
	private List<String> typeList = new ArrayList<String>();
	
	EditText startTimeEdit;
	EditText endTimeEdit;
	EditText reasonEdit;
	
	/**
	 * Passed to createCtTagUI at the end of onCreate, so the tag UI routes its URL events through
	 * this listener.
	 */
	CtActEnvHelper.OnCtViewUrlExecEvent ctEvent = new PubLeaveUrlExecListener(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        stuName = intent.getStringExtra("stuname");
        PubLeaveActivity.teacherId = intent.getStringExtra("teacherId");
        PubLeaveActivity.stuId = intent.getStringExtra("stuId");
        setContentView(LayoutIds.act_pub_leave);
        
        // 初始化默认时间
        Time t = new Time();
        // Time.month is zero-based, so March reads as 2 and the +1 below shows it as 3.
        t.set(System.currentTimeMillis());
        int year = t.year;
        int month = t.month + 1;
        int date = t.monthDay;
        todayDate = year + "年" + month + "月 " + date + "日";
        
        startTimeEdit = (EditText)findViewById(ViewIds.et_start_time);
        endTimeEdit = (EditText)findViewById(ViewIds.et_end_time);
        
        reasonEdit = (EditText)findViewById(ViewIds.et_reason);
        
		
        typeView = (TextView)findViewById(ViewIds.tv_leave_type);
		typeView.setOnClickListener(new PubLeaveTypeClickListener(this));
			
	
		// Insertion order fixes the popup positions: 0 is 病假, 1 is 事假, 2 is 其他.
		typeList.add("病假");
		typeList.add("事假");
		typeList.add("其他");
			
		typePopup = new ItemPopupWindow(this);
		typePopup.setItems(typeList);
		typePopup.setOnItemSelectListener(this);
		
		startTimeEdit.setOnClickListener(new PubLeaveStartTimeClickListener(this)); // 开始时间或日期
		
		endTimeEdit.setOnClickListener(new PubLeaveEndTimeClickListener(this)); // 结束时间或日期
		
    	CtActEnvHelper.createCtTagUI(this,null,ctEvent);  
    }
    
    @SuppressLint("NewApi")
    public final boolean handleCommand(String cmdUrl) {
        boolean bProcessed = true;
        if (cmdUrl.startsWith("act://book_"))  {
        } else if (cmdUrl.startsWith("cmd://send")) { 
        	
        	// Stays true only if every check passes. The checks are nested in else branches, so
        	// the first failure shows its toast and skips the rest.
        	boolean checked = true;
        	
        	// 进行输入数据的正确性的检测，包括是否为空
        	
        	String startTime = startTimeEdit.getText().toString();
        	String endTime = endTimeEdit.getText().toString();
        	String reason = reasonEdit.getText().toString();
        	// 日期后的上午/下午标记，没有时为空串
        	String startPart = "";
        	String endPart = "";
        	
        	// 检测原因
        	if (reason.equals("") || reason.length() == 0) {
        		checked = false;
        		UserApp.showAppToast("请假原因不能为空");
        		
        	} else {
        	
	        	// 检测起始时间
	        	if (startTime.equals("") || startTime.length() == 0) {
	        		checked = false;
	        		UserApp.showAppToast("请假开始时间不能为空");
	        		
	        	} else {
	        		
	        		// 检测结束时间
	        		if (endTime.equals("") || endTime.length() == 0) {
	            		checked = false;
	            		UserApp.showAppToast("请假结束时间不能为空");
	            	} else {
	            		// 起始和结束时间都不为空
	    				
	    				String startDatePart; // 起始日期
	    				// If there is no 日, cutAround returns "". Every part below is then empty,
	    				// every field stays -1 and the user sees "日期格式不对".
	    				startDatePart = cutAround(startTime, "日", "index", "front");
	    				
	    				String startYearPart;
	        			String startMonthPart;
	    				String startRestPart;
	    				String startDayPart;
	    				
	    				String endDatePart;
	        			String endYearPart;
	        			String endMonthPart;
	        			String endRestPart;
	        			String endDayPart;
	    				
	        			// -1 marks a field that was not parsed. Any field still at -1 after
	        			// parsing is reported as a format error.
	        			int startYear = -1, startMonth = -1, startDay = -1, endYear = -1, endMonth = -1, endDay = -1;
	        			
		        		// Example "12年3月 5日下午": the date part is "12年3月 5", the year part "12" and
		        		// the rest "3月 5". The month part is "3" and the day part " 5", which
		        		// trim() turns into 5.
		        		startYearPart = cutAround(startDatePart, "年", "index", "front");
		        		startRestPart = cutAround(startDatePart, "年", "index", "back");
		        		startMonthPart = cutAround(startRestPart, "月", "index", "front");
		        		startDayPart = cutAround(startRestPart, "月", "index", "back");
		        		
		        		try {
		        		if (startYearPart.equals("") == false) {
		        			// Integer.valueOf throws NumberFormatException on non-digit text such
		        			// as "abc年"; that is caught below and shown as a format error too.
		        			startYear = Integer.valueOf(startYearPart.trim());
		        		}
		        		if (startMonthPart.equals("") == false) {
		        			// Stored zero-based, so "3" becomes 2. Only relative order is compared
		        			// later, but a month typed as "0" becomes -1 and is reported as a
		        			// format error.
		        			startMonth = Integer.valueOf(startMonthPart.trim()) - 1;
		        		}
		        		if (startDayPart.equals("") == false) {
		        			startDay = Integer.valueOf(startDayPart.trim());
		        		}
		        		
		        		
		        		endDatePart = cutAround(endTime, "日", "index", "front");
		        		endYearPart = cutAround(endDatePart, "年", "index", "front");
		        		endRestPart = cutAround(endDatePart, "年", "index", "back");
		        		endMonthPart = cutAround(endRestPart, "月", "index", "front");
		        		endDayPart = cutAround(endRestPart, "月", "index", "back");
		        		
		        		if (endYearPart.equals("") == false) {
		        			endYear = Integer.valueOf(endYearPart.trim());
		        		}
		        		if (endMonthPart.equals("") == false) {
		        			endMonth = Integer.valueOf(endMonthPart.trim()) - 1;
		        		}
		        		if (endDayPart.equals("") == false) {
		        			endDay = Integer.valueOf(endDayPart.trim());
		        		}
		        		} catch (NumberFormatException e) {
		        			startYear = -1;
		        		}
					
				// 任一日期字段解析失败即为格式错误
					if (startYear == -1 || startMonth == -1 || startDay == -1 
						|| endYear == -1 || endMonth == -1 || endDay == -1) {
						checked = false;
						UserApp.showAppToast("日期格式不对");
					} else {
	
						// 再来检测日期后的上午/下午标记
						String[] parts = startTime.split("日");
						if (parts.length > 1) {
							startPart = parts[1];
						}
						// Only 上午, 下午 or no suffix at all is accepted after 日.
						if (startPart.equals("上午") == false 
							&& startPart.equals("下午") == false
							&& startPart.equals("") == false) {
							checked = false;
							UserApp.showAppToast("日期格式不对");
						} else {
							parts = endTime.split("日");
							
							if (parts.length > 1) {
								endPart = parts[1];
							}
							
							if (endPart.equals("上午") == false 
								&& endPart.equals("下午") == false
								&& endPart.equals("") == false) {
									
									checked = false;
									UserApp.showAppToast("日期格式不对");
							} else {
							
							// 最后判断结束时间是否晚于起始时间

							if (startYear < endYear) {
								
							} else if (startYear == endYear) {
								if (startMonth < endMonth) {
									
								} else if (startMonth == endMonth) {
									if (startDay <= endDay) {
										
										// On the same day, a start of 下午 is always rejected. A
										// start of 上午 or with no suffix passes only when the end
										// is 下午.
										if (startDay == endDay) {
											
											// 同一天内只有上午或不带标记开始、下午结束才有效
											if (startPart.equals("上午")) {
												if (endPart.equals("下午")) {
													
												} else {
													checked = false;
													UserApp.showAppToast("结束时间早于或等于开始时间");
												}
											} else if (startPart.equals("") == false || endPart.equals("下午") == false) {
												checked = false;
												UserApp.showAppToast("结束时间早于或等于开始时间");
											}
											
										}
										
									} else {
										checked = false;
										UserApp.showAppToast("结束时间早于或等于开始时间");
									}
									
								} else {
									checked = false;
									UserApp.showAppToast("结束时间早于或等于开始时间");
								}
								
							} else {
								checked = false;
								UserApp.showAppToast("结束时间早于或等于开始时间");
							}
								
							}
						}
					}	
	            	}	
	        	}
        	}
    		
    		// Only a fully valid form reaches the confirmation dialog. The dialog's positive
    		// button is handled by PubLeaveSubmitClickListener.
    		if (checked) {
    			// checked 为真，弹出确认框
				String confirmInfo = "您好，确认为" + stuName + "同学请假吗";
				
		        AlertDialog.Builder dlg = UserApp.createAlertBuilder(this);
		        String confirmTitle = "确认请假人信息";
		        if (confirmTitle.length() > 0) dlg.setTitle(confirmTitle);
		        dlg.setMessage(confirmInfo);
		        dlg.setPositiveButton("确定", new PubLeaveSubmitClickListener(this)).setNegativeButton("取消", null).create();
		        UserApp.showDialogSafely(dlg.create());
        	} 					
        } else {
        	bProcessed = false;
        }
        return bProcessed;
    }
    
    
    /**
     * Empty, with no super call, so nothing is written to the bundle, not even the views' own
     * state.
     */
    @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {	
	}
    
    
	// 按分隔符 c 切割 s：type 为 index 时取首次出现的位置，否则取最后一次出现的位置；
	// wing 为 front 时返回分隔符之前的部分，否则返回之后的部分；找不到分隔符时返回空串
	private static String cutAround(String s, String c, String type, String wing) {
		// Example: cutAround("12年3月 5", "年", "index", "back") finds loc 2, moves to 3 and returns
		// "3月 5".
		String result = "";
		int loc = -1;
		if (type.equalsIgnoreCase("index")) {
			loc = s.indexOf(c);
		} else {
			loc = s.lastIndexOf(c);
		}
		if (wing.equalsIgnoreCase("front")) {
			if (loc != -1) result = s.substring(0, loc);
		} else {
			// ++loc skips exactly one character. That matches every separator passed in this
			// class, since each one is a single character.
			if (loc != -1) result = s.substring(++loc, s.length());
		}
		
		return result;
	}

	// 在类型文本框下方弹出请假类型列表
	static void showTypePopup(PubLeaveActivity activity) {
		// Matches the popup width to the label's current width, which is 0 until the label has
		// been laid out.
		activity.typePopup.setWidth(activity.typeView.getWidth());
		activity.typePopup.showAsDropDown(activity.typeView);
	}

	@Override
	public final void onItemSelected(int position) {
		if (position >= 0 && position <= typeList.size()) {
			typeView.setText(typeList.get(position));
		}
		
	}

	// 提交请假申请
	static void submitLeave(Context context, String title, String content, String beginTime, String endTime) {
		String encodedEndTime = null;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		Activity activity = (Activity) context;
		String encodedContent = null;
		String encodedTitle = null;
		String encodedBeginTime = null;
		// UTF-8 is a charset every Java platform must support, so the catch is not expected to
		// run.
		try {
			encodedTitle = URLEncoder.encode(title, "UTF-8");
			encodedContent = URLEncoder.encode(content, "UTF-8");
			encodedBeginTime = URLEncoder.encode(beginTime, "UTF-8");
			encodedEndTime = URLEncoder.encode(endTime, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CtUrlDataLoader loader = new CtUrlDataLoader();
		loader.setCtDataEvt(new PubLeaveResultListener(activity));
		// Title, content and both times go in URL-encoded. The userId, teacherId and stuId are
		// appended as they stand, and teacherId and stuId come from the static fields set in
		// onCreate.
		loader.custDataUrl = UserApp.getServerBaseUrl()
				+ "ctuser.nx?action=questForLeave&type=101&apptype=JXT_ANDOID&userId=" + UserApp.getApp().getUserId()
				+ "&teacherId=" + teacherId + "&title=" + encodedTitle + "&content=" + encodedContent
				+ "&beginTime=" + encodedBeginTime + "&endTime=" + encodedEndTime + "&stuId=" + stuId;
		// The result listener and custDataUrl are set before init and refreshData, so the request
		// uses them.
		loader.init(context, 1);
		loader.refreshData();
	}

}
