/*
 * A ViewPager adapter that owns one Fragment per page, keyed by the item id from getItemId rather
 * than by position, and keeps saved state for pages that leave the pager. instantiateItem and
 * destroyItem queue adds and removes on one FragmentTransaction, which finishUpdate commits,
 * following the pager's order of startUpdate, item calls, then finishUpdate. Live fragments sit in
 * mFragments and saved states in mSavedStates, both keyed by id, and saveState and restoreState
 * move them to and from a Bundle. setPrimaryItem marks the page shown to the user and reports it
 * to an optional listener.
 */
package ru.alsano.component.patch;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class UpdatableFragmentPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";

    private final FragmentManager mFragmentManager;

    public interface OnChangeCurrentPrimaryItem {
        void OnChangeCurrentItem(Fragment fragment);
    }

    private OnChangeCurrentPrimaryItem onChangeCurrentPrimaryItem = null;

    public OnChangeCurrentPrimaryItem getOnChangeCurrentPrimaryItem() {
        return onChangeCurrentPrimaryItem;
    }

    public void setOnChangeCurrentPrimaryItem(OnChangeCurrentPrimaryItem onChangeCurrentPrimaryItem) {
        this.onChangeCurrentPrimaryItem = onChangeCurrentPrimaryItem;
    }

    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    private final LongSparseArray<Fragment> mFragments = new LongSparseArray<>();
    /**
     * Saved states of destroyed pages by item id; instantiateItem applies one when it recreates a
     * fragment for the same id.
     */
    private final LongSparseArray<Fragment.SavedState> mSavedStates = new LongSparseArray<>();

    public LongSparseArray<Fragment> getFragments() {
        return mFragments;
    }

    public Fragment getCurrentPrimaryItem() {
        return mCurrentPrimaryItem;
    }

    /**
     * When false, destroyItem drops a page's saved state, so a recreated page starts fresh.
     */
    private boolean enabledSaveStage = true;

    public boolean isEnabledSaveStage() {
        return enabledSaveStage;
    }

    public void setEnabledSaveStage(boolean enabledSaveStage) {
        this.enabledSaveStage = enabledSaveStage;
    }

    public UpdatableFragmentPagerAdapter(final FragmentManager fm) {
        super();
        mFragmentManager = fm;
    }

    @Override
    public void startUpdate(final ViewGroup container) {
        // Fragments are added into the container by its id, so a pager without one cannot host
        // them.
        if (container.getId() == View.NO_ID)
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        long itemId = getItemId(position);

        Fragment fragment = mFragments.get(itemId);

        // A cached fragment is returned as is, without a transaction, so an existing page is not
        // added twice.
        if (fragment != null)
            return fragment;

        // The transaction is opened lazily and shared by every add and remove until finishUpdate
        // commits it.
        if (mCurTransaction == null)
            mCurTransaction = mFragmentManager.beginTransaction();

        fragment = getItem(position);
        Fragment.SavedState oldSavedState = mSavedStates.get(itemId);
        if (oldSavedState != null)
            fragment.setInitialSavedState(oldSavedState);
        fragment.setMenuVisibility(false);
        // Pages start hidden from the menu and the user. setPrimaryItem turns both on for the
        // shown page.
        fragment.setUserVisibleHint(false);

        mFragments.put(itemId, fragment);
        mCurTransaction.add(container.getId(), fragment, "f" + itemId);

        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        Fragment fragment = (Fragment) object;
        int itemPosition = getItemPosition(fragment);
        // The id is found by searching the values, because the position passed in may no longer
        // match the id the fragment was stored under. If the fragment is not cached, itemId stays
        // -1 and that key is used for its saved state.
        int index = mFragments.indexOfValue(fragment);
        long itemId = -1;
        if (index != -1) {
            itemId = mFragments.keyAt(index);
            mFragments.removeAt(index);
        }
        // State is kept only while saving is enabled, the fragment is added and the page still
        // exists. A page reported as POSITION_NONE is gone from the data, so its state is dropped.
        if(enabledSaveStage)
            if (fragment.isAdded() && itemPosition != POSITION_NONE)
                mSavedStates.put(itemId, mFragmentManager.saveFragmentInstanceState(fragment));
            else
                mSavedStates.remove(itemId);
        else
            mSavedStates.remove(itemId);
        if (mCurTransaction == null)
            mCurTransaction = mFragmentManager.beginTransaction();
        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
            if (onChangeCurrentPrimaryItem != null)
                onChangeCurrentPrimaryItem.OnChangeCurrentItem(fragment);
        }
    }

    @Override
    public void finishUpdate(final ViewGroup container) {
        if (mCurTransaction != null) {
            // commitNow runs the queued adds and removes synchronously. Allowing state loss avoids
            // the exception a commit throws after the host has saved its state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Example: saved states for ids 2 and 5 plus a live fragment with id 3 give the keys "2",
        // "5", "states" = [2, 5] and "f3". The "f" prefix keeps fragment keys apart from the
        // numeric keys and from "states". Returns null when there is nothing to save.
        Bundle state = null;
        if (mSavedStates.size() > 0) {
            state = new Bundle();
            long[] itemsId = new long[mSavedStates.size()];
            for (int i = 0; i < mSavedStates.size(); i++) {
                Fragment.SavedState savedState = mSavedStates.valueAt(i);
                itemsId[i] = mSavedStates.keyAt(i);
                state.putParcelable(Long.toString(itemsId[i]), savedState);
            }
            state.putLongArray("states", itemsId);
        }

        for (int i = 0; i < mFragments.size(); i++) {
            Fragment f = mFragments.valueAt(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + mFragments.keyAt(i);
                mFragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);

            long[] itemsId = bundle.getLongArray("states");

            // Both maps are replaced with what the bundle holds, not merged with it.
            mSavedStates.clear();
            mFragments.clear();

            if (itemsId != null) {
                for (long itemId : itemsId) {
                    Fragment.SavedState fss = bundle.getParcelable(Long.toString(itemId));
                    mSavedStates.put(itemId, fss);
                }
            }
            Iterable<String> keys = bundle.keySet();
            // Only keys starting with "f" hold fragments, and the text after the prefix is parsed
            // back to the item id, so "f3" gives 3.
            for (String key : keys)
                if (key.startsWith("f")) {
                    Fragment f = mFragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        f.setMenuVisibility(false);
                        mFragments.put(Long.parseLong(key.substring(1)), f);
                    } else
                        Log.w(TAG, "Bad fragment at key " + key);
                }
        }
    }

    public abstract Fragment getItem(final int position);

    /**
     * Defaults to the position, so pages are keyed by position unless a subclass returns stable
     * ids.
     */
    public long getItemId(final int position) {
        return position;
    }
}
