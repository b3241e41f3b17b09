/*
 * Shows a pending order's details from the stored user details and lets the user edit the event
 * address and comment. It then books the order and hands off to the payment page. onViewCreated
 * finds the views, fills them from stored values and wires the pay button; each tap runs
 * PlaceOrderTask, which posts an addBooking request built from stored values plus the edited
 * fields. On a response with status 1, the returned order id is saved and initiatePayment starts
 * WebViewActivity with the gateway settings, the stored total and billing details; any other
 * outcome shows a toast.
 */
package com.telnevex.apps.android.ashramonline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.constant.CCAvenueConstant;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.OrderConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;
import com.telnevex.apps.android.ashramonline.payment.ServiceUtility;
import com.telnevex.apps.android.ashramonline.payment.WebViewActivity;
import com.telnevex.apps.android.ashramonline.service.WebService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements the constant interfaces so their keys and gateway settings can be used without
 * qualification.
 */
public class payOrderFragment extends Fragment implements CCAvenueConstant, CommonConstant, OrderConstant {

    private static final String TAG = "ContentValues";
    /** A system property that, when set, names another host for the merchant's pages (as "http://host/"). */
    public static final String MERCHANT_URL_PROPERTY = "ashramonline.merchant.url";

    /**
     * Store of order values keyed by OrderConstant names. It is created in init and read by
     * setValues, the booking request and initiatePayment, so those must run after init.
     */
    UserDetails userDetails;
    TextView eventNameText, taxText, totalCostText;
    TextView categoryText, dateText, timeText, materialFlagText, priestCountText, packageText, eventCostText, materialCostText;
    EditText addressLine1Edit, addressLine2Edit, cityEdit, stateEdit, countryEdit, pincodeEdit, commentEdit;
    Button payButton;

    private void errorMsg(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the booking call off the UI thread. doInBackground returns the raw response text, and
     * onPostExecute parses it on the UI thread, where toasts and starting an activity are allowed.
     */
    @SuppressLint("NewApi")
    private class PlaceOrderTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        protected Object doInBackground(Object... params) {
            // Starts empty so a thrown call still returns a string; onPostExecute then fails to
            // parse "" and shows the parse error.
            String result = "";
            try {
                WebService WS = new WebService(getContext());
                HashMap<String, String> request = new HashMap<String, String>();
                // The operation name goes under the "call" key and the user's email under "email";
                // every other entry uses an OrderConstant key as both the lookup and the field
                // name.
                request.put(CommonConstant.request, ServiceCallConstant.BookingCall);
                request.put(login_email, userDetails.getEmail());

                // onPostExecute saves the server's order id under this key, so requests after a
                // successful booking send that id.
                request.put(order_orderID, userDetails.get(order_orderID));
                request.put(order_event_name, userDetails.get(order_event_name));
                request.put(order_event_category, userDetails.get(order_event_category));
                request.put(order_event_categoryid, userDetails.get(order_event_categoryid));
                request.put(order_package_ID, userDetails.get(order_package_ID));
                request.put(order_event_package, userDetails.get(order_event_package));
                request.put(order_priest_count, userDetails.get(order_priest_count));
                request.put(order_material_flag, userDetails.get(order_material_flag));
                request.put(order_schedule_date, userDetails.get(order_schedule_date));
                request.put(order_schedule_time, userDetails.get(order_schedule_time));
                request.put(order_event_cost, userDetails.get(order_event_cost));
                request.put(order_event_cost_ID, userDetails.get(order_event_cost_ID));

                request.put(order_material_cost, userDetails.get(order_material_cost));
                request.put(order_tax_cost, userDetails.get(order_tax_cost));
                request.put(order_total_cost, userDetails.get(order_total_cost));

                request.put(order_event_loc_lat, userDetails.get(order_event_loc_lat));
                request.put(order_event_loc_lon, userDetails.get(order_event_loc_lon));


                // Address and comment come from the edit fields, not from storage, and are not
                // written back, so a recreated view shows the stored values again.
                request.put(order_event_location_address_line1, addressLine1Edit.getText().toString());
                request.put(order_event_location_address_line2, addressLine2Edit.getText().toString());

                request.put(order_event_loc_city, cityEdit.getText().toString());
                request.put(order_event_loc_state, stateEdit.getText().toString());
                request.put(order_event_loc_country, countryEdit.getText().toString());
                request.put(order_event_loc_pincode, pincodeEdit.getText().toString());
                request.put(order_event_comment, commentEdit.getText().toString());

                result = WS.LaunchServiceCall(request);

                Log.i(TAG, result);


            }


            catch (Exception e) {
                // Any exception here is only printed, and result stays "".
                e.printStackTrace();
            }
            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            JSONObject json = null;
            int status = 0;
            try {
                // Turns null into "", which the JSONObject constructor rejects, so both cases end
                // in the catch below with a toast.
                if (result == null) {
                    result = "";
                }
                json = new JSONObject(result.toString());
                // A missing or non-numeric status throws JSONException and reaches the same catch;
                // any number other than 1 counts as a failure.
                status = json.getInt("status");

                if (status == 1) {
                    // The new order id is read from the "result" field and saved before payment
                    // starts, so a later tap resends it with the booking.
                    String orderId = json.getString("result");
                    userDetails.save(order_orderID, orderId);
                    initiatePayment(orderId);
                } else {
                    Log.i(TAG, "result" + result.toString());
                    errorMsg("Unable to place order.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg(e.getMessage());
            }

        }
    }


    /**
     * Starts the payment page for a booked order, or shows a toast if the id is null or empty.
     * Gateway values and the amount pass through ServiceUtility.chkNull and are trimmed, and the
     * three merchant addresses first go through merchantPage. Billing fields are passed as read
     * from the views and stored details.
     */
    private void initiatePayment(String orderId) {

        if (orderId != null && orderId.length() > 0) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);

            intent.putExtra("access_code", ServiceUtility.chkNull(order_accessCode).toString().trim());
            intent.putExtra("merchant_id", ServiceUtility.chkNull(order_merchandID).toString().trim());
            intent.putExtra("order_id", ServiceUtility.chkNull(orderId).toString().trim());
            intent.putExtra("currency", ServiceUtility.chkNull(order_currency).toString().trim());
            // The amount charged is the stored total-cost string, the same value setValues shows
            // in totalCostText.
            intent.putExtra("amount", ServiceUtility.chkNull(userDetails.get(order_total_cost)).toString().trim());

            intent.putExtra("redirect_url", ServiceUtility.chkNull(merchantPage(order_redirect_url)).toString().trim());
            intent.putExtra("cancel_url", ServiceUtility.chkNull(merchantPage(order_cancel_url)).toString().trim());
            intent.putExtra("rsa_key_url", ServiceUtility.chkNull(merchantPage(order_rsakey_url)).toString().trim());

            intent.putExtra("language", "EN");
            intent.putExtra("billing_name", userDetails.getUname());
            // Joins the two address lines with a comma, so an empty second line gives, for
            // example, "12 Main St,".
            intent.putExtra("billing_address", addressLine1Edit.getText().toString() + "," + addressLine2Edit.getText().toString());
            intent.putExtra("billing_city", cityEdit.getText().toString());
            intent.putExtra("billing_country", countryEdit.getText().toString());
            intent.putExtra("billing_email", userDetails.getEmail());
            intent.putExtra("billing_state", stateEdit.getText().toString());
            intent.putExtra("billing_zip", pincodeEdit.getText().toString());
            intent.putExtra("billing_tel", userDetails.getMobile());

            startActivity(intent);
        } else {
            Toast.makeText(getContext(), "Unable place Order. Please try again later.", Toast.LENGTH_LONG).show();
        }

    }

    /** The merchant page's address, on the host that MERCHANT_URL_PROPERTY names when it is set. */
    private static String merchantPage(String url) {
        String host = System.getProperty(MERCHANT_URL_PROPERTY);
        return host == null ? url : host + url.substring(url.lastIndexOf('/') + 1);
    }

    public payOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Only inflates the layout; init looks up the views later through the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pay_order, container, false);
    }

    /**
     * Copies stored order values into the views. The address fields go into edit texts so the user
     * can change them before paying. init must have run first.
     */
    private void setValues() {
        Log.i(TAG, "category:" + userDetails.get(order_event_category));
        eventNameText.setText(userDetails.get(order_event_name));
        packageText.setText(userDetails.get(order_event_package));

        categoryText.setText(userDetails.get(order_event_category));
        priestCountText.setText(userDetails.get(order_priest_count));
        materialFlagText.setText(userDetails.get(order_material_flag));
        dateText.setText(userDetails.get(order_schedule_date));
        timeText.setText(userDetails.get(order_schedule_time));
        eventCostText.setText(userDetails.get(order_event_cost));
        materialCostText.setText(userDetails.get(order_material_cost));
        taxText.setText(userDetails.get(order_tax_cost));
        totalCostText.setText(userDetails.get(order_total_cost));

        addressLine1Edit.setText(userDetails.get(order_event_location_address_line1));
        addressLine2Edit.setText(userDetails.get(order_event_location_address_line2));
        cityEdit.setText(userDetails.get(order_event_loc_city));
        stateEdit.setText(userDetails.get(order_event_loc_state));
        countryEdit.setText(userDetails.get(order_event_loc_country));
        pincodeEdit.setText(userDetails.get(order_event_loc_pincode));
    }

    /**
     * Each view is found through getActivity().findViewById, so the ids must be reachable in the
     * activity's hierarchy when this runs; a missing one leaves its field null, and setValues then
     * throws.
     */
    public void init() {

        userDetails = new UserDetails(getContext());

        eventNameText = (TextView) getActivity().findViewById(R.id.order_event_name);
        categoryText = (TextView) getActivity().findViewById(R.id.order_category);
        dateText = (TextView) getActivity().findViewById(R.id.order_date);
        timeText = (TextView) getActivity().findViewById(R.id.order_time);
        materialCostText = (TextView) getActivity().findViewById(R.id.order_mat_cost);
        materialFlagText = (TextView) getActivity().findViewById(R.id.order_mat_flag);
        packageText = (TextView) getActivity().findViewById(R.id.order_package);
        priestCountText = (TextView) getActivity().findViewById(R.id.order_priest_count);
        materialCostText = (TextView) getActivity().findViewById(R.id.order_mat_cost);
        taxText = (TextView) getActivity().findViewById(R.id.order_tax_cost);
        totalCostText = (TextView) getActivity().findViewById(R.id.order_tot_cost);
        eventCostText = (TextView) getActivity().findViewById(R.id.order_event_cost);

        addressLine1Edit = (EditText) getActivity().findViewById(R.id.order_addline1);
        addressLine2Edit = (EditText) getActivity().findViewById(R.id.order_addline2);
        cityEdit = (EditText) getActivity().findViewById(R.id.order_city);
        stateEdit = (EditText) getActivity().findViewById(R.id.order_state);
        countryEdit = (EditText) getActivity().findViewById(R.id.order_country);
        pincodeEdit = (EditText) getActivity().findViewById(R.id.order_pincode);
        commentEdit = (EditText) getActivity().findViewById(R.id.order_comment);
        payButton = (Button) getActivity().findViewById(R.id.btnpay);


    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setValues needs the fields and userDetails set by init, and the listener
        // needs payButton.
        init();
        setValues();
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a fresh task on each tap, since an AsyncTask instance can run only once;
                // each tap sends its own booking request.
                new PlaceOrderTask().execute();
            }
        });
    }
}
