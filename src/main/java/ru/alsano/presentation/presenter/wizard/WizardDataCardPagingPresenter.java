/*
 * Pages through wizard data cards. One constructor passes the menu, row ids, parent id and start
 * position to DataCardPagingPresenter with nulls for the rest; the other rebuilds the pager from a
 * Bundle.
 */
package ru.alsano.presentation.presenter.wizard;

import android.os.Bundle;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.model.menu.Menus;
import ru.alsano.presentation.presenter.data.DataCardPagingPresenter;

public class WizardDataCardPagingPresenter extends DataCardPagingPresenter {

    public WizardDataCardPagingPresenter(Menus.Menu menu, long idParent, ArrayList<Id> ids, int positionOfList) {
        super(menu, null, ids, idParent, positionOfList, null);
    }

    public WizardDataCardPagingPresenter(Bundle bundle) {
        super(bundle);
    }

}
