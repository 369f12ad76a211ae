// Stand-in for the Maps SDK's SupportMapFragment (the map renderer can't run here): a fragment with a
// plain placeholder view that hands its recording GoogleMap to the getMapAsync callbacks once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (map == null) map = new GoogleMap();
        List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : ready)
            callback.onMapReady(map);
    }

    /** Hands the map to the callback now if it is made, else once the view is created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null)
            callback.onMapReady(map);
        else
            waiting.add(callback);
    }
}
