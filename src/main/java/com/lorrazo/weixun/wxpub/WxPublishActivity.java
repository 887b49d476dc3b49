package com.lorrazo.weixun.wxpub;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.emoji.EmoticonFragment;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.img.ImageActivity;
import com.lorrazo.weixun.WxResourceIds;
import com.lorrazo.weixun.photo.PhotoPicker;
import com.lorrazo.weixun.wxpub.post.BbsPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class WxPublishActivity extends CtFragmentActivity implements View.OnLongClickListener {
    /**
     * Static, so each onCreate replaces it, and the static saveDraft reads the attachment and
     * location fields from it.
     */
    protected static BbsPoster pubState;

    protected PhotoPicker imagePicker;
    private List<String> pathList = new ArrayList<String>();

    /**
     * Static list of image Uris in slot order that outlives the activity; its size drives the
     * grid, the counter and the delete check.
     */
    static List<Uri> selectedImages = new ArrayList<Uri>();
    /**
     * The nine slot names looked up through CtActEnvHelper; index i holds the slot numbered i + 1
     * in click URLs and view tags.
     */
    private String[] picViewIds = { "locate_pic1", "locate_pic2", "locate_pic3", "locate_pic4", "locate_pic5",
            "locate_pic6", "locate_pic7", "locate_pic8", "locate_pic9" };
    /**
     * 1-based slot number from the last click_photo command; while it is 0, addPicture shows
     * nothing and stores no image.
     */
    private int clickedPicIndex = 0;
    protected boolean pendingFlag = false;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    public EmoticonFragment contentFragment;
    private EditText contentEdit, titleEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(WxResourceIds.WxLayoutIds.wxPublish);
        titleEdit = (EditText) this.findViewById(WxResourceIds.WxViewIds.titleEdit);
        contentEdit = (EditText) this.findViewById(WxResourceIds.WxViewIds.contentEdit);
        pubState = new BbsPoster(this);
        // urlExecListener is a field initialiser, so it already exists here; the same object is
        // later passed to createCtTagUI.
        pubState.urlExecListener = urlExecListener;
        imagePicker = new PhotoPicker(this);
        imagePicker.listener = new PublishUploadListener(this);
        String sParentId = getIntent().getStringExtra("PID");
        // A missing or empty PID leaves parentId as BbsPoster set it; otherwise the text is
        // converted with DataUtils.toIntOr and a fallback of 0.
        if (sParentId != null && sParentId.length() > 0) {
            pubState.parentId = DataUtils.toIntOr(sParentId, 0);
        }
        String sReplyLogId = getIntent().getStringExtra("RLID");
        if (sReplyLogId != null && sReplyLogId.length() > 0) {
            pubState.replyLogId = DataUtils.toIntOr(sReplyLogId, 0);
        }
        int nResType = DataUtils.toIntOr(getIntent().getStringExtra("resType"), 0);
        String sResId = getIntent().getStringExtra("resId");
        if (sResId != null && sResId.length() > 0) {
            // resId is used as a group id only when resType is 7; other resource types ignore it.
            if (nResType == 7) {
                pubState.groupId = DataUtils.toIntOr(sResId, 0);
            }
        }
        pubState.bbsType = getIntent().getStringExtra("bbsType");
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = this.fragmentManager.beginTransaction();
        contentFragment = new EmoticonFragment();

        Bundle contentBundle = new Bundle();
        contentBundle.putString("name", "txtContent");
        contentFragment.setArguments(contentBundle);
        this.fragmentTransaction.add(WxResourceIds.WxViewIds.contentFrame, this.contentFragment);
        fragmentTransaction.commit();
        // loadDraft returns null when nothing was stored, so this block runs only when a draft
        // exists.
        Map<String, String> draftMap = loadDraft(this);
        if (draftMap != null) {
            if (draftMap.get("attachSessionId") != null) {
                pubState.attachSessionId = draftMap.get("attachSessionId");
            }
            if (draftMap.get("locAddr") != null) {
                pubState.address = draftMap.get("locAddr");
            }
            if (draftMap.get("locX") != null) {
                // Stored locX and locY come only from Double.toString in saveDraft, so
                // Double.valueOf can parse them back.
                pubState.longitude = Double.valueOf(draftMap.get("locX"));
            }
            if (draftMap.get("locY") != null) {
                pubState.latitude = Double.valueOf(draftMap.get("locY"));
            }
            String txtContent = draftMap.get("txtContent");
            String txtTitle = draftMap.get("txtTitle");
            titleEdit.setText(txtTitle);
            contentEdit.setText(txtContent);
            // The static list may still hold images from an earlier screen, so it is emptied
            // before the draft's pic0 to pic8 Uris are added in slot order.
            if (selectedImages.size() != 0) {
                selectedImages.clear();
            }
            for (int i = 0; i < 9; i++) {
                String picNo = "pic" + i;
                String filePath = draftMap.get(picNo);
                if (filePath != null && filePath.length() != 0) {
                    selectedImages.add(Uri.parse((filePath)));
                }
            }
            refreshPicViews();
        }
        // Long-click listeners go on all nine slots so that onLongClick can offer deletion.
        initPicViews();
    }

    private void initPicViews() {
        CtActEnvHelper.createCtTagUI(this, null, urlExecListener);
        for (int i = 0; i < picViewIds.length; i++) {
            ImageView picView = (ImageView) CtActEnvHelper.findViewOfCtName(this, picViewIds[i]);
            picView.setOnLongClickListener(this);
        }
    }

    // 把选取的图片添加到照片编辑功能上
    protected final void addPicture(Uri data) {
        ImageView picView = null;
        ImageView picView2 = null;
        // Title and content are read now so that saveDraft stores the text as typed at the moment
        // the picture arrives.
        String content = contentEdit.getText().toString();
        String title = titleEdit.getText().toString();
        // Only slots 1 to 9 are filled. Example: clickedPicIndex 3 shows the image in locate_pic3,
        // appends the Uri to selectedImages, saves the draft and reveals locate_pic4. Slot 9 has
        // no next slot to reveal.
        if (clickedPicIndex > 0 && clickedPicIndex <= 9) {
            if (clickedPicIndex <= 9) {
                picView = (ImageView) CtActEnvHelper.findViewOfCtName(this, picViewIds[clickedPicIndex - 1]);
                selectedImages.add(data);

                // Saving on each added picture keeps the title, content, location and image Uris
                // stored while the screen is away.
                saveDraft(this, title, content);
                if (clickedPicIndex <= 8) {
                    picView2 = (ImageView) CtActEnvHelper.findViewOfCtName(this, picViewIds[clickedPicIndex]);
                }
            }
        }

        if (picView != null) {
            picView.setImageURI(data);

        }
        if (picView2 != null) {
            picView2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        UserApp.getApp().onActivityResumed(this);
        super.onResume();

        // Integer division maps 0–3 images to 0, 4–7 to 1 and 8–9 to 2; for example, 5 images
        // gives 1 and shows the second row. Rows are only shown here, never hidden.
        int line = selectedImages.size() / 4;
        View addPhoto = findViewById(WxResourceIds.WxViewIds.addPhotoLayout);
        View pic4 = findViewById(WxResourceIds.WxViewIds.picRow2);
        View pic8 = findViewById(WxResourceIds.WxViewIds.picRow3);

        if (line == 1) {
            pic4.setVisibility(View.VISIBLE);
        } else if (line == 2) {
            pic8.setVisibility(View.VISIBLE);
        }
        // With nine images the add area is hidden; otherwise the counter shows the free slots, for
        // example 9 - 5 = 4.
        if (selectedImages.size() == 9) {
            addPhoto.setVisibility(View.GONE);
        } else {
            TextView counter = (TextView) findViewById(WxResourceIds.WxViewIds.picCounter);
            counter.setText(new StringBuilder().append(9 - selectedImages.size()).toString());
        }
    }

    @Override
    protected void onPause() {
        UserApp.getApp().onActivityPaused(this);
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        confirmClose();

    }

    public final boolean handleCommand(String cmdText) {
        if (cmdText.startsWith("cmd://dopub/")) {
            // Title and content are read from the tagged views named txtTitle and txtContent.
            pubState.title = CtActEnvHelper.getCtViewValue(this, "txtTitle");
            pubState.content = CtActEnvHelper.getCtViewValue(this, "txtContent");
            // Only empty content blocks publishing; an empty title is allowed.
            if (pubState.content.equals("") && pubState.content.length() == 0) {
                UserApp.showAppToast("内容不可以为空");
            } else {
                // After submitting, each key that saveDraft writes is set to null, which removes
                // it from the preferences, so loadDraft finds no draft next time. The static image
                // list is also cleared.
                pubState.submitPost();
                try {
                    SharedPreferences sp = getSharedPreferences("fabubanjiquaninfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("txtTitle", null);
                    editor.putString("txtContent", null);
                    editor.putString("attachSessionId", null);
                    editor.putString("locAddr", null);
                    editor.putString("locX", null);
                    editor.putString("locY", null);
                    if (selectedImages.size() != 0) {
                        selectedImages.clear();
                    }
                    for (int i = 0; i < 9; i++) {

                        String picNo = "pic" + i;
                        editor.putString(picNo, null);
                    }
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else if (cmdText.startsWith("cmd://click_photo/")) {
            // no is the 1-based slot number from the URL; it must be 1 to 9 for the picViewIds
            // lookup below.
            clickedPicIndex = DataUtils.IntParser.toInt(NetUtil.getUrlParam(cmdText, "no"));
            ImageView addImageView = (ImageView) CtActEnvHelper.findViewOfCtName(this, picViewIds[clickedPicIndex - 1]);
            Drawable addDrawable = addImageView.getDrawable();
            ConstantState addConstantState = addDrawable.getConstantState();
            Drawable imgpickdrawable = getResources().getDrawable(WxResourceIds.WxDrawableIds.addPicture);
            ConstantState initialConstantState = imgpickdrawable.getConstantState();
            // Matching ConstantState shows the slot still has the add-picture drawable, so the
            // picker dialog opens; otherwise the slot holds an image and the whole list opens for
            // preview.
            if (addConstantState.equals(initialConstantState)) {
                imagePicker.showPickDialog();
            } else {

                if (this.pathList.size() != 0) {
                    this.pathList.clear();
                }
                // Each Uri becomes a file path. A file Uri or one with no scheme gives its path,
                // and a content Uri is queried for its _data column. Any other Uri, or a failed
                // query, adds null, so list positions still match the slots.
                for (int i = 0; i < selectedImages.size(); i++) {
                    // 将图片Uri转换为本地文件路径
                    Uri picUri = selectedImages.get(i);
                    String picPath = null;
                    if (picUri != null) {
                        String scheme = picUri.getScheme();
                        if (scheme == null || "file".equals(scheme)) {
                            picPath = picUri.getPath();
                        } else if ("content".equals(scheme)) {
                            Cursor cursor = getContentResolver().query(picUri, new String[] { "_data" }, null, null,
                                    null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex("_data");
                                    if (columnIndex >= 0) {
                                        picPath = cursor.getString(columnIndex);
                                    }
                                }
                                cursor.close();
                            }
                        }
                    }
                    this.pathList.add(picPath);
                }
                Intent intent = new Intent(this, ImageActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because pathList is created as an ArrayList.
                bundle.putStringArrayList("images", (ArrayList<String>) this.pathList);
                // pos is the clicked slot number, which is 1-based.
                bundle.putInt("pos", clickedPicIndex);
                bundle.putString("type", "local");
                intent.putExtras(bundle);
                startActivity(intent);

            }
            return true;
        } else if (cmdText.startsWith("cmd://getmypos/")) {

            pubState.requestLocation();
            return true;
        } else if (cmdText.startsWith("cmd://return/")) {
            confirmClose();
            return true;
        } else if (cmdText.startsWith("cmd://face")) {
            View emoticonView = findViewById(WxResourceIds.WxViewIds.emoticonPanel);
            View addPhoto = findViewById(WxResourceIds.WxViewIds.addPhotoLayout);
            View faceView = findViewById(WxResourceIds.WxViewIds.toolPanel);
            // Toggles between the emoticon panel and the tool panel with the add-photo area;
            // opening the emoticon panel first hides the soft keyboard for the content field.
            if (emoticonView.isShown()) {
                emoticonView.setVisibility(View.GONE);
                faceView.setVisibility(View.VISIBLE);
                addPhoto.setVisibility(View.VISIBLE);
            } else {
                EditText contentEdit = (EditText) findViewById(WxResourceIds.WxViewIds.contentEdit);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                emoticonView.setVisibility(View.VISIBLE);
                faceView.setVisibility(View.GONE);
                addPhoto.setVisibility(View.GONE);
            }

            return true;
        } else
            return false;
    }

    /**
     * Title and content are refreshed from the views so that BbsPoster.isEmpty judges the current
     * text. An empty post closes at once; otherwise a dialog asks first, and
     * PublishClearDialogListener handles the yes button.
     */
    private void confirmClose() {
        pubState.title = CtActEnvHelper.getCtViewValue(this, "txtTitle");
        pubState.content = CtActEnvHelper.getCtViewValue(this, "txtContent");
        if (pubState.isEmpty()) {
            finish();
        } else {
            AlertDialog dialog = UserApp.createAlertBuilder(this).setTitle("关闭发布")
                    .setMessage("确定要关闭发布窗口吗？未保存的数据将丢失").setPositiveButton("是", new PublishClearDialogListener(this))
                    .setNegativeButton("否", null).create();
            UserApp.showDialogSafely(dialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results are passed to the picker with their request code, so cancelled
        // picks are dropped.
        if (resultCode == RESULT_OK) {
            imagePicker.onActivityResult(requestCode, intent);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onLongClick(View view) {
        // The tag is a URL-style string whose no parameter is the 1-based slot. Example: with 3
        // images, slot 4 holds the add picture, so the method returns false and no dialog appears.
        // Slot 2 opens a confirmation whose yes button goes to PublishDeletePicListener with
        // position 2.
        String tag = (String) view.getTag();
        int position = DataUtils.IntParser.toInt(NetUtil.getUrlParam(tag, "no"));
        // 点击加号 不做删除动作
        if (position == selectedImages.size() + 1) {
            return false;
        } else {
            AlertDialog dialog = UserApp.createAlertBuilder(this).setTitle("是否删除图片")
                    .setMessage("确定要删除图片吗？").setPositiveButton("是", new PublishDeletePicListener(this, position))
                    .setNegativeButton("否", null).create();
            UserApp.showDialogSafely(dialog);
            return true;
        }
    }


    protected final void refreshPicViews() {
        // Slots before selectedImages.size() show their image, and the slot at that index shows
        // the add-picture drawable. Later slots are INVISIBLE, so the grid keeps its layout. With
        // 9 images no slot shows the add drawable.
        for (int i = 0; i < picViewIds.length; i++) {
            ImageView imageView = (ImageView) CtActEnvHelper.findViewOfCtName(this, picViewIds[i]);
            if (i < selectedImages.size()) {
                imageView.setImageURI(selectedImages.get(i));// 图片显示

                imageView.setVisibility(View.VISIBLE);
            } else if (i == selectedImages.size()) {
                imageView.setImageResource(WxResourceIds.WxDrawableIds.addPicture);// 添加默认图片

                imageView.setVisibility(View.VISIBLE);
                findViewById(WxResourceIds.WxViewIds.addPhotoLayout).setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);


            }
        }
        View addPhoto = findViewById(WxResourceIds.WxViewIds.addPhotoLayout);
        View pic4 = findViewById(WxResourceIds.WxViewIds.picRow2);
        View pic8 = findViewById(WxResourceIds.WxViewIds.picRow3);
        TextView counter = (TextView) findViewById(WxResourceIds.WxViewIds.picCounter);// 显示实时添加图片数
        // Rows by count: under 4 images shows only the first row, 4 to 7 shows two, and 8 or 9
        // shows all three. The counter shows 9 minus the count, for example 3 for six images. With
        // 9 images the add area is hidden and the counter is left as it was.
        if (selectedImages.size() < 4) {
            addPhoto.setVisibility(View.VISIBLE);
            pic4.setVisibility(View.GONE);
            pic8.setVisibility(View.GONE);
            counter.setText(new StringBuilder().append(9 - selectedImages.size()).toString());

        } else if (selectedImages.size() >= 4 && selectedImages.size() < 8) {
            addPhoto.setVisibility(View.VISIBLE);
            pic4.setVisibility(View.VISIBLE);
            pic8.setVisibility(View.GONE);
            counter.setText(new StringBuilder().append(9 - selectedImages.size()).toString());
        } else if (selectedImages.size() == 8) {
            addPhoto.setVisibility(View.VISIBLE);
            pic4.setVisibility(View.VISIBLE);
            pic8.setVisibility(View.VISIBLE);
            counter.setText(new StringBuilder().append(9 - selectedImages.size()).toString());

        } else if (selectedImages.size() == 9) {
            addPhoto.setVisibility(View.GONE);
            pic4.setVisibility(View.VISIBLE);
            pic8.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Writes the title, the content, and pubState's attachment session, address and coordinates
     * (locX is longitude, locY latitude). It then writes pic0 onward from selectedImages and null
     * for the rest up to pic8, so images removed since the last save do not come back. It returns
     * false if writing throws.
     */
    private static boolean saveDraft(Context mContext, String txtTitle, String txtContent) {
        String attachSessionId = pubState.attachSessionId;
        String locAddr = pubState.address;
        double locX = pubState.longitude;
        double locY = pubState.latitude;
        try {
            SharedPreferences sp = mContext.getSharedPreferences("fabubanjiquaninfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("txtTitle", txtTitle);
            editor.putString("txtContent", txtContent);
            editor.putString("attachSessionId", attachSessionId);
            editor.putString("locAddr", locAddr);
            editor.putString("locX", Double.toString(locX));
            editor.putString("locY", Double.toString(locY));
            for (int i = 0; i < selectedImages.size(); i++) {
                String picNo = "pic" + i;
                editor.putString(picNo, selectedImages.get(i).toString());
            }
            for (int i = selectedImages.size(); i < 9; i++) {
                String picNo = "pic" + i;
                editor.putString(picNo, null);
            }
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the title, content, pic0, attachment id, address and both coordinates are
     * all missing or empty. Otherwise the map holds each of those keys, null where missing, plus
     * only the non-empty pic keys. saveDraft always writes the coordinates as numbers, so any
     * saved draft passes this check.
     */
    private static Map<String, String> loadDraft(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("fabubanjiquaninfo", Context.MODE_PRIVATE);
        String txtTitle = sp.getString("txtTitle", null);
        String txtContent = sp.getString("txtContent", null);
        String pic0 = sp.getString("pic0", null);
        String attachSessionId = sp.getString("attachSessionId", null);
        String locAddr = sp.getString("locAddr", null);
        String locX = sp.getString("locX", null);
        String locY = sp.getString("locY", null);
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(txtTitle) || !TextUtils.isEmpty(txtContent) || !TextUtils.isEmpty(pic0)
                || !TextUtils.isEmpty(attachSessionId) || !TextUtils.isEmpty(locAddr) || !TextUtils.isEmpty(locX)
                || !TextUtils.isEmpty(locY)) {
            map.put("txtTitle", txtTitle);
            map.put("txtContent", txtContent);
            map.put("attachSessionId", attachSessionId);
            map.put("locAddr", locAddr);
            map.put("locX", locX);
            map.put("locY", locY);
            for (int i = 0; i < 9; i++) {

                String picNo = "pic" + i;
                String filePath = sp.getString(picNo, null);
                if (filePath != null && filePath.length() != 0) {
                    map.put(picNo, filePath);
                }
            }

            return map;
        }
        return null;
    }

    /**
     * Created at construction so that it exists before onCreate gives it to pubState and, through
     * initPicViews, to createCtTagUI.
     */
    CtActEnvHelper.OnCtViewUrlExecEvent urlExecListener = new PublishUrlListener(this);
}
