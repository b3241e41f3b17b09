/*
 * Shows one pooja's booking screen and collects the choices for an order. onViewCreated reads the
 * pooja's id, name, description, material ids and image path from the fragment arguments, renders
 * the description, wires the buttons, spinner and checkbox, covers the page with the progress view
 * and starts MaterialMappingService, PoojaDetailsService and an image download. A package list
 * stored with setPcDto is turned into spinner labels by setDropDownValue. Picking a spinner entry
 * sets selectedCost, which together with the material checkbox feeds calculateTax and keeps
 * taxAmount and totalCost current. The continue button checks date, time and package in that
 * order, saves the order fields through UserDetails and moves on to PoojaLocationFragment.
 */
package com.telnevex.apps.android.ashramonline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.constant.OrderConstant;
import com.telnevex.apps.android.ashramonline.service.MaterialMappingService;
import com.telnevex.apps.android.ashramonline.service.PoojaDetailsService;
import com.telnevex.apps.android.ashramonline.service.WebService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OrderConstant so tax_percent can be used unqualified; the fragment itself is the
 * DatePickerDialog callback.
 */
public class PoojaDetailsFragment extends Fragment implements DatePickerDialog.OnDateSetListener, OrderConstant {
    public View pageView, bufferView;

    /**
     * Starts empty in onViewCreated and is handed to the materials dialog as it stands when the
     * button is tapped.
     */
    public List<String> matListValues;
    public TextView tvMsg;
    /**
     * Empty strings until a picker reports a value; the continue button treats length 0 as not
     * chosen.
     */
    String selectedDate;
    String selectedTime;
    FragmentManager fragmentManager;
    TextView poojaCostView, matCostView, totalCostView, taxCostView;
    Button dateButton, timeButton, continueButton;
    Spinner priestSpinner;
    CheckBox withMatCheckBox;
    /**
     * Recomputed only by calculateTax and sent as text in the order map, so they reflect the last
     * package or checkbox change.
     */
    Double taxAmount = 0.0;
    Double totalCost = 0.0;
    String poojaName;
    String poojaId;

    /**
     * Set only by the spinner listener to an element of pcDtos; null means no package is chosen
     * yet, which the checkbox listener and the continue button check.
     */
    PoojaCostDTO selectedCost;
    String description, matCostIncluded, matCostNotIncluded;

    ImageView matListButton;

    /**
     * Package list behind the spinner; its order must match the spinner labels because a selected
     * index is used directly as a position in it.
     */
    List<PoojaCostDTO> pcDtos = new ArrayList<PoojaCostDTO>();

    /**
     * Base address prefixed to image paths when the WebService system property is unset.
     */
    private static final String DOMAINNAME = "https://temple-portal.example/";

    private String matIds;

    /**
     * Returns the field itself, so changes made through it also change what the spinner indexes
     * map to.
     */
    public List<PoojaCostDTO> getPcDto() {
        return pcDtos;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pooja_details, container, false);
        return view;
    }

    /**
     * Applies tax_percent to the sub-total and shows both results as raw Double text; if
     * tax_percent were 0.05, a sub-total of 200.0 would show tax 10.0 and total 210.0. Callers
     * pass the pooja cost alone or the pooja plus material cost, depending on the checkbox.
     */
    private void calculateTax(double subTotal) {
        taxAmount = subTotal * tax_percent;
        totalCost = subTotal + taxAmount;
        taxCostView.setText(taxAmount + "");
        totalCostView.setText(totalCost + "");
    }

    private void showDatePicker() {
        try {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // The picker opens on today, but the minimum date is pushed 48 hours ahead, so today
            // and tomorrow cannot be picked.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            long mils = c.getTimeInMillis() + (86400000 * 2);//current time plus 48 hours
            datePickerDialog.getDatePicker().setMinDate(mils);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // DatePicker months are zero-based, hence the +1; day 5 with month index 2 and year y
            // gives "5-3-y", with no zero padding.
            selectedDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            dateButton.setText(selectedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            matListValues = new ArrayList<>();
            // All views are looked up through the activity rather than the inflated view, so these
            // ids must be unique in the activity's current layout.
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            selectedDate = "";
            selectedTime = "";
            WebView wv = (WebView) getActivity().findViewById(R.id.descWebView);
            poojaCostView = (TextView) getActivity().findViewById(R.id.poojaCost);
            matCostView = (TextView) getActivity().findViewById(R.id.matCost);
            totalCostView = (TextView) getActivity().findViewById(R.id.totalCost);
            taxCostView = (TextView) getActivity().findViewById(R.id.taxCost);
            priestSpinner = (Spinner) getActivity().findViewById(R.id.priestCount);
            withMatCheckBox = (CheckBox) getActivity().findViewById(R.id.cb_withMat);
            // Read the values passed in the fragment arguments
            poojaId = getArguments().getString("id");
            poojaName = getArguments().getString("name");
            description = getArguments().getString("desc");
            matCostIncluded = getArguments().getString("costMat");
            matCostNotIncluded = getArguments().getString("costMatNot");
            matIds = getArguments().getString("matIds");
            String url = getArguments().getString("image");
            try {
                // The description is inserted as HTML, so any markup in it is rendered; a null
                // description shows as the text "null".
                String htmlData = String.format("<html><body style=\"text-align:justify;background:#F0F0F0;\"> %s </body></Html>", description);
                wv.loadData(htmlData, "text/html", "utf-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            getActivity().setTitle(poojaName);
            ((TextView) getActivity().findViewById(R.id.pgTitle)).setText(poojaName);
            dateButton = (Button) getActivity().findViewById(R.id.btnDatePic);
            timeButton = (Button) getActivity().findViewById(R.id.btnTimepic);

            // The platform manager, used only for the materials dialog; navigation and the time
            // picker go through the support managers.
            fragmentManager = getActivity().getFragmentManager();

            matListButton = (ImageView) getActivity().findViewById(R.id.matListBtn);
            matListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MaterialsDialogFragment dialog = new MaterialsDialogFragment();
                    System.out.println("list size: " + matListValues);
                    dialog.setMatListValues(matListValues);
                    dialog.show(fragmentManager, "Materials");
                }
            });
            continueButton = (Button) getActivity().findViewById(R.id.contBook);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Checks run in order, so only the first missing choice is reported.
                        if (selectedDate.length() < 1) {
                            Toast.makeText(PoojaDetailsFragment.this.getActivity(), getString(R.string.selDate), Toast.LENGTH_LONG).show();
                        } else if (selectedTime.length() < 1) {
                            Toast.makeText(PoojaDetailsFragment.this.getActivity(), getString(R.string.selTime), Toast.LENGTH_LONG).show();
                        } else if (selectedCost == null) {
                            // selectedCost is only set by the spinner listener, once a package is selected.
                            Toast.makeText(PoojaDetailsFragment.this.getActivity(), "Package Not Available", Toast.LENGTH_LONG).show();
                        } else {

                            Map<String, String> userDetailsMap = new HashMap<>();
                            // Every value is a String: numbers go through "" + x, so costs arrive
                            // as text like "150.0" and the material flag as "true" or "false".
                            userDetailsMap.put("orderID", "");
                            userDetailsMap.put("Event_Name", poojaName);
                            // order_package_ID and order_eventID both carry the package id, and
                            // Material_Cost holds the package's material cost whether or not the
                            // checkbox is ticked.
                            userDetailsMap.put("order_package_ID", selectedCost.getId());
                            userDetailsMap.put("Event_Package", selectedCost.getPackageName());
                            userDetailsMap.put("order_eventID", "" + selectedCost.getId());
                            userDetailsMap.put("Event_Cost", "" + selectedCost.getPoojaCost());
                            userDetailsMap.put("Material_Cost", "" + selectedCost.getMatCost());
                            // Tax and total are whatever calculateTax last computed for the
                            // current package and checkbox state.
                            userDetailsMap.put("Tax_Amount", "" + taxAmount);
                            userDetailsMap.put("Total_Cost", "" + totalCost);
                            userDetailsMap.put("priestCount", "" + selectedCost.getPriestCount());
                            userDetailsMap.put("Order_Material_Flag", "" + withMatCheckBox.isChecked());
                            userDetailsMap.put("order_date", selectedDate);
                            userDetailsMap.put("order_time", selectedTime);

                            UserDetails userDetails = new UserDetails(PoojaDetailsFragment.this.getContext());
                            // Saved before navigating, so the order fields are stored before
                            // PoojaLocationFragment is created.
                            userDetails.save(userDetailsMap);

                            Fragment poojaLocation = new PoojaLocationFragment();
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_frame, poojaLocation);
                            // On the back stack, so Back returns to this screen with its choices.
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
            //Set onClickListeners
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });

            timeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerFragment timePickerFragment = new TimePickerFragment();
                    // Each tap shows a fresh dialog fragment through the support manager, and the
                    // timeSetListener field receives the chosen time.
                    timePickerFragment.setCallBack(timeSetListener);
                    timePickerFragment.show(getFragmentManager(), "TimePicker");
                }
            });
            withMatCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling the material checkbox recomputes the tax from scratch so the
                    // displayed totals follow the choice; with no package yet, the spinner
                    // listener does it once one is selected.
                    if (selectedCost == null) {
                        return;
                    }
                    if (withMatCheckBox.isChecked()) {
                        matCostView.setText("" + selectedCost.getMatCost());
                        calculateTax(selectedCost.getMatCost() + selectedCost.getPoojaCost());
                    } else {
                        matCostView.setText("0");
                        calculateTax(selectedCost.getPoojaCost());
                    }
                }
            });
            priestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    // The index maps straight into pcDtos because setDropDownValue built the
                    // labels in list order; the costs are then shown and the tax redone the same
                    // way the checkbox listener does.
                    selectedCost = pcDtos.get(index);
                    poojaCostView.setText("" + selectedCost.getPoojaCost());
                    if (withMatCheckBox.isChecked()) {
                        matCostView.setText("" + selectedCost.getMatCost());
                        calculateTax(selectedCost.getMatCost() + selectedCost.getPoojaCost());
                    } else {
                        matCostView.setText("0");
                        calculateTax(selectedCost.getPoojaCost());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // The progress view covers the page before the two services and the image download are
            // started.
            showProgress(true);
            // Each service gets this fragment and one id string from the arguments: the material
            // ids here, the pooja id below.
            new MaterialMappingService(this, matIds).execute();
            Log.i("POOJABOOKING", "SelID:" + poojaId);
            new PoojaDetailsService(PoojaDetailsFragment.this, poojaId).execute();
            //Download Image
            ImageView imV = (ImageView) getActivity().findViewById(R.id.headerimg);
            // Passes the raw image path from the arguments; DownLoadImageTask adds the base
            // address.
            new DownLoadImageTask(imV).execute(new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one label per package, such as "Basic ( 2 " followed by the priest string and " )",
     * in pcDtos order, and installs them in the spinner. An empty list yields an empty spinner, so
     * selectedCost stays null and continue reports no package.
     */
    public void setDropDownValue() {
        try {
            String[] spinnerArray = new String[pcDtos.size()];
            int index = 0;
            for (PoojaCostDTO pct : pcDtos) {
                String val = pct.getPackageName() + " ( " + pct.getPriestCount() + " " + getString(R.string.priest) + " )";
                spinnerArray[index] = val;
                index++;
                System.out.print(val);
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getContext(), R.layout.spinner_item, spinnerArray);
            priestSpinner.setAdapter(spinnerArrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list reference; call it before setDropDownValue, since the spinner labels and
     * the selection indexes both come from this list.
     */
    public void setPcDto(List<PoojaCostDTO> pcDto) {
        this.pcDtos = pcDto;
    }

    /**
     * Loads a pooja's picture off the UI thread and sets it when done (the header here, the list
     * rows and grid cells in CustomListAdapter and CustomGrid). The image path is appended to the
     * domain (the service's address when WebService's setting names one); a null path becomes the
     * text "null".
     */
    static class DownLoadImageTask extends AsyncTask {

        ImageView imgv;

        public DownLoadImageTask(ImageView imgv) {
            this.imgv = imgv;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Only the first parameter is used; the base comes from the WebService system property
            // or DOMAINNAME, and the path is appended as is.
            return downloadBitmap(System.getProperty(WebService.SERVICE_URL_PROPERTY, DOMAINNAME) + objects[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread; a failed download passes null, which clears the ImageView.
            showBitmap((Bitmap) result);
        }

        /**
         * Any failure, such as a bad URL or a network error, is logged and yields null, and
         * BitmapFactory also returns null for data it cannot decode. Try-with-resources closes the
         * stream in either case.
         */
        protected Bitmap downloadBitmap(String... url) {
            Bitmap mBitmap = null;
            try {
                URL myImageURL = new URL(url[0]);
                try (InputStream in = myImageURL.openStream()) {
                    mBitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mBitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            imgv.setImageBitmap(bitmap);
        }
    }

    /**
     * Kept as a field so each new TimePickerFragment gets the same callback; it writes
     * selectedTime, which the continue button requires.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker timePicker, int hr, int mins) {
            try {
                String am_pm = getString(R.string.am);
                // Converts 24-hour input to 12-hour text: 14:5 becomes "2:05 pm", 12:30 "12:30 pm"
                // and 0:05 "12:05 am".
                if (hr > 11) {
                    hr -= 12;
                    am_pm = getString(R.string.pm);
                }
                selectedTime = (hr == 0 ? 12 : hr) + ":" + (mins < 10 ? "0" : "") + mins + " " + am_pm;
                timeButton.setText(selectedTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        try {
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                // Visibility is set at once and again when the fade ends, so the final state holds
                // even if the animation is cut short; setListener replaces any earlier listener,
                // so only the latest call's end state is applied.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
