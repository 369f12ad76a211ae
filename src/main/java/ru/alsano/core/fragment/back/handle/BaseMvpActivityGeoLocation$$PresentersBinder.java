package ru.alsano.core.fragment.back.handle;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.geolocation.GeoLocationPresenter;
import ru.alsano.presentation.presenter.messages.MessagesPresenter;

public class BaseMvpActivityGeoLocation$$PresentersBinder extends PresenterBinder<BaseMvpActivityGeoLocation> {
  @Override public List<PresenterField<? super BaseMvpActivityGeoLocation>> getPresenterFields() {
    // Capacity 2 matches the two injected fields; the geolocation binder is listed first, then the
    // messages binder.
    List<PresenterField<? super BaseMvpActivityGeoLocation>> list = new ArrayList<>(2);
    list.add(new GeoLocationPresenterBinder());
    list.add(new MessagesPresenterBinder());
    return list;
  }

  public class GeoLocationPresenterBinder extends PresenterField<BaseMvpActivityGeoLocation> {
    public GeoLocationPresenterBinder() {
      super("geoLocationPresenter", null, GeoLocationPresenter.class);
    }

    @Override
    public void bind(BaseMvpActivityGeoLocation target, MvpPresenter presenter) {
      // Writes the field directly, which is why the activity's presenter fields must not be
      // private.
      target.geoLocationPresenter = (GeoLocationPresenter)presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(BaseMvpActivityGeoLocation delegated) {
      // Each call builds a new presenter with no arguments; the activity passed in is not used.
      return new GeoLocationPresenter();
    }
  }

  public class MessagesPresenterBinder extends PresenterField<BaseMvpActivityGeoLocation> {
    public MessagesPresenterBinder() {
      super("messagesPresenter", null, MessagesPresenter.class);
    }

    @Override
    public void bind(BaseMvpActivityGeoLocation target, MvpPresenter presenter) {
      target.messagesPresenter = (MessagesPresenter)presenter;
    }

    @Override
    public MvpPresenter<?> providePresenter(BaseMvpActivityGeoLocation delegated) {
      return new MessagesPresenter();
    }
  }
}
