/*
 * Lets Moxy create and inject DocList's one presenter. getPresenterFields returns a single field
 * description: providePresenter asks the DocList to build a DocListPresenter, and bind stores the
 * presenter Moxy hands back into the target's mPresenter field.
 */
package ru.alsano.ui.fragment.doc;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.doc.DocListPresenter;

public class DocList$$PresentersBinder extends PresenterBinder<DocList> {

  public DocList$$PresentersBinder() {
    super();
  }

  @Override
  public List<PresenterField<? super DocList>> getPresenterFields() {
    List<PresenterField<? super DocList>> list = new ArrayList<>(1);

    PresenterField<DocList> mPresenterField__binder = new MPresenterBinder();
    list.add(mPresenterField__binder);

    return list;
  }

  public class MPresenterBinder extends PresenterField<DocList> {
    public MPresenterBinder() {
      super("mPresenter", null, DocListPresenter.class);
    }

    @Override
    public void bind(DocList target, MvpPresenter presenter) {
      // The cast holds because this field's providePresenter, via provideDocListPresenter, only
      // ever produces a DocListPresenter.
      target.mPresenter = (DocListPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(DocList target) {
      // Builds the presenter from the menu, relation and id that newInstance stored on the target.
      return target.provideDocListPresenter();
    }
  }
}
