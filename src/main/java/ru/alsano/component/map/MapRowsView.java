/*
 * Layout that hosts a RowsMapFragment inside its mapView child and forwards adapter, listener and
 * refresh calls to it. init must run after the layout's children exist, since it looks them up by
 * id. Until init installs a fragment, every forwarding method does nothing, and getAdapter returns
 * null. The optional show-all button only redraws the map, which zooms back out to fit every
 * point.
 */
package ru.alsano.component.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mdw.tablefix.adapter.JSONDataAdapter;
import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;

public class MapRowsView extends RelativeLayout implements View.OnClickListener {

	private RowsMapFragment mapFragment;

	public MapRowsView(Context context) {
		super(context);
	}

	public MapRowsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapRowsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapRowsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public RowsMapFragment getMapFragment() {
		return mapFragment;
	}

	public RowsMapFragment init(FragmentManager mFragmentManager, RowsMapFragment fragment) {
		FloatingActionButton floatingActionButton;

		View mapFrame = findViewById(R.id.mapView);
		floatingActionButton = (FloatingActionButton) findViewById(R.id.mapButtonShowAll);
		// Without the map frame no fragment is installed, and the returned fragment is whatever
		// was installed earlier, or null.
		if (mapFrame == null) {
			if (floatingActionButton != null)
				floatingActionButton.setVisibility(GONE);
			return mapFragment;
		} else {
			if (floatingActionButton != null) {
				floatingActionButton.setVisibility(VISIBLE);
				floatingActionButton.setImageDrawable(DrawableUtils.Iconic(getContext(), "faw_reply_all", 24, DrawableUtils.primaryColor(getContext())));
				floatingActionButton.setOnClickListener(this);
			}
		}
		mapFragment = fragment;

		// A null argument means a new fragment is created. A non-null one is reused, for example
		// one kept across a configuration change.
		if (fragment == null)
			mapFragment = RowsMapFragment.newInstance();
		// replace removes any fragment already in the frame, so calling init twice leaves only the
		// latest fragment.
		mFragmentManager.beginTransaction().replace(R.id.mapView, mapFragment).commit();
		return mapFragment;
	}

	public void notifyDataSetChanged() {
		if (mapFragment != null)
			mapFragment.notifyDataSetChanged();
	}

	public JSONDataAdapter getAdapter() {
		return mapFragment == null ? null : mapFragment.getAdapter();
	}

	public void setAdapter(JSONDataAdapter adapter) {
		if (mapFragment != null)
			mapFragment.setAdapter(adapter);
	}

	public void addListeners(Object listener) {
		if (mapFragment != null)
			mapFragment.addListeners(listener);
	}

	/**
	 * Redrawing re-fits the camera to all markers, so this button undoes any panning or zooming.
	 */
	@Override
	public void onClick(View v) {
		if (getMapFragment() != null) {
			getMapFragment().notifyDataSetChanged();
		}
	}
}
