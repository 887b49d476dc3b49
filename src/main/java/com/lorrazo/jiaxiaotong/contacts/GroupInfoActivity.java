/*
 * Shows a group's information page. onCreate requests the group data and hands it to
 * GroupInfoDataListener. onResume reloads the paged member list fragment when the signed-in
 * identity changes, and initTitleBar sets up the tag UI, title and search button.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;

public class GroupInfoActivity extends CtFragmentActivity {
	public static int pageSize = 5;
	protected CtPgListFragment memberListFragment;
	String groupName;
	private String lastUserKey = "";

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(LayoutIds.groupInfo);
		CtUrlDataLoader dl = new CtUrlDataLoader();
		dl.setCtDataEvt(new GroupInfoDataListener(this));
		dl.custDataUrl = (new StringBuilder(String.valueOf(UserApp.getBaseUrl())).append("ctuser.nx?action=groupInfo&userId=${USERID}&resId=${INTENT[id]}")).toString();
		dl.cacheExpireTm = 60 * 60 * 1000L;
		dl.init(this, 1);
		dl.loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String s = "UID=" + UserApp.getApp().getUserIdentity();
		// lastUserKey starts empty while s always begins with "UID=", so the first resume always
		// refreshes; later resumes refresh only after the identity changes.
		if (!lastUserKey.equals(s)) {
			lastUserKey = s;
			memberListFragment = (CtPgListFragment) getFragmentById(ViewIds.pgListFragment);
			memberListFragment.setExtraParams("type=1");
			memberListFragment.refreshData(false);
		}
	}

	// 初始化标签界面、标题和搜索按钮
	static void initTitleBar(GroupInfoActivity activity) {
		CtActEnvHelper.createCtTagUI(activity, null, new GroupInfoUrlExecListener(activity));
		// The middle_title view must exist; the title line below throws NullPointerException
		// without it.
		ImageView imageSearch = (ImageView) CtActEnvHelper.findViewOfCtName(activity, "iv_search");
		((TextView) CtActEnvHelper.findViewOfCtName(activity, "middle_title")).setText(activity.groupName);
		if (imageSearch != null)
			imageSearch.setOnClickListener(new GroupSearchClickListener(activity));
	}

	public static boolean isSpecialUrl(String url) {
		return url.startsWith("act://book_") || url.startsWith("cmd://show_search/") || url.startsWith("cmd://show_more/");
	}

}
