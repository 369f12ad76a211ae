/*
 * Presents the card of a single wizard row. It hands every argument to DataCardPresenter, adds
 * null as the last one, and adds no behaviour of its own.
 */
package ru.alsano.presentation.presenter.wizard;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;
import ru.alsano.events.EventsReference;
import ru.alsano.presentation.presenter.data.DataCardPresenter;
import ru.alsano.presentation.view.base.BaseCardView;

public class WizardDataCardPresenter extends DataCardPresenter {

    public WizardDataCardPresenter(long idItem, BaseCardView.CardMode cardMode, Menus.Menu menu, OneToManies oneToMany, DataJson dataJson, EventsReference.EventReferenceValue refValue, Id id, long idParent) {
        super(idItem, cardMode, menu, oneToMany, dataJson, refValue, id, idParent, null);
    }

}
