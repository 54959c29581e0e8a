// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps SDK): an empty view and one GoogleMap that draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A map fragment. Its view is an empty frame (a fragment from a layout tag must make a view); its
 * {@link GoogleMap} only keeps what the app adds to it.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Hands this fragment's map to the callback, posted on the main looper as the real one does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap googleMap = getGoogleMap();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }

    /** Test hook (not in the real API): this fragment's map, made on first use. */
    public GoogleMap getGoogleMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
