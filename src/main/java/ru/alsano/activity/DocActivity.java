/*
 * Hosts a document screen in one content container. It is launched with document, module and menu
 * ids as intent extras, first shows a DocRowsFragment, and then swaps in card fragments when
 * EventBus events arrive. Each card swap goes on the back stack, so Back and the toolbar Up button
 * return to the rows list, and Back on the rows list leaves the activity. The module id also picks
 * the theme.
 */
package ru.alsano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.Subscribe;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.model.ModelData;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.databinding.ActivityDocBinding;
import ru.alsano.events.EventsAction;
import ru.alsano.events.EventsDocCard;
import ru.alsano.ui.fragment.action.ActionFragment;
import ru.alsano.ui.fragment.doc.DocCardFragment;
import ru.alsano.ui.fragment.doc.DocCardPagingFragment;
import ru.alsano.ui.fragment.doc.DocRowsFragment;
import ru.alsano.utils.CrashlyticsHelper;

public class DocActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Launch parameters copied from the intent extras in onCreate; a docId of 0 means no document
     * and closes the screen.
     */
    String docType;
    long moduleId, docId;
    boolean readOnly;
    String menuName;

    /**
     * Does nothing when idData is 0, and logs a content-view analytics event named after menuName.
     * The extra keys here must match those read in onCreate.
     */
    public static void start(Activity source, long idModule, long idData, String docType,
            boolean readOnly, String menuName) {
       if(idData == 0)
            return;
       Intent intent = new Intent(source, DocActivity.class);
        intent.putExtra("id", idData);
        intent.putExtra("docType", docType);
        intent.putExtra("readOnly", readOnly);
        intent.putExtra("menuName", menuName);
        intent.putExtra("moduleId", idModule);
        source.startActivity(intent);
        CrashlyticsHelper.logContentView(source, new CrashlyticsHelper.AnalyticEvent()
                .putContentName("27-983-Сканирование-" + menuName)
                .putContentType("Сканирование изображений"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Authorize.checkAuthorize();
        // The extras are read before super.onCreate, so moduleId is already set if the base class
        // asks getThemeResId for the theme during its own creation.
        menuName = getIntent().getStringExtra("menuName");
        docId = getIntent().getLongExtra("id", 0);
        docType = getIntent().getStringExtra("docType");
        readOnly = getIntent().getBooleanExtra("readOnly", false);
        moduleId = getIntent().getLongExtra("moduleId",  0);
        super.onCreate(savedInstanceState);
        binding = ActivityDocBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.appBar.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // A zero id can still arrive by other launch paths, since a missing extra defaults to 0;
        // the user gets an error toast and the activity closes before any fragment is added.
        if (docId == 0) {
            App.showToast("Ошибка в данных. Документ не найден.", true);
            finish();
            return;
        }
        else {
            // After recreation the fragment manager restores its fragments itself, so adding the
            // rows fragment again would stack a duplicate. It is kept off the back stack, so Back
            // from it leaves the screen.
            if (savedInstanceState == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.replace(R.id.content_container, DocRowsFragment.newInstance(docId, docType, readOnly));
                transaction.commit();
            }
        }

        setTitle(menuName);
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves exactly like the Back key, popping a card fragment if one is shown.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Opens the paged card view over e.ids, starting at e.position.
     */
    @Subscribe
    public void onOpenDocCardEvent(EventsDocCard.EventDocCardOpen e) {
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content_container, DocCardPagingFragment.newInstance(e.menu, e.docId, e.docType,
                        e.readOnly, e.ids, e.position))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens one card for the existing row e.id with its JSON data; the new-card handler below
     * passes no row id.
     */
    @Subscribe
    public void onEditDocCardEvent(EventsDocCard.EventDocCardEdit e) {
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content_container, DocCardFragment.newInstance(e.menu, e.docId, e.docType,
                        e.id, e.dataJson))
                .addToBackStack(null)
                .commit();
    }

    @Subscribe
    public void onNewDocCardEvent(EventsDocCard.EventDocCardNew e) {
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content_container, DocCardFragment.newInstance(e.menu, e.docId, e.docType,
                        e.dataJson))
                .addToBackStack(null)
                .commit();
    }

    ActivityDocBinding binding;

    @Subscribe
    public void onActionParamsEvent(EventsAction.EventActionParams e) {
        ActionFragment.runAction(this, e.action, e.record);
    }

    /**
     * Uses the moduleId from the launch intent, which is 0 if that extra was missing.
     */
    @Override
    public int getThemeResId() {
        return ModelData.getModules().getThemeId(moduleId);
    }

}
