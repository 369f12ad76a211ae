/*
 * Pages through wizard records, one WizardDataCardFragment per id. newInstance stores idSelectData
 * as the card data's id list. The presenter is built from _data when it is present, or restored
 * from ObjectBox by UUID when it is not. Each page's card is built from the presenter's menu and
 * id list.
 */
package ru.alsano.ui.fragment.wizard;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.data.data.CardData;
import ru.alsano.api.db.ObjectBox;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.presentation.presenter.wizard.WizardDataCardPagingPresenter;
import ru.alsano.ui.fragment.data.DataCardFragment;
import ru.alsano.ui.fragment.data.DataCardPagingFragment;

public class WizardDataCardPagingFragment extends DataCardPagingFragment {

    public static WizardDataCardPagingFragment newInstance(Menus.Menu menu, long idSelectData, ArrayList<Id> ids, int position) {
        // The cast relies on the base newInstance creating an instance of the class passed to it.
        WizardDataCardPagingFragment fragment = (WizardDataCardPagingFragment) DataCardPagingFragment.newInstance(WizardDataCardPagingFragment.class, ids, idSelectData, position, menu);
        fragment._data.idList(idSelectData);
        return fragment;
    }

    @Override
    protected WizardDataCardPagingPresenter provideDataCardPagingPresenter() {
        // A null _data means the presenter is rebuilt from the cards data that ObjectBox keeps
        // under this fragment's UUID.
        return (_data != null) ?
                new WizardDataCardPagingPresenter(_data.menu(), _data.idList(), _data.ids(), _data.position()) :
                new WizardDataCardPagingPresenter(ObjectBox.restoreCardsData(getUUID()));
    }

    @Override
    protected WizardDataCardPagingPresenter getPresenter() {
        return (WizardDataCardPagingPresenter) super.getPresenter();
    }

    @Override
    protected DataCardFragment newInstanceCardFragment(Object id) {
        // Each page gets the presenter's menu with its one-to-many links, its own id and the
        // presenter's id list.
        return DataCardFragment.newInstanceView(
                WizardDataCardFragment.class,
                new CardData(getPresenter().getMenu(), getPresenter().getMenu().getOneToManies())
                        .id((Id) id)
                        .idList(getPresenter().getIdList())
        );
    }

}
