/*
 * Connects the fragment's view fields to views in its inflated layout. The constructor looks up
 * each field by id and expected type, and ButterKnife fails the lookup if a view is missing or of
 * another type. unbind sets all these fields to null again. The fragment gets this object from
 * ButterKnife.bind in onCreateView and calls unbind in onDestroyView.
 */
package ru.alsano.ui.fragment.wizard;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsano.R;
import ru.alsano.component.patch.TabLayoutPatch;

public class WizardPagingFragment_ViewBinding implements Unbinder {
  private WizardPagingFragment target;

  public WizardPagingFragment_ViewBinding(WizardPagingFragment target, View source) {
    this.target = target;

    target.rootBody = Utils.findRequiredViewAsType(source, R.id.rootBody, "field 'rootBody'", LinearLayout.class);
    target.wizardTabs = Utils.findRequiredViewAsType(source, R.id.wizardTabs, "field 'wizardTabs'", TabLayoutPatch.class);
    target.dataPagerContainer = Utils.findRequiredViewAsType(source, R.id.data_pager_container, "field 'dataPagerContainer'", FrameLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyData = Utils.findRequiredViewAsType(source, R.id.empty_data, "field 'emptyData'", ConstraintLayout.class);
    target.infoData = Utils.findRequiredViewAsType(source, R.id.infoData, "field 'infoData'", TextView.class);
  }

  @Override
  public void unbind() {
    WizardPagingFragment target = this.target;
    // target is cleared on the first unbind, so any later call throws. Each binding can therefore
    // be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null until onCreateView binds a new view. Code
    // that touches them from late callbacks would then fail.
    target.rootBody = null;
    target.wizardTabs = null;
    target.dataPagerContainer = null;
    target.swipeRefreshLayout = null;
    target.emptyData = null;
    target.infoData = null;
  }
}
