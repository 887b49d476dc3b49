/*
 * Starts an attachment download when its item is tapped. It reveals the progress layout and builds
 * an attachManager.nx URL from the owner, the attachment id, the UTF-8 URL-encoded path and a
 * fixed table name. It then hands that URL to ExtendOMsgView.downloadAttachment, together with the
 * id, the raw path and the layout.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class AttachmentClickListener implements View.OnClickListener {
    final ExtendOMsgView messageView;
    private final LinearLayout layout;
    private final String path;
    private final String owner;
    private final String attId;
    private final TextView textView;

    AttachmentClickListener(ExtendOMsgView messageView, LinearLayout layout, String path,
                            String owner, String attId, TextView textView) {
        this.messageView = messageView;
        this.layout = layout;
        this.path = path;
        this.owner = owner;
        this.attId = attId;
        this.textView = textView;
    }

    @Override
    public void onClick(final View v) {
        layout.setVisibility(View.VISIBLE);
        String encodePath = null;
        try {
            // Every Java platform supports UTF-8, so this catch is not expected to run; if it did,
            // encodePath would stay null and the URL would carry the text null as its path.
            encodePath = URLEncoder.encode(path,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String downurl = UserApp.getBaseUrl()+"attachManager.nx?owner="+owner+"&id="+attId+"&path="+encodePath+"&tab=" + "CT_JG_INFORELEASE_ATT";
        messageView.downloadAttachment(attId, path, downurl, layout);
    }
}
