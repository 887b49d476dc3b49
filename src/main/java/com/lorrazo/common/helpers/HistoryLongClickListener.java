/*
 * Opens the delete dialog for a long-pressed history row. DeleteChoiceListener maps the dialog's
 * options either to delete-all or to a single entry of the same list.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.helpers.QueryHistoryHelper;

import java.util.List;

final class HistoryLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * Package-visible so that DeleteChoiceListener can reach the activity and call notifyReload.
     */
    CustomHistoryHelper helper;
    private final List items;

    HistoryLongClickListener(CustomHistoryHelper helper, List items) {
        this.helper = helper;
        this.items = items;
    }

    /**
     * The flag stays set while the dialog is open; the delete choice, the cancel button and
     * cancelling the dialog (back key, outside tap) all clear it.
     */
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        QueryHistoryHelper.deleteDialogOpen = true;
        android.app.AlertDialog.Builder builder = UserApp.createAlertBuilder(this.helper.activity);
        builder.setTitle("\u5386\u53f2\u8bb0\u5f55\u5220\u9664");
        // The pressed position is not used; the user picks the entry to delete from the dialog's
        // options.
        builder.setItems(CustomHistoryHelper.buildDeleteOptions(items), new DeleteChoiceListener(this, items));
        builder.setPositiveButton("\u53d6\u6d88", new ClearFlagClickListener());
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                QueryHistoryHelper.deleteDialogOpen = false;
            }
        });
        UserApp.showDialogSafely(builder.create());
    	// Returning false tells the AdapterView that the long press was not consumed.
    	return false;
    }
}
