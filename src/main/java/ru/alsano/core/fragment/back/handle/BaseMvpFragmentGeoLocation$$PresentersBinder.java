/*
 * Lists the presenter fields of BaseMvpFragmentGeoLocation for Moxy. It holds a
 * GeoLocationPresenter and a MessagesPresenter declared by that subclass, followed by the entries
 * BaseMvpFragment's own binder returns. Each entry creates a new presenter on request and stores
 * the presenter it receives into the matching field of the target.
 */
package ru.alsano.core.fragment.back.handle;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

import ru.alsano.presentation.presenter.geolocation.GeoLocationPresenter;
import ru.alsano.presentation.presenter.messages.MessagesPresenter;

public class BaseMvpFragmentGeoLocation$$PresentersBinder extends PresenterBinder<BaseMvpFragmentGeoLocation>
{

    @Override
    public List<PresenterField<? super BaseMvpFragmentGeoLocation>> getPresenterFields()
    {
        // The capacity of 2 covers only this class's own entries; addAll below grows the list for
        // the inherited one.
        List<PresenterField<? super BaseMvpFragmentGeoLocation>> list = new ArrayList<>(2);
        list.add(new GeoLocationPresenterBinder());
        list.add(new MessagesPresenterBinder());
        // After this call the tag "messagesPresenter" appears twice. One entry fills the
        // subclass's package-private field and the other fills the public field inherited from
        // BaseMvpFragment, which the subclass field hides.
        list.addAll(new BaseMvpFragment$$PresentersBinder().getPresenterFields());

        return list;
    }

    public class GeoLocationPresenterBinder extends PresenterField<BaseMvpFragmentGeoLocation>
    {
        public GeoLocationPresenterBinder()
        {
            super("geoLocationPresenter", null, GeoLocationPresenter.class);
        }

        @Override
        public void bind(BaseMvpFragmentGeoLocation target, MvpPresenter presenter)
        {
            target.geoLocationPresenter = (GeoLocationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BaseMvpFragmentGeoLocation target)
        {
            return new GeoLocationPresenter();
        }
    }

    public class MessagesPresenterBinder extends PresenterField<BaseMvpFragmentGeoLocation>
    {
        public MessagesPresenterBinder()
        {
            super("messagesPresenter", null, MessagesPresenter.class);
        }

        @Override
        public void bind(BaseMvpFragmentGeoLocation target, MvpPresenter presenter)
        {
            target.messagesPresenter = (MessagesPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BaseMvpFragmentGeoLocation target)
        {
            return new MessagesPresenter();
        }
    }
}
