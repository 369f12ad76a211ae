/*
 * Shows modules as grid cards and turns a tap on a card into a call to one OnModuleSelectListener.
 * Each ModuleItem wraps one module. On its first bind it builds an icon drawable or a rounded text
 * badge in the module's theme colour, and the view holder puts that drawable on both faces of a
 * flipping image view. A click first flips the card, then reaches the adapter's onItemClick, which
 * forwards the module and position to the listener given in the constructor or set later.
 */
package ru.alsano.ui.fragment.module;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.api.model.Modules;
import ru.alsano.core.App;
import ru.alsano.databinding.ItemModuleBinding;
import ru.alsano.utils.TextDrawable;

public class ModuleAdapter extends FlexibleAdapter<ModuleAdapter.ModuleItem> implements FlexibleAdapter.OnItemClickListener {
    private OnModuleSelectListener onModuleSelectListener;

    /**
     * The listener object also goes to FlexibleAdapter, which registers whichever of its own
     * listener interfaces it implements. addListener(this) makes the adapter its own item-click
     * listener, and the instanceof check picks up module selection only when the same object
     * implements OnModuleSelectListener.
     */
    public ModuleAdapter(List<ModuleItem> items, Object listener) {
        super(items, listener);
        addListener(this);
        if (listener instanceof OnModuleSelectListener)
            onModuleSelectListener = (OnModuleSelectListener) listener;
    }

    public void setOnModuleSelectListener(OnModuleSelectListener onModuleSelectListener) {
        this.onModuleSelectListener = onModuleSelectListener;
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // With no listener the result is true. Otherwise it is whatever onModuleSelect returns;
        // ModuleFragment, for example, returns true after detaching itself, so later taps also get
        // true without a callback.
        return onModuleSelectListener == null || onModuleSelectListener.onModuleSelect(getItem(position).module, position);
    }

    public interface OnModuleSelectListener {
        /**
         * Выбор элемента списка модулей
         *
         * @param module    выбранный элемент
         * @param iPosition на какой позиции
         * @return завершена ли обработка события
         */
        boolean onModuleSelect(Modules.Module module, int iPosition);
    }

    public static class ModuleItem extends AbstractFlexibleItem<ModuleItem.ModuleViewHolder> {
        public Modules.Module module;
        /**
         * Built lazily in bindViewHolder and kept for later binds. It stays null, and is retried
         * on every bind, when the module has neither a known icon nor a non-empty logo.
         */
        Drawable drawableFront = null;

        private static final int iconSizeDp = 40;
        /**
         * Icon side in pixels, converted once from 40 dp when the class is initialised, e.g. 120
         * px at a density of 3.0.
         */
        private static final int iconSize = App.dpToPx(iconSizeDp);

        public ModuleItem(Modules.Module module) {
            this.module = module;
        }

        @Override
        public boolean equals(Object inObject) {
            // Identity is the module id alone, so two items wrapping different module objects with
            // the same id are equal. hashCode truncates that same id to int, so equal items always
            // hash alike.
            return inObject instanceof ModuleItem && (module.getId() == ((ModuleItem)inObject).module.getId());
        }

        @Override
        public int hashCode() {

            return (int)module.getId();
        }

        @Override
        public ModuleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ModuleViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, ModuleViewHolder holder, int position, List inPayloads) {
            if (drawableFront == null) {
                // Color.BLACK | iColor sets the alpha byte to 0xFF, so the theme colour is drawn
                // fully opaque whatever alpha the resource had.
                int iColor = App.getResColor(module.getThemeColorId());
                // An icon is used only if the module flags one and DrawableUtils finds it.
                // Otherwise a non-empty logo becomes white bold 15 dp text on a rounded rectangle
                // with 6 dp corners in the theme colour.
                if (module.isIcon() && DrawableUtils.iconExists(App.getContext(), module.getIcon())) {
                    Drawable drw = DrawableUtils.Iconic(App.getContext(), module.getIcon(), iconSizeDp, Color.BLACK | iColor);
                    drawableFront = drw;
                } else if (!TextUtils.isEmpty(module.getLogo())) {
                    drawableFront = TextDrawable.builder()
                                        .beginConfig().bold().textColor(Color.WHITE).fontSize(App.dpToPx(15)).endConfig()
                                        .buildRoundRect(module.getLogo(), R.drawable.module_icon, Color.BLACK | iColor, App.dpToPx(6));
                }
            }

            holder.bind(this);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_module;
        }

        static class ModuleViewHolder extends FlexibleViewHolder {
            ItemModuleBinding binding;

            ModuleViewHolder(View view, FlexibleAdapter adapter) {
                super(view, adapter);

                binding = ItemModuleBinding.bind(view);
            }

            /**
             * Forces the view into a square of iconSize before setting the drawable, so every card
             * shows the same icon size. It expects the view to already have layout params.
             */
            private void setImageView(Drawable drawable, ImageView view) {
                ViewGroup.LayoutParams params;
                params = view.getLayoutParams();
                params.height = iconSize;
                params.width = iconSize;
                view.setLayoutParams(params);
                view.setImageDrawable(drawable);
            }

            void bind(ModuleItem item) {
                binding.title.setText(item.module.getName());

                // Front and rear get the same drawable, so flipping the card shows the same
                // picture on both sides.
                setImageView(item.drawableFront, binding.image.getFrontImageView());
                setImageView(item.drawableFront, binding.image.getRearImageView());

            }

            @Override
            public void onClick(View view) {
                // The flip starts first, then the base class passes the click to the adapter,
                // which ends in onModuleSelect.
                binding.image.showNext();
                super.onClick(view);
            }
        }
    }
}
