package com.lorrazo.weixun.wxpub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import com.lorrazo.ba.ctact.CtUrlDataLoader;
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
public class WxExtendedOPublishActivity extends CtFragmentActivity implements View.OnLongClickListener,
        SelectListAdapter.OnItemSelectListener {
    /**
     * Static, so it is shared by every instance and replaced on each onCreate; saveDraft reads
     * attachSessionId from it, so saveDraft must not run before onCreate has set it.
     */
    protected static BbsPoster publishData;
    /**
     * Attached photo URIs in slot order: entry i is shown in slot photoSlotNames[i]. Being static,
     * the list outlives a single activity instance, and it is cleared only when a draft is
     * restored or after a send.
     */
    static List<Uri> attachedImages = new ArrayList<Uri>();
    protected PhotoPicker photoPicker;
    public EmoticonFragment textFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private EditText contentEdit;
    ItemPickerPopup subjectPopup;
    TextView subjectView;
    /**
     * Rebuilt each time a filled slot is tapped and handed to ImageActivity as its "images" list.
     */
    private List<String> localPaths = new ArrayList<String>();
    /**
     * CT names of the nine photo slots; array index k is slot number k+1 in the "no" URL
     * parameter.
     */
    private String[] photoSlotNames = { "locate_pic1", "locate_pic2", "locate_pic3", "locate_pic4",
            "locate_pic5", "locate_pic6", "locate_pic7", "locate_pic8", "locate_pic9" };
    /**
     * 1-based slot number from the last click_photo command; while it is still 0, addPhoto neither
     * shows nor stores anything.
     */
    private int selectedPhotoIndex = 0;
    protected boolean published = false;
    /**
     * Subject labels for the picker; if the list is still empty when setupSubjectPicker runs, nine
     * default subjects are put in.
     */
    List<String> subjects = new ArrayList<String>();
    List<Map<String, Object>> extraItems = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(WxResourceIds.WxLayoutIds.extendedPublish);
        subjectView = (TextView) findViewById(WxResourceIds.WxViewIds.titleText);
        contentEdit = (EditText) findViewById(WxResourceIds.WxViewIds.contentText);
        publishData = new BbsPoster(this);
        publishData.urlExecListener = urlExecEvent;
        photoPicker = new PhotoPicker(this);
        photoPicker.listener = new ExtendedPublishUploadListener(this);

        // PID and RLID are optional; when missing or empty the poster keeps its defaults, and text
        // that is not a number becomes 0 via toIntOr.
        String parentId = getIntent().getStringExtra("PID");
        if (parentId != null && parentId.length() > 0)
            publishData.parentId = DataUtils.toIntOr(parentId, 0);
        String replyLogId = getIntent().getStringExtra("RLID");
        if (replyLogId != null && replyLogId.length() > 0)
            publishData.replyLogId = DataUtils.toIntOr(replyLogId, 0);
        // A missing resType parses to 0, so groupId is set only when resType is exactly 7 and
        // resId is non-empty.
        int resType = DataUtils.toIntOr(getIntent().getStringExtra("resType"), 0);
        String resId = getIntent().getStringExtra("resId");
        if (resId != null && resId.length() > 0 && resType == 7)
            publishData.groupId = DataUtils.toIntOr(resId, 0);
        publishData.bbsType = getIntent().getStringExtra("bbsType");
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        textFragment = new EmoticonFragment();
        Bundle arguments = new Bundle();
        arguments.putString("name", "txtContent");
        textFragment.setArguments(arguments);
        // 将Fragment加载到Activity中
        fragmentTransaction.add(WxResourceIds.WxViewIds.contentFragmentHolder, textFragment);
        // 提交事务
        fragmentTransaction.commit();
        // loadDraft returns null when nothing useful was saved, which leaves the fields empty on a
        // fresh screen.
        Map<String, String> map = loadDraft(this);
        if (map != null) {
            if (map.get("attachSessionId") != null)
                publishData.attachSessionId = map.get("attachSessionId");
            String txtContent = map.get("txtContent");
            String txtTitle = map.get("txtTitle");
            subjectView.setText(txtTitle);
            contentEdit.setText(txtContent);
            // The static list is cleared before reloading so that images from an earlier instance
            // are not doubled; empty pic keys are skipped.
            if (attachedImages.size() != 0)
                attachedImages.clear();
            for (int i = 0; i < 9; i++)
            {
                String pic = map.get("pic" + i);
                if(pic == null || pic.length() == 0) continue;
                attachedImages.add(Uri.parse(pic));
            }
            refreshPhotoViews();
        }
        // Loads the teacher's courses for the intent's classId, cached for 3,600,000 ms (one
        // hour); ExtendedPublishDataListener receives the result.
        CtUrlDataLoader dLoader = new CtUrlDataLoader();
        dLoader.setCtDataEvt(new ExtendedPublishDataListener(this));
        dLoader.custDataUrl = UserApp.getBaseUrl()
                + "ctuser.nx?action=getTeacherCourses&userId=" + UserApp.getApp().getUserId()
                + "&classId=" + getIntent().getStringExtra("classId");
        dLoader.cacheExpireTm = 3600000L;
        dLoader.init(this, 1);
        dLoader.loadData();
    }

    /**
     * Shows the first subject and attaches the popup only when there is more than one choice. It
     * then builds the tag UI and registers this activity as the long-click listener of every photo
     * slot, so slot long presses reach onLongClick only after this has run.
     */
    protected final void setupSubjectPicker() {
        if (subjects.size() == 0) {
            subjects.add("语文");
            subjects.add("数学");
            subjects.add("英语");
            subjects.add("化学");
            subjects.add("物理");
            subjects.add("生物");
            subjects.add("政治");
            subjects.add("历史");
            subjects.add("地理");
        }
        // The picker draws and marks its labels against city info "C": the subjects offered.
        UserApp.getApp().putCityValue("C", TextUtils.join(",", subjects));
        subjectView.setText(subjects.get(0));

        // With a single subject there is nothing to pick, so the subject view is left unclickable.
        if (subjects.size() > 1) {
            subjectView.setOnClickListener(new ExtendedPublishClickListener(this));

            subjectPopup = new ItemPickerPopup(this);
            ItemPickerPopup.setData(subjects);
            subjectPopup.setItemClickListener(this);
        }

        CtActEnvHelper.createCtTagUI(this, null, urlExecEvent);
        for (int i = 0; i < photoSlotNames.length; i++) {
            ImageView imageView = (ImageView) CtActEnvHelper.findViewOfCtName(this,
                    photoSlotNames[i]);
            imageView.setOnLongClickListener(this);
        }
    }

    /**
     * Shows the picked URI in slot selectedPhotoIndex, appends it to the end of attachedImages and
     * saves the draft, so the photo survives a reopen. It also reveals the following slot.
     * Example: index 3 fills "locate_pic3" and makes "locate_pic4" visible; index 9 has no
     * following slot; an index outside 1 to 9 changes nothing.
     */
    protected final void addPhoto(Uri uri) {
        ImageView imageView = null;
        ImageView next = null;
        String txtContent = contentEdit.getText().toString();
        String txtTitle = subjectView.getText().toString();
        if (selectedPhotoIndex > 0 && selectedPhotoIndex <= 9) {
            imageView = (ImageView) CtActEnvHelper.findViewOfCtName(this,
                    photoSlotNames[selectedPhotoIndex - 1]);
            attachedImages.add(uri);
            saveDraft(this, txtTitle, txtContent);
            
            if (selectedPhotoIndex <= 8)
                next = (ImageView) CtActEnvHelper.findViewOfCtName(this,
                        photoSlotNames[selectedPhotoIndex]);
        }
        if (imageView != null)
            imageView.setImageURI(uri);
        if (next != null) {
            next.setVisibility(ImageView.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        UserApp.getApp().onActivityResumed(this);
        super.onResume();

        // Integer division picks a row: 4 to 7 images give 1 and show row two, while 8 or 9 give 2
        // and show row three, leaving row two as it already was.
        int atSize = attachedImages.size();
        int isAdd = atSize / 4;

        View btnAdd = findViewById(WxResourceIds.WxViewIds.addPhotoBar);
        View imgViewOne = findViewById(WxResourceIds.WxViewIds.photoRowTwo);
        View imgViewTwo = findViewById(WxResourceIds.WxViewIds.photoRowThree);

        if (isAdd == 1)
            imgViewOne.setVisibility(View.VISIBLE);
        else if (isAdd == 2)
            imgViewTwo.setVisibility(View.VISIBLE);

        // At nine images the add bar is hidden and the remaining count is not updated; otherwise
        // the count shows 9 minus the number of images, e.g. 6 for 3 images.
        if (attachedImages.size() == 9)
            btnAdd.setVisibility(View.GONE);
        else {
            TextView textView = (TextView) findViewById(WxResourceIds.WxViewIds.remainCountText);
            textView.setText(String.valueOf(9 - attachedImages.size()));
        }
    }

    @Override
    protected void onPause() {
        UserApp.getApp().onActivityPaused(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        this.confirmClose();
    }

    /**
     * Returns true for the four recognized prefixes and false for anything else, so the caller can
     * handle other commands.
     */
    public final boolean handleCommand(String cmd) {
        boolean handled = false;
        if (cmd.startsWith("cmd://dopub/")) {
            handled = true;
            // Title and content come from the CT views "txtTitle" and "txtContent"; empty content
            // shows a toast and sends nothing, leaving the draft untouched.
            publishData.title = CtActEnvHelper.getCtViewValue(this, "txtTitle");
            publishData.content = CtActEnvHelper.getCtViewValue(this, "txtContent");
            if (publishData.content.equals("")||publishData.content.length()==0) {
            	UserApp.showAppToast("内容不可以为空");
            }else{
            publishData.sendHomework(CtActEnvHelper.getCtViewValue(this, "txtTitle"),
            		CtActEnvHelper.getCtViewValue(this, "txtContent"),getIntent().getStringExtra("classId"));
            // The stored draft and the static image list are cleared right after sendHomework is
            // called.
            try {
                // After sending, the draft keys are set to null so the next open starts empty.
                SharedPreferences.Editor edit = getSharedPreferences("fabuextendedoperationinfo", MODE_PRIVATE).edit();
                edit.putString("txtTitle", null);
                edit.putString("txtContent", null);
                edit.putString("attachSessionId", null);
                if(attachedImages.size() != 0)
                    attachedImages.clear();
                for (int i = 0; i < 9; i++)
                    edit.putString("pic" + i, null);
                edit.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            }
        } else if (cmd.startsWith("cmd://click_photo/")) {
            handled = true;
            // The "no" parameter is the 1-based slot number, so it is reduced by one to index
            // photoSlotNames.
            this.selectedPhotoIndex = DataUtils.IntParser.toInt(NetUtil.getUrlParam(cmd, "no"));
            ImageView imageView = (ImageView) CtActEnvHelper.findViewOfCtName(this,
                    photoSlotNames[this.selectedPhotoIndex - 1]);
            // A slot whose drawable matches the add-photo placeholder is empty and falls through
            // to the picker dialog; any other slot holds a photo and opens the viewer instead.
            if(!imageView.getDrawable().getConstantState().equals(getResources().getDrawable(WxResourceIds.WxDrawableIds.addPhoto).getConstantState()))
            {
                if (localPaths.size() != 0)
                    localPaths.clear();
                // Each URI is converted to a file path; an entry is null when a content URI cannot
                // be resolved.
                for (int i = 0; i < attachedImages.size(); i++) {
                    localPaths.add(getRealPathFromURL(attachedImages.get(i)));
                }
                Intent intent = new Intent(this, ImageActivity.class);
                Bundle bundle = new Bundle();
                
                bundle.putStringArrayList("images", (ArrayList<String>) localPaths);
                // pos is the 1-based slot number, passed on unchanged.
                bundle.putInt("pos", this.selectedPhotoIndex);
                bundle.putString("type", "local");
                
                intent.putExtras(bundle);
    
                startActivity(intent);
    
    
                // Returns early so that the picker dialog is not shown for a filled slot.
                return handled;
            }

            photoPicker.showPickDialog();
        } else if (cmd.startsWith("cmd://return/")) {
            handled = true;
            confirmClose();
        } else if (cmd.startsWith("cmd://face")) {
            handled = true;
            View faceView = findViewById(WxResourceIds.WxViewIds.facePanel);
            View btnAdd = findViewById(WxResourceIds.WxViewIds.addPhotoBar);
            View relLayoutSub = findViewById(WxResourceIds.WxViewIds.subLayout);
            if (faceView.isShown()) {
                faceView.setVisibility(View.GONE);
                relLayoutSub.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.VISIBLE);
            } else {
                EditText contentEdit = (EditText) findViewById(WxResourceIds.WxViewIds.contentText);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                faceView.setVisibility(View.VISIBLE);
                relLayoutSub.setVisibility(View.GONE);
                btnAdd.setVisibility(View.GONE);
            }
        }
        return handled;
    }

    // Resolves a file or content URI to a local file path, or null when it cannot be found.
    private String getRealPathFromURL(Uri uri) {
        if (uri == null)
            return null;
        String scheme = uri.getScheme();
        String path = null;
        // A URI with no scheme is treated the same as a file URI, and its path is used as is.
        if (scheme == null || "file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            // Only the "_data" column of the first row is read; the cursor is closed even when it
            // has no rows.
            Cursor cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_data");
                    if (index >= 0)
                        path = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Only the content is refreshed before isEmpty; the title is whatever publishData already
     * held. An empty post closes at once, and otherwise the "是" button goes to
     * ExtendedPublishClearDialogListener while "否" just dismisses the dialog.
     */
    private void confirmClose() {
        publishData.content = CtActEnvHelper.getCtViewValue(this, "txtContent");
        if (publishData.isEmpty()) {
            this.finish();
        } else {
        	AlertDialog alertDialog = UserApp.createAlertBuilder(this).setTitle("关闭发布")
                    .setMessage("确定要关闭发布窗口吗？未保存的数据将丢失")
                    .setPositiveButton("是", new ExtendedPublishClearDialogListener(this))
                    .setNegativeButton("否", null).create();
            UserApp.showDialogSafely(alertDialog);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach the photo picker; a cancelled pick is ignored.
        if (resultCode == Activity.RESULT_OK) {
            photoPicker.onActivityResult(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public boolean onLongClick(View v) {
        
        // The slot's tag is a URL-like string that carries the "no" parameter. Slot number size+1
        // is the add placeholder, so the press is not consumed there. Any other slot offers
        // deletion and returns true, so no click follows. Example: with 3 images, slot 4 returns
        // false and slot 2 opens the dialog.
        String tag = (String) v.getTag();
        boolean isFix = false;
        int selectedPhotoIndex = DataUtils.IntParser.toInt(NetUtil.getUrlParam(tag, "no"));
        if (selectedPhotoIndex == attachedImages.size() + 1)
            isFix = false;
        else
        {
            AlertDialog alertDialog = UserApp.createAlertBuilder(this)
                    .setTitle("是否删除图片")
                    .setMessage("确定要删除图片吗？")
                    .setPositiveButton("是", new ExtendedPublishDeletePicListener(this, selectedPhotoIndex))
                    .setNegativeButton("否", null)
                    .create();
            UserApp.showDialogSafely(alertDialog);
            isFix = true;
        }
        return isFix;
    }

    /**
     * Redraws the slots from attachedImages: slots below the list size show their URIs, the slot
     * at index size shows the add placeholder, and later slots are invisible. Row visibility and
     * the remaining count then follow the size. Example: 5 images fill slots 1 to 5, put the
     * placeholder in slot 6, show row two and display 4.
     */
    protected final void refreshPhotoViews() {
        for (int i = 0; i < this.photoSlotNames.length; i++) {
            ImageView imageView = (ImageView) CtActEnvHelper.findViewOfCtName(this,
                    this.photoSlotNames[i]);
            if (i < attachedImages.size()) {
                Uri uri = attachedImages.get(i);
                imageView.setImageURI(uri);
                imageView.setVisibility(ImageView.VISIBLE);
            } else if (i == attachedImages.size()) {
                imageView.setImageResource(WxResourceIds.WxDrawableIds.addPhoto);
                imageView.setVisibility(ImageView.VISIBLE);
                View btnAdd = findViewById(WxResourceIds.WxViewIds.addPhotoBar);
                btnAdd.setVisibility(View.VISIBLE);
            } else
                imageView.setVisibility(ImageView.INVISIBLE);
        }
        
        View btnAdd = findViewById(WxResourceIds.WxViewIds.addPhotoBar);
        View imgViewOne = findViewById(WxResourceIds.WxViewIds.photoRowTwo);
        View imgViewTwo = findViewById(WxResourceIds.WxViewIds.photoRowThree);

        TextView textView = (TextView) findViewById(WxResourceIds.WxViewIds.remainCountText);

        if (attachedImages.size() < 4) {
            btnAdd.setVisibility(View.VISIBLE);
            imgViewOne.setVisibility(View.GONE);
            imgViewTwo.setVisibility(View.GONE);
            
            textView.setText(String.valueOf(9 - attachedImages.size()));
        } else if (attachedImages.size() >= 4 && attachedImages.size() < 8) {
            btnAdd.setVisibility(View.VISIBLE);
            imgViewOne.setVisibility(View.VISIBLE);
            imgViewTwo.setVisibility(View.GONE);

            textView.setText(String.valueOf(9 - attachedImages.size()));
        } else if (attachedImages.size() == 8) {
            btnAdd.setVisibility(View.VISIBLE);
            imgViewOne.setVisibility(View.VISIBLE);
            imgViewTwo.setVisibility(View.VISIBLE);

            textView.setText(String.valueOf(9 - attachedImages.size()));
        } else if (attachedImages.size() == 9) {
            btnAdd.setVisibility(View.GONE);
            imgViewOne.setVisibility(View.VISIBLE);
            imgViewTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keys pic0 up to pic(n-1) get the URIs and the keys after them are set to null, so removed
     * photos do not come back on reload. commit writes synchronously, and false is returned only
     * if an exception was caught.
     */
    private static boolean saveDraft(Context context, String txtTitle, String txtContent) {
        String attachSessionId = publishData.attachSessionId;
        boolean isSaveOk = true;
        try {
            SharedPreferences sp = context.getSharedPreferences("fabuextendedoperationinfo",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("txtTitle", txtTitle);
            edit.putString("txtContent", txtContent);
            edit.putString("attachSessionId", attachSessionId);
            for(int i = 0; i < attachedImages.size(); i++)
                edit.putString("pic" + i, attachedImages.get(i).toString());
            for(int i = attachedImages.size(); i < 9; i++)
                edit.putString("pic" + i, null);
            edit.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            isSaveOk = false;
        }
        return isSaveOk;
    }

    /**
     * Only pic0 is checked for emptiness because saveDraft fills the pic keys from pic0 upward.
     * The map always holds the title, content and session keys, which may map to null, and holds a
     * pic key only when its value is non-empty.
     */
    private static Map<String, String> loadDraft(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fabuextendedoperationinfo",
                Context.MODE_PRIVATE);
        String txtTitle = sp.getString("txtTitle", null);
        String txtContent = sp.getString("txtContent", null);
        String pic0 = sp.getString("pic0", null);
        String attachSessionId = sp.getString("attachSessionId", null);
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(txtTitle) && TextUtils.isEmpty(txtContent) && TextUtils.isEmpty(pic0) && TextUtils.isEmpty(attachSessionId))
            return null;
        map.put("txtTitle", txtTitle);
        map.put("txtContent", txtContent);
        map.put("attachSessionId", attachSessionId);
        for(int i = 0; i < 9; i++)
        {
            String pic = sp.getString("pic" + i, null);
            if(pic == null || pic.length() == 0) continue;
            map.put("pic" + i, pic);
        }
        return map;
    }

    // Shows the subject list right below the subject view, at the same width.
    void showSubjectPopup() {
        subjectPopup.setWidth(subjectView.getWidth());
        subjectPopup.showAsDropDown(subjectView);
    }
    
    /**
     * Field initializers run at construction, before onCreate, so this listener already exists
     * when onCreate hands it to publishData.
     */
    CtActEnvHelper.OnCtViewUrlExecEvent urlExecEvent = new ExtendedPublishUrlListener(this);
    

    @Override
    public final void onItemSelected(int i) {
        // Negative indexes are ignored; otherwise the chosen label replaces the subject text.
        if (i < 0 || i > subjects.size())
            return;
        String item = subjects.get(i);
        subjectView.setText(item);
    }
}
