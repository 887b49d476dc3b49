/*
 * Runs the chat input bar: typed text, emoticons, picked or taken photos, location, and
 * press-to-talk voice, all sent through a ChatPoster set up from the host activity's intent.
 * onCreate prepares the poster, a PhotoPicker and an EmoticonFragment. onCreateView inflates the
 * bar, builds the two voice popups, and attaches the voice touch listener, box touch listener and
 * text watcher. onActivityCreated routes command urls to handleCommand. Those listeners work on
 * this fragment's package-visible fields, so onCreateView must run before any touch or edit
 * arrives.
 */
package com.lorrazo.weixun.wxwrite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.emoji.EmoticonFragment;
import com.lorrazo.weixun.WxResourceIds;
import com.lorrazo.weixun.photo.PhotoPicker;
import com.lorrazo.weixun.wxpub.post.ChatPoster;

public class WxWriteFragment extends com.lorrazo.fragment.BaseFragment {
    /**
     * Set up in onCreate, and fed by onActivityResult with photo and capture results.
     */
    private PhotoPicker attachmentHelper;
    EditText contentEdit;
    InputMethodManager inputMethod;
    View faceView;
    private View textArea;
    private View voiceArea;
    private View rootView;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    Button voiceButton;
    Button sendButton;
    private Button sayButton;
    private Button writeButton;
    private int inputLimit = 5;
    private boolean faceOpen = false;
    private boolean voiceEnabled = true;
    public EmoticonFragment contentFragment;
    public ChatPoster messageSender;
    /**
     * Shared with VoiceRecordTouchListener, which changes this bar's colour on press and restores
     * it on release.
     */
    LinearLayout voiceBar;
    View addMoreView;
    TextView voiceHint;
    ImageView voiceIcon;
    /**
     * Taken from VoiceRecorder.startRecording and stopRecording. Their difference divided by 1000
     * gives the clip duration checked against the two-second minimum.
     */
    long recordStartTime;
    long recordEndTime;
    /**
     * Both popups are created in onCreateView and shown or dismissed only by the voice listener.
     */
    PopupWindow recordPopup;
    PopupWindow cancelPopup;
    /**
     * Holds the current clip's file name and duration between press and release; the voice
     * listener clears both when a clip is dropped.
     */
    public com.lorrazo.chatvoice.VoiceRecord voiceRecording = new com.lorrazo.chatvoice.VoiceRecord();
    /**
     * Captured in onCreate and used for the intent extras and for the screen density in popup
     * placement.
     */
    Activity hostActivity;
    /**
     * Created with the instance, so it is ready before onActivityCreated hands it to
     * CtActEnvHelper.
     */
    CtActEnvHelper.OnCtViewUrlExecEvent urlExecListener = new WriteUrlExecListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = getActivity();
        this.messageSender = new ChatPoster(hostActivity);
        this.messageSender.activity = hostActivity;
        // chatId and groupId arrive as string extras on the host activity's intent and are made
        // ints by DataUtils helpers.
        this.messageSender.chatId = DataUtils.toIntOr(hostActivity.getIntent().getStringExtra("chatId"), 0);

        this.messageSender.chained = true;
        this.messageSender.groupId = DataUtils.IntParser.toInt(hostActivity.getIntent().getStringExtra("groupId"));
        attachmentHelper = new PhotoPicker(getActivity());
        // Picked images come back through PhotoPickListener, which sets the sender's content type
        // and uploads the Uri.
        attachmentHelper.listener = new PhotoPickListener(this);

        this.fragmentManager = getFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.contentFragment = new EmoticonFragment();
        Bundle b = new Bundle();
        b.putString("name", "et_content");
        // The EmoticonFragment gets the text box's id name, et_content, under the key name.
        this.contentFragment.setArguments(b);
        this.fragmentTransaction.add(WxResourceIds.WxViewIds.content_faceview, this.contentFragment);
        // Commits the EmoticonFragment into content_faceview right away; the transaction is then
        // only kept as a field.
        this.fragmentTransaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root.
        this.rootView = inflater.inflate(WxResourceIds.WxLayoutIds.wx_input_bar, null, false);
        this.contentEdit = (EditText) this.rootView.findViewById(WxResourceIds.WxViewIds.et_content);
        this.faceView = this.rootView.findViewById(WxResourceIds.WxViewIds.face_panel);
        this.addMoreView = this.rootView.findViewById(WxResourceIds.WxViewIds.add_more_panel);
        this.sendButton = (Button) this.rootView.findViewById(WxResourceIds.WxViewIds.btn_send);
        this.voiceButton = (Button) this.rootView.findViewById(WxResourceIds.WxViewIds.btn_voice);
        this.sayButton = (Button) this.rootView.findViewById(WxResourceIds.WxViewIds.btn_say);
        this.writeButton = (Button) this.rootView.findViewById(WxResourceIds.WxViewIds.btn_write);
        this.textArea = this.rootView.findViewById(WxResourceIds.WxViewIds.text_input_area);
        this.voiceArea = this.rootView.findViewById(WxResourceIds.WxViewIds.voice_input_area);
        this.voiceBar = (LinearLayout) this.rootView.findViewById(WxResourceIds.WxViewIds.voice_bar);
        this.voiceHint = (TextView) this.rootView.findViewById(WxResourceIds.WxViewIds.voice_hint);
        this.voiceIcon = (ImageView) this.rootView.findViewById(WxResourceIds.WxViewIds.voice_icon);
        this.voiceBar.setVisibility(View.VISIBLE);
        // The bar is made visible here, whatever its layout setting, and gets the press-to-talk
        // listener.
        this.voiceBar.setOnTouchListener(new VoiceRecordTouchListener(this));
        // Both popups are built once per view. The last argument is true only for the recording
        // popup.
        this.recordPopup = com.lorrazo.chatvoice.VoicePopups.create(this.hostActivity, WxResourceIds.WxDrawableIds.voice_popup_bg, WxResourceIds.WxDrawableIds.voice_popup_recording, WxResourceIds.WxStringIds.voice_popup_recording_text, true);
        this.cancelPopup = com.lorrazo.chatvoice.VoicePopups.create(this.hostActivity, WxResourceIds.WxDrawableIds.voice_popup_bg, WxResourceIds.WxDrawableIds.voice_popup_cancel, WxResourceIds.WxStringIds.voice_popup_cancel_text, false);
        this.messageSender.activity = getActivity();
        this.inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Touching the box forces the keyboard and closes both panels; the watcher swaps the send
        // and voice buttons as the text changes.
        this.contentEdit.setOnTouchListener(new WriteTouchListener(this));
        this.contentEdit.addTextChangedListener(new WriteTextWatcher(this));
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Links the bar's command urls to handleCommand; it depends on rootView from onCreateView.
        CtActEnvHelper.createCtTagUIEx(getActivity(), this.rootView, null, this.urlExecListener);
    }


    /** Returns true when the url is one of the commands handled here. */
    public final boolean handleCommand(String url) {
        // Claimed as handled, with no action taken.
        if (url.startsWith("cmd://edittextmsg/")) {
            return true;
        }
        if (url.startsWith("cmd://sendmsg/")) {
            this.messageSender.content = this.contentEdit.getText().toString();
            // An empty box shows a prompt toast and returns true, and nothing is posted.
            if (this.messageSender.content == null || this.messageSender.content.length() == 0) {
                UserApp.showAppToast("请输入内容");
                return true;
            }
            // contentType 1 is set before submitPost for a typed text message.
            this.messageSender.contentType = 1;
            this.messageSender.submitPost();
            return true;
        }
        if (url.startsWith("cmd://choose_pic/")) {
            // Picking and capture both return through onActivityResult, which passes OK results on
            // to the PhotoPicker.
            this.attachmentHelper.pickFromFile();
            return true;
        }
        if (url.startsWith("cmd://take_photo/")) {
            this.attachmentHelper.takePhoto();
            return true;
        }
        if (url.startsWith("cmd://get_my_position/")) {
            // contentType 3 is set before requestLocation is called.
            this.messageSender.contentType = 3;
            this.messageSender.requestLocation();
            return true;
        }
        // Opening one panel closes the other: showface hides the add-more panel, add_more hides
        // the face panel, and both hide the keyboard first. A panel that is already shown just
        // closes.
        if (url.startsWith("cmd://showface/")) {
            if (this.faceView.isShown()) {
                this.faceView.setVisibility(View.GONE);
            } else {
                this.inputMethod.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
                this.addMoreView.setVisibility(View.GONE);
                this.faceView.setVisibility(View.VISIBLE);

            }
            return true;
        }
        if (url.startsWith("cmd://add_more/")) {
            if (this.addMoreView.isShown()) {
                this.addMoreView.setVisibility(View.GONE);
            } else {
                this.inputMethod.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
                this.faceView.setVisibility(View.GONE);
                this.addMoreView.setVisibility(View.VISIBLE);

            }
            return true;
        }

        if (url.startsWith("cmd://say/")) {
            // Voice mode is entered only while sayButton is shown, so a second say in voice mode
            // changes nothing but still returns true.
            if (this.sayButton.isShown()) {
                this.inputMethod.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
                this.sayButton.setVisibility(View.GONE);
                this.writeButton.setVisibility(View.VISIBLE);
                this.textArea.setVisibility(View.GONE);
                this.voiceArea.setVisibility(View.VISIBLE);
                this.faceView.setVisibility(View.GONE);
                this.addMoreView.setVisibility(View.GONE);
                // In voice mode send is hidden and voice shown even if the box holds text; the
                // write command later restores the right button.
                this.sendButton.setVisibility(View.GONE);
                this.voiceButton.setVisibility(View.VISIBLE);
            }
            return true;
        }
        if (url.startsWith("cmd://write/")) {
            // Text mode is entered only while writeButton is shown, which mirrors the say command.
            if (this.writeButton.isShown()) {
                this.writeButton.setVisibility(View.GONE);
                this.sayButton.setVisibility(View.VISIBLE);
                this.textArea.setVisibility(View.VISIBLE);
                this.voiceArea.setVisibility(View.GONE);
                this.faceView.setVisibility(View.GONE);
                this.addMoreView.setVisibility(View.GONE);
                // This is the same rule as WriteTextWatcher: any text shows send, and an empty box
                // shows voice.
                if (this.contentEdit.getText().toString() == null || this.contentEdit.getText().toString().length() == 0) {
                    this.sendButton.setVisibility(View.GONE);
                    this.voiceButton.setVisibility(View.VISIBLE);
                } else {
                    this.sendButton.setVisibility(View.VISIBLE);
                    this.voiceButton.setVisibility(View.GONE);
                }
                // Focus is moved to the box before the soft input is toggled. toggleSoftInput
                // shows the keyboard if it is hidden and hides it if it is shown.
                this.contentEdit.requestFocus();
                this.inputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

            }
            return true;
        }
        // Any other url returns false, leaving it to the caller.
        return false;
    }

    public final void clearInput() {
        // Clearing the text fires WriteTextWatcher, which switches back to the voice button.
        this.contentEdit.setText("");
        this.inputMethod.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
        // Both panels and the keyboard are closed after the box is emptied.
        this.addMoreView.setVisibility(View.GONE);
        this.faceView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reaches the PhotoPicker, so cancelled picks or captures are dropped here.
        if (resultCode == Activity.RESULT_OK) {
            this.attachmentHelper.onActivityResult(requestCode, data);
        }
    }
}
