/*
 * Holds the views of an outgoing text message row: a RelativeLayout root, a FlexboxLayout bubble,
 * and the text and time TextViews. The inflate overloads inflate
 * R.layout.item_message_outcoming_text and pass the result to bind. Here the bubble is a child
 * found by id rather than the root itself. The root is cast to RelativeLayout only when the
 * binding is built, after all three lookups succeed.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import ru.alsano.R;

public final class ItemMessageOutcomingTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FlexboxLayout bubble;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  private ItemMessageOutcomingTextBinding(@NonNull RelativeLayout rootView,
      @NonNull FlexboxLayout bubble, @NonNull TextView messageText, @NonNull TextView messageTime) {
    // rootView and bubble are separate views here, unlike the incoming rows.
    this.rootView = rootView;
    this.bubble = bubble;
    this.messageText = messageText;
    this.messageTime = messageTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageOutcomingTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageOutcomingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, but attaching happens through addView only when requested. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_outcoming_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageOutcomingTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // bubble, messageText and messageTime are looked up in that order, and id tracks the current
    // one so a break reports it. Example: if bubble is absent, id stays R.id.bubble and neither
    // text view is looked up.
    missingId: {
      id = R.id.bubble;
      // The lookup is typed as FlexboxLayout, so a view with this id but a different class would
      // fail with ClassCastException instead of the missing view message.
      FlexboxLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      // The root cast runs only here, so a root of the wrong type surfaces after the children are
      // found.
      return new ItemMessageOutcomingTextBinding((RelativeLayout) rootView, bubble, messageText,
          messageTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
