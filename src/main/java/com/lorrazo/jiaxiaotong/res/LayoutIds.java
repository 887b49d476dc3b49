/*
 * Maps the names the school screens use to the app's layout resources, one constant per layout, so
 * callers refer to these names instead of R.layout directly.
 */
package com.lorrazo.jiaxiaotong.res;

import com.lorrazo.jxt_zyvt.R;

/** The school screens' names for the app's layouts (com.lorrazo.jxt_zyvt.R). */
public final class LayoutIds {
	/**
	 * The private constructor makes this a holder of constants that is never instantiated.
	 */
	private LayoutIds() {
	}

	/**
	 * The names here differ from the resource names; act_pub_leave, for example, refers to
	 * act_parent_leave.
	 */
	public static final int act_pub_leave = R.layout.act_parent_leave;
	public static final int act_wx_bbs_msg_list = R.layout.act_wxbbs_msglist;
	public static final int act_wx_boe_notice_list = R.layout.act_wxboenotice_msglist;
	public static final int act_wx_class_notice_list = R.layout.act_wxclassnotice_msglist;
	public static final int applicationTeacher = R.layout.act_application;
	public static final int applicationStudent = R.layout.act_parentapplication;
	public static final int contact_item = R.layout.search_contacts_item;
	public static final int dateTimePickerDialog = R.layout.common_datetime;
	public static final int groupInfo = R.layout.act_group_info;
	public static final int memberItem = R.layout.group_members_item;
	public static final int member_item = R.layout.search_members_item;
	public static final int msgActionPopup = R.layout.comment_popu;
	public static final int publishMenuPopup = R.layout.wxhandle_popu;
	public static final int searchPopup = R.layout.pop_search;
	public static final int teacherAttendanceList = R.layout.teacher_attendance_list;
}
