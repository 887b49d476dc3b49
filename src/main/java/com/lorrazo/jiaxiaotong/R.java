package com.lorrazo.jiaxiaotong;

/**
 * The names the school screens use for the app's resources (com.lorrazo.jxt_zyvt.R).
 */
public final class R {
	private R() {
	}

	public static final class LayoutIds {
		public static final int activity_achievement = com.lorrazo.jxt_zyvt.R.layout.act_achievement;
		public static final int activity_leave = com.lorrazo.jxt_zyvt.R.layout.act_leave;
		public static final int activity_my_chats = com.lorrazo.jxt_zyvt.R.layout.act_mychats;
		public static final int chats_delete_popup = com.lorrazo.jxt_zyvt.R.layout.chatslistview_delete_btn;
		public static final int item_popup_list = com.lorrazo.jxt_zyvt.R.layout.spiner_window_layout;
		public static final int search_popup = com.lorrazo.jxt_zyvt.R.layout.pop_search;
		public static final int text_list_item = com.lorrazo.jxt_zyvt.R.layout.spiner_item_layout;
	}

	public static final class ViewIds {
		public static final int cancel_button = com.lorrazo.jxt_zyvt.R.id.tv_cancel;
		public static final int chat_list_fragment = com.lorrazo.jxt_zyvt.R.id.c_frg_wxlist;
		public static final int delete_button = com.lorrazo.jxt_zyvt.R.id.delete_item_btn;
		public static final int et_search = com.lorrazo.jxt_zyvt.R.id.et_search;
		public static final int header_left = com.lorrazo.jxt_zyvt.R.id.tv_search;
		public static final int header_right = com.lorrazo.jxt_zyvt.R.id.tv_more;
		public static final int msg_divider = com.lorrazo.jxt_zyvt.R.id.img_div1;
		public static final int msg_icon1 = com.lorrazo.jxt_zyvt.R.id.my_msg_iv1;
		public static final int msg_icon2 = com.lorrazo.jxt_zyvt.R.id.my_msg_iv2;
		public static final int msg_item1 = com.lorrazo.jxt_zyvt.R.id.msg_item;
		public static final int msg_item2 = com.lorrazo.jxt_zyvt.R.id.msg_item2;
		public static final int msg_title1 = com.lorrazo.jxt_zyvt.R.id.my_msg_tv1;
		public static final int msg_title2 = com.lorrazo.jxt_zyvt.R.id.my_msg_tv2;
		public static final int pg_list_fragment = com.lorrazo.jxt_zyvt.R.id.frg_wxlist;
		public static final int popup_list_view = com.lorrazo.jxt_zyvt.R.id.listview;
		public static final int publish_view = com.lorrazo.jxt_zyvt.R.id.parentleave;
		public static final int search_button = com.lorrazo.jxt_zyvt.R.id.tv_confirm;
		public static final int search_input = com.lorrazo.jxt_zyvt.R.id.et_search;
		public static final int tv_item_label = com.lorrazo.jxt_zyvt.R.id.textView;
		public static final int tv_right = com.lorrazo.jxt_zyvt.R.id.tv_search;
		public static final int tv_search_cancel = com.lorrazo.jxt_zyvt.R.id.tv_cancel;
		public static final int tv_search_confirm = com.lorrazo.jxt_zyvt.R.id.tv_confirm;
		public static final int tv_title = com.lorrazo.jxt_zyvt.R.id.middle_title;
	}

	/** The icons of the new-message entries on the chats page, by message type. */
	public static final class DrawableIds {
		public static final int icon_msg_type1 = com.lorrazo.jxt_zyvt.R.drawable.bureau_of_education;
		public static final int icon_msg_type2 = com.lorrazo.jxt_zyvt.R.drawable.school;
		public static final int icon_msg_type3 = com.lorrazo.jxt_zyvt.R.drawable.class_notice;
		public static final int icon_electronic_msg = com.lorrazo.jxt_zyvt.R.drawable.electronic_operation;
		public static final int icon_extended_msg = com.lorrazo.jxt_zyvt.R.drawable.extended_operation;
		public static final int icon_achievement = com.lorrazo.jxt_zyvt.R.drawable.achievement;
		public static final int icon_other_notice = com.lorrazo.jxt_zyvt.R.drawable.othernotice;
		public static final int icon_leave = com.lorrazo.jxt_zyvt.R.drawable.leave;
		public static final int icon_msg_info = com.lorrazo.jxt_zyvt.R.drawable.quaninfo;
		public static final int icon_school_oa = com.lorrazo.jxt_zyvt.R.drawable.schooloa;
	}

	public static final class StyleIds {
		public static final int popup_anim = com.lorrazo.jxt_zyvt.R.style.popwindow_delete_btn_anim_style;
	}

	public static final class layout {
		public static final int act_mycontacts = com.lorrazo.jxt_zyvt.R.layout.act_mycontacts;
		public static final int activity_wx_electronic_o_msg_list = com.lorrazo.jxt_zyvt.R.layout.act_wxelo_msglist;
		public static final int activity_wx_extended_o_msg_list = com.lorrazo.jxt_zyvt.R.layout.act_wxexo_msglist;
		public static final int activity_wx_other_notice_msg_list = com.lorrazo.jxt_zyvt.R.layout.act_wxothernotice_msglist;
		public static final int activity_wx_school_notice_msg_list = com.lorrazo.jxt_zyvt.R.layout.act_wxschoolnotice_msglist;
		public static final int activity_wx_school_oa_msg_list = com.lorrazo.jxt_zyvt.R.layout.act_wxschooloa_msglist;
		public static final int attendance_calendar = com.lorrazo.jxt_zyvt.R.layout.act_wxattendance;
		public static final int attendance_parent = com.lorrazo.jxt_zyvt.R.layout.parent_attendance_list;
		public static final int item_group_member = com.lorrazo.jxt_zyvt.R.layout.group_members_item;
		public static final int popup_search = com.lorrazo.jxt_zyvt.R.layout.pop_search;
		public static final int popup_search_input = com.lorrazo.jxt_zyvt.R.layout.pop_search;
	}

	public static final class id {
		public static final int afternoon_end_status = com.lorrazo.jxt_zyvt.R.id.a_fxzt;
		public static final int afternoon_end_time = com.lorrazo.jxt_zyvt.R.id.a_fxdakasj;
		public static final int afternoon_start_status = com.lorrazo.jxt_zyvt.R.id.a_sxzt;
		public static final int afternoon_start_time = com.lorrazo.jxt_zyvt.R.id.a_sxdakasj;
		public static final int morning_end_status = com.lorrazo.jxt_zyvt.R.id.m_fxzt;
		public static final int morning_end_time = com.lorrazo.jxt_zyvt.R.id.m_fxdakasj;
		public static final int morning_start_status = com.lorrazo.jxt_zyvt.R.id.m_sxzt;
		public static final int morning_start_time = com.lorrazo.jxt_zyvt.R.id.m_sxdakasj;
		public static final int attendance_date = com.lorrazo.jxt_zyvt.R.id.select_date;
		public static final int btn_search_dismiss = com.lorrazo.jxt_zyvt.R.id.tv_cancel;
		public static final int btn_search_query = com.lorrazo.jxt_zyvt.R.id.tv_confirm;
		public static final int calendar_container = com.lorrazo.jxt_zyvt.R.id.fra_attendance;
		public static final int contacts_list_fragment = com.lorrazo.jxt_zyvt.R.id.frg_wxlist_contacts;
		public static final int et_search = com.lorrazo.jxt_zyvt.R.id.et_search;
		public static final int exlv_contacts = com.lorrazo.jxt_zyvt.R.id.expandableListView;
		public static final int group_search_icon = com.lorrazo.jxt_zyvt.R.id.iv_search;
		public static final int iv_user_photo = com.lorrazo.jxt_zyvt.R.id.userPatrat;
		public static final int tv_nick_name = com.lorrazo.jxt_zyvt.R.id.tv_nick;
		public static final int lv_contacts_search = com.lorrazo.jxt_zyvt.R.id.listview_contacts;
		public static final int lv_group_search = com.lorrazo.jxt_zyvt.R.id.listview_members;
		public static final int msg_list_fragment = com.lorrazo.jxt_zyvt.R.id.frg_wxlist;
		public static final int publish_icon = com.lorrazo.jxt_zyvt.R.id.wxpub;
		public static final int reply_fragment = com.lorrazo.jxt_zyvt.R.id.schooloafrg_reply;
		public static final int reply_panel = com.lorrazo.jxt_zyvt.R.id.shuru;
		public static final int search_cancel = com.lorrazo.jxt_zyvt.R.id.tv_cancel;
		public static final int search_confirm = com.lorrazo.jxt_zyvt.R.id.tv_confirm;
		public static final int search_input = com.lorrazo.jxt_zyvt.R.id.et_search;
		public static final int status_anchor = com.lorrazo.jxt_zyvt.R.id.search_elo;
		public static final int status_label = com.lorrazo.jxt_zyvt.R.id.tv1;
		public static final int tv_title = com.lorrazo.jxt_zyvt.R.id.middle_title;
		public static final int tv_subtitle = com.lorrazo.jxt_zyvt.R.id.info;
	}

	public static final class drawable {
		public static final int calendar_background = com.lorrazo.jxt_zyvt.R.drawable.calendar_bg;
		public static final int default_avatar = com.lorrazo.jxt_zyvt.R.drawable.zyvt_portrait_default;
		public static final int icon_assign_homework = com.lorrazo.jxt_zyvt.R.drawable.task;
		public static final int icon_query_homework = com.lorrazo.jxt_zyvt.R.drawable.search;
		public static final int icon_search = com.lorrazo.jxt_zyvt.R.drawable.icon_search;
	}

	public static final class color {
		public static final int calendar_day_text = com.lorrazo.jxt_zyvt.R.color.cal_text;
	}

	public static final class string {
		public static final int app_name = com.lorrazo.jxt_zyvt.R.string.app_name;
	}

	public static final class style {
		public static final int popup_animation = com.lorrazo.jxt_zyvt.R.style.PopupAnimation;
	}
}
