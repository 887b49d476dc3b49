/*
 * Hosts the school OA reply bar, which has a text box, a send button and a face panel. Its text
 * goes out through OaFileReplyTask.sendReply. onCreate builds the task and adds an
 * EmoticonFragment. onCreateView inflates the bar and sets the keyboard touch handling.
 * onActivityCreated routes command urls, through SchoolOaReplyUrlExecListener, to handleCommand,
 * which sends the reply or toggles the face panel. clearInput empties the box and closes the
 * keyboard and panel.
 */
package com.lorrazo.weixun.wxwrite;

import android.content.Context;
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
import com.lorrazo.weixun.wxpub.post.OaFileReplyTask;

public class WxSchoolOaReplyFragment extends com.lorrazo.fragment.BaseFragment {
    public EmoticonFragment contentFragment;
    public OaFileReplyTask oaReplier;
    InputMethodManager inputMethod;
    View faceView;
    private EditText contentEdit;
    private View rootView;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Button sendButton;
    private int inputLimit = 5;
    private boolean faceOpen = false;
    /**
     * Built with the instance, so it is ready when onActivityCreated passes it to CtActEnvHelper.
     */
    CtActEnvHelper.OnCtViewUrlExecEvent urlExecListener = new SchoolOaReplyUrlExecListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity fragAct = getActivity();
        this.oaReplier = new OaFileReplyTask(fragAct);
        // The task's activity is set here and set again in onCreateView.
        this.oaReplier.activity = fragAct;
        this.fragmentManager = getFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.contentFragment = new EmoticonFragment();
        Bundle b = new Bundle();
        // The EmoticonFragment is given the text box's id name, et_content, under the key name.
        b.putString("name", "et_content");
        this.contentFragment.setArguments(b);
        // Adds the EmoticonFragment to the content_faceview container and commits straight away;
        // the transaction is then only kept as a field.
        this.fragmentTransaction.add(WxResourceIds.WxViewIds.content_faceview, this.contentFragment);
        this.fragmentTransaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so no container's layout params reach the root.
        this.rootView = inflater.inflate(WxResourceIds.WxLayoutIds.wx_input_bar, null, false);
        this.contentEdit = (EditText) this.rootView.findViewById(WxResourceIds.WxViewIds.et_content);
        this.faceView = this.rootView.findViewById(WxResourceIds.WxViewIds.face_panel);
        this.sendButton = (Button) this.rootView.findViewById(WxResourceIds.WxViewIds.btn_send);
        this.oaReplier.activity = getActivity();
        this.inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Touching the box forces the keyboard up and hides the face panel when that works.
        this.contentEdit.setOnTouchListener(new SchoolOaReplyTouchListener(this));
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wires the bar's views so their command urls reach handleCommand; rootView must already
        // exist from onCreateView.
        CtActEnvHelper.createCtTagUIEx(getActivity(), this.rootView, null, this.urlExecListener);
    }

    /** Returns true when the url is one of the commands handled here. */
    public final boolean handleCommand(String url) {
        // Reported as handled without doing anything.
        if (url.startsWith("cmd://edittextmsg/")) {
            return true;
        }
        if (url.startsWith("cmd://sendmsg/")) {
            this.oaReplier.content = this.contentEdit.getText().toString();
            // An empty box shows a prompt toast and returns true without sending anything.
            if (this.oaReplier.content == null || this.oaReplier.content.length() == 0) {
                UserApp.showAppToast("请输入内容");
                return true;
            }
            oaReplier.contentType = 1;
            // The box text is read again for the call. parentId is made a string by concatenation,
            // so 15 becomes "15" and is sent as itemId. On success, ReplyDataListener runs the
            // task's onPosted.
            oaReplier.sendReply(contentEdit.getText().toString(), "" + oaReplier.parentId);
            return true;
        }
        if (url.startsWith("cmd://showface/")) {
            // isShown needs the panel and all its parents visible; otherwise the panel counts as
            // closed and is opened.
            if (this.faceView.isShown()) {
                this.faceView.setVisibility(View.GONE);

            } else {
                // The keyboard is hidden first, so it and the face panel never show together.
                this.inputMethod.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
                this.faceView.setVisibility(View.VISIBLE);
            }
            return true;
        }
        // Any other url returns false, leaving it to the caller.
        return false;
    }

    public final void clearInput() {
        this.contentEdit.setText("");
        // Once the text is gone, the keyboard and face panel are closed too.
        this.inputMethod.hideSoftInputFromWindow(this.contentEdit.getWindowToken(), 0);
        this.faceView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the base class handles activity results here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
