/*
 * Delayed scroll that selects the replied-to message in the activity's list once the reply input
 * has opened.
 */
package com.lorrazo.jiaxiaotong.application.list;

final class ScrollToItemRunnable implements Runnable {
    private final int index;
    final MsgActionClickListener outer;

    ScrollToItemRunnable(MsgActionClickListener outer, int index) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public final void run() {
        // When the grid view is shown, the position moves down by one, so index 4 selects row 5.
        if (outer.popup.activity.gridView.isShown()) outer.popup.activity.listFragment.listView.setSelection(index + 1);
        else outer.popup.activity.listFragment.listView.setSelection(index);
    }
}
