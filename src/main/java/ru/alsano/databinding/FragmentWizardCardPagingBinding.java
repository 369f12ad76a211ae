/*
 * Binds the fragment_wizard_card_paging layout, whose FrameLayout root holds another FrameLayout
 * for pager content, a LinearLayout body, a SwipeRefreshLayout and a TabLayoutPatch for tabs.
 * inflate creates the tree and bind resolves those four children under the root in order. Any
 * child found missing aborts construction with an exception naming its id. The returned holder
 * exposes the children as final fields, and getRoot returns the outer FrameLayout.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;
import ru.alsano.component.patch.TabLayoutPatch;

public final class FragmentWizardCardPagingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A FrameLayout distinct from the root, found by the data_pager_container id. getRoot never
   * returns this one.
   */
  @NonNull
  public final FrameLayout dataPagerContainer;

  /**
   * The LinearLayout found under rootBody. Despite its id, it is a child of the root and not the
   * root itself.
   */
  @NonNull
  public final LinearLayout rootBody;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Tab strip of the project's TabLayoutPatch type, assigned directly from the generic lookup.
   */
  @NonNull
  public final TabLayoutPatch wizardTabs;

  private FragmentWizardCardPagingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout dataPagerContainer, @NonNull LinearLayout rootBody,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TabLayoutPatch wizardTabs) {
    this.rootView = rootView;
    this.dataPagerContainer = dataPagerContainer;
    this.rootBody = rootBody;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.wizardTabs = wizardTabs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWizardCardPagingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWizardCardPagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. When attachToParent is true the view is added
    // by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wizard_card_paging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWizardCardPagingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // This is the first lookup, so a layout lacking several of these ids reports
      // data_pager_container if it is among them.
      id = R.id.data_pager_container;
      FrameLayout dataPagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataPagerContainer == null) {
        break missingId;
      }

      id = R.id.rootBody;
      // Because findChildViewById skips the root, the root must carry an id other than rootBody
      // for this lookup to find the inner LinearLayout.
      LinearLayout rootBody = ViewBindings.findChildViewById(rootView, id);
      if (rootBody == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.wizardTabs;
      TabLayoutPatch wizardTabs = ViewBindings.findChildViewById(rootView, id);
      if (wizardTabs == null) {
        break missingId;
      }

      // Both the root and dataPagerContainer are FrameLayouts, but the cast applies only to
      // rootView.
      return new FragmentWizardCardPagingBinding((FrameLayout) rootView, dataPagerContainer,
          rootBody, swipeRefreshLayout, wizardTabs);
    }
    // Names the first id, in lookup order, that had no matching view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
