/*
 * Inflates the dialog_full_screen2 layout, whose root is a FrameLayout, and keeps typed references
 * to fourteen views below that root. These are the title area, four buttons, two image buttons, a
 * MaterialEditText search field and several panels. Both inflate overloads end in bind, which
 * checks the views one by one and builds the immutable holder only when all fourteen are found.
 * Otherwise it throws, naming the first missing ID. Here parentPanel is searched below the root.
 * In DialogFullScreenBinding it is the root itself, so the two holders are not interchangeable.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rengwuxian.materialedittext.MaterialEditText;

import ru.alsano.R;

public final class DialogFullScreen2Binding implements ViewBinding {
  /**
   * The FrameLayout returned by getRoot. It is separate from parentPanel, which is found among the
   * root's descendants.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final AppCompatImageButton buttonIcon;

  @NonNull
  public final Button buttonNeutral;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final AppCompatImageButton buttonSearch;

  @NonNull
  public final LinearLayout customButtonPanel;

  @NonNull
  public final FrameLayout customPanel;

  @NonNull
  public final LinearLayout parentPanel;

  /**
   * Typed as the third-party MaterialEditText. The layout must declare that class or a subclass
   * under this ID.
   */
  @NonNull
  public final MaterialEditText search;

  @NonNull
  public final FrameLayout titleDivider;

  @NonNull
  public final RelativeLayout titlePanel;

  @NonNull
  public final LinearLayout topPanel;

  /**
   * The arguments are positional and several share a type: buttonCancel, buttonNeutral and
   * buttonOk are all Button, and buttonIcon and buttonSearch are both AppCompatImageButton.
   * Swapping two same-typed arguments would still compile but would wire the wrong views, so the
   * order must match bind's call.
   */
  private DialogFullScreen2Binding(@NonNull FrameLayout rootView, @NonNull TextView alertTitle,
      @NonNull Button buttonCancel, @NonNull AppCompatImageButton buttonIcon,
      @NonNull Button buttonNeutral, @NonNull Button buttonOk, @NonNull LinearLayout buttonPanel,
      @NonNull AppCompatImageButton buttonSearch, @NonNull LinearLayout customButtonPanel,
      @NonNull FrameLayout customPanel, @NonNull LinearLayout parentPanel,
      @NonNull MaterialEditText search, @NonNull FrameLayout titleDivider,
      @NonNull RelativeLayout titlePanel, @NonNull LinearLayout topPanel) {
    this.rootView = rootView;
    this.alertTitle = alertTitle;
    this.buttonCancel = buttonCancel;
    this.buttonIcon = buttonIcon;
    this.buttonNeutral = buttonNeutral;
    this.buttonOk = buttonOk;
    this.buttonPanel = buttonPanel;
    this.buttonSearch = buttonSearch;
    this.customButtonPanel = customButtonPanel;
    this.customPanel = customPanel;
    this.parentPanel = parentPanel;
    this.search = search;
    this.titleDivider = titleDivider;
    this.titlePanel = titlePanel;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullScreen2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only for layout params, because attachToRoot is false.
   * The view is added explicitly when attachToParent is true, and that case needs a non-null
   * parent.
   */
  @NonNull
  public static DialogFullScreen2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_full_screen2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullScreen2Binding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // The fourteen lookups run in alphabetical order of field name. The order has no effect on
    // success and only decides which ID is reported when several are absent.
    missingId: {
      id = R.id.alertTitle;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonIcon;
      // A view with this ID of any class other than AppCompatImageButton or a subclass makes this
      // assignment throw ClassCastException, not take the null path.
      AppCompatImageButton buttonIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonIcon == null) {
        break missingId;
      }

      id = R.id.buttonNeutral;
      Button buttonNeutral = ViewBindings.findChildViewById(rootView, id);
      if (buttonNeutral == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      AppCompatImageButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.customButtonPanel;
      LinearLayout customButtonPanel = ViewBindings.findChildViewById(rootView, id);
      if (customButtonPanel == null) {
        break missingId;
      }

      id = R.id.customPanel;
      FrameLayout customPanel = ViewBindings.findChildViewById(rootView, id);
      if (customPanel == null) {
        break missingId;
      }

      // Unlike in the sibling layout, parentPanel is looked up as a child of the FrameLayout root,
      // so a missing parentPanel here gives the missing-view error.
      id = R.id.parentPanel;
      LinearLayout parentPanel = ViewBindings.findChildViewById(rootView, id);
      if (parentPanel == null) {
        break missingId;
      }

      id = R.id.search;
      // The layout must use MaterialEditText, or a subclass, for this ID; a plain EditText would
      // fail the cast.
      MaterialEditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.titleDivider;
      FrameLayout titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.titlePanel;
      RelativeLayout titlePanel = ViewBindings.findChildViewById(rootView, id);
      if (titlePanel == null) {
        break missingId;
      }

      id = R.id.topPanel;
      LinearLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      // This cast is the last check. A root that is not a FrameLayout throws ClassCastException
      // only after all fourteen lookups have succeeded.
      return new DialogFullScreen2Binding((FrameLayout) rootView, alertTitle, buttonCancel,
          buttonIcon, buttonNeutral, buttonOk, buttonPanel, buttonSearch, customButtonPanel,
          customPanel, parentPanel, search, titleDivider, titlePanel, topPanel);
    }
    // Example: if buttonIcon and search are both missing, buttonIcon is checked first, so it is
    // the only one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
