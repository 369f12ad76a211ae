/*
 * Connects DocList's annotated fields to views found under a source view and wires the click
 * handlers for the image, the extView button and the send icon. Each lookup must succeed and match
 * the declared type. The three clickable views are kept so unbind can detach their listeners.
 * unbind clears every field it set and works only once.
 */
package ru.alsano.ui.fragment.doc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mobidevelop.spl.SplitPaneLayout;

import ru.alsano.R;

public class DocList_ViewBinding implements Unbinder {
  private DocList target;

  private View imageViewClick;
  private View extViewClick;
  private View sendClick;

  public DocList_ViewBinding(DocList target) {
    // Uses the DocList itself as the root for all view lookups.
    this(target, target);
  }

  public DocList_ViewBinding(final DocList target, View source) {
    this.target = target;

    View view;
    target.dataPane = Utils.findRequiredViewAsType(source, R.id.data_pane, "field 'dataPane'", SplitPaneLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listDocs, "field 'recyclerView'", RecyclerView.class);
    // This view is both a field and a click target, so it is found once, cast to the field type,
    // and kept in imageViewClick for unbind.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'onClickImageView'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    imageViewClick = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap does not open the gallery twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickImageView();
      }
    });
    target.imageText = Utils.findRequiredViewAsType(source, R.id.imageText, "field 'imageText'", TextView.class);
    // Same pattern as imageView: one lookup serves both the field and the click handler that
    // triggers loading the file.
    view = Utils.findRequiredView(source, R.id.extView, "field 'extView' and method 'onClickExtView'");
    target.extView = Utils.castView(view, R.id.extView, "field 'extView'", Button.class);
    extViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickExtView();
      }
    });
    target.infoData = Utils.findRequiredViewAsType(source, R.id.infoData, "field 'infoData'", TextView.class);
    target.emptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'emptyImage'", ImageView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.emptyData = Utils.findRequiredViewAsType(source, R.id.empty_data, "field 'emptyData'", ConstraintLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The send icon is wired the same way; its click opens the e-mail dialog.
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onClickSend'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", ImageView.class);
    sendClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSend();
      }
    });
  }

  @Override
  public void unbind() {
    DocList target = this.target;
    // The target reference is cleared first, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataPane = null;
    target.recyclerView = null;
    target.imageView = null;
    target.imageText = null;
    target.extView = null;
    target.infoData = null;
    target.emptyImage = null;
    target.emptyText = null;
    target.emptyData = null;
    target.swipeRefreshLayout = null;
    target.send = null;

    // Removing the listeners stops the clickable views from holding references to the released
    // target.
    imageViewClick.setOnClickListener(null);
    imageViewClick = null;
    extViewClick.setOnClickListener(null);
    extViewClick = null;
    sendClick.setOnClickListener(null);
    sendClick = null;
  }
}
