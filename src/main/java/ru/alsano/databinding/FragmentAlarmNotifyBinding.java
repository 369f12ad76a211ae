/*
 * Binds the alarm notification layout, whose root is a LinearLayout, to typed fields for its
 * toolbar, card, image, title, date, text and two buttons inside a button block. inflate creates
 * the tree unattached and passes its root to bind, which looks up every required child in a fixed
 * order. The first view that is missing stops the lookups, and bind throws a NullPointerException
 * naming that view's resource ID. The root is exposed twice: through getRoot and through the
 * public field root.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.alsano.R;

public final class FragmentAlarmNotifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttonBlock;

  @NonNull
  public final Button buttonGo;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  private FragmentAlarmNotifyBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonBlock, @NonNull Button buttonGo, @NonNull Button buttonOk,
      @NonNull MaterialCardView card, @NonNull TextView date, @NonNull ImageView image,
      @NonNull LinearLayout root, @NonNull TextView text, @NonNull TextView title,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonBlock = buttonBlock;
    this.buttonGo = buttonGo;
    this.buttonOk = buttonOk;
    this.card = card;
    this.date = date;
    this.image = image;
    this.root = root;
    this.text = text;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlarmNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlarmNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false so that the layout root comes back; attaching to parent is
    // then done explicitly, which keeps bind working on the layout root in both cases.
    View root = inflater.inflate(R.layout.fragment_alarm_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlarmNotifyBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so that the error path after the labeled block can report it
    // by name.
    int id;
    missingId: {
      id = R.id.buttonBlock;
      // Lookups follow the order of this block; if buttonGo and title were both missing, only
      // buttonGo would be reported.
      RelativeLayout buttonBlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonBlock == null) {
        break missingId;
      }

      id = R.id.buttonGo;
      Button buttonGo = ViewBindings.findChildViewById(rootView, id);
      if (buttonGo == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The view that carries the root ID is the layout root itself, so it is cast directly
      // instead of searched for among the children; this cast throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and root refer to the same object, so getRoot() and the root field return the
      // same view.
      return new FragmentAlarmNotifyBinding((LinearLayout) rootView, buttonBlock, buttonGo, buttonOk,
          card, date, image, root, text, title, toolbar);
    }
    // Converts the saved numeric ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
