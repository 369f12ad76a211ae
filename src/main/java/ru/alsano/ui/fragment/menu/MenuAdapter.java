/*
 * Shows a module's menu tree as a flat, expandable list. Menus without children become MenuItem
 * rows, and menus with children become MenuItemExpandable folders that build their visible
 * sub-items recursively. The flexible adapter expands and collapses folders and calls into the
 * view holder, which indents each row by its menu level and flips the folder icon. A click on a
 * row with a non-negative item id clears the adapter's click listener and passes the menu to the
 * OnMenuSelectListener, so setListeners must be called before the list answers clicks again.
 */
package ru.alsano.ui.fragment.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MarginLayoutParamsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.Payload;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.mdwflipview.FlipView;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.Modules;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;

public class MenuAdapter extends FlexibleAdapter<MenuAdapter.MenuItem> implements FlexibleAdapter.OnItemClickListener {
    private OnMenuSelectListener onMenuSelectListener;

    private final static int iconSizeDp = 24;
    /**
     * The 24 dp icon size is converted to pixels once, when the class loads, and is applied to
     * both faces of every row's flip view.
     */
    private final static int iconSize = App.dpToPx(iconSizeDp);

    /**
     * The listener also goes to the base adapter. It is kept for selections only if it implements
     * OnMenuSelectListener; with none kept, clicks on valid items are reported as handled and
     * nobody is told.
     */
    public MenuAdapter(List<MenuItem> items, Object listener) {
        super(items, listener, true);
        addListener(this);
        if (listener instanceof OnMenuSelectListener) {
            onMenuSelectListener = (OnMenuSelectListener) listener;
        }
    }

    /**
     * Registers this adapter again as the click listener after onItemClick cleared it.
     */
    public void setListeners() {
        addListener(this);
    }

    public static class MenuItem extends AbstractFlexibleItem<MenuViewHolder> {
        /**
         * Cached opaque theme color; 0 means it has not been computed yet.
         */
        private int themeColor = 0;
        protected Menus.Menu menu;
        /**
         * Built on first bind and reused afterwards; folder rows never build it.
         */
        Drawable drawableFront = null;

        public MenuItem(Menus.Menu menu) {
            this.menu = menu;
        }

        @Override
        public boolean equals(Object inObject) {
            // Rows are equal when their menus share an id, whatever their concrete row type.
            if (inObject instanceof MenuItem)
                return menu.getId() == ((MenuItem) inObject).menu.getId();
            return false;
        }

        @Override
        public int hashCode() {
            // Truncates the long id to int, so equal ids always give equal hashes, as equals
            // requires.
            return (int) menu.getId();
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_menu;
        }

        /**
         * Looks up the module's theme color once and caches it; an unknown module falls back to
         * the primary color. ORing with 0xFF000000 forces full alpha, so 0x00336699 becomes
         * 0xFF336699, and the result is never 0, which keeps the cache check working.
         */
        private int getThemeColor(long module) {
            if (themeColor != 0)
                return themeColor;

            Modules.Module byModule = ModelData.getModules().getById(module);
            themeColor = App.getResColor(
                    byModule == null ? R.color.colorPrimary : byModule.getThemeColorId()) | 0xFF000000;

            return themeColor;
        }

        @Override
        public MenuViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new MenuViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, MenuAdapter.MenuViewHolder holder, int position, List payloads) {

            // The menu's own icon is used when it is flagged and exists; otherwise a generic
            // circle padded by 6 dp is used. Both are tinted with the module color.
            if (drawableFront == null) {
                if (menu.isIcon() && DrawableUtils.iconExists(App.getContext(), menu.getIcon())) {
                    drawableFront = DrawableUtils.Iconic(App.getContext(), menu.getIcon(), iconSizeDp, getThemeColor(menu.getIdModule()));
                } else {
                    drawableFront = DrawableUtils.paddingDp(DrawableUtils.Iconic(App.getContext(), "faw-circle1", iconSizeDp, getThemeColor(menu.getIdModule())), 6);
                }
            }

            holder.bind(this);
        }
    }

    /**
     * Folder row; it is also a header, so the adapter can keep it sticky.
     */
    public static class MenuItemExpandable extends MenuItem implements IExpandable<MenuViewHolder, MenuItem>, IHeader<MenuViewHolder> {

        private boolean expanded = false;
        private List<MenuItem> subItems = new ArrayList<>();

        /**
         * Builds the children recursively and skips invisible menus. A visible child with children
         * of its own becomes another folder, so the whole visible subtree exists once the root is
         * constructed.
         */
        public MenuItemExpandable(Menus.Menu menu) {
            super(menu);

            for (Menus.Menu m : menu.getChilds()) {
                if (!m.isVisible())
                    continue;

                if (m.getChilds().size() > 0)
                    subItems.add(new MenuItemExpandable(m));
                else
                    subItems.add(new MenuItem(m));
            }
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public int getExpansionLevel() {
            return menu.getLevel();
        }

        @Override
        public List<MenuItem> getSubItems() {
            return subItems;
        }

        @Override
        public MenuViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new MenuViewHolder(view, adapter, true);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_menu_folder;
        }

        /**
         * Uses the same id rule as MenuItem, so a folder and a leaf that carry the same menu id
         * compare equal.
         */
        @Override
        public boolean equals(Object inObject) {
            if (inObject instanceof MenuItem)
                return menu.getId() == ((MenuItem) inObject).menu.getId();
            return false;
        }

        /**
         * Folders have no prebuilt icon; they read their expansion state from the adapter and flip
         * the image to match.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter adapter, MenuAdapter.MenuViewHolder holder, int position, List payloads) {
            holder.bind(menu, adapter.isExpanded(position));
        }
    }

    /**
     * One holder type serves both kinds of row; only folders pass stickyHeader as true.
     */
    static class MenuViewHolder extends ExpandableViewHolder {

        @BindView(R.id.title)
        TextView viewTitle;

        @BindView(R.id.image)
        FlipView image;

        MenuViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            configure(view);
        }

        MenuViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
            super(view, adapter, stickyHeader);
            configure(view);
        }

        private void configure(View view) {
            ButterKnife.bind(this, view);
        }

        private void setImageView(Drawable drawable, ImageView imageview) {
            ViewGroup.LayoutParams params = imageview.getLayoutParams();
            params.height = iconSize;
            params.width = iconSize;
            imageview.setLayoutParams(params);
            imageview.setImageDrawable(drawable);
        }

        /**
         * Leaf binding: the image's start margin grows by 16 dp per menu level, so level 2 gets 32
         * dp. Both flip faces show the same prebuilt icon at the fixed icon size.
         */
        void bind(MenuItem item) {
            viewTitle.setText(item.menu.getName());
            ViewGroup.MarginLayoutParams layoutParams =
                    ((ViewGroup.MarginLayoutParams) image.getLayoutParams());

            int indentCofficient = App.dpToPx(16);

            MarginLayoutParamsCompat.setMarginStart(layoutParams, item.menu.getLevel() * indentCofficient);
            setImageView(item.drawableFront, image.getFrontImageView());
            setImageView(item.drawableFront, image.getRearImageView());
        }

        void bind(Menus.Menu menu, boolean isExpanded) {
            viewTitle.setText(menu.getName());
            ViewGroup.MarginLayoutParams layoutParams =
                    ((ViewGroup.MarginLayoutParams) image.getLayoutParams());

            int indentCofficient = App.dpToPx(16);

            MarginLayoutParamsCompat.setMarginStart(layoutParams, menu.getLevel() * indentCofficient);
            image.flip(isExpanded);
        }

        /**
         * After the base click handling, a leaf row turns its flip view to the next face; folders
         * flip in expandView and collapseView instead.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (getItemViewType() != R.layout.item_menu_folder)
                image.showNext();
        }

        /**
         * Leaf rows get the base behavior unchanged. For a folder, every expanded position first
         * gets a COLLAPSED payload so those rows rebind and flip their icons to match the
         * auto-collapse; then this folder expands and its icon flips open.
         */
        @Override
        protected void expandView(int position) {
            if (getItemViewType() == R.layout.item_menu) {
                super.expandView(position);
                return;
            }

            // collapse the icons of the already expanded folders
            for (Object pos : mAdapter.getExpandedPositions()) {
                mAdapter.notifyItemChanged((Integer) pos, Payload.COLLAPSED);
            }

            super.expandView(position);
            image.flip(true);
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
            image.flip(false);
        }

        /**
         * Long clicks never collapse a folder.
         */
        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            return false;
        }
    }

    /**
     * Returns false, leaving the click unhandled, for a missing item or a negative item id.
     */
    @Override
    public boolean onItemClick(View view, int position) {

        MenuItem item = getItem(position);

        if (item == null || item.menu.getIdItem() < 0)
            return false;

        // Dropping the click listener stops a second click from getting through until the host
        // calls setListeners.
        mItemClickListener = null;

        // With no selection listener the click counts as handled; otherwise the listener's answer
        // is returned.
        return onMenuSelectListener == null ||
                onMenuSelectListener.onMenuSelect(item.menu, position);
    }

    /**
     * The returned flag goes back to the adapter as the click result.
     */
    public interface OnMenuSelectListener {
        boolean onMenuSelect(Menus.Menu menu, int position);
    }
}
