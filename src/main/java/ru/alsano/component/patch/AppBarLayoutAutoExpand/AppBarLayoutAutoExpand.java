/*
 * Turns an app bar into a collapsing header that restyles attached views as it scrolls between
 * expanded and collapsed. An offset listener maps the scroll offset to a fraction, 1 when fully
 * expanded and 0 when collapsed. It uses that fraction to scale an optional action view, drive an
 * optional ExpandButton, and fade the child of the expanded bar. The listener is registered only
 * while at least one of those targets exists. The expanded flag is saved and restored with the
 * view state and kept in step with every offset change.
 */
package ru.alsano.component.patch.AppBarLayoutAutoExpand;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ru.alsano.R;
import ru.alsano.component.search.SearchLayout;

public class AppBarLayoutAutoExpand extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Looked up once by id from this layout's own children and cached; stays null if the layout
     * has no such view.
     */
    private FrameLayout expandedBar;
    private View actionView = null;
    private ExpandButton expandedButton = null;
    private boolean isExpanded = false;
    /**
     * These are the scale limits for the action view, and the minimum also serves as the fraction
     * when there is no scroll range.
     */
    private float actionViewSizeMin = 0.7f;
    private float actionViewSizeMax = 0.9f;


    public AppBarLayoutAutoExpand(Context context) {
        super(context);
    }

    public AppBarLayoutAutoExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        // The keys "superState" and "isExpand" must match those read in onRestoreInstanceState.
        b.putParcelable("superState", super.onSaveInstanceState());
        b.putBoolean("isExpand", isExpanded);
        return b;
    }

    public FrameLayout getExpandedBar(){
        if (null == expandedBar)
            expandedBar = findViewById(R.id.app_bar_expanded);
        return expandedBar;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            Parcelable superState = b.getParcelable("superState");
            // The saved flag is applied before the parent state is restored, and it falls back to
            // collapsed when the key is missing.
            setExpanded(b.getBoolean("isExpand", false));
            state = superState;
        }
        super.onRestoreInstanceState(state);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // The flag is stored here because the two-argument overload does not set it.
        isExpanded = expanded;
        super.setExpanded(expanded);
    }

    public void setActionViewSize(float minSize,float maxSize){
        actionViewSizeMin = minSize;
        actionViewSizeMax = maxSize;
    }
    public View getExpandedButton() {
        return expandedButton;
    }
    public void setExpandButton(ExpandButton expandButton){
        expandedButton = expandButton;
        if (null != expandedButton){
            expandedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads the current flag, and onOffsetChanged then updates it as
                    // the bar moves.
                    AppBarLayoutAutoExpand.this.setExpanded(!AppBarLayoutAutoExpand.this.isExpanded(), true);
                }
            });
        }
        // Each setter re-evaluates the same rule: the offset listener is attached if an action
        // view, an expand button or an expanded-bar child exists, and it is removed only when all
        // three are absent.
        if (null != getExpandedBar() ) {
            if (null == actionView && null == expandedButton && getExpandedBar().getChildAt(0) == null)
                removeOnOffsetChangedListener(this);
            else
                addOnOffsetChangedListener(this);
        }
    }

    public View getActionView() {
        return actionView;
    }

    public void setActionView(View view){
        actionView = view;
        if (getExpandedBar() != null) {
            if (null == actionView && null == expandedButton && getExpandedBar().getChildAt(0) == null)
                removeOnOffsetChangedListener(this);
            else
                addOnOffsetChangedListener(this);
        }
    }

    public View getExpandedView() {
        return null != getExpandedBar() ? getExpandedBar().getChildAt(0) : null;
    }

    public void setExpandedView(View view, OnClickListener expandedBarOnClick){
        if (getExpandedBar() == null)
            return;

        // The bar is cleared first, so it holds at most the one view added here, which
        // getExpandedView returns as child 0.
        getExpandedBar().removeAllViews();
        if (null != view){
            getExpandedBar().addView(view);
            if (view instanceof  ViewGroup) {
                ViewGroup g = (ViewGroup) view;
                for (int i = 0; i < g.getChildCount(); i++) {
                    // Only direct ImageButton children get the click listener; buttons nested
                    // deeper are not wired.
                    if (g.getChildAt(i) instanceof ImageButton) {
                        g.getChildAt(i).setOnClickListener(expandedBarOnClick);
                    }
                }
            }
        }
        if (actionView == null && null == expandedButton && getExpandedBar().getChildAt(0) == null)
            removeOnOffsetChangedListener(this);
        else
            addOnOffsetChangedListener(this);
    }
    @Override
    public void setExpanded(boolean expanded, boolean animate) {
        super.setExpanded(expanded, animate);
    }

    private void init(){
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeOnOffsetChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float fraction = getFraction(verticalOffset);

        if (null != actionView) {
            // For example, with a scroll range of 200 and an offset of -50 the fraction is 0.75,
            // and the scale is clamped into [0.7, 0.9], so it stays 0.75.
            float scale = Math.min(actionViewSizeMax,Math.max(actionViewSizeMin,fraction));
            actionView.setScaleX(scale);
            actionView.setScaleY(scale);
        }

        if (null != expandedButton)
            expandedButton.OnChangeFraction(fraction);

        if (null != getExpandedBar()) {
            // Raising the fraction to the fourth power makes the bar fade fast as it collapses:
            // 0.75 gives an alpha of about 0.32.
            float alpha = fraction * fraction * fraction * fraction;
            getExpandedBar().setAlpha(alpha);
            // At a fraction of exactly 0 (offset equals -range) the bar is hidden while still
            // keeping its layout space.
            getExpandedBar().setVisibility(fraction > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        // Any partly open position counts as expanded.
        isExpanded = fraction != 0;
    }

    private float getFraction(int verticalOffset){
        int max = getTotalScrollRange();
        // The offset runs from 0 down to -max, so (offset + max) / max falls from 1 to 0. A zero
        // range returns the minimum size instead of dividing by zero.
        return (max == 0) ? actionViewSizeMin : ((float)(verticalOffset + max )) / max;
    }

    public void setExpandedBarEnabled(boolean isEnabled){
        if (getExpandedView() instanceof ViewGroup) {
            ViewGroup g = (ViewGroup)getExpandedView();
            for (int i = 0; i < g.getChildCount(); i++) {
                // Only direct ImageButton and SearchLayout children are toggled, and disabled ones
                // are dimmed to a fixed alpha.
                if (g.getChildAt(i) instanceof ImageButton || g.getChildAt(i) instanceof SearchLayout ) {
                    g.getChildAt(i).setEnabled(isEnabled);
                    g.getChildAt(i).setAlpha(isEnabled ? 1f : 0.50980395f);
                }
            }
        }
    }

    public void setEnableScroll(boolean isEnable){
        // This assumes a CollapsingToolbarLayout with this id is a direct child, so its params
        // cast to AppBarLayout.LayoutParams.
        CollapsingToolbarLayout l = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) l.getLayoutParams();
        if (isEnable)
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        else
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        // Setting the params again makes the changed flags take effect.
        l.setLayoutParams(lp);
    }
}
