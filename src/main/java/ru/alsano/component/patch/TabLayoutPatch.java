/*
 * A TabLayout whose tab switches can be vetoed and observed through an OnChangeTab callback. Every
 * selectTab call goes through the three-argument form, which asks onCanChangeTab before switching
 * and calls onTabSelected afterwards.
 */
package ru.alsano.component.patch;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutPatch extends TabLayout {
    public TabLayoutPatch(Context context) {
        super(context);
    }

    public TabLayoutPatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutPatch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnChangeTab {
        boolean onCanChangeTab(Tab toTab, Tab fromTab);

        void onTabSelected(Tab tab);
    }

    private OnChangeTab onChangeTab;

    public OnChangeTab getOnChangeTab() {
        return onChangeTab;
    }

    public void setOnChangeTab(OnChangeTab onChangeTab) {
        this.onChangeTab = onChangeTab;
    }

    @Override
    public void selectTab(Tab tab, boolean updateIndicator) {
        selectTab(tab, updateIndicator, false);
    }

    public void selectTab(Tab tab, boolean updateIndicator, boolean force) {
        // When no tab is selected the position is -1, and getTabAt then gives null.
        Tab currentTab = getTabAt(getSelectedTabPosition());
        // The veto is skipped when forced, when reselecting the current tab, or when no tab is
        // selected yet. A forced switch still reports onTabSelected.
        if (!(force || currentTab == tab || currentTab == null) && onChangeTab != null)
            if (!onChangeTab.onCanChangeTab(tab, currentTab)) return;
        super.selectTab(tab, updateIndicator);
        if (!(currentTab == tab || currentTab == null) && onChangeTab != null)
            onChangeTab.onTabSelected(tab);
    }
}
