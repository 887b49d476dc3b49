/*
 * Opens HomeworkwcqkActivity for one homework row, passing the action finiAddHomeWorkList and the
 * row's itemid, which that activity substitutes into its data URL, plus the row's title.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.core.DataUtils;

import java.util.Map;

final class HomeworkItemClickListener implements View.OnClickListener {
    final ExtendOMsgView messageView;
    private final Map item;

    HomeworkItemClickListener(ExtendOMsgView messageView, Map item) {
        this.messageView = messageView;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(messageView.activity, HomeworkwcqkActivity.class);
        intent.putExtra("action", "finiAddHomeWorkList");
        intent.putExtra("itemId", DataUtils.toText(item.get("itemid")));
        intent.putExtra("title", DataUtils.toText(item.get("标题")));
        messageView.activity.startActivity(intent);
    }
}
