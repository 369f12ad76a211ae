/*
 * Binds the required data_pager view of a BaseCardPagingFragment layout to dataPager and sets it
 * back to null on unbind, which may run only once; a missing view, or one that is not a
 * ViewPagerPatch, makes the lookup fail.
 */
package ru.alsano.ui.fragment.base;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsano.R;
import ru.alsano.component.patch.ViewPagerPatch;

public class BaseCardPagingFragment_ViewBinding implements Unbinder {
  private BaseCardPagingFragment target;

  @UiThread
  public BaseCardPagingFragment_ViewBinding(BaseCardPagingFragment target, View source) {
    this.target = target;

    target.dataPager = Utils.findRequiredViewAsType(source, R.id.data_pager, "field 'dataPager'", ViewPagerPatch.class);
  }

  @Override
  public void unbind() {
    BaseCardPagingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataPager = null;
  }
}
