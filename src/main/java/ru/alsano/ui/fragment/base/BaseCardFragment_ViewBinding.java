/*
 * Connects the views of a BaseCardFragment layout to that fragment's fields and clears them again,
 * as Butterknife's Unbinder. The constructor looks up each view by id in the given root and casts
 * it to the field's type. unbind sets the same fields back to null and may run only once per
 * binding.
 */
package ru.alsano.ui.fragment.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import ru.alsano.R;

public class BaseCardFragment_ViewBinding implements Unbinder {
  private BaseCardFragment target;

  @UiThread
  public BaseCardFragment_ViewBinding(BaseCardFragment target, View source) {
    this.target = target;

    // The pages view is looked up as optional, so webPages stays null when the layout has no such
    // id; every other lookup is required and fails when the id is absent or the view has a
    // different type.
    target.webPages = Utils.findOptionalViewAsType(source, R.id.pages, "field 'webPages'", TabLayout.class);
    target.rootBody = Utils.findRequiredViewAsType(source, R.id.rootBody, "field 'rootBody'", RelativeLayout.class);
    target.rootClient = Utils.findRequiredViewAsType(source, R.id.rootClient, "field 'rootClient'", LinearLayout.class);
    target.rootTop = Utils.findRequiredViewAsType(source, R.id.rootTop, "field 'rootTop'", LinearLayout.class);
    target.rootBottom = Utils.findRequiredViewAsType(source, R.id.rootBottom, "field 'rootBottom'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.rootClientFull = Utils.findRequiredViewAsType(source, R.id.rootClientFull, "field 'rootClientFull'", FrameLayout.class);
    target.emptyData = Utils.findRequiredViewAsType(source, R.id.empty_data, "field 'emptyData'", ConstraintLayout.class);
    target.infoData = Utils.findRequiredViewAsType(source, R.id.infoData, "field 'infoData'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BaseCardFragment target = this.target;
    // target is cleared before the fields are, so a second unbind throws instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webPages = null;
    target.rootBody = null;
    target.rootClient = null;
    target.rootTop = null;
    target.rootBottom = null;
    target.scrollView = null;
    target.rootClientFull = null;
    target.emptyData = null;
    target.infoData = null;
    target.swipeRefreshLayout = null;
  }
}
