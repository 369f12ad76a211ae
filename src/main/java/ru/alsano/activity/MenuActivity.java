/*
 * Shows the sub-menu list for one module. start puts the module id and title into the intent.
 * onCreate reads them before calling super.onCreate, checks authorization, sets up the toolbar
 * with an up arrow, adds MenuFragment on first creation and sets the subtitle. getThemeResId takes
 * the theme from moduleId, and menu selections arrive as EventBus events that open DataActivity
 * and log analytics.
 */
package ru.alsano.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import mdw.utils.drawable.DrawableUtils;

import org.greenrobot.eventbus.Subscribe;

import ru.alsano.api.auth.Authorize;
import ru.alsano.api.model.ModelData;
import ru.alsano.core.fragment.back.handle.BaseDataActivity;
import ru.alsano.databinding.ActivityMenuBinding;
import ru.alsano.events.EventsMenu;
import ru.alsano.ui.fragment.menu.MenuFragment;
import ru.alsano.utils.CrashlyticsHelper;
import ru.alsano.utils.GraphicUtils;

public class MenuActivity extends BaseDataActivity implements FragmentManager.OnBackStackChangedListener {
    ActivityMenuBinding binding;

    String title;
    long moduleId;

    /**
     * The caller supplies both extras that onCreate reads back.
     */
    public static void start(Activity activity, long moduleId, String title) {
        Intent intent = new Intent(activity, MenuActivity.class);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so moduleId is already set when getThemeResId is used. A
        // missing extra gives moduleId 0 and a null title.
        moduleId = getIntent().getLongExtra("moduleId", 0);
        title = getIntent().getStringExtra("title");

        super.onCreate(savedInstanceState);

        Authorize.checkAuthorize();

        binding = ActivityMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Sets a white star icon of size 24 on the floating button.
        binding.appBarFab.setImageDrawable(DrawableUtils.Iconic(this, "faw-star", 24, Color.WHITE));

        setSupportActionBar(binding.appBar.toolbar);
        if (getSupportActionBar() != null) {
            // Shows the up arrow, which onOptionsItemSelected turns into a back press.
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // The fragment is added only on a fresh start, because a recreated activity gets its
        // fragment restored.
        if (savedInstanceState == null) {
            setfragment(MenuFragment.newInstance(moduleId));
        }

        setSubtitle(title);

        // Clears the GraphicUtils cache each time this screen is created.
        GraphicUtils.clearCache();
    }

    @Override
    public int getThemeResId() {
        // The theme depends on the module, looked up by the moduleId taken from the intent.
        return ModelData.getModules().getThemeId(moduleId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Открытие Activity для просмотра списка данных
     *
     * @param event - EventMenuSelect
     */
    @SuppressWarnings("JavadocReference")
    @Subscribe
    public void onMenuSelectEvent(EventsMenu.EventMenuSelect event) {
        // Events without a menu are ignored. Analytics records "moduleId-itemId-name" as the
        // content name and this screen's title as the content type.
        if (event.menu == null) return;
        DataActivity.start(this, event.menu);
        CrashlyticsHelper.logContentView(this, new CrashlyticsHelper.AnalyticEvent()
                .putContentName(event.menu.getIdModule() + "-" + event.menu.getIdItem() + "-" + event.menu.getName())
                .putContentType(title)
        );
    }


}
