/*
 * Shows the support conversation and sends new messages. onViewCreated looks up its views in the
 * activity, hides the page behind the progress view and asks SupportService for the earlier
 * messages with "getSupport". The send button checks the text, closes the keyboard, shows the
 * progress view and starts a "setSupport" call with that text. Each service call is given the
 * fragment itself, and the public addUserMsg, addAdminMsg and showProgress let it add message rows
 * and bring the page back. A row is a TextView added to the end of the list, after which the
 * scroll view moves to the bottom.
 */
package com.telnevex.apps.android.ashramonline;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.service.SupportService;

/**
 * The devotee's conversation with the support desk: earlier messages and replies from
 * SupportService "getSupport", and a new message sent with "setSupport".
 */
public class SupportFragment extends Fragment {

    public EditText msg;
    private View pageView;
    private View bufferView;
    private LinearLayout msgList;
    private ScrollView msgScroll;
    Button sendButton;
    /**
     * The fragment itself. Inside the click listener's anonymous class `this` means the listener,
     * so this field is what lets the listener hand the fragment to SupportService.
     */
    private SupportFragment currObj;

    public SupportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_support, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            currObj = this;
            getActivity().setTitle(R.string.support_title);
            // The views are found through the activity, not through the view argument. This works
            // because the fragment's layout is already attached by the time onViewCreated runs,
            // just after onCreateView has inflated it.
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            msgList = (LinearLayout) getActivity().findViewById(R.id.supportMsgList);
            msgScroll = (ScrollView) getActivity().findViewById(R.id.supportScroll);
            msg = (EditText) getActivity().findViewById(R.id.supportMsg);
            sendButton = (Button) getActivity().findViewById(R.id.btnSupportSend);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = msg.getText().toString().trim();
                    // The text is trimmed first, so input made only of spaces is refused like
                    // empty input: the field shows the cantbenull error, takes focus, and no call
                    // is made.
                    if (text.length() <= 0) {
                        msg.setError(getString(R.string.cantbenull));
                        msg.requestFocus();
                    } else {
                        CommonMethods cm = new CommonMethods(getContext());
                        // Closes the keyboard for whichever view has focus, normally the message
                        // field.
                        cm.closeKeyboard(getActivity().getCurrentFocus());
                        // The page stays hidden until the call's reply brings it back through
                        // showProgress(false).
                        showProgress(true);
                        new SupportService(currObj, "setSupport", text).execute();
                    }
                }
            });

            // The progress view goes up before the history is requested, so the empty list is
            // never shown while the earlier messages load.
            showProgress(true);
            new SupportService(this, "getSupport", "").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The devotee's own message: on the right, in green. */
    public void addUserMsg(String s) {
        addMsg(s, Gravity.END, Color.rgb(0xDC, 0xF8, 0xC6));
    }

    /** The support desk's reply: on the left, in grey. */
    public void addAdminMsg(String s) {
        addMsg(s, Gravity.START, Color.rgb(0xEE, 0xEE, 0xEE));
    }

    private void addMsg(String s, int gravity, int colour) {
        try {
            TextView text = new TextView(getContext());
            text.setText(s);
            text.setGravity(gravity);
            text.setBackgroundColor(colour);
            // Padding is in pixels: 16 left and right, 8 top and bottom.
            text.setPadding(16, 8, 16, 8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Two gravities are needed. The layout gravity puts the bubble at the start or end of
            // the list, while setGravity above only places the text inside the bubble.
            params.gravity = gravity;
            params.setMargins(0, 8, 0, 8);
            msgList.addView(text, params);
            // The scroll is posted so that it runs after the new row has been laid out. Scrolling
            // straight away would stop short by the height of the message just added.
            msgScroll.post(new Runnable() {
                @Override
                public void run() {
                    msgScroll.fullScroll(View.FOCUS_DOWN);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the progress view and hides the page, or the other way round. */
    public void showProgress(boolean show) {
        // The page and the buffer view are always set to opposite states, so exactly one of them
        // is visible after each call.
        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
