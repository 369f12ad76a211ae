/*
 * Fills a menu row holder's title text view and its flip view by id from the row's view. unbind
 * clears both fields and drops the holder, and it throws if called a second time.
 */
package ru.alsano.ui.fragment.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.davidea.mdwflipview.FlipView;

import ru.alsano.R;

public class MenuAdapter$MenuViewHolder_ViewBinding implements Unbinder {
  private MenuAdapter.MenuViewHolder target;

  public MenuAdapter$MenuViewHolder_ViewBinding(MenuAdapter.MenuViewHolder target, View source) {
    this.target = target;

    target.viewTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'viewTitle'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", FlipView.class);
  }

  @Override
  public void unbind() {
    MenuAdapter.MenuViewHolder target = this.target;
    // A null target means this binding was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTitle = null;
    target.image = null;
  }
}
