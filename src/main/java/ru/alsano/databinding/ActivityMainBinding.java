/*
 * Gives typed access to the activity_main layout, whose root is a DrawerLayout holding a dashboard
 * screen and a navigation view. bind wraps the activity_dashboard child in
 * ActivityDashboardBinding, which runs its own lookups and may throw for views inside it. It then
 * takes the drawer from the root itself and looks up nav_view.
 */
package ru.alsano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import ru.alsano.R;

/**
 * Views of the activity_main layout, in the form the ViewBinding generator gives.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * A nested screen binding. Its inner views, such as the app bar and content container, are
   * reached through it.
   */
  @NonNull
  public final ActivityDashboardBinding activityDashboard;

  /**
   * The same object as rootView. It is exposed publicly under its own name, while rootView stays
   * private behind getRoot.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull ActivityDashboardBinding activityDashboard, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.activityDashboard = activityDashboard;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup id is set, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.activity_dashboard;
      View activityDashboard = ViewBindings.findChildViewById(rootView, id);
      if (activityDashboard == null) {
        break missingId;
      }
      // A failure inside this nested bind throws from there, naming the missing dashboard view
      // rather than an id of this layout.
      ActivityDashboardBinding binding_activityDashboard = ActivityDashboardBinding.bind(activityDashboard);

      // The drawer is the root itself, so it is cast rather than looked up; a root that is not a
      // DrawerLayout fails here with ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, binding_activityDashboard,
          drawerLayout, navView);
    }
    // For example, a drawer whose dashboard child binds but that lacks nav_view leaves id at
    // R.id.nav_view for this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
