/*
 * Connects FilterFragment's mPresenter field to the Moxy library. It adds one PresenterField,
 * which creates a FilterPresenter through the fragment's provideFilterPresenter and assigns the
 * result back into mPresenter. The fields of the BaseMvpFragment binder follow it in the same
 * list, so presenters declared in that parent class are bound as well.
 */
package ru.alsano.ui.fragment.filter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.core.fragment.back.handle.BaseMvpFragment$$PresentersBinder;
import ru.alsano.presentation.presenter.filter.FilterPresenter;

public class FilterFragment$$PresentersBinder extends PresenterBinder<FilterFragment> {
  @Override
  public List<PresenterField<? super FilterFragment>> getPresenterFields() {
    List result = new ArrayList<>(1);
    result.add(new MPresenterBinder());
    result.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());
    return result;
  }

  public class MPresenterBinder extends PresenterField<FilterFragment> {
    public MPresenterBinder() {
      super("mPresenter", null, FilterPresenter.class);
    }

    @Override
    public void bind(FilterFragment target, MvpPresenter presenter) {
      // The cast relies on Moxy passing the presenter that providePresenter below created.
      target.mPresenter = (FilterPresenter) presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(FilterFragment target) {
      return target.provideFilterPresenter();
    }
  }
}
