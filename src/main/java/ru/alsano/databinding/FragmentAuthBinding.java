/*
 * Binds the authentication layout, which holds login and activation forms, a mode tab strip, a
 * spinner, fingerprint hint views and a refresh container, to typed fields. inflate builds the
 * view tree with no parent attached and passes its root to bind. bind performs fifteen ID lookups
 * in a fixed order and, on the first one that fails, throws a NullPointerException naming that
 * resource. Once construction succeeds, every field refers to a view inside the tree returned by
 * getRoot, which is what a caller should attach or return as a fragment view.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import ru.alsano.R;
import ru.alsano.component.editors.EditorText;

public final class FragmentAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout activationLayout;

  @NonNull
  public final TabLayout authMode;

  @NonNull
  public final MaterialButton btnActivate;

  @NonNull
  public final MaterialCardView btnLogin;

  @NonNull
  public final TextView btnLostPassword;

  @NonNull
  public final LinearLayout btnSignup;

  @NonNull
  public final EditorText code;

  @NonNull
  public final TextView fingerprintHint;

  @NonNull
  public final ImageView fingerprintImage;

  @NonNull
  public final EditorText login;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final EditorText password;

  @NonNull
  public final AppCompatSpinner spinner;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView title;

  private FragmentAuthBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activationLayout, @NonNull TabLayout authMode,
      @NonNull MaterialButton btnActivate, @NonNull MaterialCardView btnLogin,
      @NonNull TextView btnLostPassword, @NonNull LinearLayout btnSignup,
      @NonNull EditorText code, @NonNull TextView fingerprintHint,
      @NonNull ImageView fingerprintImage, @NonNull EditorText login,
      @NonNull LinearLayout loginLayout, @NonNull EditorText password,
      @NonNull AppCompatSpinner spinner, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.activationLayout = activationLayout;
    this.authMode = authMode;
    this.btnActivate = btnActivate;
    this.btnLogin = btnLogin;
    this.btnLostPassword = btnLostPassword;
    this.btnSignup = btnSignup;
    this.code = code;
    this.fingerprintHint = fingerprintHint;
    this.fingerprintImage = fingerprintImage;
    this.login = login;
    this.loginLayout = loginLayout;
    this.password = password;
    this.spinner = spinner;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so that the inflater returns the layout root instead of
    // parent; when attachToParent is true the root is added by hand, and bind receives the root
    // either way.
    View root = inflater.inflate(R.layout.fragment_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so that once a lookup fails and control leaves the block, it
    // still holds the failing ID for the error message.
    int id;
    missingId: {
      id = R.id.activationLayout;
      // Lookups stop at the first miss: with fifteen required views, a layout missing both code
      // and title reports only code, because code is looked up earlier.
      LinearLayout activationLayout = ViewBindings.findChildViewById(rootView, id);
      if (activationLayout == null) {
        break missingId;
      }

      id = R.id.authMode;
      TabLayout authMode = ViewBindings.findChildViewById(rootView, id);
      if (authMode == null) {
        break missingId;
      }

      id = R.id.btnActivate;
      // The target type is fixed by this assignment; a view with this ID of another class would
      // throw ClassCastException here rather than being treated as missing.
      MaterialButton btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      MaterialCardView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnLostPassword;
      TextView btnLostPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnLostPassword == null) {
        break missingId;
      }

      id = R.id.btnSignup;
      // Types are fixed per layout: btnSignup here is a LinearLayout, while the activation-code
      // binding types its own btnSignup as a MaterialCardView.
      LinearLayout btnSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnSignup == null) {
        break missingId;
      }

      id = R.id.code;
      EditorText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.fingerprintHint;
      TextView fingerprintHint = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintHint == null) {
        break missingId;
      }

      id = R.id.fingerprintImage;
      ImageView fingerprintImage = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintImage == null) {
        break missingId;
      }

      id = R.id.login;
      EditorText login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.loginLayout;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.password;
      EditorText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.spinner;
      AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The argument order must match the constructor parameters; because several parameters share
      // a type, such as the three EditorText views, swapping two of them would still compile.
      return new FragmentAuthBinding((LinearLayout) rootView, activationLayout, authMode,
          btnActivate, btnLogin, btnLostPassword, btnSignup, code, fingerprintHint, fingerprintImage,
          login, loginLayout, password, spinner, swipeRefreshLayout, title);
    }
    // id still holds the first ID that failed, and getResourceName gives its package-qualified
    // name, such as "<package>:id/password".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
