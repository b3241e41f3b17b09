/*
 * Shows a priest's profile as an editable form, fills it from UserDetails, and submits it through
 * SetPriestDetails. onViewCreated finds every widget in the activity's view hierarchy, fills text
 * fields and spinners from UserDetails, and makes the submit button run validate. validate stops
 * at the first required field that is blank: that field gets an error and the focus. When every
 * required field has text, validate closes the keyboard, shows the progress view and passes all
 * values to SetPriestDetails. showProgress switches between the form container (pageView) and a
 * buffer view.
 */
package com.telnevex.apps.android.ashramonline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.telnevex.apps.android.ashramonline.service.SetPriestDetails;

public class Fragmenttab1 extends Fragment {

    /**
     * Set in onViewCreated and used only by showProgress, which keeps one of the two visible and
     * hides the other.
     */
    private View pageView;
    private View bufferView;
    /**
     * Null until onViewCreated finds them, so validate and showProgress depend on that having run
     * first.
     */
    EditText firstName, lastName, userName, others, qualification, suthram, pincode;
    EditText dateOfBirth, aadharNumber, panCardNumber, passportNumber, experience, gothram, paadasala, vadhyarName, reference, bankName, bankBranch, ifscCode, accountNo;
    Spinner priestVedha, priestCategory;
    Button submitButton;

    public Fragmenttab1() {
        // Required empty public constructor
    }

    /**
     * Returns the index of the first option whose text equals value, or 0 when none matches. With
     * options {"A","B","C"}, "B" gives 1 and "Z" gives 0, so an unknown stored value selects the
     * first spinner item.
     */
    private int getPosition(String value, final String[] options){
        int val = 0;
        for(int i =0; i< options.length; i++){
            if(options[i].contentEquals(value)){
                val = i;
                break;
            }
        }
        return val;
    }

    /**
     * Checks eleven required fields in a fixed order and marks only the first blank one, so fixing
     * one error can reveal the next one on the following tap.
     */
    private void validate(){
        try {
            // Trimming before the length check means a field holding only spaces counts as blank.
            if (firstName.getText().toString().trim().length() <= 0) {
                firstName.setError(getString(R.string.cantbenull));
                firstName.requestFocus();
            } else if (lastName.getText().toString().trim().length() <= 0) {
                lastName.setError(getString(R.string.cantbenull));
                lastName.requestFocus();
            } else if (userName.getText().toString().trim().length() <= 0) {
                userName.setError(getString(R.string.cantbenull));
                userName.requestFocus();
            } else if (dateOfBirth.getText().toString().trim().length() <= 0) {
                dateOfBirth.setError(getString(R.string.cantbenull));
                dateOfBirth.requestFocus();
            } else if (aadharNumber.getText().toString().trim().length() <= 0) {
                aadharNumber.setError(getString(R.string.cantbenull));
                aadharNumber.requestFocus();
            } else if (panCardNumber.getText().toString().trim().length() <= 0) {
                panCardNumber.setError(getString(R.string.cantbenull));
                panCardNumber.requestFocus();
            } else if (passportNumber.getText().toString().trim().length() <= 0) {
                passportNumber.setError(getString(R.string.cantbenull));
                passportNumber.requestFocus();
            } else if (gothram.getText().toString().trim().length() <= 0) {
                gothram.setError(getString(R.string.cantbenull));
                gothram.requestFocus();
            } else if (paadasala.getText().toString().trim().length() <= 0) {
                paadasala.setError(getString(R.string.cantbenull));
                paadasala.requestFocus();
            } else if (vadhyarName.getText().toString().trim().length() <= 0) {
                vadhyarName.setError(getString(R.string.cantbenull));
                vadhyarName.requestFocus();
            } else if (reference.getText().toString().trim().length() <= 0) {
                reference.setError(getString(R.string.cantbenull));
                reference.requestFocus();
            } else {
                // Reached only when all required fields have text; pincode, bank details, suthram,
                // qualification, experience and others are not checked and may be sent empty.
                CommonMethods cm = new CommonMethods(getContext());
                cm.closeKeyboard(getActivity().getCurrentFocus());
                // Hides the form behind the buffer view before the request starts; nothing in this
                // method shows the form again.
                showProgress(true);
                // Values are passed by position, so this order (pincode before bank name, account
                // number before IFSC code, category last) must match the SetPriestDetails
                // constructor exactly; spinner items are converted to their text.
                new SetPriestDetails(this,
                            firstName.getText().toString().trim(),
                            lastName.getText().toString().trim(),
                            userName.getText().toString().trim(),
                            priestVedha.getSelectedItem().toString().trim(),
                            dateOfBirth.getText().toString().trim(),
                            aadharNumber.getText().toString().trim(),
                            panCardNumber.getText().toString().trim(),
                            passportNumber.getText().toString().trim(),
                            gothram.getText().toString().trim(),
                            paadasala.getText().toString().trim(),
                            vadhyarName.getText().toString().trim(),
                            reference.getText().toString().trim(),
                            pincode.getText().toString().trim(),
                            bankName.getText().toString().trim(),
                            bankBranch.getText().toString().trim(),
                            accountNo.getText().toString().trim(),
                            ifscCode.getText().toString().trim(),
                            suthram.getText().toString().trim(),
                            qualification.getText().toString().trim(),
                            experience.getText().toString().trim(),
                            others.getText().toString().trim(),
                            priestCategory.getSelectedItem().toString().trim()
                            ).execute();
            }
        }catch (Exception e){
            // Any exception, such as a NullPointerException from a spinner with no selected item,
            // is only printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Only inflates the layout; finding views and wiring listeners happen in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_fragmenttab1, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Uses the activity's findViewById, which searches the whole activity hierarchy rather
            // than just this fragment's view and returns the first view with each id.
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            firstName = (EditText) getActivity().findViewById(R.id.fname);
            lastName = (EditText) getActivity().findViewById(R.id.lname);
            userName = (EditText) getActivity().findViewById(R.id.uname);
            experience = (EditText) getActivity().findViewById(R.id.experience);
            others = (EditText) getActivity().findViewById(R.id.others);
            qualification = (EditText) getActivity().findViewById(R.id.qualification);
            suthram = (EditText) getActivity().findViewById(R.id.suthram);
            pincode = (EditText) getActivity().findViewById(R.id.pincode);
            priestVedha = (Spinner) getActivity().findViewById(R.id.priestVedha);
            priestCategory = (Spinner) getActivity().findViewById(R.id.priestCategory);
            dateOfBirth = (EditText) getActivity().findViewById(R.id.dob);
            aadharNumber = (EditText) getActivity().findViewById(R.id.adhar);
            panCardNumber = (EditText) getActivity().findViewById(R.id.pancard);
            passportNumber = (EditText) getActivity().findViewById(R.id.passport);
            gothram = (EditText) getActivity().findViewById(R.id.gothram);
            paadasala = (EditText) getActivity().findViewById(R.id.paadasala);
            vadhyarName = (EditText) getActivity().findViewById(R.id.vadhyar_name);
            reference = (EditText) getActivity().findViewById(R.id.reference);
            bankName = (EditText) getActivity().findViewById(R.id.bankname);
            bankBranch = (EditText) getActivity().findViewById(R.id.bankbranch);
            ifscCode = (EditText) getActivity().findViewById(R.id.ifsc_code);
            accountNo = (EditText) getActivity().findViewById(R.id.account_no);
            submitButton = (Button) getActivity().findViewById(R.id.btnSubmit);

            // Each tap validates again, so the user can correct a field and tap again.
            submitButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    validate();
                }
            });


            /*Populate the Spinner*/
            Resources res = getResources();
            // The spinners hold these arrays, so stored vedha and category text is mapped back to
            // positions through them.
            final String[] spinnerVal = res.getStringArray(R.array.vedha_arrays);
            final String[] spinnerVal2 = res.getStringArray(R.array.priCategory_arrays);

            // Every field is overwritten with the stored profile each time the view is created,
            // replacing anything the user typed before.
            UserDetails ud = new UserDetails(getContext());

            userName.setText(ud.getUname());
            firstName.setText(ud.getFname());
            lastName.setText(ud.getLname());
            priestVedha.setSelection(getPosition(ud.getVedha(), spinnerVal));
            priestCategory.setSelection(getPosition(ud.getCategory(), spinnerVal2));
            dateOfBirth.setText(ud.getDob());
            aadharNumber.setText(ud.getAdhar());
            panCardNumber.setText(ud.getPancard());
            passportNumber.setText(ud.getPassport());
            gothram.setText(ud.getGothram());
            paadasala.setText(ud.getPaadasala());
            vadhyarName.setText(ud.getVadhyar_name());
            reference.setText(ud.getReference());
            experience.setText(ud.getExperience());
            others.setText(ud.getOthers());
            qualification.setText(ud.getQualification());
            suthram.setText(ud.getSuthram());
            pincode.setText(ud.getPincode());
            bankName.setText(ud.getBankName());
            bankBranch.setText(ud.getBankBranch());
            accountNo.setText(ud.getAccountNo());
            ifscCode.setText(ud.getIfscCode());
        }catch (Exception e){
            // If one lookup or fill fails, the remaining fields after it stay unset or unfilled
            // and the failure is only printed.
            e.printStackTrace();
        }

    }

    /**
     * show=true hides the form and shows the buffer view; show=false does the reverse, so at most
     * one of the two is meant to be visible at a time.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                // Uses the platform's short animation length as the duration for both fades.
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                // Visibility is changed at once so the layout updates immediately, and the alpha
                // fade then runs toward 0 when hiding or 1 when showing.
                pageView.setVisibility(show ? View.GONE : View.VISIBLE);
                pageView.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Sets the final visibility again when the fade ends, so it stays correct
                        // after an animation that was cut short or followed by another.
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
                // Older platforms get an instant switch with no fade, ending in the same
                // visibility state.
                pageView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
