/*
 * Gives the chat room and chat info screens their own names for a layout and view ids of the app's
 * R class. Those screens refer to these constants, so when a resource is renamed only the
 * right-hand sides here change. Each constant is read from the app's R when its nested class is
 * first loaded.
 */
package com.lorrazo.jiaxiaotong;

/**
 * The names the chat room and chat info screens use for the app's resources
 * (com.lorrazo.jxt_zyvt.R).
 */
public final class Res {
	/**
	 * Only the nested classes hold values; the private constructor means no Res object is ever
	 * created.
	 */
	private Res() {
	}

	public static final class LayoutIds {
		public static final int actWxChatMsgList = com.lorrazo.jxt_zyvt.R.layout.act_wxchat_msglist;
	}

	public static final class ViewIds {
		/**
		 * Holders can share ids: middle_title also backs tv_title in the R holder that the school
		 * screens use.
		 */
		public static final int chatTitleText = com.lorrazo.jxt_zyvt.R.id.middle_title;
		public static final int chatMsgListFragment = com.lorrazo.jxt_zyvt.R.id.frg_wxchats;
		public static final int writeFragment = com.lorrazo.jxt_zyvt.R.id.frg_wxwrite;
		public static final int groupMemberPanel = com.lorrazo.jxt_zyvt.R.id.groud;
		public static final int chatMemberPanel = com.lorrazo.jxt_zyvt.R.id.nogroud;
		public static final int chatMemberGrid = com.lorrazo.jxt_zyvt.R.id.grid_member;
		/**
		 * The panels, grids and count texts that follow each point at a separate view. A screen
		 * finds each one with findViewById in the layout it has set.
		 */
		public static final int staffPanel = com.lorrazo.jxt_zyvt.R.id.teacher_ly;
		public static final int memberPanel = com.lorrazo.jxt_zyvt.R.id.parent_ly;
		public static final int staffGrid = com.lorrazo.jxt_zyvt.R.id.group_teachermemgers;
		public static final int memberGrid = com.lorrazo.jxt_zyvt.R.id.group_parentmemgers;
		public static final int staffCountText = com.lorrazo.jxt_zyvt.R.id.group_teachermenber_num;
		public static final int memberCountText = com.lorrazo.jxt_zyvt.R.id.group_parentmenber_num;
		public static final int headTeacherText = com.lorrazo.jxt_zyvt.R.id.headmaster;
		public static final int activeCountText = com.lorrazo.jxt_zyvt.R.id.group_jhparentmenber_num;
		public static final int inactiveCountText = com.lorrazo.jxt_zyvt.R.id.group_wjhparentmenber_num;
	}
}
