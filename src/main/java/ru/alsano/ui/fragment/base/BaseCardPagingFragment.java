/*
 * Shows a series of data cards, one per page of a ViewPager, while a BaseCardPagingPresenter holds
 * the list of record ids. initAdapter receives the presenter's IdConteiner and installs a
 * DataPageAdapter, which creates one card fragment per id through newInstanceCardFragment. Page
 * selections go back to the presenter, and the presenter moves the pager through setPosition.
 * EventBus insert, delete and close events whose eventId matches this fragment's GUID change the
 * id list, refresh the pages and call finish once the list is empty. Change events for the visible
 * card refresh the subtitle, which in the Office app type also carries the page counter.
 */
package ru.alsano.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import mdw.tablefix.adapter.Id;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.alsano.R;
import ru.alsano.api.db.ObjectBox;
import ru.alsano.component.patch.UpdatableFragmentPagerAdapter;
import ru.alsano.component.patch.ViewPagerPatch;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseMvpFragment;
import ru.alsano.events.EventsDataCard;
import ru.alsano.presentation.presenter.base.BaseCardPagingPresenter;
import ru.alsano.presentation.view.base.BaseCardPagingView;
import ru.alsano.utils.CrashlyticsHelper;
import ru.alsano.utils.ZoomOutPageTransformer;

public abstract class BaseCardPagingFragment<T extends BaseCardPagingView> extends BaseMvpFragment
        implements BaseCardPagingView,
        ViewPager.OnPageChangeListener,
        UpdatableFragmentPagerAdapter.OnChangeCurrentPrimaryItem {

    /**
     * Narrow view of the pager's adapter: getAdapter casts whatever adapter dataPager holds to
     * this type, so any adapter set on it must implement it, as DataPageAdapter does.
     */
    public interface PageAdapter {
        BaseCardFragment getCurrentItem();
        void notifyDataSetChanged();
    }


    @BindView(R.id.data_pager)
    protected ViewPagerPatch dataPager;

    Unbinder unbinder;


    public BaseCardPagingFragment() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views have to be bound before dataPager is used below; the unbinder is kept so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);

        dataPager.setPageTransformer(false, new ZoomOutPageTransformer());
        dataPager.setEnabled(false);

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Card data from the presenter is stored under this fragment's UUID each time state is
        // saved.
        ObjectBox.saveCardsData(getPresenter().getDataModel(), getUUID());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only a placeholder is set here, a single space in the Office app type and empty text
        // otherwise; the real subtitle is set by OnChangeCurrentItem once the adapter reports the
        // new primary fragment.
        changeSubitle(App.appType() == App.AppType.Office ? " " : "");
        getPresenter().setPosition(position);

    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Any change in scroll state hides the soft keyboard, so it does not stay open over the
        // next card.
        App.hideInput(getActivity());
    }

    @Override
    public void initAdapter(BaseCardPagingPresenter.IdConteiner idConteiner) {
        dataPager.setAdapter(new DataPageAdapter(idConteiner, this, getChildFragmentManager()));
        // This fragment is both the adapter's primary-item callback and the page listener, so page
        // changes and subtitle updates both come back to it.
        dataPager.addOnPageChangeListener(this);
    }

    @Override
    public void OnChangeCurrentItem(Fragment fragment) {
        // A null primary fragment means no card is shown yet, so the subtitle is left unchanged.
        if (fragment==null) return;
        final int position = dataPager.getCurrentItem();
        setSubtitle(position);
    }

    @Override
    public void setPosition(int position) {
        // A real page move fires onPageSelected, which reports the position back to the presenter;
        // when the positions already match, that round trip stops here.
        if (dataPager.getCurrentItem() != position)
            dataPager.setCurrentItem(position);
    }


    private void setSubtitle(int position) {
        final String textSubtitle = getSubtitleText(position);
        changeSubitle(textSubtitle);
    }

    public String getSubtitleText(int position) {
        String textSubtitle = null;
        try {
            // Any exception while reading the current card's subtitle is logged and treated as no
            // text, so the subtitle falls back instead of failing.
            textSubtitle = getAdapter() == null || getAdapter().getCurrentItem() == null ? null : getAdapter().getCurrentItem().getTextSubtitle();
        } catch (Exception e) {
            CrashlyticsHelper.logException(new Exception("BaseCardPagingPresenter -> getTextSubtitle()", e));
        }
        // Office example: an empty card subtitle becomes "Запись ", and the counter is appended,
        // so position 2 with 5 ids gives "Запись 3 из 5", followed by ". " and the id when showing
        // ids is enabled; a null subtitle becomes a single space. Other app types return the
        // card's text unchanged, which may be null.
        if (App.appType() == App.AppType.Office) {
            if (textSubtitle != null && textSubtitle.isEmpty())
                textSubtitle = "Запись ";
            textSubtitle = textSubtitle == null ? " "
                    : textSubtitle + (position + 1) + " из " + getPresenter().getIdConteiner().size()
                    + (App.getSettings().isShowId() ? ". " + getPresenter().getIdConteiner().getId(position): "");
        }
        return textSubtitle;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCardChangedEvent(EventsDataCard.EventDataCardChanged event) {
        // Only a change to the card currently on screen matters, because only that card's subtitle
        // is shown; every link in the chain is null-checked, since events can arrive before the
        // adapter or pager exists.
        if (getAdapter() != null && getAdapter().getCurrentItem() != null
                && getAdapter().getCurrentItem().getPresenter() != null
                && getAdapter().getCurrentItem().getPresenter().getId() == event.id
                && dataPager != null) {
            setSubtitle(dataPager.getCurrentItem());
        }
    }

    /**
     * With no thread mode given, EventBus runs this on the posting thread, unlike the close
     * handler, which runs on the main thread.
     */
    @Subscribe
    public void onDataCardDeleteEvent(EventsDataCard.EventDataCardDelete event) {
        // Events carry the GUID of the paging screen they target, so several open pagers each
        // react only to their own events.
        if (event.eventId == getGUID()) {
            delete(event.id);
        }
    }

    @Subscribe
    public void onDataCardInsertEvent(EventsDataCard.EventDataCardInsert event) {
        if (event.eventId == getGUID()) {
            insert(event.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCardCloseEvent(EventsDataCard.EventDataCardClose event) {
        if (event.eventId == getGUID()) {
            delete(event.id);
        }
    }

    protected PageAdapter getAdapter() {
        return dataPager == null ? null : (PageAdapter)dataPager.getAdapter();
    }

    private void delete(long id) {

        boolean remove;

        // A non-negative result from remove counts as a real removal; only then are the pages
        // refreshed.
        remove = (getPresenter().getIdConteiner().remove(id) >= 0);
        if (remove) {

            if (getAdapter() != null)
                getAdapter().notifyDataSetChanged();
            if (( getPresenter().getIdConteiner()).size() > 0) {
                // The presenter's stored position is applied again so pager and presenter agree
                // after the list has shrunk.
                getPresenter().setPosition(getPresenter().getPosition());
            }
        }

        // This check runs whether or not the id was found, so an event arriving for an already
        // empty list still ends the screen.
        if ((getPresenter().getIdConteiner()).size() == 0)
            finish();
    }

    private void insert(Id i) {

        // The new id goes right after the current card, so at position 3 it is inserted at 4; the
        // returned index becomes the new position, and a negative result skips the refresh.
        final int position = getPresenter().getIdConteiner().insert(getPresenter().getPosition() + 1, i);
        if (position >= 0) {

            if (getAdapter() != null)
                getAdapter().notifyDataSetChanged();
            getPresenter().setPosition(position);
        }

        if ((getPresenter().getIdConteiner()).size() == 0)
            finish();
    }

    protected int getLayoutId() {
        return R.layout.fragment_data_card_paging;
    }

    protected abstract BaseCardPagingPresenter<T> getPresenter();

    /**
     * Pager adapter backed by the IdConteiner: there is one page per id, and pages are found again
     * by their data id, so insertions and removals move or drop existing card fragments.
     */
    protected class DataPageAdapter extends UpdatableFragmentPagerAdapter implements PageAdapter{

        private UpdatableFragmentPagerAdapter.OnChangeCurrentPrimaryItem onChangeCurrentPrimaryItem;
        private BaseCardPagingPresenter.IdConteiner idConteiner;

        DataPageAdapter(BaseCardPagingPresenter.IdConteiner idConteiner, OnChangeCurrentPrimaryItem onChangeCurrentPrimaryItem, FragmentManager fm) {
            super(fm);
            this.idConteiner = idConteiner;
            setOnChangeCurrentPrimaryItem(onChangeCurrentPrimaryItem);
            setEnabledSaveStage(false);
        }

        @Override
        public BaseCardFragment getCurrentItem() {
            return (BaseCardFragment)getCurrentPrimaryItem();
        }

        @Override
        public int getCount() {
            // A missing container means zero pages.
            return idConteiner == null ? 0 : idConteiner.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // After notifyDataSetChanged, ViewPager asks each live fragment for its position;
            // looking its data id up again keeps, moves or drops it, and an id no longer in the
            // list gives POSITION_NONE, which destroys that page.
            int pos = idConteiner.find(((BaseCardFragment) object).getDataId());
            return pos < 0 ? POSITION_NONE : pos;
        }

        @Override
        public long getItemId (int pos) {
            return idConteiner.getUnique(pos);
        }


        @Override
        public Fragment getItem(int position) {
            return newInstanceCardFragment(idConteiner.getId(position));
        }

    }

    /**
     * Builds the card fragment for one entry of the id list; getCurrentItem and getItemPosition
     * cast the result to BaseCardFragment, so subclasses must return one.
     */
    protected abstract Fragment newInstanceCardFragment(Object data);
}
