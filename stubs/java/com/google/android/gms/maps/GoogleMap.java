// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps; the Play
// services app is absent on the host). It keeps the camera position and the markers and writes
// them as text into the SupportMapFragment's view. Camera moves are immediate; the idle listener
// and the animation callback are then called on the main thread. The map counts as loaded once
// its view is attached to a window. Map type, indoor, buildings, traffic and zoom controls have
// nothing to draw and are ignored.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** The view id of the my-location button inside the map view. */
    private static final int MY_LOCATION_BUTTON_ID = 2;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final RelativeLayout view;
    private final TextView stateText;
    private final ImageView myLocationButton;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(RelativeLayout view) {
        this.view = view;
        Context context = view.getContext();
        stateText = new TextView(context);
        view.addView(stateText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        myLocationButton = new ImageView(context);
        myLocationButton.setId(MY_LOCATION_BUTTON_ID);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.addView(myLocationButton, buttonParams);
        refresh();
    }

    public void setMapType(int mapType) {
    }

    /** Like the real map, needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my-location layer needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns void, while the real setIndoorEnabled returns a boolean telling whether indoor maps
     * could be enabled.
     */
    public void setIndoorEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
        refresh();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The camera moves at once; callback.onFinish and the idle listener follow on the main thread. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // durationMs is ignored and may be zero or negative, while the real map throws
        // IllegalArgumentException unless it is strictly positive.
        cameraPosition = update.apply(cameraPosition, view.getWidth(), view.getHeight());
        refresh();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // onCancel is never called because no move is ever cut short; the real map calls
                // it when a later camera change or stopAnimation interrupts one.
                if (callback != null) callback.onFinish();
                if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        // A null callback is posted too and fails when run, while the real map takes null to clear
        // the callback.
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    private void refresh() {
        StringBuilder text = new StringBuilder("Map ").append(cameraPosition.target.latitude).append(", ")
                .append(cameraPosition.target.longitude).append(" zoom ").append(cameraPosition.zoom);
        for (Marker marker : markers) {
            text.append('\n').append(marker.getTitle() == null ? "Marker" : marker.getTitle()).append(" at ")
                    .append(marker.getPosition().latitude).append(", ").append(marker.getPosition().longitude);
        }
        stateText.setText(text);
    }
}
