/*
 * Hosts a reply input bar with a text box, a send button and a face panel, and posts text through
 * a ReplyPoster. onCreate builds the poster and adds an EmoticonFragment. onCreateView inflates
 * the bar and wires the keyboard touch handling. onActivityCreated then links the bar's command
 * urls, through ReplyUrlExecListener, to handleCommand, which sends the text or toggles the face
 * panel. clearInput empties the bar and closes the keyboard and panel.
 */
package com.lorrazo.weixun.wxwrite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.emoji.EmoticonFragment;
import com.lorrazo.weixun.WxResourceIds;
import com.lorrazo.weixun.wxpub.post.ReplyPoster;

public class WxReplyFragment extends com.lorrazo.fragment.BaseFragment {
    public EmoticonFragment contentFragment;
    public ReplyPoster messageSender;
    private EditText contentEdit;
    InputMethodManager inputMethod;
    View faceView;
    private View rootView;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Button sendButton;
    private int inputLimit = 5;
    private boolean faceOpen = false;
    /**
     * Created with the instance, so it already exists when onActivityCreated hands it to
     * CtActEnvHelper.
     */
    CtActEnvHelper.OnCtViewUrlExecEvent urlExecListener = new ReplyUrlExecListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity fragAct = getActivity();
        this.messageSender = new ReplyPoster(fragAct);
        // The activity is set here and again in onCreateView.
        this.messageSender.activity = fragAct;
        this.fragmentManager = getFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.contentFragment = new EmoticonFragment();
        Bundle b = new Bundle();
        // EmoticonFragment receives the text box's id name, et_content, under the key name.
        b.putString("name", "et_content");
        this.contentFragment.setArguments(b);
        // Adds the EmoticonFragment to the content_faceview container during onCreate; the
        // transaction is committed at once and kept only as a field.
        this.fragmentTransaction.add(WxResourceIds.WxViewIds.content_faceview, this.contentFragment);
        this.fragmentTransaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view gets no layout params from a container.
        this.rootView = inflater.inflate(WxResourceIds.WxLayoutIds.wx_input_bar, null, false);
        this.contentEdit = (EditText) this.rootView.findViewById(WxResourceIds.WxViewIds.et_content);
        this.faceView = this.rootView.findViewById(WxResourceIds.WxViewIds.face_panel);
        this.sendButton = (Button) this.rootView.findViewById(WxResourceIds.WxViewIds.btn_send);
        this.messageSender.activity = getActivity();
        // The literal service name is the same value as Context.INPUT_METHOD_SERVICE.
        this.inputMethod = (InputMethodManager) getActivity().getSystemService("input_method");
        this.contentEdit.setOnTouchListener(new ReplyTouchListener(this));
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the bar's views to urlExecListener so their command urls reach handleCommand. It
        // relies on rootView having been set in onCreateView.
        CtActEnvHelper.createCtTagUIEx(getActivity(), this.rootView, null, this.urlExecListener);
    }

    /** Returns true when the url is one of the commands handled here. */
    public final boolean handleCommand(String url) {
        // This command is claimed but does nothing, so it is reported as handled.
        if (url.startsWith("cmd://edittextmsg/")) {
            return true;
        }
        if (url.startsWith("cmd://sendmsg/")) {
            // Empty text, as in an untouched box, shows a prompt toast and still returns true, and
            // no post is made.
            this.messageSender.content = this.contentEdit.getText().toString();
            if (this.messageSender.content == null || this.messageSender.content.length() == 0) {
                UserApp.showAppToast("请输入内容");
                return true;
            }
            // contentType 1 is set before submitPost for a typed text send.
            this.messageSender.contentType = 1;
            this.messageSender.submitPost();
            return true;
        }
        if (url.startsWith("cmd://showface/")) {
            // isShown is true only when the panel and every parent are visible, so a panel under a
            // hidden parent counts as closed and is set visible.
            if (this.faceView.isShown()) {
                this.faceView.setVisibility(View.GONE);
            } else {
                // The keyboard is hidden before the panel opens, so the two are not shown
                // together.
                this.inputMethod.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
                this.faceView.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    public final void clearInput() {
        this.contentEdit.setText("");
        // The keyboard and face panel are closed after the text is cleared.
        this.inputMethod.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
        this.faceView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is only passed on to the base class; this fragment does no result handling of
        // its own.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
