/*
 * Holds the document context for a pager of cards: the menu, the owning document id and type, and
 * the read-only flag. The id list and the starting position go straight to
 * BaseCardPagingPresenter. The class only stores these values and exposes them through getters, so
 * nothing needs to be called in any order after construction.
 */
package ru.alsano.presentation.presenter.doc;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import ru.alsano.api.model.menu.Menus;
import ru.alsano.presentation.presenter.base.BaseCardPagingPresenter;
import ru.alsano.presentation.view.base.BaseCardPagingView;

public class DocCardPagingPresenter extends BaseCardPagingPresenter<BaseCardPagingView> {

    private final Menus.Menu menu;
    private final long docId;
    private String docType;
    private final boolean readOnly;

    /**
     * Java requires the base constructor to run first, so ids and curId are handed over before the
     * document fields are set.
     */
    public DocCardPagingPresenter(Menus.Menu menu, long docId, String docType, boolean readOnly, ArrayList<Id> ids, int curId) {
        super(ids, curId);
        this.menu = menu;
        this.docId = docId;
        this.docType = docType;
        this.readOnly = readOnly;
    }

    public Menus.Menu getMenu() {
        return menu;
    }

    public long getDocId() {
        return docId;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getDocType() { return docType; }
}
