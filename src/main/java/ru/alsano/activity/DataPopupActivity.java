/*
 * Dialog-themed variant of DataActivity used for menus flagged as modal lists. It inflates
 * activity_data_popup with a white spinner, shows rows through DataRowsPopupFragment, and uses
 * AppThemeDialog whatever the app type. It only ever shows a row list, finishing instead for
 * NewCard menus or a nonzero record id. Every event-bus handler is overridden with an empty body,
 * so filter, card, one-to-many, document and action events do nothing here; most other overrides
 * just delegate to DataActivity.
 */
package ru.alsano.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import ru.alsano.R;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.events.EventDoc;
import ru.alsano.events.EventsAction;
import ru.alsano.events.EventsDataCard;
import ru.alsano.events.EventsFilter;
import ru.alsano.events.EventsOneToMany;
import ru.alsano.ui.fragment.data.DataCardFragment;
import ru.alsano.ui.fragment.data.DataCardPagingFragment;
import ru.alsano.ui.fragment.data.DataRowsFragment;
import ru.alsano.ui.fragment.data.DataRowsPopupFragment;
import ru.alsano.utils.GraphicUtils;

public class DataPopupActivity extends DataActivity {

    /**
     * Unlike the parent, it never calls showExpandButton, never registers a back-stack listener
     * and has no CardOnly branch, so a CardOnly menu with id 0 shows the list.
     */
    @Override protected void initView(boolean needInitFragments) {
        setContentView(R.layout.activity_data_popup);
        unbinder = ButterKnife.bind(this);

        progressCircular.setIndeterminateDrawable(GraphicUtils.createCicle(Color.WHITE, 64));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (needInitFragments) {
            if (menu.getMenuType() == Menus.MenuType.NewCard) {
                // finish does not stop this method, so setTitle below still runs.
                finish();
            } else if (id.id() == 0) {
                setfragment(DataRowsFragment.newInstance(getListClass(), menu, idList, refereceValue, refereceFilter));
            } else {
                finish();
            }
        }

        setTitle(title());
    }

    /**
     * Delegates to DataActivity.onPostCreate, which still hides the expand button because the menu
     * is a modal list.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) { super.onPostCreate(savedInstanceState); }

    /**
     * The parent's onDestroy still asks the presenter to hide progress.
     */
    @Override protected void onDestroy() { super.onDestroy(); }

    @Override public boolean onOptionsItemSelected(MenuItem item) { return super.onOptionsItemSelected(item); }

    @Override public void onBackPressed() { super.onBackPressed(); }

    @Override public void finish() { super.finish(); }

    @Override protected Class<? extends DataCardPagingFragment> getCardPagingClass() { return super.getCardPagingClass(); }

    @Override protected Class<? extends DataCardFragment> getCardClass(Class<? extends DataCardFragment> card) { return super.getCardClass(card); }

    /**
     * The only class hook that differs from DataActivity, so lists here use the popup row
     * fragment.
     */
    @Override protected Class<? extends DataRowsFragment> getListClass() { return DataRowsPopupFragment.class; }

    @Override public void onBackStackChanged() {}

    @Override public void showProgress() { super.showProgress(); }

    @Override public void hideProgress() { super.hideProgress(); }

    @Override public void showCriticalError(String message) { super.showCriticalError(message); }

    @Override public void _showError(String message) { super._showError(message); }

    @Override public boolean isEnabledActions() { return super.isEnabledActions(); }

    /**
     * Fixed dialog theme, independent of app type and moduleId.
     */
    @Override public int getThemeResId() { return R.style.AppThemeDialog; }

    /**
     * Each handler from here down replaces a parent subscriber with an empty body, so if one of
     * these events reaches this activity it is dropped.
     */
    @Override public void onRequestFilterEvent(EventsFilter.EventFilterRequest event) {}

    @Override public void onDataCardOpenModalEvent(EventsDataCard.EventDataCardOpenModal event) {}

    @Override public void onOpenDataCardEvent(EventsDataCard.EventDataCardOpen event) {}

    @Override public void onOpenWizardListDataCardEvent(EventsDataCard.EventWizardListDataCardOpen event) {}

    @Override public void onEditDataCardEvent(EventsDataCard.EventDataCardEdit event) {}

    @Override public void onNewDataCardEvent(EventsDataCard.EventDataCardNew event) {}

    @Override public void onOpenOneToManyEvent(EventsOneToMany.EventOneToManyOpen event) {}

    @Override public void onOpenDocEvent(EventDoc.EventOpenDoc event) {}

    @Override public void onActionParamsEvent(EventsAction.EventActionParams event) {}
}
