/*
 * Shows one search result, chosen by the "id" argument, as text fields plus a map marker, and lets
 * the priest accept it. On view creation it shows the progress overlay, sets up the embedded
 * MapView, finds the text views, wires the accept button to AcceptPoojaService and starts
 * SearchDetailService for the id. setValues fills the text views and parses latitude and longitude
 * into a point for pickupUpdate. The map arrives later through onMapReady, so the last point is
 * kept in pickup and replayed once the map exists. The MapView is passed resume, pause and destroy
 * calls by hand.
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
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnevex.apps.android.ashramonline.service.AcceptPoojaService;
import com.telnevex.apps.android.ashramonline.service.SearchDetailService;

public class SearchDetailFragment extends Fragment implements OnMapReadyCallback {

    public TextView txtName;
    public TextView txtDesc;
    public TextView txtMat;
    public TextView txtCreatedOn;
    public TextView txtPackage;
    public TextView txtAmt;
    public TextView txtAddress;
    public TextView txtScheduledOn;
    public TextView txtAssignedto;
    /**
     * Null until onMapReady supplies it; pickupUpdate depends on it being set.
     */
    public GoogleMap mMap;
    public MapView mMapView;
    /**
     * Last location given to pickupUpdate, kept so onMapReady can mark it if the data came before
     * the map.
     */
    LatLng pickup;
    Button acceptButton;
    View pageView;
    View bufferView;
    /**
     * Lets the accept button's anonymous listener pass this fragment to AcceptPoojaService.
     */
    private SearchDetailFragment currObj = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_detail, container, false);
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map arrives asynchronously; a place that came before it is marked now.
        mMap = googleMap;
        if (pickup != null) {
            pickupUpdate(pickup);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map resumes drawing together with the fragment.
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
        // The map view belongs to this fragment's view, so it is destroyed with the view, not with
        // the fragment.
        mMapView.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            // The overlay goes up before the map and data setup and stays while the detail loads.
            showProgress(true);
            // Map failures are caught here, so the text views, the accept button and the detail
            // request are still set up without a map.
            try {
                getActivity().setTitle(R.string.menuSearch);
                mMapView = (MapView) getActivity().findViewById(R.id.mapHistory);
                // MapView must be forwarded lifecycle calls by hand (onResume, onPause and
                // onDestroyView below); onResume here makes it draw straight away.
                mMapView.onCreate(savedInstanceState);
                mMapView.onResume();// needed to get the map to display immediately
                // Initialises the Maps library so that BitmapDescriptorFactory and
                // CameraUpdateFactory can be used in pickupUpdate.
                MapsInitializer.initialize(getActivity().getApplicationContext());
                // Delivers the map later to onMapReady on this fragment.
                mMapView.getMapAsync(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtName = (TextView) getActivity().findViewById(R.id.his_name);
            txtDesc = (TextView) getActivity().findViewById(R.id.his_desc);
            txtMat = (TextView) getActivity().findViewById(R.id.his_materials);
            txtCreatedOn = (TextView) getActivity().findViewById(R.id.his_createdOn);
            txtPackage = (TextView) getActivity().findViewById(R.id.his_packageDetails);
            txtAmt = (TextView) getActivity().findViewById(R.id.his_amtPaid);
            txtAddress = (TextView) getActivity().findViewById(R.id.his_address);
            txtScheduledOn = (TextView) getActivity().findViewById(R.id.his_scheduledOn);
            // The key that PriestSearchFragment.onListClickLisner writes. Without arguments,
            // getArguments() is null and the rest of setup is skipped through the outer catch.
            final String id = getArguments().getString("id");
            currObj = this;
            acceptButton = (Button) getActivity().findViewById(R.id.accept);
            // Each click shows the overlay again and starts a new accept request for the same id.
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        showProgress(true);
                        new AcceptPoojaService(currObj, id).execute();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            // Starts loading the detail for the id.
            new SearchDetailService(this, id).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the point before touching the map. If the map is not ready, the exception from mMap
     * is caught and onMapReady places the marker later from pickup.
     */
    public void pickupUpdate(LatLng latLng) {
        pickup = latLng;
        try {
            // Clears earlier markers so that only one pickup marker shows after repeated calls.
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(latLng)
                    .title(getString(R.string.address)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            // Centres on the point first, then animates to zoom level 15.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the detail screen and places the marker. current supplies the string resources. If any
     * step throws, the exception is printed and the steps after it are skipped.
     */
    public void setValues(SearchDetailFragment current, String name, String isWithMaterial, String createdOn, String packageName, String packageDesc, String amtPaid,
                          String pickUpAdd, String latitude, String longitude, String poojaDate, String poojaTime) {
        try {
            System.out.print(name);
            // "1" in any case selects the with-materials text; any other value selects the
            // without-materials text. A null value throws before any field is set.
            if (isWithMaterial.equalsIgnoreCase("1")) {
                txtMat.setText(current.getString(R.string.withMaterials));
            } else {
                txtMat.setText(current.getString(R.string.withoutMaterials));
            }
            txtCreatedOn.setText(createdOn);
            txtPackage.setText(packageName);
            txtAmt.setText(amtPaid);
            txtAddress.setText(pickUpAdd);
            // Date and time are joined with one space, so "D" and "T" show as "D T".
            txtScheduledOn.setText(poojaDate + " " + poojaTime);
            txtName.setText(name);
            txtDesc.setText(packageDesc);
            // A non-numeric latitude or longitude throws here, after the text fields are already
            // set, so the marker is not moved.
            double lng = Double.parseDouble(longitude);
            double lat = Double.parseDouble(latitude);
            LatLng latLng = new LatLng(lat, lng);
            // Example: latitude "12.97" and longitude "77.59" give LatLng(12.97, 77.59); LatLng
            // takes latitude first, even though longitude is parsed first.
            pickupUpdate(latLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress UI and hides the page.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        // Looks the page and buffer views up again, then fades one out and the other in. show
        // false reverses the swap.
        try {
            int shortAnimTime = 0;
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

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
