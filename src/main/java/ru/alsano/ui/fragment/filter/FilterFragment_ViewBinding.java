/*
 * Binds a FilterFragment's five view fields and later releases them. The constructor finds each
 * view in the source view by id, requires it to be present and of the stated type, and stores it
 * in the fragment. unbind sets all five fields back to null, and it may run only once for each
 * binding.
 */
package ru.alsano.ui.fragment.filter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsano.R;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    target.rootBody = Utils.findRequiredViewAsType(source, R.id.rootBody, "field 'rootBody'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.emptyData = Utils.findRequiredViewAsType(source, R.id.empty_data, "field 'emptyData'", ConstraintLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.infoData = Utils.findRequiredViewAsType(source, R.id.infoData, "field 'infoData'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    // A null target means unbind already ran on this binding, so a repeated call fails here
    // instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootBody = null;
    target.scrollView = null;
    target.emptyData = null;
    target.swipeRefreshLayout = null;
    target.infoData = null;
  }
}
