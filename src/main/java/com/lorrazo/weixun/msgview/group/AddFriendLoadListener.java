/*
 * Reacts to the result of the add-friend request, and only a successful load has an effect: it
 * hides the add-friend text and shows a success toast. Errors, cancellation and the post-fetch
 * hook do nothing, so the text stays visible after a failure.
 */
package com.lorrazo.weixun.msgview.group;

import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class AddFriendLoadListener implements CtDataLoader.OnCtDataEvent {
    private final TextView textView;
	final AddFriendListener parent;
	AddFriendLoadListener(AddFriendListener addFriendListener, TextView tv) {
		this.parent = addFriendListener;
		textView = tv;
	}

	@Override
    public final void afterFetchData() {}

	@Override
    public final void onDataCanceled() {}

	@Override
    public final void onDataError(String msg) {}

	@Override
    public final void onDataLoaded(CtDataLoader normalView) {
	textView.setVisibility(View.GONE);
		UserApp.showAppToast("添加成功");
    }
}
