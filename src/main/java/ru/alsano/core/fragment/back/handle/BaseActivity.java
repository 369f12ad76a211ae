/*
 * Base activity that passes back presses to a selected fragment and finds the toolbar, app bar and
 * expand button views lazily. It wraps title, expanded-bar and floating action button control, and
 * the app bar and expand button take part only for the Office app type. It subscribes to App
 * system events from onCreate until onDestroy, and to regular App events from onStart until
 * onStop. Those subscriptions deliver the force-finish and login-request handlers. In onCreate the
 * theme and inflater setup must run before super.onCreate.
 */
package ru.alsano.core.fragment.back.handle;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mdw.utils.drawable.DrawableUtils;

import moxy.MvpAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.alsano.R;
import ru.alsano.activity.AuthActivity;
import ru.alsano.api.auth.Authorize;
import ru.alsano.component.patch.AppBarLayoutAutoExpand.AppBarLayoutAutoExpand;
import ru.alsano.component.patch.AppBarLayoutAutoExpand.ExpandButton;
import ru.alsano.component.patch.ToolbarPatch;
import ru.alsano.core.App;
import ru.alsano.events.EventForceFinishActivity;
import ru.alsano.events.EventsLogin;

public class BaseActivity extends MvpAppCompatActivity implements IActivityBackHandle {
    /**
     * Created in onCreate and written back in onSaveInstanceState, so getUUID returns 0 until
     * onCreate has run.
     */
    private UUID uuid;

    /**
     * Set and cleared by BackHandleHelper from fragment onStart/onStop; null means back presses go
     * straight to the default handling.
     */
    private IFragmentBackHandle selectedFragment = null;

    /**
     * Cached view lookups; if a view is missing from the layout the field stays null and
     * findViewById is retried on each getter call.
     */
    Toolbar toolbar = null;
    AppBarLayoutAutoExpand appBar = null;
    ExpandButton expandButton = null;

    @Override
    public int getThemeResId(){
        return  R.style.AppTheme;
    }

    public Toolbar getToolbar(){
        if(toolbar==null)
            toolbar = (Toolbar)findViewById(R.id.toolbar);
        return toolbar;
    }

    public AppBarLayoutAutoExpand getAppBar() {
        // This check comes before the cache, so outside Office the view is never looked up and
        // every expanded-bar helper below does nothing.
        if(App.appType() != App.AppType.Office) return null;
        if(appBar==null)
            appBar = (AppBarLayoutAutoExpand)findViewById(R.id.app_bar);
        return appBar;
    }

    public ExpandButton getExpandButton() {
        if(expandButton==null)
            expandButton = (ExpandButton)findViewById(R.id.appBarExpandButton);
        return expandButton;
    }

    @Override
    public IFragmentBackHandle getSelectedFragment() {
        return selectedFragment;
    }

    @Override
    public void setSelectedFragment(IFragmentBackHandle selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // A fragment returning true from onBackPressed consumes the press; without a selected
        // fragment, or on false, the default handling pops the back stack or finishes.
        if(selectedFragment == null || !selectedFragment.onBackPressed()){
            // Selected fragment did not consume the back press event.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        uuid = new UUID(savedInstanceState);
        // Theme and the iconics inflater are set before super.onCreate so views inflated
        // afterwards use them.
        setTheme(getThemeResId());
        DrawableUtils.initIconicsInflater(this);
        // Paired with unsubscribeFromSystemEvents in onDestroy, which lets forceQuitEvent reach
        // the activity even while it is stopped.
        App.subscribeForSystemEvents(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uuid.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate has set the content view, so the app bar
        // and button lookups can succeed here.
        setExpandedBarExpanded(true);
        showExpandButton(true);

        View appBarButton = findViewById(R.id.app_bar_fab);
        // The instanceof check also covers a layout without app_bar_fab, where findViewById
        // returns null.
        if(appBarButton instanceof FloatingActionButton){
            FloatingActionButton fab = (FloatingActionButton) appBarButton;
            fab.setImageDrawable(DrawableUtils.Iconic(this, "faw-star", 24, 0xFFFFFFFF));
        }
    }

    public long getUUID(){
        return uuid == null ? 0 : uuid.get();
    }

    public void showExpandButton(boolean show) {
        // Collapses the flag to true only when requested and in Office; showExpandButton(true)
        // outside Office therefore hides the button (GONE).
        if(show && App.appType() == App.AppType.Office)
            show = true;
        else
            show = false;

        // The app bar is null outside Office, so attaching is skipped there, while the visibility
        // below still applies to any expand button in the layout.
        if(getAppBar() != null){
            if(show)
                getAppBar().setExpandButton(getExpandButton());
            else
                getAppBar().setExpandButton(null);
        }

        if(getExpandButton() !=null)
            getExpandButton().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        App.unsubscribeFromSystemEvents(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        App.subscribe(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        App.unsubscribe(this);
        super.onStop();
    }

    /**
     * Replaces the content without a back-stack entry; addfragment adds one, so a back press then
     * returns to the previous fragment.
     */
    public void setfragment(Fragment fragment){
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.content_container, fragment);
        ft.commit();
    }

    public void addfragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void finishApp(){
        // forceQuitEvent below is registered through subscribeForSystemEvents in onCreate; when
        // the posted event reaches it, the activity finishes.
        App.postSystemEvent(new EventForceFinishActivity());
    }
    @Subscribe
    public void forceQuitEvent(EventForceFinishActivity event) {
        finish();
    }

    public void changeTitles(final CharSequence title, final CharSequence subtitle){
        // A ToolbarPatch toolbar applies the change itself; any other toolbar falls back to the
        // plain setters, which set the support action bar directly.
        if(getToolbar() instanceof ToolbarPatch) {
            ((ToolbarPatch) getToolbar()).changeTitles(title, subtitle);
        } else setTitles(title,subtitle);
    }

    public void changeTitle(final CharSequence title){
        if(getToolbar() instanceof ToolbarPatch) {
            ((ToolbarPatch) getToolbar()).changeTitle(title);
        } else setTitle(title);
    }

    public void changeSubtitle(final CharSequence subtitle){
        if(getToolbar() instanceof ToolbarPatch) {
            ((ToolbarPatch) getToolbar()).changeSubtitle(subtitle);
        } else setSubtitle(subtitle);
    }

    public void setTitles(CharSequence title, CharSequence subtitle) {
        ActionBar actionBar =getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ActionBar actionBar =getSupportActionBar();
        if(actionBar!=null)
            actionBar.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        ActionBar actionBar =getSupportActionBar();
        if(actionBar!=null)
            actionBar.setSubtitle(subtitle);
    }

    public View getExpandedBar(){
         return getAppBar() != null ? getAppBar().getExpandedView() : null;
    }

    public void setExpandedBar(View view, View.OnClickListener listener){
        if(getAppBar() != null) {
            getAppBar().setExpandedView(view, listener);
        }
    }
    public void setExpandedBarEnabled(boolean enabled){
        if(getAppBar() != null)
            getAppBar().setExpandedBarEnabled(isEnabledActions() && enabled);
    }
    public void setExpandedBarEnableScroll(boolean enable){
        if(getAppBar() != null)
            getAppBar().setEnableScroll(enable);
    }
    public void setExpandedBarExpanded(boolean expanded){
        if(getAppBar() != null)
            getAppBar().setExpanded(expanded);
    }

    public void setActionView(View view){
        if(getAppBar() != null)
            getAppBar().setActionView(view);
    }

    public void showActionButton(boolean show){
        // Unlike the two-argument overload, this one skips the Office check; every overload still
        // passes through the isEnabledActions() check below.
        showActionButton(show,null,null);
    }

    public void showActionButton(boolean show, View.OnClickListener onclick){
        // Only this overload restricts showing to Office; showActionButton(true, listener) outside
        // Office hides the button.
        show = show && App.appType() == App.AppType.Office;
        showActionButton(show, null, onclick);
    }
    public void enableActionButton(boolean enabled){
        View view = findViewById(R.id.app_bar_fab);
        // Same rule as setExpandedBarEnabled: both isEnabledActions() and the argument must be
        // true.
        if(view != null) view.setEnabled(isEnabledActions() && enabled);
    }
    public void showActionButton(boolean show, Drawable image, View.OnClickListener onclick){
        final View view = findViewById(R.id.app_bar_fab);
        // Does nothing when the layout has no app_bar_fab.
        if(view == null) return;
        show = show && isEnabledActions();
        if(show) {
            // Registers the button with the app bar as its action view; hiding clears it. Both
            // calls do nothing when getAppBar() is null.
            setActionView(view);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(onclick);
            // A null image keeps the current icon, such as the star set in onPostCreate.
            if(image!=null && view instanceof FloatingActionButton){
                ((FloatingActionButton)view).setImageDrawable(image);
            }
        } else{
            setActionView(null);
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
        }
    }

    @Subscribe
    public void onLoginRequestEvent(EventsLogin.EventLoginRequest event) {
        // Cancelling here stops later subscribers from also handling the same login request; the
        // event is consumed even when the user is already logged in.
        EventBus.getDefault().cancelEventDelivery(event);
        if(!Authorize.isLogin())
            AuthActivity.start(this, event.itemId);
    }

    /**
     * Always true here; a subclass returning false keeps the action button hidden and disabled and
     * the expanded bar disabled.
     */
    public boolean isEnabledActions() {
        return true;
    }
}
