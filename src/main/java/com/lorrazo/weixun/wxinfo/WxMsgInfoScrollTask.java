/*
 * Posted with a 400 ms delay by handleCmdUrl's wx_answer path; selects the given position in the
 * activity's reply list.
 */
package com.lorrazo.weixun.wxinfo;

final class WxMsgInfoScrollTask implements Runnable
{
    final WxMsgInfoActivity activity;
    private final int position;
    
    WxMsgInfoScrollTask(final WxMsgInfoActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }
    
    @Override
    public final void run() {
        this.activity.replyListFragment.listView.setSelection(this.position);
    }
}
