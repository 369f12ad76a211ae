/*
 * Binds the item_chip_sql_cursor layout, whose single root view is a Material Chip with no
 * children to look up. inflate builds that view, optionally attaches it, and hands it to bind,
 * which only checks for null and casts the view to Chip.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

import ru.alsano.R;

public final class ItemChipSqlCursorBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  /**
   * Stores only the Chip, because the layout exposes no child views.
   */
  private ItemChipSqlCursorBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChipSqlCursorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipSqlCursorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens below and needs a non-null parent
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.item_chip_sql_cursor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipSqlCursorBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null view is rejected here with a
    // NullPointerException carrying the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root view that is not a Chip causes a ClassCastException at this cast.
    return new ItemChipSqlCursorBinding((Chip) rootView);
  }
}
