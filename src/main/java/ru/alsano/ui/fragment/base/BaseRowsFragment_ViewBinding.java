/*
 * ButterKnife binding that finds each required view by id in the inflated layout and stores it in
 * the matching BaseRowsFragment field. unbind then nulls those fields and the target, and a second
 * call throws.
 */
package ru.alsano.ui.fragment.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import ru.alsano.R;
import ru.alsano.component.map.MapRowsView;

public class BaseRowsFragment_ViewBinding implements Unbinder {
  private BaseRowsFragment target;

  public BaseRowsFragment_ViewBinding(BaseRowsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is missing or the view
    // has the wrong type, so the layout must contain every id.
    target.footer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footer'", TextView.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
    target.infoData = Utils.findRequiredViewAsType(source, R.id.infoData, "field 'infoData'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", TableFixHeaders.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mapRowsView = Utils.findRequiredViewAsType(source, R.id.mapRowsView, "field 'mapRowsView'", MapRowsView.class);
    target.emptyData = Utils.findRequiredViewAsType(source, R.id.empty_data, "field 'emptyData'", ConstraintLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BaseRowsFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the fragment's views can be released after
    // unbind.
    this.target = null;

    target.footer = null;
    target.footerLayout = null;
    target.infoData = null;
    target.gridView = null;
    target.recyclerView = null;
    target.mapRowsView = null;
    target.emptyData = null;
    target.swipeRefreshLayout = null;
  }
}
