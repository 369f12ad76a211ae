/*
 * Holds an ordered list of menu items and shows them as rows of a MaterialDialog backed by a
 * RecyclerView adapter. Every row view uses this object as its click listener and carries its
 * MenuItem as the view tag, so `onClick` can find the item, update its check state (including
 * clearing others in the same group) and notify the listener. It then closes the dialog after a
 * short delay. The adapter shares the `menuItems` list by reference. `adapter` and `dialog` are
 * only assigned in `show`, so `onClick` depends on `show` having run first.
 */
package ru.alsano.component.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import ru.alsano.R;
import ru.alsano.core.App;

public class DialogPopupMenu implements View.OnClickListener {

    /**
     * Insertion order is display order. The same list object is handed to the adapter, so items
     * added after `show` reach the screen only once the adapter is notified.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<>();
    private DialogPopupMenuListener dialogPopupMenuListener;
    /**
     * Assigned only inside `show`. The delayed runnables in `onClick` read this field and
     * `dialog`.
     */
    ItemAdapter adapter;
    MaterialDialog dialog;

    /**
     * Convenience overload: group 0 means no group, and radio is false.
     */
    public MenuItem addItem(int id, String title, String comment, Drawable icon, boolean checkable) {
        return addItem(id, title, comment, icon, checkable, 0, false);
    }

    /**
     * Passes an empty comment, which the adapter treats as "hide the comment row".
     */
    public MenuItem addItem(int id, String title, Drawable icon, boolean checkable) {
        return addItem(id, title, "", icon, checkable, 0, false);
    }

    /**
     * Appends without checking `id`. With duplicate ids, `getItem` returns the earliest one.
     */
    public MenuItem addItem(int id, String title, String comment, Drawable icon, boolean checkable, int group, boolean radio) {
        MenuItem item = new MenuItem(id, title, comment, icon, checkable, group, radio);
        menuItems.add(item);
        return item;
    }

    /**
     * Linear search returning the first item whose id matches, or null if none does.
     */
    public MenuItem getItem(int id) {
        for (MenuItem item : menuItems) {
            if (item.id == id) return item;
        }
        return null;
    }

    /**
     * Non-checkable items are left untouched. Radio items always end up checked whatever `check`
     * is, so clicking a checked radio keeps it checked. When an item becomes checked and its group
     * is non-zero, every other item in that group is cleared; e.g. A, B, C in group 1 and checking
     * B leaves only B checked. Unchecking never changes the other items.
     */
    public void checkItem(MenuItem item, boolean check) {
        if (!item.checkable) return;
        item.checked = (item.radio ? true : check);
        if (item.checked && item.group != 0) {
            for (MenuItem f : menuItems) {
                if (f == item || f.group != item.group) continue;
                f.checked = false;
            }
        }
    }

    /**
     * Builds a new dialog and a new adapter on every call, replacing the previous references held
     * in `dialog` and `adapter`.
     */
    public void show(Context context, String title) {
        dialog = new MaterialDialog.Builder(context)
                .titleGravity(GravityEnum.CENTER)
                .titleColorAttr(R.attr.colorAccent)
                .title(title)
                .adapter(adapter = new ItemAdapter(menuItems), null).show();
    }

    public interface DialogPopupMenuListener {
        void OnClickItem(MenuItem item);
    }

    public DialogPopupMenuListener getDialogPopupMenuListener() {
        return dialogPopupMenuListener;
    }

    public void setDialogPopupMenuListener(DialogPopupMenuListener dialogPopupMenuListener) {
        this.dialogPopupMenuListener = dialogPopupMenuListener;
    }


    @Override
    public void onClick(View view) {
        // The tag is the MenuItem stored by `onBindViewHolder`, so a view without a bound item
        // gives null and is ignored.
        final MenuItem item = (MenuItem) view.getTag();
        if (item != null) {
            // Toggles the current state. For radio items `checkItem` forces true instead.
            checkItem(item, !item.checked);
            // The listener runs after the check state changes, so it sees the new value.
            if (dialogPopupMenuListener != null)
                dialogPopupMenuListener.OnClickItem(item);
            // A new `Handler()` binds to the looper of the calling thread, here the UI thread. A
            // checkable item is redrawn after 200 ms to show its new check mark and the dialog
            // closes 100 ms later, about 300 ms in total. A plain item closes after 200 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (item.checkable) {
                        adapter.notifyDataSetChanged();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 100);
                    } else {
                        dialog.dismiss();
                    }
                }
            }, 200);
        }
    }

    /**
     * Data for one row. Fields are read directly by the adapter, and most setters return `this` so
     * calls can be chained after `addItem`.
     */
    public static class MenuItem {
        private int id;
        private String title;
        private String comment;
        private Drawable icon;
        private boolean checkable;
        private boolean checked;
        private boolean radio;
        private int group;
        /**
         * The adapter applies this to the row view's enabled state; it does not stop `checkItem`
         * or `setChecked`.
         */
        private boolean enabled = true;
        /**
         * A divider row hides its icon, texts and checkbox and shows only a line drawn in
         * `textColor`.
         */
        private boolean divider = false;
        /**
         * Used for the title, the comment and the divider line colour.
         */
        private int textColor = Color.BLACK;
        /**
         * Applied only to the comment text.
         */
        private int textAlignment = View.TEXT_ALIGNMENT_TEXT_START;

        public MenuItem(int id, String title, String comment, Drawable icon, boolean checkable, int group, boolean radio) {
            this.id = id;
            this.title = title;
            this.comment = comment;
            this.icon = icon;
            this.checkable = checkable;
            this.group = group;
            this.radio = radio;
        }

        public MenuItem(int id, String title, Drawable icon, boolean checkable) {
            this(id, title, "", icon, checkable, 0, false);

        }

        public MenuItem(int id, String title, String comment, Drawable icon, boolean checkable) {
            this(id, title, comment, icon, checkable, 0, false);

        }

        public MenuItem setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public MenuItem setTextAlignment(int textAlignment) {
            this.textAlignment = textAlignment;
            return this;
        }

        public MenuItem setDivider(boolean divider) {
            this.divider = divider;
            return this;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public MenuItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public MenuItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public Drawable getIcon() {
            return icon;
        }

        public MenuItem setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Ignored unless the item is already checkable, so `setCheckable(true)` must come first.
         * Unlike `checkItem` it does not clear other items in the same group.
         */
        public MenuItem setChecked(boolean checked) {
            if (checkable)
                this.checked = checked;
            return this;
        }

        public boolean isCheckable() {
            return checkable;
        }

        public MenuItem setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }

        public int getId() {
            return id;
        }

        public MenuItem setId(int id) {
            this.id = id;
            return this;
        }

        /**
         * Returns the numeric group id, where 0 means no group.
         */
        public int isGroup() {
            return group;
        }

        public MenuItem setGroup(int group) {
            this.group = group;
            return this;
        }

        public boolean isRadio() {
            return radio;
        }

        public MenuItem setRadio(boolean radio) {
            this.radio = radio;
            return this;
        }
    }

    /**
     * Caches the views of one `item_popup_menu` row, looked up once by id.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView comment;
        final CheckBox check;
        final View divider;
        final LinearLayout contentLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            comment = (TextView) itemView.findViewById(R.id.comment);
            check = (CheckBox) itemView.findViewById(R.id.check);
            divider = itemView.findViewById(R.id.divider);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.contentLayout);
        }
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {


        private ArrayList<MenuItem> menuItems;

        /**
         * Keeps the caller's list reference rather than a copy.
         */
        public ItemAdapter(ArrayList<MenuItem> menuItems) {
            this.menuItems = menuItems;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_menu, parent, false);

            // All rows share the outer DialogPopupMenu as click listener. Each row is told apart
            // by its tag, not by its position.
            itemView.setOnClickListener(DialogPopupMenu.this);

            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            final MenuItem item = menuItems.get(position);
            // The tag is reset on every bind because holders are recycled for other positions.
            holder.itemView.setTag(item);
            // Both branches set the visibility of every child view, so a recycled holder never
            // keeps the layout of the previous item.
            if (item.divider) {
                // Height 0 lets a divider row shrink to the line itself. Disabling the row keeps
                // it from acting as a menu choice.
                holder.contentLayout.setMinimumHeight(0);
                holder.itemView.setEnabled(false);
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setBackgroundColor(item.textColor);

                holder.icon.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
                holder.check.setVisibility(View.GONE);
            } else {
                // Normal rows are at least 32 dp high, converted to pixels by `App.dpToPx`.
                holder.contentLayout.setMinimumHeight(App.dpToPx(32));
                holder.divider.setVisibility(View.GONE);
                holder.itemView.setEnabled(item.enabled);

                holder.icon.setImageDrawable(item.getIcon());
                // The icon view stays visible when only the icon is null but a title exists, so
                // titles stay aligned whether or not they have an icon. It is hidden only when
                // both the icon and the title are missing.
                holder.icon.setVisibility(((item.getIcon() == null && (TextUtils.isEmpty(item.getTitle()))) ? View.GONE : View.VISIBLE));

                holder.title.setText(item.getTitle());
                // Empty or null title and comment strings collapse their views instead of leaving
                // blank space.
                holder.title.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
                holder.title.setTextColor(item.textColor);

                holder.comment.setText(item.getComment());
                holder.comment.setVisibility(TextUtils.isEmpty(item.getComment()) ? View.GONE : View.VISIBLE);
                holder.comment.setTextColor(item.textColor);
                holder.comment.setTextAlignment(item.textAlignment);


                // The checkbox is only shown for checkable items. Its state comes from the item
                // and is refreshed through `notifyDataSetChanged` after a click.
                holder.check.setVisibility(item.isCheckable() ? View.VISIBLE : View.GONE);
                holder.check.setChecked(item.isChecked());
            }
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }


    }

}
