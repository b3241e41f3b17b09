/*
 * Lets the user pick a place on a map and save it with an address. onViewCreated reads the stored
 * address and, when both coordinates are non-empty, a starting place, then starts the MapView and
 * asks for the map. onMapReady marks that place and listens for taps. Each tap replaces
 * selectedLocation, moves the single marker and overwrites the address field with the Geocoder's
 * lines for it, which the user may then edit. save requires a chosen place and sends the trimmed
 * address with selectedLocation to SetPriestDetails.
 */
package com.telnevex.apps.android.ashramonline;

import android.animation.Animator;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnevex.apps.android.ashramonline.service.SetPriestDetails;

import java.util.List;

/**
 * The "Location" profile tab: a tap on the map marks the place, the Geocoder fills in its
 * address (which stays editable), and Save sends both with SetPriestDetails.
 */
public class Fragmenttab3 extends Fragment implements OnMapReadyCallback {

    private View pageView;
    private View bufferView;
    private MapView mMapView;
    private GoogleMap mMap;
    /**
     * Null until the stored profile or a map tap sets it; save will not send while it is null.
     */
    private LatLng selectedLocation;
    Geocoder geocoder;
    EditText addressInput;
    Button saveButton;

    public Fragmenttab3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragmenttab3, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            addressInput = (EditText) getActivity().findViewById(R.id.locAddress);
            geocoder = new Geocoder(getContext());
            saveButton = (Button) getActivity().findViewById(R.id.btnSaveLocation);

            UserDetails ud = new UserDetails(getContext());
            addressInput.setText(ud.getAddress());
            // Both coordinates must be non-empty strings. A stored latitude without a longitude
            // leaves no starting place, and the map opens with no marker.
            if (ud.getLatitude().length() > 0 && ud.getLongitude().length() > 0) {
                selectedLocation = new LatLng(ud.getLatitudeDouble(), ud.getLongitudeDouble());
            }

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });

            mMapView = (MapView) getActivity().findViewById(R.id.mapLocation);
            // The MapView is driven by hand: onCreate with the saved state, then onResume so it
            // draws. The map itself arrives later through onMapReady.
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();
            MapsInitializer.initialize(getActivity().getApplicationContext());
            mMapView.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // A place read from the profile before the map existed is drawn here.
        if (selectedLocation != null) {
            markPlace(selectedLocation);
        }
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                selectedLocation = latLng;
                markPlace(latLng);
                // Each tap replaces the address text, discarding any edit made for the earlier
                // place. When the Geocoder finds nothing or fails, the field becomes empty.
                addressInput.setText(getAddress(latLng));
            }
        });
    }

    private void markPlace(LatLng latLng) {
        try {
            // clear removes the earlier marker, so at most one place is ever shown.
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(latLng)
                    .title(getString(R.string.address)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            // moveCamera jumps to the place first, then animateCamera zooms to level 15.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The address lines the Geocoder gives for the place, one per line; "" when it has none.
     */
    private String getAddress(LatLng latLng) {
        StringBuilder text = new StringBuilder();
        try {
            // Asks for at most one result. getMaxAddressLineIndex is -1 when the address has no
            // lines, so the loop is then skipped.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    // The newline goes before every line but the first; lines "A" and "B" give
                    // "A\nB".
                    if (text.length() > 0) {
                        text.append("\n");
                    }
                    text.append(address.getAddressLine(i));
                }
            }
        } catch (Exception e) {
            // A Geocoder failure is printed, and the lines built up to that point are returned,
            // possibly "".
            e.printStackTrace();
        }
        return text.toString();
    }

    private void save() {
        try {
            // Only the place is required; the address text may be empty.
            if (selectedLocation == null) {
                Toast.makeText(getContext(), getString(R.string.profile_select_place), Toast.LENGTH_SHORT).show();
            } else {
                CommonMethods cm = new CommonMethods(getContext());
                cm.closeKeyboard(getActivity().getCurrentFocus());
                showProgress(true);
                // The address saved is the field's text, not the Geocoder's, so the user's edits
                // are kept.
                new SetPriestDetails(this, addressInput.getText().toString().trim(), selectedLocation).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the progress view and hides the page, or the other way round. */
    public void showProgress(boolean show) {
        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
