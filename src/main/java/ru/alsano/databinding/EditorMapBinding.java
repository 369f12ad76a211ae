/*
 * Binds editor_map, a RelativeLayout root holding a FloatingActionButton, a TextView and a
 * FragmentContainerView. bind looks these up in the order btnRoute, label, mapFragment, and
 * between the second and third assigns the root itself to the maim field. Every successful call
 * yields a binding with all four references non-null. The first absent child stops the lookup and
 * is named in a NullPointerException.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.alsano.R;

public final class EditorMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton btnRoute;

  @NonNull
  public final TextView label;

  /**
   * Same view as the one getRoot returns.
   */
  @NonNull
  public final RelativeLayout maim;

  /**
   * The binding holds the container view, not any fragment inside it.
   */
  @NonNull
  public final FragmentContainerView mapFragment;

  private EditorMapBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton btnRoute, @NonNull TextView label,
      @NonNull RelativeLayout maim, @NonNull FragmentContainerView mapFragment) {
    this.rootView = rootView;
    this.btnRoute = btnRoute;
    this.label = label;
    this.maim = maim;
    this.mapFragment = mapFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorMapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnRoute;
      FloatingActionButton btnRoute = ViewBindings.findChildViewById(rootView, id);
      if (btnRoute == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // This cast runs before mapFragment is checked. A root that is not a RelativeLayout
      // therefore fails here with ClassCastException, even when mapFragment is also absent.
      RelativeLayout maim = (RelativeLayout) rootView;

      id = R.id.mapFragment;
      FragmentContainerView mapFragment = ViewBindings.findChildViewById(rootView, id);
      if (mapFragment == null) {
        break missingId;
      }

      return new EditorMapBinding((RelativeLayout) rootView, btnRoute, label, maim, mapFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
