/*
 * Shows the rows of one one-to-many link of a menu, belonging to a parent record, and lets the
 * user open, create or edit the linked cards. start() passes the module, menu and link ids, the
 * parent record Id and a title. onCreate resolves the menu and the link through ModelData, closes
 * with a toast if either is missing, and otherwise shows a rows fragment. Event bus handlers then
 * swap card fragments into the content container on the back stack, or open DocActivity for a
 * document. The toolbar title joins the link name with the parent title in smaller text.
 */
package ru.alsano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mdw.tablefix.adapter.Id;

import org.greenrobot.eventbus.Subscribe;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.databinding.ActivityDataBinding;
import ru.alsano.events.EventDoc;
import ru.alsano.events.EventsOneToMany;
import ru.alsano.ui.fragment.onetomany.OneToManyCardFragment;
import ru.alsano.ui.fragment.onetomany.OneToManyCardPagingFragment;
import ru.alsano.ui.fragment.onetomany.OneToManyRowsFragment;

public class OneToManyActivity extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener {


    ActivityDataBinding binding;
    long oneToManyId;
    /**
     * Parent record id; it travels in the intent as a Serializable and is read back with
     * getSerializableExtra.
     */
    Id id;
    String subtitle;
    String title;
    long menuId;
    long moduleId;



    //region Системные методы Android жизненного цикла
    public static void start(Activity activity, long moduleId, long menuId, long onetoManyId, Id id, String title) {
        Intent intent = new Intent(activity, OneToManyActivity.class);
        intent.putExtra("menuId", menuId);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("oneToManyId", onetoManyId);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Authorization is checked before anything else is read or built.
        Authorize.checkAuthorize();

        // subtitle is null on first launch. It is filled from the found link below and kept in
        // the intent and in the saved state, so after recreation, when that block is skipped, the
        // title can still be rebuilt.
        title = getIntent().getStringExtra("title");
        subtitle = getIntent().getStringExtra("subtitle");
        if (subtitle == null && savedInstanceState != null) {
            subtitle = savedInstanceState.getString("subtitle");
        }
        // Missing ids default to 0, which then fails the lookups below and closes the screen.
        menuId = getIntent().getLongExtra("menuId", 0);
        moduleId = getIntent().getLongExtra("moduleId", 0);
        id = (Id) getIntent().getSerializableExtra("id");
        oneToManyId = getIntent().getLongExtra("oneToManyId", 0);

        // Extras are read first so moduleId is already set when the base class runs and
        // getThemeResId may be asked for the theme.
        super.onCreate(savedInstanceState);
        binding = ActivityDataBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.appBar.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Lookups happen only on first creation; on recreation the rows fragment is restored by
        // the fragment manager and the subtitle comes from the intent or the saved state.
        if (savedInstanceState == null) {
            Menus.Menu menu = ModelData.getMenus().getById(moduleId, menuId);
            if (menu == null) {
                // The return after finish() skips the rest of onCreate, including setTitle, since
                // there is no link name to show.
                App.showToast("Ошибка в данных. Пункт меню не найден.", true);
                finish();
                return;
            }
            OneToManies.OneToMany oneToMany = menu.getOneToManies().getById(oneToManyId);
            if (oneToMany == null) {
                App.showToast("Ошибка в данных. Зависимость один ко многим не найдена.", true);
                finish();
                return;
            }
            subtitle = oneToMany.getName();
            // Also stored in the intent, which survives a configuration change; after process
            // death only the saved state still holds it.
            getIntent().putExtra("subtitle", subtitle);
            setfragment(OneToManyRowsFragment.newInstance(menu, oneToMany, id));
        }

        // For example, a link named Items under the title Order 5 gives "Items <small> - Order
        // 5</small>", shown with the parent title in smaller text.
        setTitle(Html.fromHtml(subtitle + " <small> - " + title + "</small>"));
    }


    @Override
    public int getThemeResId() {
        return ModelData.getModules().getThemeId(moduleId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the savedInstanceState read in onCreate.
        outState.putString("subtitle", subtitle);
    }


    //endregion

    //region Системные методы навигации
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
    //endregion

    @SuppressWarnings("unused")
    @Subscribe
    public void onOpenOneToManyCardEvent(EventsOneToMany.EventOneToManyCardOpen event) {
        // An existing card opens in a paging fragment that gets the whole id list and the tapped
        // position to start at; addToBackStack lets back return to the rows list.
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content_container, OneToManyCardPagingFragment.newInstance(event.menu, event.dataJson, event.ids, event.position))
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onNewOneToManyCardEvent(EventsOneToMany.EventOneToManyCardNew event) {
        // A new card gets only the menu and the row data, with no record id.
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content_container, OneToManyCardFragment.newInstance(event.menu, event.dataJson))
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEditOneToManyCardEvent(EventsOneToMany.EventOneToManyCardEdit event) {
        // Editing passes the record id along with the row data, which is what separates it from
        // the new-card case above.
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content_container, OneToManyCardFragment.newInstance(event.menu, event.id, event.dataJson))
                .addToBackStack(null)
                .commit();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onOpenDocEvent(EventDoc.EventOpenDoc event) {
        // The document opens in its own activity with this screen's title passed on, not the link
        // name.
        DocActivity.start(this, moduleId, event.docId, event.docType, event.readOnly, title);
    }
}
