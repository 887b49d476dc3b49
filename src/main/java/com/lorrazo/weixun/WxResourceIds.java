/*
 * Copies the app's generated resource ids under the names that the input bar, the publish screens,
 * the pick popups, the album picker and the post page use. Each constant is a plain copy of an R
 * value, so a changed layout id must be changed here too. Many constants are aliases of one id, so
 * both names always find the same view or drawable.
 */
package com.lorrazo.weixun;

import com.lorrazo.jxt_zyvt.R;

/**
 * The names the class circle, chat and publish screens use for the app's resources
 * (com.lorrazo.jxt_zyvt.R).
 */
public final class WxResourceIds {
	/**
	 * Holds only constants, and the private constructor keeps it from being instantiated.
	 */
	private WxResourceIds() {
	}

	public static final class WxLayoutIds {
		public static final int chatItemLeft = R.layout.act_wxchat_msglist_frg_item_left;
		public static final int chatItemRight = R.layout.act_wxchat_msglist_frg_item_right;
		public static final int wx_input_bar = R.layout.frg_wxwrite;
		public static final int wxPublish = R.layout.act_wxpub;
		public static final int extendedPublish = R.layout.act_wxextended_operation_pub;
		public static final int noticePublish = R.layout.act_wxnoticepub;
		public static final int msgInfoPage = R.layout.act_wxinfo;
		public static final int msgInfoHeader = R.layout.act_wxinfo_lvheader;
		/**
		 * The album picker's own view ids are under WxViewIds: bucket_list, title_text and
		 * back_button.
		 */
		public static final int image_bucket_choose = R.layout.act_image_bucket_choose;
		public static final int popupGrid = R.layout.spiner_gridview_window_layout;
		public static final int selectListItem = R.layout.spiner_item_layout;
		/** The "published" note shown before the publish screen closes. */
		public static final int postDialogLayout = R.layout.dialog_pubsecc;
	}

	/**
	 * Ids are grouped by the layout they are looked up in, and one id can serve several groups.
	 */
	public static final class WxViewIds {
		// the input bar (frg_wxwrite)
		public static final int et_content = R.id.et_content;
		public static final int btn_send = R.id.btn_send;
		/**
		 * face_ly is also exposed as emoticonPanel and facePanel for the publish screens, so the
		 * input bar and the publish screens find their face panel by the same id.
		 */
		public static final int face_panel = R.id.face_ly;
		public static final int content_faceview = R.id.chatface;
		public static final int add_more_panel = R.id.more_ly;
		public static final int btn_voice = R.id.show_choose;
		public static final int btn_say = R.id.say;
		public static final int btn_write = R.id.write;
		public static final int text_input_area = R.id.write_layout;
		public static final int voice_input_area = R.id.press_talk_ly;
		public static final int voice_bar = R.id.btnDoTalk;
		public static final int voice_hint = R.id.saying;
		public static final int voice_icon = R.id.iv_write_voice;
		// the publish screens (act_wxpub, act_wxextended_operation_pub, act_wxnoticepub)
		public static final int titleEdit = R.id.txtTitle;
		public static final int titleText = R.id.txtTitle;
		public static final int contentEdit = R.id.txtContent;
		public static final int contentText = R.id.txtContent;
		public static final int contentFrame = R.id.face;
		public static final int contentFragmentHolder = R.id.face;
		public static final int emoticonPanel = R.id.face_ly;
		public static final int facePanel = R.id.face_ly;
		public static final int toolPanel = R.id.layout_lbs;
		public static final int subLayout = R.id.layout_lbs;
		public static final int addPhotoLayout = R.id.imagebtn_rel_one;
		public static final int addPhotoBar = R.id.imagebtn_rel_one;
		public static final int picRow2 = R.id.imagebtn_rel_two;
		public static final int photoRowTwo = R.id.imagebtn_rel_two;
		public static final int picRow3 = R.id.imagebtn_rel_three;
		public static final int photoRowThree = R.id.imagebtn_rel_three;
		/**
		 * Unlike the pairs above, these two names point to separate ids, pic_sum and tupian_sum.
		 */
		public static final int picCounter = R.id.pic_sum;
		public static final int remainCountText = R.id.tupian_sum;
		// the pick popups (spiner_gridview_window_layout, spiner_item_layout)
		public static final int gridView = R.id.gridview;
		/**
		 * itemText and itemLabel both name textView.
		 */
		public static final int itemText = R.id.textView;
		public static final int itemLabel = R.id.textView;
		// the album picker (act_image_bucket_choose)
		public static final int bucket_list = R.id.listview;
		/**
		 * middle_title is also the id that MapResources.ViewIds.titleText names for the map
		 * screens.
		 */
		public static final int title_text = R.id.middle_title;
		public static final int back_button = R.id.left_layout;
		// the post page (act_wxinfo): the same views as ViewIds.replyInputPanel and bottomBar
		public static final int input_panel = R.id.shuru;
		public static final int bottom_bar = R.id.rg_inf_btns;
	}

	/** The post page (act_wxinfo, act_wxinfo_lvheader). */
	public static final class ViewIds {
		public static final int replyListFragment = R.id.frg_wxreplylist;
		public static final int replyInputFragment = R.id.frg_reply;
		public static final int replyInputPanel = R.id.shuru;
		public static final int bottomBar = R.id.rg_inf_btns;
		public static final int attachmentGrid = R.id.inf_contentPicGV;
		public static final int commentCount = R.id.count;
		public static final int content = R.id.inf_itemContent;
		public static final int summaryText = R.id.inf_item_message;
		public static final int noteText = R.id.inf_item_Submessage;
		public static final int praisePanel = R.id.zan_ly;
		public static final int praiseNames = R.id.zan;
		public static final int publishTime = R.id.time_inf;
	}

	/**
	 * addPicture and addPhoto name the same drawable, icon_addpic_unfocused.
	 */
	public static final class WxDrawableIds {
		public static final int addPicture = R.drawable.icon_addpic_unfocused;
		public static final int addPhoto = R.drawable.icon_addpic_unfocused;
		public static final int addIcon = R.drawable.fujian;
		public static final int noAttachment = R.drawable.exofujian;
		public static final int wordIcon = R.drawable.word;
		public static final int pptPdfIcon = R.drawable.p;
		public static final int txtIcon = R.drawable.text;
		public static final int xmlIcon = R.drawable.xml;
		public static final int fileIcon = R.drawable.untypyfile;
		public static final int voice_icon_normal = R.drawable.write_voice;
		public static final int voice_icon_pressed = R.drawable.write_voice_press;
		public static final int voice_popup_bg = R.drawable.voice_noticebg_big;
		public static final int voice_popup_recording = R.drawable.voice_big01a;
		public static final int voice_popup_cancel = R.drawable.voice_smoll_talk_fail;
	}

	/**
	 * These are string resource ids, not text, so they must be resolved through a Context before
	 * they are shown.
	 */
	public static final class WxStringIds {
		public static final int voice_hint_normal = R.string.pressed_to_talk;
		public static final int voice_hint_pressed = R.string.loosen_stop_talk;
		public static final int voice_popup_recording_text = R.string.notice_please_talk;
		public static final int voice_popup_cancel_text = R.string.notice_please_talk_again;
	}
}
