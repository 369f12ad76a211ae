/*
 * Binds the fragment_registration layout: a RelativeLayout root with fourteen required children.
 * These include custom date, phone and text editors, a scroll view, a swipe-refresh container, a
 * card acting as btnSignup with its own text view, and a checked text view with its label inside a
 * confirm row. inflate produces the tree and hands it to bind, which resolves every child in one
 * fixed order and constructs the holder only if all are present. A caller gets either a fully
 * populated binding or an exception naming the first absent id.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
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
import ru.alsano.component.editors.EditorDate;
import ru.alsano.component.editors.EditorPhone;
import ru.alsano.component.editors.EditorText;

public final class FragmentRegistrationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Custom date editor, stored as EditorDate. Its type is checked only by the assignment in bind,
   * not by the id lookup.
   */
  @NonNull
  public final EditorDate birthDay;

  /**
   * The card registered under btnSignup. Its text is a separate view held in btnSignupText, so the
   * card and its label are reached independently.
   */
  @NonNull
  public final MaterialCardView btnSignup;

  @NonNull
  public final TextView btnSignupText;

  /**
   * Checked text view in the confirmation row. The row container itself is confirm, and
   * textConfirm is held as a separate TextView.
   */
  @NonNull
  public final CheckedTextView checkConfirm;

  @NonNull
  public final LinearLayout confirm;

  @NonNull
  public final EditorText email;

  @NonNull
  public final EditorText firstName;

  /**
   * Phone editor. It is the only child typed EditorPhone; the name and email fields all share
   * EditorText.
   */
  @NonNull
  public final EditorPhone phone;

  @NonNull
  public final EditorText policy;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditorText secondName;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView textConfirm;

  @NonNull
  public final EditorText thirdName;

  /**
   * Takes all fourteen views plus the root in the same order bind looks them up. Only bind calls
   * this, since the constructor is private.
   */
  private FragmentRegistrationBinding(@NonNull RelativeLayout rootView,
      @NonNull EditorDate birthDay, @NonNull MaterialCardView btnSignup,
      @NonNull TextView btnSignupText, @NonNull CheckedTextView checkConfirm,
      @NonNull LinearLayout confirm, @NonNull EditorText email, @NonNull EditorText firstName,
      @NonNull EditorPhone phone, @NonNull EditorText policy, @NonNull ScrollView scrollView,
      @NonNull EditorText secondName, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView textConfirm, @NonNull EditorText thirdName) {
    this.rootView = rootView;
    this.birthDay = birthDay;
    this.btnSignup = btnSignup;
    this.btnSignupText = btnSignupText;
    this.checkConfirm = checkConfirm;
    this.confirm = confirm;
    this.email = email;
    this.firstName = firstName;
    this.phone = phone;
    this.policy = policy;
    this.scrollView = scrollView;
    this.secondName = secondName;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textConfirm = textConfirm;
    this.thirdName = thirdName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent. The resulting root has no layout params from
    // any container until someone adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this step. If attachToParent is true, the
    // parent must be non-null or addView below throws.
    View root = inflater.inflate(R.layout.fragment_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run in a fixed order: birthDay, btnSignup, btnSignupText, checkConfirm, confirm,
    // email, firstName, phone, policy, scrollView, secondName, swipeRefreshLayout, textConfirm,
    // thirdName. For example, if email and thirdName are both missing, only email is reported,
    // because the block is left at the first null.
    missingId: {
      id = R.id.birthDay;
      EditorDate birthDay = ViewBindings.findChildViewById(rootView, id);
      if (birthDay == null) {
        break missingId;
      }

      id = R.id.btnSignup;
      MaterialCardView btnSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnSignup == null) {
        break missingId;
      }

      id = R.id.btnSignupText;
      TextView btnSignupText = ViewBindings.findChildViewById(rootView, id);
      if (btnSignupText == null) {
        break missingId;
      }

      id = R.id.checkConfirm;
      CheckedTextView checkConfirm = ViewBindings.findChildViewById(rootView, id);
      if (checkConfirm == null) {
        break missingId;
      }

      id = R.id.confirm;
      LinearLayout confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.email;
      EditorText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.firstName;
      EditorText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.phone;
      EditorPhone phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.policy;
      EditorText policy = ViewBindings.findChildViewById(rootView, id);
      if (policy == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The scroll view is found from the root like every other child. Nesting depth does not
      // matter, because findChildViewById searches the whole subtree below the root.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.secondName;
      EditorText secondName = ViewBindings.findChildViewById(rootView, id);
      if (secondName == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.textConfirm;
      TextView textConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textConfirm == null) {
        break missingId;
      }

      id = R.id.thirdName;
      EditorText thirdName = ViewBindings.findChildViewById(rootView, id);
      if (thirdName == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups return non-null. The RelativeLayout cast then
      // becomes the final requirement on the layout.
      return new FragmentRegistrationBinding((RelativeLayout) rootView, birthDay, btnSignup,
          btnSignupText, checkConfirm, confirm, email, firstName, phone, policy, scrollView,
          secondName, swipeRefreshLayout, textConfirm, thirdName);
    }
    // Converts the id held at the moment of the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
