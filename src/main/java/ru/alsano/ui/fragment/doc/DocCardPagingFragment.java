package ru.alsano.ui.fragment.doc;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.api.model.menu.Menus;
import ru.alsano.presentation.presenter.doc.DocCardPagingPresenter;
import ru.alsano.presentation.view.base.BaseCardPagingView;
import ru.alsano.ui.fragment.base.BaseCardFragment;
import ru.alsano.ui.fragment.base.BaseCardPagingFragment;

/**
 * Pager of document cards. Every page is a DocCardFragment in View mode for one id.
 */
public class DocCardPagingFragment
        extends BaseCardPagingFragment<BaseCardPagingView>
        implements BaseCardPagingView {

    private Menus.Menu _menu;
    /**
     * The ids are the pages in order, and _position is the page opened first.
     */
    private ArrayList<Id> _ids;
    private int _position;
    private boolean _readOnly;
    private String _docType;
    private long _docId; // id документа

    @InjectPresenter
    DocCardPagingPresenter mPresenter;

    /**
     * The arguments live only in fields and are handed to the presenter when Moxy first creates
     * it.
     */
    public static DocCardPagingFragment newInstance(Menus.Menu menu, long idDoc, String docType, boolean readOnly, ArrayList<Id> refIds, int position) {
        DocCardPagingFragment card = new DocCardPagingFragment();
        card._menu = menu;
        card._ids = refIds;
        card._position = position;
        card._docId = idDoc;
        card._docType = docType;
        card._readOnly = readOnly;

        return card;
    }

    @ProvidePresenter
    DocCardPagingPresenter provideDataCardPagingPresenter() {
        return new DocCardPagingPresenter(_menu,
                _docId,
                _docType,
                _readOnly,
                _ids,
                _position);
    }

    @Override
    protected DocCardPagingPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected BaseCardFragment newInstanceCardFragment(Object id) {
        // Page ids must be Id instances because of this cast. Child relations always come from the
        // menu.
        return DocCardFragment.newInstance(mPresenter.getMenu(), mPresenter.getDocId(), mPresenter.getDocType(), mPresenter.isReadOnly(), mPresenter.getMenu().getOneToManies(), (Id) id);
    }

}
