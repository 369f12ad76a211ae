/*
 * Wraps one outgoing image message row in eight public final fields: the picture, an info block
 * with its icon and caption, the text, the time and a circular progress bar. Unlike the incoming
 * variant there is no sender field. The inflate overloads inflate
 * R.layout.item_message_outcoming_image and call bind. bind resolves the children in a fixed order
 * and either returns a fully populated holder or throws for the first id missing. The root serves
 * as bubble, so the layout root has to be a RelativeLayout.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.stfalcon.chatkit.utils.RoundedImageView;

import ru.alsano.R;

public final class ItemMessageOutcomingImageBinding implements ViewBinding {
  /**
   * The same instance as bubble; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final RelativeLayout messageInfodoc;

  @NonNull
  public final ImageView messageInfodocImage;

  @NonNull
  public final TextView messageInfodocText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final ProgressBar progressCircular;

  private ItemMessageOutcomingImageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bubble, @NonNull RoundedImageView image,
      @NonNull RelativeLayout messageInfodoc, @NonNull ImageView messageInfodocImage,
      @NonNull TextView messageInfodocText, @NonNull TextView messageText,
      @NonNull TextView messageTime, @NonNull ProgressBar progressCircular) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.image = image;
    this.messageInfodoc = messageInfodoc;
    this.messageInfodocImage = messageInfodocImage;
    this.messageInfodocText = messageInfodocText;
    this.messageText = messageText;
    this.messageTime = messageTime;
    this.progressCircular = progressCircular;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageOutcomingImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_ attributes get no container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageOutcomingImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params, and addView attaches it afterwards
    // when asked. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_message_outcoming_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageOutcomingImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // id always names the lookup in progress, so a break leaves the failing id for the message
    // below. The checks run image, info block, icon, caption, text, time, then progress bar, and
    // the first gap stops the rest. Example: if only the progress bar is absent, every other
    // lookup succeeds and id ends as R.id.progressCircular.
    missingId: {
      // The root itself is used as bubble. A root that is not a RelativeLayout throws
      // ClassCastException before any id lookup.
      RelativeLayout bubble = (RelativeLayout) rootView;

      id = R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.messageInfodoc;
      RelativeLayout messageInfodoc = ViewBindings.findChildViewById(rootView, id);
      if (messageInfodoc == null) {
        break missingId;
      }

      id = R.id.messageInfodocImage;
      ImageView messageInfodocImage = ViewBindings.findChildViewById(rootView, id);
      if (messageInfodocImage == null) {
        break missingId;
      }

      id = R.id.messageInfodocText;
      TextView messageInfodocText = ViewBindings.findChildViewById(rootView, id);
      if (messageInfodocText == null) {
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

      id = R.id.progressCircular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      return new ItemMessageOutcomingImageBinding((RelativeLayout) rootView, bubble, image,
          messageInfodoc, messageInfodocImage, messageInfodocText, messageText, messageTime,
          progressCircular);
    }
    // Maps the numeric id to its package:id/entry name so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
