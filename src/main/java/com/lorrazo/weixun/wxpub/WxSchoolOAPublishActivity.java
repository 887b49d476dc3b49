/*
 * Lets the user write a school OA document (title, text, picked recipients, one attached file) and
 * send it through an AttachmentPoster. onCreate rebuilds a draft from the pubschooloa prefs, and
 * onPause or the keep-draft dialog writes it back. handleCommand either checks and publishes the
 * document or decides how the screen closes. Recipients are held as comma-joined names in
 * memberText and turned into ids through userIdMap: pickMember empties that map before loading
 * users, and showUserList edits the names. A file picked under AttachmentPoster.PICK_FILE comes
 * back in onActivityResult and is uploaded into the poster's attachment session.
 */
package com.lorrazo.weixun.wxpub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.weixun.WxResourceIds;
import com.lorrazo.weixun.wxpub.post.AttachmentPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishing a school OA document (layout act_wxschooloa_pub): title, text, the people it goes to
 * (picked from the server's list) and one attached file. The draft is kept in prefs pubschooloa
 * (txtTitle, txtContent, txtMember with their ids memberIds, attachSessionId) while the screen is
 * in the background or when closing it keeps it, until the document is sent or the draft discarded.
 */
public class WxSchoolOAPublishActivity extends CtFragmentActivity {
    /**
     * Static, so a single poster is reachable outside this screen; each onCreate replaces it with
     * one bound to the new views.
     */
    static AttachmentPoster publishData;
    ImageView attachIcon;
    /**
     * pickMember empties both lists before each load; showUserList offers userNames as the
     * choices, in list order.
     */
    List<Map<String, Object>> userRows = new ArrayList<Map<String, Object>>();
    List<String> userNames = new ArrayList<String>();
    /** Name to id of the people who can be picked. */
    Map<String, String> userIdMap = new HashMap<String, String>();
    /**
     * Holds the picked names joined by commas, e.g. "A,B". saveDraft and memberIds both read it,
     * so it is what gets saved and sent.
     */
    private TextView memberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wxschooloa_pub);
        attachIcon = (ImageView) findViewById(R.id.fujianimage);
        TextView attachName = (TextView) findViewById(R.id.fujianname);
        memberText = (TextView) findViewById(R.id.recipient);
        publishData = new AttachmentPoster(this, attachName, attachIcon);
        memberText.setOnClickListener(new SchoolOaClickListener(this));
        // Starts with the no-attachment icon; the draft restore below swaps in the file icon only
        // when the draft names a file.
        attachIcon.setImageResource(WxResourceIds.WxDrawableIds.noAttachment);
        attachIcon.setOnLongClickListener(new SchoolOaAttachLongClickListener(this, attachName));
        SharedPreferences sp = getSharedPreferences("pubschooloa", MODE_PRIVATE);
        CtActEnvHelper.setViewValue(this, "txtTitle", sp.getString("txtTitle", ""));
        CtActEnvHelper.setViewValue(this, "txtContent", sp.getString("txtContent", ""));
        String members = sp.getString("txtMember", "");
        memberText.setText(members);
        // Names and ids are paired by position, e.g. "A,B" with "1,2" gives A→1 and B→2, and an
        // unmatched tail is dropped. An empty draft splits to [""] on both sides, so "" maps to
        // "".
        String[] names = members.split(","), ids = sp.getString("memberIds", "").split(",");
        for (int i = 0; i < names.length && i < ids.length; i++)
            userIdMap.put(names[i], ids[i]);
        // The attachment comes back only when a session id was saved. uploadCount is set to 1 only
        // when attachName, written by AttachmentPoster.addAttachment, is present too, and that
        // count is what makes the return command and saveDraft treat the file as part of the
        // draft.
        if (!TextUtils.isEmpty(sp.getString("attachSessionId", null))) {
            publishData.attachSessionId = sp.getString("attachSessionId", null);
            attachName.setText(sp.getString("attachName", ""));
            if (!TextUtils.isEmpty(sp.getString("attachName", null))) {
                attachIcon.setImageResource(WxResourceIds.WxDrawableIds.fileIcon);
                publishData.uploadCount = 1;
            }
        }
        CtActEnvHelper.createCtTagUI(this, null, new SchoolOaUrlListener(this));
    }

    /**
     * Left empty without calling super, so no view state goes into the bundle; the prefs draft is
     * what restores the fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        UserApp.getApp().onActivityResumed(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        UserApp.getApp().onActivityPaused(this);
        super.onPause();
        // A finishing screen has already cleared the draft (send) or settled it in the close
        // dialog, so only a screen going to the background saves here.
        if (!isFinishing())
            saveDraft();
    }

    private void saveDraft() {
        SharedPreferences.Editor editor = getSharedPreferences("pubschooloa", MODE_PRIVATE).edit();
        editor.putString("txtTitle", CtActEnvHelper.getCtViewValue(this, "txtTitle"));
        editor.putString("txtContent", CtActEnvHelper.getCtViewValue(this, "txtContent"));
        editor.putString("txtMember", memberText.getText().toString());
        editor.putString("memberIds", memberIds());
        // Saves the session only after an upload; putString with null removes the key, so onCreate
        // then skips the attachment restore.
        editor.putString("attachSessionId", publishData.uploadCount > 0 ? publishData.attachSessionId : null);
        // commit writes synchronously, so the draft is on disk before the screen goes away.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same draft check as the return command instead of finishing at
        // once.
        handleCommand("cmd://return/");
    }

    /** cmd://dopub/ sends the document (title, text and people required); cmd://return/ leaves. */
    public final boolean handleCommand(String cmd) {
        // Checks title, then text, then recipients; only the first empty one is reported.
        // Recipients count as empty when no picked name has an id in userIdMap.
        if (cmd.startsWith("cmd://dopub/")) {
            publishData.title = CtActEnvHelper.getCtViewValue(this, "txtTitle");
            publishData.content = CtActEnvHelper.getCtViewValue(this, "txtContent");
            publishData.members = memberIds();
            if (TextUtils.isEmpty(publishData.title)) {
                UserApp.showAppToast("标题不可以为空");
            } else if (TextUtils.isEmpty(publishData.content)) {
                UserApp.showAppToast("内容不可以为空");
            } else if (TextUtils.isEmpty(publishData.members)) {
                UserApp.showAppToast("请选择接收人");
            } else {
                // Drops the whole draft, attachment keys included, before the send starts.
                getSharedPreferences("pubschooloa", MODE_PRIVATE).edit().clear().commit();
                publishData.publish();
            }
            return true;
        } else if (cmd.startsWith("cmd://return/")) {
            // Picked recipients alone don't count as a draft: only an empty title, empty text and
            // no upload close the screen without asking.
            if (TextUtils.isEmpty(CtActEnvHelper.getCtViewValue(this, "txtTitle"))
                    && TextUtils.isEmpty(CtActEnvHelper.getCtViewValue(this, "txtContent"))
                    && publishData.uploadCount == 0) {
                finish();
            } else {
                UserApp.showDialogSafely(UserApp.createAlertBuilder(this).setTitle("关闭发布")
                        .setMessage("是否保留草稿？").setPositiveButton("保留", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saved explicitly because onPause skips saving once finish has
                                // been called.
                                saveDraft();
                                finish();
                            }
                        }).setNegativeButton("不保留", new SchoolOaClearDialogListener(this)).create());
            }
            return true;
        }
        // Any other command is left to the caller.
        return false;
    }

    /** Loads the people the document can go to; SchoolOADataCallback shows them. */
    void pickMember() {
        userRows.clear();
        userNames.clear();
        // Until the map is refilled, memberIds yields "" for every picked name, including names
        // restored from the draft.
        userIdMap.clear();
        CtUrlDataLoader loader = new CtUrlDataLoader();
        loader.setCtDataEvt(new SchoolOADataCallback(this));
        // Asks the server for the users this signed-in user can send to.
        loader.custDataUrl = UserApp.getBaseUrl() + "ctuser.nx?action=getSchoolUsers&userId=" + UserApp.getApp().getUserId();
        loader.init(this, 1);
        loader.refreshData();
    }

    /** The people to pick from, those already picked checked. */
    void showUserList() {
        final String[] names = userNames.toArray(new String[0]);
        final boolean[] checked = new boolean[names.length];
        // Names are matched exactly as split from the text, so a name only checks its box if it
        // appears verbatim between commas.
        List<String> picked = java.util.Arrays.asList(memberText.getText().toString().split(","));
        for (int i = 0; i < names.length; i++)
            checked[i] = picked.contains(names[i]);
        AlertDialog dialog = UserApp.createAlertBuilder(this).setTitle("选择接收人")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        // Only the local array changes; the text is rewritten on confirm, and
                        // cancel leaves it as it was.
                        checked[which] = isChecked;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Joins the checked names in list order, e.g. with the 2nd and 4th of
                        // A,B,C,D checked the text becomes "B,D".
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i < names.length; i++)
                            if (checked[i])
                                text.append(text.length() > 0 ? "," : "").append(names[i]);
                        memberText.setText(text.toString());
                    }
                }).setNegativeButton("取消", null).create();
        UserApp.showDialogSafely(dialog);
    }

    /** The ids of the people picked, as id,id,... */
    private String memberIds() {
        StringBuilder ids = new StringBuilder();
        for (String name : memberText.getText().toString().split(",")) {
            String id = userIdMap.get(name);
            // Names without a known id are skipped, e.g. text "A,C" with map {A:1} gives "1", and
            // empty text gives "".
            if (id != null)
                ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        return ids.toString();
    }

    /** The picked file is uploaded into the document's attachment session. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a result without a URI.
        if (requestCode == AttachmentPoster.PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null)
            publishData.uploadFile(pathOf(data.getData()));
    }

    /**
     * A file URI already carries the path. For any other URI the MediaStore DATA column is
     * queried, and the URI's own path is used when the query returns no cursor or no row.
     */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (cursor == null)
            return uri.getPath();
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            // Closed in finally so the cursor is released even when reading it throws.
            cursor.close();
        }
    }
}
