/*
 * Shows one past booking. onViewCreated sets the title, shows the progress view, starts the
 * MapView, looks up the text views and starts HistoryDetailService with the "id" argument. The
 * service later calls setValues, which fills the fields and hands the parsed coordinates to
 * pickupUpdate. The map and the data may arrive in either order: pickupUpdate stores the place
 * before drawing, and onMapReady draws a stored place, so whichever comes last puts the marker on
 * the map. onResume, onPause and onDestroyView pass the lifecycle on to the MapView.
 */
package com.telnevex.apps.android.ashramonline;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnevex.apps.android.ashramonline.service.HistoryDetailService;

/**
 * One booking of a history (argument "id"): HistoryDetailService fills the views through
 * setValues and the place is marked on the map.
 */
public class HistoryDetailFragment extends Fragment implements OnMapReadyCallback {

    TextView txtName, txtMat, txtCreatedOn, txtPackage, txtPaid, txtCost, txtAddress,
            txtScheduledOn, txtPriestName, txtPriestEmail, txtPriestMobile, txtUserName,
            txtUserEmail, txtUserMobile;
    GoogleMap mMap;
    MapView mMapView;
    /**
     * The last place given to pickupUpdate, kept so onMapReady can draw it when the map comes
     * later.
     */
    LatLng pickup;
    View pageView;
    View bufferView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_detail, container, false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (pickup != null) {
            pickupUpdate(pickup);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the MapView's own lifecycle in step with the fragment's; onViewCreated has already
        // resumed it once.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forwarded when the fragment's view is torn down, as the MapView belongs to that view.
        mMapView.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(R.string.menuHistory);
            // Progress is shown before the request starts, so the unfilled details page stays
            // hidden.
            showProgress(true);
            // Map set-up has its own try, so a failure there still lets the text views load and
            // the request start.
            try {
                mMapView = (MapView) getActivity().findViewById(R.id.mapHistory);
                mMapView.onCreate(savedInstanceState);
                mMapView.onResume();
                MapsInitializer.initialize(getActivity().getApplicationContext());
                mMapView.getMapAsync(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtName = (TextView) getActivity().findViewById(R.id.his_name);
            txtMat = (TextView) getActivity().findViewById(R.id.his_materials);
            txtCreatedOn = (TextView) getActivity().findViewById(R.id.his_createdOn);
            txtPackage = (TextView) getActivity().findViewById(R.id.his_packageDetails);
            txtPaid = (TextView) getActivity().findViewById(R.id.his_amtPaid);
            txtCost = (TextView) getActivity().findViewById(R.id.his_totalCost);
            txtAddress = (TextView) getActivity().findViewById(R.id.his_address);
            txtScheduledOn = (TextView) getActivity().findViewById(R.id.his_scheduledOn);
            txtPriestName = (TextView) getActivity().findViewById(R.id.his_priestName);
            txtPriestEmail = (TextView) getActivity().findViewById(R.id.his_priestEmail);
            txtPriestMobile = (TextView) getActivity().findViewById(R.id.his_priestMobile);
            txtUserName = (TextView) getActivity().findViewById(R.id.his_userName);
            txtUserEmail = (TextView) getActivity().findViewById(R.id.his_userEmail);
            txtUserMobile = (TextView) getActivity().findViewById(R.id.his_userMobile);
            // The arguments must hold "id"; without arguments this throws, the outer catch prints
            // it, and no request is made.
            new HistoryDetailService(this, getArguments().getString("id")).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the booking's place and centres the map on it; onMapReady does so for a place that
     * came before the map.
     */
    public void pickupUpdate(LatLng latLng) {
        pickup = latLng;
        try {
            // Before onMapReady, mMap is null and this throws. The catch swallows it, and the
            // place stored just above is drawn later in onMapReady.
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(latLng)
                    .title(getString(R.string.address)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the views in the order HistoryDetailService passes the booking's values; a material
     * flag of "1" means with materials.
     */
    public void setValues(HistoryDetailFragment f, String event, String mat, String created, String pack,
                          String ispaid, String pemail, String cost, String addr, String latitude,
                          String longitude, String onDate, String onTime, String pmob, String pname,
                          String uemail, String umob, String uname) {
        try {
            txtName.setText(event);
            // mat is compared ignoring case, unlike the adapters' exact "1". A null mat throws,
            // and the catch ends the fill here, leaving the later fields and the map unset.
            txtMat.setText(mat.equalsIgnoreCase("1") ? R.string.withMaterials : R.string.withoutMaterials);
            // Format strings are read through f, with the values substituted; for example, cost
            // "500" fills histTotal's placeholder.
            txtCreatedOn.setText(f.getString(R.string.histBookedOn, created));
            txtPackage.setText(pack);
            // Shown as given here, while the list rows turn "1" into the paid text.
            txtPaid.setText(ispaid);
            txtCost.setText(f.getString(R.string.histTotal, cost));
            txtAddress.setText(addr);
            txtScheduledOn.setText(f.getString(R.string.histScheduledOn, onDate, onTime));
            // Only the two names are trimmed; the other values are shown as passed.
            txtPriestName.setText(pname.trim());
            txtPriestEmail.setText(pemail);
            txtPriestMobile.setText(pmob);
            txtUserName.setText(uname.trim());
            txtUserEmail.setText(uemail);
            txtUserMobile.setText(umob);
            // Parsed last, so a missing or malformed coordinate throws NullPointerException or
            // NumberFormatException only after every text field is filled, and the map stays
            // unmarked.
            pickupUpdate(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the progress view and hides the page, or the other way round. */
    public void showProgress(boolean show) {
        try {
            // Looked up on each call because onViewCreated calls this before any other code sets
            // these fields.
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            pageView.setVisibility(show ? View.GONE : View.VISIBLE);
            bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
