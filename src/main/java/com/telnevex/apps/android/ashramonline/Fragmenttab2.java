/*
 * Lets the user view or change a stored mobile number after OTP verification, shown in one of
 * three panels at a time. onViewCreated reads the number from UserDetails and shows either the
 * number panel or the entry panel. Get OTP checks the typed number and passes it to
 * MobileValidateService. Save compares the typed OTP with otpValue and, on a match, passes the
 * number to SetPriestDetails. showOTP, updateMobileNo and showProgress are public and are not
 * called from within this class.
 */
package com.telnevex.apps.android.ashramonline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.service.MobileValidateService;
import com.telnevex.apps.android.ashramonline.service.SetPriestDetails;

public class Fragmenttab2 extends Fragment {
    /**
     * Looked up by the same ids that Fragmenttab1 uses; the activity's findViewById returns the
     * first view with each id.
     */
    private View pageView;
    private View bufferView;
    TextView mobileLabel;
    Button getOtpButton, saveMobileButton, changeMobileButton;
    EditText mobileInput, otpInput;
    private View enterMobileWrap, enterOtpWrap, showMobileWrap;
    /**
     * Reset to "" each time the view is created; a typed OTP can match only after something
     * outside this class assigns a non-empty value, because a blank OTP is rejected first.
     */
    public String otpValue;
    /**
     * Holds this fragment so the click listeners can pass it on, because inside an anonymous
     * listener "this" means the listener.
     */
    private Fragmenttab2 currObj;
    private UserDetails ud = null;

    public Fragmenttab2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_fragmenttab2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            otpValue = "";
            this.currObj = this;
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            showMobileWrap = getActivity().findViewById(R.id.showMobileWrap);
            enterMobileWrap = getActivity().findViewById(R.id.enterMobileNoWrap);
            enterOtpWrap = getActivity().findViewById(R.id.enterOTPWrap);
            mobileInput = (EditText) getActivity().findViewById(R.id.mobile);
            otpInput = (EditText) getActivity().findViewById(R.id.otp);
            ud = new UserDetails(getContext());
            getOtpButton = (Button) getActivity().findViewById(R.id.getOTPbtn);
            saveMobileButton = (Button) getActivity().findViewById(R.id.saveMobilebtn);
            changeMobileButton = (Button) getActivity().findViewById(R.id.changeMobilebtn);
            mobileLabel = (TextView) getActivity().findViewById(R.id.showMobile);

            getOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After trimming, fewer than six characters is rejected with a toast; for
                    // example "12345" fails and "123456" goes on to the next check.
                    if (mobileInput.getText().toString().trim().length() < 6) {
                        Toast.makeText(getContext(), getString(R.string.valid_mobile), Toast.LENGTH_SHORT).show();
                    } else if (mobileInput.getText().toString().trim().equalsIgnoreCase(ud.getMobile())) {
                        mobileInput.setError(getString(R.string.diff_mobile));
                    } else {
                        CommonMethods cm = new CommonMethods(getContext());
                        cm.closeKeyboard(getActivity().getCurrentFocus());
                        showProgress(true);
                        // Shows progress first, then passes this fragment and the trimmed number
                        // to MobileValidateService.
                        new MobileValidateService(currObj,  mobileInput.getText().toString().trim()).execute();
                    }
                }
            });

            saveMobileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (otpInput.getText().toString().trim().length() <= 0) {
                        otpInput.setError(getString(R.string.otpnull));
                    } else {
                        // Requires exact, case-sensitive equality with otpValue after trimming the
                        // input.
                        if (otpInput.getText().toString().trim().contentEquals(otpValue)) {
                            CommonMethods cm = new CommonMethods(getContext());
                            cm.closeKeyboard(getActivity().getCurrentFocus());
                            showProgress(true);
                            // Uses the two-argument SetPriestDetails constructor with only this
                            // fragment and the number from the mobile field.
                            new SetPriestDetails(currObj, mobileInput.getText().toString().trim()).execute();
                        } else {
                            otpInput.setError(getString(R.string.otp_invalid));
                        }
                    }
                }
            });

            changeMobileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMobileVerify();
                }
            });

            String mobile = ud.getMobile();
            // A missing number is treated as empty so the trim below cannot throw.
            if (mobile == null) {
                mobile = "";
            }

            // A stored number shows the number panel; no number opens the entry panel. Both
            // branches clear the input field.
            if (mobile.trim().length() > 0) {
                mobileInput.setText("");
                mobileLabel.setText(mobile);
                showMobileNo();
            } else {
                mobileInput.setText("");
                mobileLabel.setText("");
                showMobileVerify();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each of the three panel methods leaves exactly one panel visible.
     */
    public void showMobileNo(){
        try {
            enterOtpWrap.setVisibility(View.GONE);
            enterMobileWrap.setVisibility(View.GONE);
            showMobileWrap.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showMobileVerify(){
        try {
            enterOtpWrap.setVisibility(View.GONE);
            showMobileWrap.setVisibility(View.GONE);
            enterMobileWrap.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void showOTP(){
        try {
            enterMobileWrap.setVisibility(View.GONE);
            showMobileWrap.setVisibility(View.GONE);
            enterOtpWrap.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same form and buffer switch as in Fragmenttab1, applied to this fragment's page and buffer
     * lookups.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                pageView.setVisibility(show ? View.GONE : View.VISIBLE);
                pageView.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

                bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
                bufferView.animate().setDuration(shortAnimTime).alpha(
                        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            } else {
                // The ViewPropertyAnimator APIs are not available, so simply show
                // and hide the relevant UI components.
                bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
                pageView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the new number in the label and clears the entry field; the visible panel is not
     * changed.
     */
    public void updateMobileNo(String mob){
        mobileLabel.setText(mob);
        mobileInput.setText("");
    }
}
