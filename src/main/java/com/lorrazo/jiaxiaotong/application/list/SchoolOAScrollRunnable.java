/*
 * Runnable to be posted that scrolls the school OA activity's static list fragment to a stored
 * position.
 */
package com.lorrazo.jiaxiaotong.application.list;

final class SchoolOAScrollRunnable implements Runnable {
    final WxSchoolOAMsgListActivity activity;
    private final int position;

    SchoolOAScrollRunnable(WxSchoolOAMsgListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        WxSchoolOAMsgListActivity.listFragment.listView.setSelection(position);
    }
}
