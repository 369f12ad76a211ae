package ru.alsano.ui.fragment.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import moxy.MvpDelegate;

/**
 * FrameLayout that owns a Moxy delegate, attached as a child of a parent delegate and tagged with
 * this view's id.
 */
public class FrameLayoutDelegate extends FrameLayout {
    private MvpDelegate<FrameLayoutDelegate> mMvpDelegate;
    private MvpDelegate<?> mParentDelegate;

    public FrameLayoutDelegate(Context context) {
        super(context);
    }

    public FrameLayoutDelegate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutDelegate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameLayoutDelegate(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets the view id, stores the parent delegate and creates and attaches this view's mvp delegate.
     *
     * @param id             view id, also used as the delegate tag
     * @param parentDelegate delegate of the parent
     */
    protected void initDelegate(int id, MvpDelegate<?> parentDelegate) {
        // The id and parent must be set before getMvpDelegate first runs, because that call reads
        // both once and keeps them.
        setId(id);
        mParentDelegate = parentDelegate;

        getMvpDelegate().onCreate();
        getMvpDelegate().onAttach();
    }

    /**
     * Returns this view's mvp delegate, creating it on first call with the parent delegate
     * and the view id as tag.
     *
     * @return current delegate
     */
    public MvpDelegate<FrameLayoutDelegate> getMvpDelegate() {
        if (mMvpDelegate != null) {
            return mMvpDelegate;
        }

        // Created lazily and only once. If called before initDelegate, the parent is null and the
        // tag is the id at that moment ("-1" for View.NO_ID).
        mMvpDelegate = new MvpDelegate<>(this);
        mMvpDelegate.setParentDelegate(mParentDelegate, String.valueOf(getId()));

        return mMvpDelegate;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // State is saved before detaching, so the presenter tied to this tag can restore it on the
        // next attach.
        getMvpDelegate().onSaveInstanceState();
        getMvpDelegate().onDetach();
    }

}
