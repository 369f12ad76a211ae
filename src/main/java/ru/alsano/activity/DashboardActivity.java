/*
 * Shows a dashboard for one list of a menu. start stores the menu's module id, its item id and the
 * list id in the intent. onCreate reads them back and, on a first start, places a
 * DashboardFragment built from them. After creation, onPostCreate expands the app bar and hides
 * its expand button, and the toolbar's home item acts as back.
 */
package ru.alsano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.databinding.ActivityDashboardBinding;
import ru.alsano.ui.fragment.dashboard.DashboardFragment;

public class DashboardActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    ActivityDashboardBinding binding;

    long menuId;
    long moduleId;
    long idList;

    /**
     * Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void start( long idList, Menus.Menu menu) {
        App.getContext().startActivity(new Intent(App.getContext(), DashboardActivity.class)
                .putExtra("moduleId", menu.getIdModule())
                .putExtra("menuItem", menu.getIdItem())
                .putExtra("listId", idList)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The value stored under menuItem is the menu's item id from start; it is kept in menuId
        // and passed to DashboardFragment as the second argument.
        menuId = getIntent().getLongExtra("menuItem", 0);
        moduleId = getIntent().getLongExtra("moduleId", 0);
        idList = getIntent().getLongExtra("listId", 0);
        super.onCreate(savedInstanceState);

        binding = ActivityDashboardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.appBar.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle("");
        // The expand button is hidden directly through the binding here; onPostCreate also passes
        // false to showExpandButton.
        binding.appBarExpandButton.getRoot().setVisibility(View.GONE);

        getSupportFragmentManager().addOnBackStackChangedListener(this);
        if (savedInstanceState == null) {
            setfragment(DashboardFragment.newInstance(moduleId,menuId,idList));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs in onPostCreate, after onCreate has set up the content view and fragment, so the
        // bar opens expanded.
        setExpandedBarExpanded(true);
        showExpandButton(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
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
}
