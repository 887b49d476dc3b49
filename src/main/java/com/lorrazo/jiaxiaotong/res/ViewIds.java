/*
 * Maps the names used by the school screens to view ids in the app's resources, grouped by the
 * screen they belong to. Several names share one id: msg_list_fragment, class_notice_list_fragment
 * and pgListFragment all equal R.id.frg_wxlist, and searchEdit, keywordInput and search_edit all
 * equal R.id.et_search. findViewById searches only the view tree it is called on, so the same id
 * can stand for different views in different layouts.
 */
package com.lorrazo.jiaxiaotong.res;

import com.lorrazo.jxt_zyvt.R;

/** The school screens' names for the app's view ids (com.lorrazo.jxt_zyvt.R). */
public final class ViewIds {
	/**
	 * The constructor is private so the class only holds constants.
	 */
	private ViewIds() {
	}

	// the classes page (act_application, act_parentapplication): badges, icons and entries
	public static final int boeBadge = R.id.boejpush_msg;
	/**
	 * Most class-page entries come as a badge, an icon and a row sharing a prefix, such as
	 * leaveBadge, leaveIcon and leaveRow. Some have only part of that set: bbs has only a badge,
	 * and classMsg has no badge. Check each name before assuming its partners exist.
	 */
	public static final int schoolNoticeBadge = R.id.schooljpush_msg;
	public static final int classNoticeBadge = R.id.classjpush_msg;
	public static final int eloBadge = R.id.elojpush_msg;
	public static final int exoBadge = R.id.exojpush_msg;
	public static final int leaveBadge = R.id.leavejpush_msg;
	public static final int bbsBadge = R.id.bbsmsgjpush_msg;
	public static final int schoolOaBadge = R.id.schooloajpush_msg;
	public static final int otherNoticeBadge = R.id.othernoticejpush_msg;
	public static final int attendanceBadge = R.id.attendancejpush_msg;
	public static final int achievementBadge = R.id.achjpush_msg;
	public static final int boeIcon = R.id.boe_iv;
	public static final int schoolNoticeIcon = R.id.school_iv;
	public static final int classMsgIcon = R.id.class_msg_iv;
	public static final int classNoticeIcon = R.id.notice_iv;
	public static final int classChatIcon = R.id.class_chat_iv;
	public static final int eloIcon = R.id.elo_iv;
	public static final int exoIcon = R.id.exo_iv;
	public static final int leaveIcon = R.id.leave_iv;
	public static final int schoolOaIcon = R.id.schooloa_iv;
	public static final int otherNoticeIcon = R.id.other_iv;
	public static final int attendanceIcon = R.id.attendance_iv;
	public static final int achievementIcon = R.id.ach_iv;
	public static final int boeRow = R.id.bureau_of_education;
	public static final int schoolNoticeRow = R.id.school;
	public static final int classNoticeRow = R.id.classt;
	public static final int classMsgRow = R.id.classq;
	public static final int classChatRow = R.id.classc;
	public static final int eloRow = R.id.elo;
	public static final int exoRow = R.id.exo;
	public static final int leaveRow = R.id.leave;
	public static final int schoolOaRow = R.id.oa;
	public static final int otherNoticeRow = R.id.o;
	public static final int leaveGroupRow = R.id.kq;
	public static final int achievementRow = R.id.ach;
	public static final int dropdownArrow = R.id.bt_dropdown;
	/**
	 * selectorAnchor is the whole title_bar view, not the arrow or the name beside it.
	 */
	public static final int selectorAnchor = R.id.title_bar;
	public static final int selectedName = R.id.tv_switch_children;
	// the leave form and its date dialog (act_parent_leave, common_datetime)
	public static final int et_start_time = R.id.startDateTime;
	public static final int et_end_time = R.id.endDateTime;
	public static final int et_reason = R.id.ed_info;
	public static final int tv_leave_type = R.id.type_tv;
	public static final int datePicker = R.id.datepicker;
	public static final int timePicker = R.id.timepicker;
	public static final int amButton = R.id.shangwu;
	public static final int pmButton = R.id.xiawu;
	// the lists and their popups
	public static final int msg_list_fragment = R.id.frg_wxlist;
	/**
	 * This has the same id as msg_list_fragment, so which of the two a screen uses does not change
	 * the view it finds.
	 */
	public static final int class_notice_list_fragment = R.id.frg_wxlist;
	public static final int btn_notice_pub = R.id.notice_btn;
	public static final int list_container = R.id.wxContnetLayout;
	public static final int reply_fragment = R.id.frg_reply;
	public static final int menuPublish = R.id.popu_wxpub;
	public static final int menuMembers = R.id.popu_info;
	public static final int menuExtendedPublish = R.id.popu_bzzy;
	public static final int menuSearch = R.id.popu_cxzy;
	public static final int searchEdit = R.id.et_search;
	public static final int searchCancel = R.id.tv_cancel;
	public static final int searchConfirm = R.id.tv_confirm;
	public static final int popupPraise = R.id.popu_praise;
	public static final int popupReply = R.id.popu_comment;
	// attendance (teacher_attendance_list)
	public static final int dateText = R.id.select_date;
	public static final int firstStateText = R.id.kqChedao;
	public static final int secondStateText = R.id.kqZaotui;
	// contacts, search and groups
	public static final int contactList = R.id.listview_contacts;
	/**
	 * keywordInput sits in the contacts section beside searchButton, while the same et_search id
	 * serves the list popups as searchEdit.
	 */
	public static final int keywordInput = R.id.et_search;
	public static final int searchButton = R.id.iv_search;
	public static final int contact_portrait = R.id.contacts_item_portrait;
	/**
	 * ContactsExListAdapter reads contacts_item_name and contacts_item_portrait through R
	 * directly. Renaming those resources therefore touches that adapter as well as these two
	 * constants.
	 */
	public static final int contact_name = R.id.contacts_item_name;
	/**
	 * GroupSearchDataListener looks this view up as a ListView and replaces its adapter on every
	 * load that has rows.
	 */
	public static final int member_list = R.id.listview_members;
	/**
	 * GroupSearchIconClickListener looks this view up on its activity to read the search text.
	 */
	public static final int search_edit = R.id.et_search;
	public static final int member_portrait = R.id.item_photo;
	public static final int member_name = R.id.item_name;
	public static final int member_remark = R.id.item_memo;
	/**
	 * A third name for R.id.frg_wxlist, listed under the contacts section.
	 */
	public static final int pgListFragment = R.id.frg_wxlist;
	public static final int teacherSection = R.id.teacher_ly;
	public static final int parentSection = R.id.parent_ly;
	public static final int teacherGrid = R.id.group_teachermemgers;
	public static final int parentGrid = R.id.group_parentmemgers;
	public static final int teacherCount = R.id.group_teachermenber_num;
	public static final int parentCount = R.id.group_parentmenber_num;
	public static final int activeCount = R.id.group_jhparentmenber_num;
	public static final int inactiveCount = R.id.group_wjhparentmenber_num;
	public static final int headTeacherLabel = R.id.headmaster;
	public static final int memberAvatar = R.id.userPatrat;
	public static final int memberName = R.id.tv_nick;
	public static final int muteLabel = R.id.item_jinyan;
}
