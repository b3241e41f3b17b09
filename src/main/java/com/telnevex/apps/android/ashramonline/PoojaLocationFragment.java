/*
 * Event place picker. onViewCreated binds the address text and the Continue button and starts the
 * MapView. getMapAsync calls back onMapReady, which centres the map on the devotee's saved
 * coordinates. Each tap in onMapClick keeps the point and asks the Geocoder for at most one
 * address. It shows that address, or the raw coordinates, and moves a single red marker there.
 * saveAndContinue turns the last tap into order fields, keyed by the constants inherited from
 * OrderConstant. It hands them to UserDetails.save and opens payOrderFragment on the back stack.
 */
package com.telnevex.apps.android.ashramonline;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnevex.apps.android.ashramonline.constant.OrderConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The event's place: the map starts at the devotee's saved place; a tap marks the place and the
 * Geocoder fills its address; Continue saves both for the order and opens payOrderFragment.
 */
public class PoojaLocationFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener, OrderConstant {
    public GoogleMap mMap;
    public MapView mMapView;
    TextView addressText;
    Button continueButton;
    Geocoder geocoder;
    /**
     * Null until the first map tap; saveAndContinue refuses to go on while it is null.
     */
    LatLng selectedLatLng;
    /**
     * The address found for selectedLatLng, or null when the Geocoder returned none or failed.
     */
    Address selectedAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pooja_location, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(R.string.eventPlace);
            ((TextView) getActivity().findViewById(R.id.pgTitle)).setText(R.string.eventPlace);
            geocoder = new Geocoder(getContext(), Locale.getDefault());
            addressText = (TextView) getActivity().findViewById(R.id.locAddress);
            continueButton = (Button) getActivity().findViewById(R.id.locContinue);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAndContinue();
                }
            });
            mMapView = (MapView) getActivity().findViewById(R.id.mapPoojaLocation);
            // MapView needs the lifecycle calls forwarded to it, and onCreate has to come before
            // getMapAsync.
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();// needed to get the map to display immediately
            // Initialises the Maps classes so that CameraUpdateFactory and BitmapDescriptorFactory
            // can be used in the callbacks.
            MapsInitializer.initialize(getActivity().getApplicationContext());
            mMapView.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        UserDetails userDetails = new UserDetails(getContext());
        // The map starts at the saved coordinates, which UserDetails returns as doubles; no point
        // is selected until the user taps.
        LatLng home = new LatLng(userDetails.getLatitudeDouble(), userDetails.getLongitudeDouble());
        mMap.moveCamera(CameraUpdateFactory.newLatLng(home));
        // The zoom to level 15 is animated after the instant move, so the camera zooms in on the
        // saved place.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        selectedLatLng = latLng;
        // Reset first, so an address from an earlier tap never carries over when this lookup fails
        // or finds nothing.
        selectedAddress = null;
        try {
            // Asks for one result only; a Geocoder exception lands in the catch and leaves
            // selectedAddress null.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                selectedAddress = addresses.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the raw coordinates: for example, a tap at 12.5, 80.25 with no address
        // found shows "12.5, 80.25".
        String text = selectedAddress == null ? latLng.latitude + ", " + latLng.longitude : fullAddress(selectedAddress);
        addressText.setText(text);
        // Clearing the map first leaves exactly one marker, at the latest tap.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng)
                .title(getString(R.string.address)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    private static String text(String value) {
        // Turns a missing address part into an empty string, so it can be appended or stored.
        return value == null ? "" : value;
    }

    private static String fullAddress(Address address) {
        StringBuilder full = new StringBuilder();
        // Line indexes run from 0 to getMaxAddressLineIndex inclusive. An address with no lines
        // has a max of -1 and gives an empty string; two lines "A" and "B" give "A, B".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            full.append(i > 0 ? ", " : "").append(text(address.getAddressLine(i)));
        }
        return full.toString();
    }

    /**
     * Refused until a place is tapped; then saves the place and its address (empty when the
     * Geocoder found none) for payOrderFragment and opens it.
     */
    private void saveAndContinue() {
        if (selectedLatLng == null) {
            Toast.makeText(getActivity(), getString(R.string.selPlace), Toast.LENGTH_LONG).show();
            return;
        }
        // Every address field below falls back to an empty string when no address was found, so
        // the order always carries the same ten keys.
        Address a = selectedAddress;
        Map<String, String> order = new HashMap<>();
        // Coordinates are stored as text by string concatenation: for example, 12.5 becomes
        // "12.5".
        order.put(order_event_loc_lat, "" + selectedLatLng.latitude);
        order.put(order_event_loc_lon, "" + selectedLatLng.longitude);
        // The full address joins all lines with commas, while line1 and line2 also keep the first
        // two lines separately.
        order.put(order_event_location, a == null ? "" : fullAddress(a));
        order.put(order_event_location_address_line1, a == null ? "" : text(a.getAddressLine(0)));
        order.put(order_event_location_address_line2, a == null ? "" : text(a.getAddressLine(1)));
        order.put(order_event_loc_city, a == null ? "" : text(a.getLocality()));
        order.put(order_event_loc_state, a == null ? "" : text(a.getAdminArea()));
        order.put(order_event_loc_country, a == null ? "" : text(a.getCountryName()));
        order.put(order_event_loc_countryCode, a == null ? "" : text(a.getCountryCode()));
        order.put(order_event_loc_pincode, a == null ? "" : text(a.getPostalCode()));
        // Saved before the transaction, so the values are in place by the time payOrderFragment
        // opens.
        new UserDetails(getContext()).save(order);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, new payOrderFragment());
        // Back from the payment screen returns to this picker.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
