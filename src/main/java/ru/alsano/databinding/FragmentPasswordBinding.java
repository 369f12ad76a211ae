/*
 * Binds one inflated fragment_password layout to twelve typed view fields under a RelativeLayout
 * root: three EditorText inputs, a MaterialCardView, a ScrollView, a SwipeRefreshLayout and six
 * TextViews. inflate creates the view tree and hands it to bind, which looks up each child in a
 * fixed order. bind builds the binding only when all twelve are found. A missing child stops the
 * lookups at once and raises a NullPointerException carrying that id's resource name, so callers
 * get either a fully populated binding or none.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.alsano.R;
import ru.alsano.component.editors.EditorText;

/**
 * Views of the fragment_password layout, in the form the ViewBinding generator gives.
 */
public final class FragmentPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView btnSignup;

  @NonNull
  public final EditorText currentPassword;

  @NonNull
  public final TextView minDigit;

  @NonNull
  public final TextView minLowLatter;

  @NonNull
  public final TextView minUpLatter;

  @NonNull
  public final TextView onlyLatin;

  @NonNull
  public final EditorText password1;

  @NonNull
  public final EditorText password2;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView validCount;

  @NonNull
  public final TextView validSymbol;

  private FragmentPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView btnSignup, @NonNull EditorText currentPassword,
      @NonNull TextView minDigit, @NonNull TextView minLowLatter, @NonNull TextView minUpLatter,
      @NonNull TextView onlyLatin, @NonNull EditorText password1, @NonNull EditorText password2,
      @NonNull ScrollView scrollView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView validCount, @NonNull TextView validSymbol) {
    this.rootView = rootView;
    this.btnSignup = btnSignup;
    this.currentPassword = currentPassword;
    this.minDigit = minDigit;
    this.minLowLatter = minLowLatter;
    this.minUpLatter = minUpLatter;
    this.onlyLatin = onlyLatin;
    this.password1 = password1;
    this.password2 = password2;
    this.scrollView = scrollView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.validCount = validCount;
    this.validSymbol = validSymbol;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not turned into layout params and the root
    // is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params at this point; attachment follows only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasswordBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, and only the first missing view is reported,
      // e.g. with both password1 and validCount absent the message names password1.
      id = R.id.btnSignup;
      // The result type is inferred from the variable, so a view that has this id but another
      // class fails here with ClassCastException, not with the missing-id exception.
      MaterialCardView btnSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnSignup == null) {
        break missingId;
      }

      id = R.id.currentPassword;
      EditorText currentPassword = ViewBindings.findChildViewById(rootView, id);
      if (currentPassword == null) {
        break missingId;
      }

      id = R.id.minDigit;
      TextView minDigit = ViewBindings.findChildViewById(rootView, id);
      if (minDigit == null) {
        break missingId;
      }

      id = R.id.minLowLatter;
      TextView minLowLatter = ViewBindings.findChildViewById(rootView, id);
      if (minLowLatter == null) {
        break missingId;
      }

      id = R.id.minUpLatter;
      TextView minUpLatter = ViewBindings.findChildViewById(rootView, id);
      if (minUpLatter == null) {
        break missingId;
      }

      id = R.id.onlyLatin;
      TextView onlyLatin = ViewBindings.findChildViewById(rootView, id);
      if (onlyLatin == null) {
        break missingId;
      }

      id = R.id.password1;
      EditorText password1 = ViewBindings.findChildViewById(rootView, id);
      if (password1 == null) {
        break missingId;
      }

      id = R.id.password2;
      EditorText password2 = ViewBindings.findChildViewById(rootView, id);
      if (password2 == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.validCount;
      TextView validCount = ViewBindings.findChildViewById(rootView, id);
      if (validCount == null) {
        break missingId;
      }

      id = R.id.validSymbol;
      TextView validSymbol = ViewBindings.findChildViewById(rootView, id);
      if (validSymbol == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; getRoot returns that type.
      return new FragmentPasswordBinding((RelativeLayout) rootView, btnSignup, currentPassword,
          minDigit, minLowLatter, minUpLatter, onlyLatin, password1, password2, scrollView,
          swipeRefreshLayout, validCount, validSymbol);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
