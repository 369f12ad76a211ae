/*
 * A row view that shows one one-to-many link of a menu as a button labelled with the link's name
 * and a right chevron. Only the five-argument constructor inflates the row and stores the menu,
 * the link, the id and the callback. A click passes those three values unchanged to
 * OneToManyClick. The other constructors leave the row empty and all four fields null.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mdw.tablefix.adapter.Id;
import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.menu.OneToManies;

public class SelectorOneToMany extends FrameLayout implements View.OnClickListener {

    private OneToManies.OneToMany oneToMany;
    private Menus.Menu menu;
    private Id id;
    private OneToManyClick oneToManyClick;

    public SelectorOneToMany(@NonNull Context context) {
        super(context);
    }

    public SelectorOneToMany(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorOneToMany(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectorOneToMany(@NonNull Context context, Menus.Menu menuItem, OneToManies.OneToMany oneToManyItem, Id id_, OneToManyClick oneToManyClick) {
        super(context);
        this.oneToMany = oneToManyItem;
        this.menu = menuItem;
        this.id = id_;
        this.oneToManyClick = oneToManyClick;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with attachToRoot true, so the returned group is this FrameLayout and the
        // button is found inside it.
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.item_one_to_many, this, true);
        Button checkBox = vg.findViewById(android.R.id.button1);
        // Rows inflated from the same layout share the button id, so saving its state is turned
        // off to keep rows from restoring each other's state.
        checkBox.setSaveEnabled(false);
        checkBox.setText(oneToManyItem.getName());
        checkBox.setCompoundDrawables(null, null, DrawableUtils.Iconic(getContext(), 18, "faw-chevron-right", android.R.color.white), null);
        checkBox.setOnClickListener(this);
    }

    public OneToManies.OneToMany getOneToMany() {
        return oneToMany;
    }

    public Menus.Menu getMenu() {
        return menu;
    }

    public Id getid() {
        return id;
    }

    @Override
    public void onClick(View v) {
        // A click does nothing when no callback was given.
        if (oneToManyClick != null)
            oneToManyClick.onOneToManyClick(menu, oneToMany, id);
    }

    public interface OneToManyClick {
        void onOneToManyClick(Menus.Menu menu, OneToManies.OneToMany oneToMany, Id id_);
    }
}
