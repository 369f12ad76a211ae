package ru.alsano.ui.fragment.doc;

import android.os.Bundle;

import java.util.ArrayList;

import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.api.model.ModelData;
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

    @InjectPresenter
    DocCardPagingPresenter mPresenter;

    /**
     * The inputs are kept in the arguments, the menu as its ids, and are handed to the presenter
     * when Moxy first creates it, so a pager that the system restores gets them too. The ids are
     * the pages in order, and position is the page opened first.
     */
    public static DocCardPagingFragment newInstance(Menus.Menu menu, long idDoc, String docType, boolean readOnly, ArrayList<Id> refIds, int position) {
        DocCardPagingFragment card = new DocCardPagingFragment();
        Bundle args = new Bundle();
        args.putLong("moduleId", menu.getIdModule());
        args.putLong("menuId", menu.getId());
        args.putSerializable("ids", refIds);
        args.putInt("position", position);
        args.putLong("docId", idDoc); // id документа
        args.putString("docType", docType);
        args.putBoolean("readOnly", readOnly);
        card.setArguments(args);

        return card;
    }

    @ProvidePresenter
    DocCardPagingPresenter provideDataCardPagingPresenter() {
        return new DocCardPagingPresenter(ModelData.getMenus().getById(getArguments().getLong("moduleId"), getArguments().getLong("menuId")),
                getArguments().getLong("docId"),
                getArguments().getString("docType"),
                getArguments().getBoolean("readOnly"),
                (ArrayList<Id>) getArguments().getSerializable("ids"),
                getArguments().getInt("position"));
    }

    @Override
    protected DocCardPagingPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected BaseCardFragment newInstanceCardFragment(Object id) {
        // Page ids must be Id instances because of this cast. Child relations always come from the
        // menu, and the card takes them from it.
        return DocCardFragment.newInstance(mPresenter.getMenu(), mPresenter.getDocId(), mPresenter.getDocType(), mPresenter.isReadOnly(), (Id) id);
    }

}
