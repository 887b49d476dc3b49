package com.lorrazo.ba.ctact;

import java.util.Map;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.core.UserApp;

/**
 * Runs the commands of a CtActivity's views: the tag lines of a clicked view are filled in from
 * the screen's loader and row data, offered to the activity's doExecUrl, then sent to gotoURL.
 */
public class CtActivityHelper {
    private final CtActivity act;
    public final CtActEnvHelper.CtEnvViewEvents onViewTagEvents;

    public CtActivityHelper(final CtActivity act) {
        this.act = act;
        onViewTagEvents = CtActEnvHelper.createCtTagUIEvt(act, null, new CtActEnvHelper.OnCtViewUrlExecEvent() {
            @Override
            public boolean doExecUrl(Activity a, View view, String urlCmd) {
                return act.doExecUrl(view, urlCmd);
            }
        });
        onViewTagEvents.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CtActEnvHelper.canViewClick(view))
                    doViewClicked(view);
            }
        };
    }

    public void doViewClicked(View view) {
        // Only a String tag is a command. A null view or any other tag does nothing.
        if (view != null && view.getTag() instanceof String)
            doExecUrl(view, (String) view.getTag());
    }

    /** Each line of urls is one command; cmd://abort_if/ stops the lines after it. */
    public void doExecUrl(View view, String urls) {
        if (urls == null)
            return;
        try {
            Map<String, Object> rowData = CtActEnvHelper.getDataMapOfView(view);
            // Each line is filled in from the row data just before it runs.
            for (String line : urls.trim().split("\n")) {
                String url = act.ctDataLoader.checkSpecValueEx(line, rowData, true).trim();
                // A line that is not a URL command after filling in is skipped. gotoURL runs only
                // when the activity's doExecUrl returns false.
                if (CtActEnvHelper.hasUrlCmd(url) && !act.doExecUrl(view, url))
                    AppUrlManager.gotoURL(act, view, url);
            }
        } catch (CtRuntimeCancelException e) {
            // An ABORT cancel ends the remaining lines with no alert. Any other cancel shows all
            // the commands with its message.
            if (!"ABORT".equals(e.getMessage()))
                UserApp.showAlert(act, "URL执行出错", urls + "\n\n" + e.getMessage());
        }
    }

    public void doExecUrlEx(View rootView, String url) {
        doExecUrl(rootView, url);
    }

    /** Shows the screen's previous loader again, or closes the screen when there is none. */
    public void checkReturn() {
        if (act.ctDataLoaderStack.isEmpty()) {
            act.finishAct();
            return;
        }
        // Removing the last entry brings back the loader that was pushed most recently.
        act.ctDataLoader = act.ctDataLoaderStack.remove(act.ctDataLoaderStack.size() - 1);
        act.refreshCtView();
    }

    public void checkWatchExpr() {
    }

    public void resumeAllThread() {
    }

    public void stopAllThread(boolean force) {
    }
}
