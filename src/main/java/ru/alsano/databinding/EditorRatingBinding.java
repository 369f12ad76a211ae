/*
 * Binds the editor_rating layout, whose root is a LinearLayout, to a rating bar and two text
 * views. inflate creates the tree and hands it to bind, which requires all three children to be
 * found by id before building the binding.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.alsano.R;

public final class EditorRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvRating;

  private EditorRatingBinding(@NonNull LinearLayout rootView, @NonNull RatingBar ratingBar,
      @NonNull TextView tvError, @NonNull TextView tvRating) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.tvError = tvError;
    this.tvRating = tvRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false gives the root the parent's layout parameters without
    // adding it; adding happens below only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.editor_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorRatingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view, leaving id set to that view's id for the exception
    // message.
    missingId: {
      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      return new EditorRatingBinding((LinearLayout) rootView, ratingBar, tvError, tvRating);
    }
    // With tvRating missing, for example, the first two lookups pass, id ends as R.id.tvRating,
    // and the message names its resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
