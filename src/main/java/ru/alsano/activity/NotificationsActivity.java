/*
 * Shows the notification list for one menu of one module. start() packs the module id, menu id and
 * menu name into an intent launched from the application context. onCreate reads them back, checks
 * authorization, sets up the toolbar and, on first creation only, places a NotificationFragment
 * for the menu looked up by module and menu id. The module id also picks the theme, and each time
 * the screen becomes visible all posted notifications are cancelled.
 */
package ru.alsano.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.api.auth.Authorize;
import ru.alsano.api.model.ModelData;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.databinding.ActivityNotificationsBinding;
import ru.alsano.service.notification.NotificationManager;
import ru.alsano.ui.fragment.notifications.NotificationFragment;

public class NotificationsActivity extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener
{
    ActivityNotificationsBinding binding;
    long menuId;
    String menuName;
    long moduleId;
    /**
     * Static, so it can be read without a reference to the activity; it is set true in onCreate
     * and false in onDestroy.
     */
    public static boolean isCreated = false;

    public static void start(long moduleId, long menuId, String menuName) {
        // The intent is started from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        App.getContext().startActivity(
                new Intent(App.getContext(), NotificationsActivity.class)
                        .putExtra("moduleId", moduleId)
                        .putExtra("menuId", menuId)
                        .putExtra("menuName", menuName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    //region Системные методы Android жизненного цикла
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Authorize.checkAuthorize();

        // Extras are read before super.onCreate so moduleId, which getThemeResId uses, is already
        // set while the base class runs; missing ids default to 0.
        menuName = getIntent().getStringExtra("menuName");
        menuId = getIntent().getLongExtra("menuId", 0);
        moduleId = getIntent().getLongExtra("moduleId", 0);
        super.onCreate(savedInstanceState);
        isCreated = true;
        binding = ActivityNotificationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.appBarFab.setImageDrawable(DrawableUtils.Iconic(this, "faw-star", 24, Color.WHITE));

        setSupportActionBar(binding.appBar.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {

            setfragment(NotificationFragment.newInstance(ModelData.getMenus().getById(moduleId, menuId)));
        }

        setTitle(menuName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCreated = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so notifications that arrived while the
        // screen was hidden are cleared too.
        NotificationManager.cancelAll();
    }


    @Override
    public int getThemeResId() {
        return ModelData.getModules().getThemeId(moduleId);
    }


    //endregion

    //region Системные методы навигации
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is handled exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onBackStackChanged() {
    }
    //endregion
}
