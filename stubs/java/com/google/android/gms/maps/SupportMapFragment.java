// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services maps; the
// Play services app is absent on the host). An androidx Fragment usable from a <fragment> tag. It
// draws no map: its view is a plain RelativeLayout that shows the camera position and the
// markers as text, and holds the my-location button (view id 2, shown by
// GoogleMap.setMyLocationEnabled(true)). getMapAsync answers on the main thread once the view
// exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    /**
     * Only this constructor; the real class's newInstance factories are absent.
     */
    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = new RelativeLayout(inflater.getContext());
        map = new GoogleMap(view);
        for (OnMapReadyCallback callback : pendingCallbacks) deliver(callback);
        pendingCallbacks.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /**
     * Runs on any thread, while the real method throws IllegalStateException when not called from
     * the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) pendingCallbacks.add(callback);
        else deliver(callback);
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
