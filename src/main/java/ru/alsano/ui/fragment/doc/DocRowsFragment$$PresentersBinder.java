/*
 * Connects the fragment's mPresenter field to the Moxy library. It adds a single PresenterField,
 * which builds a DocRowsPresenter by calling the fragment's provideGridPresenter and later assigns
 * the result back into mPresenter. The fields listed by the BaseMvpFragment binder are appended
 * after it, so presenters declared in that parent class are bound in the same pass.
 */
package ru.alsano.ui.fragment.doc;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.doc.DocRowsPresenter;

public class DocRowsFragment$$PresentersBinder extends PresenterBinder<DocRowsFragment> {
  @Override
  public List<PresenterField<? super DocRowsFragment>> getPresenterFields() {
    List result = new ArrayList<>(1);
    result.add(new MPresenterBinder());
    result.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
    return result;
  }

  public class MPresenterBinder extends PresenterField<DocRowsFragment> {
    public MPresenterBinder() {
      super("mPresenter", null, DocRowsPresenter.class);
    }

    @Override
    public void bind(DocRowsFragment target, MvpPresenter presenter) {
      // The cast assumes Moxy passes the presenter that providePresenter below created for this
      // field.
      target.mPresenter = (DocRowsPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(DocRowsFragment target) {
      return target.provideGridPresenter();
    }
  }
}
