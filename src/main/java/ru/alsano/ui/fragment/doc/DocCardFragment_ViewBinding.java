/*
 * Finds the card's tab strip, card area and child-list area in the inflated view and assigns them
 * to the fragment's fields, after the base card binding has done its own. unbind clears them again
 * and may run only once.
 */
package ru.alsano.ui.fragment.doc;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import ru.alsano.R;
import ru.alsano.ui.fragment.base.BaseCardFragment_ViewBinding;

public class DocCardFragment_ViewBinding extends BaseCardFragment_ViewBinding {
  private DocCardFragment target;

  public DocCardFragment_ViewBinding(DocCardFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required, so a layout without any of these ids fails here instead of leaving
    // a field null.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", FrameLayout.class);
    target.tabsLayout = Utils.findRequiredViewAsType(source, R.id.tabsLayout, "field 'tabsLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DocCardFragment target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.cardLayout = null;
    target.tabsLayout = null;

    // The fragment's own fields are cleared before the base class clears its fields.
    super.unbind();
  }
}
