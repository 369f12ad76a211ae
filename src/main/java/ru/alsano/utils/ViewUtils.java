/*
 * Static helpers for Android views and menus: enabling or disabling whole view trees and menus,
 * showing a loading overlay together with a pull-to-refresh spinner, building action menu items
 * from the app's menu model, tinting icons, finding an ancestor by id, reading typed resource
 * arrays and removing link underlines. None of the methods keep state. createActionMenu passes
 * each loaded icon through tintDrawable, and setEnableControls combines setEnableView with a
 * rebuild of the activity's options menu.
 */
package ru.alsano.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mdw.utils.drawable.DrawableUtils;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;
import ru.alsano.utils.glide.ImageLoader;

public class ViewUtils {

    //Проверяем есть ли картинка в ImageView
    public static boolean isEmptyImageView(ImageView imageView) {
        // A view counts as empty when it has no drawable, or when it has a BitmapDrawable holding
        // no bitmap; any other drawable type counts as an image.
        Drawable dr = imageView.getDrawable();
        //noinspection ConstantConditions
        boolean hasImage = !(dr instanceof BitmapDrawable) || ((BitmapDrawable) dr).getBitmap() != null;
        return !(dr != null && hasImage);
    }

    //Показываем или скрываем затемнение контрола
    public static void setRefreshMask(boolean isRefreshing, View root) {
        if (root == null)
            return;
        setRefreshMask(isRefreshing, root, R.id.refreshMask);

        SwipeRefreshLayout swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing is called only when the spinner's state differs from the requested one, so
        // repeated calls with the same flag do nothing.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing() != isRefreshing)
            swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    //Показываем или скрываем затемнение контрола
    public static void setRefreshMask(boolean isRefreshing, View root, int maskId) {
        if (root == null)
            return;
        View refreshMask = root.findViewById(maskId);
        if (refreshMask != null) {
            // bringToFront moves the mask to the end of its parent's child order, so it is drawn
            // over its siblings; GONE rather than INVISIBLE means the hidden mask takes no layout
            // space.
            refreshMask.bringToFront();
            refreshMask.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
        }
    }

    public static void setEnableView(boolean enable, View root) {
        if (root == null)
            return;
        // Disabling a ViewGroup does not disable its children, so the method recurses depth-first
        // into every descendant.
        root.setEnabled(enable);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); ++i) {
                View child = ((ViewGroup) root).getChildAt(i);
                setEnableView(enable, child);
            }
    }

    public static void setEnableMenuItem(boolean enabled, Menu menu, int menuItemId) {
        MenuItem menuItem = menu.findItem(menuItemId);
        if (menuItem != null) {
            menuItem.setEnabled(enabled);
            // Disabled icons are dimmed to alpha 130 of 255, which is 0.50980395f, the same value
            // setMenuCounter uses; the alpha is set on the item's icon drawable object itself.
            if (menuItem.getIcon() != null)
                menuItem.getIcon().setAlpha(enabled ? 255 : 130);
        }
    }

    public static void setVisibleMenuItem(boolean visible, Menu menu, int menuItemId) {
        MenuItem menuItem = menu.findItem(menuItemId);
        if (menuItem != null) menuItem.setVisible(visible);
    }

    public static void createActionMenu(Context context, Menu menu, long menuId, int iconSize, @ColorInt int color) {
        // Each call starts from an empty menu, so an unknown menuId or a menu without actions
        // leaves the menu empty.
        menu.clear();
        Menus.Menu pMenu = ModelData.getMenus().getByIdItem(App.appType().id, menuId);
        if (pMenu == null) return;
        Actions actions = pMenu.getActions();
        if (actions != null) {
            for (int count = 0; count < actions.size(); count++) {
                Actions.Action action = actions.get(count);
                // An action is added only if it is marked for use in cards and either isFreeZone
                // is true or the user is authorized.
                if (action.isUseInCard() && (action.isFreeZone() || Authorize.isAuthorize())) {
                    MenuItem item = menu.add(action.getName());
                    // The action id travels in the intent extra "id", which is how a click is
                    // mapped back to its action; a placeholder icon is set first.
                    item.setIntent(new Intent().putExtra("id", action.getId()))
                            .setIcon(DrawableUtils.Iconic(context, 22, " ", R.color.actionbar_icon))
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    // Names starting with "faw" are drawn at once; all other icons are loaded
                    // through ImageLoader and replace the placeholder later, from the callback.
                    if (action.getIconName().startsWith("faw"))
                        item.setIcon(DrawableUtils.Iconic(context, 22, action.getIconName(), R.color.actionbar_icon));
                    else {
                        // OR-ing with 0xff000000 forces an opaque tint: for example 0x00336699
                        // becomes 0xff336699. iconSize is given in dp and converted to pixels
                        // here.
                        ImageLoader.load(context, action.getIcon(), App.dpToPx(iconSize), drawable -> item.setIcon(tintDrawable(context, drawable, color | 0xff000000)));
                    }
                }
            }
        }
    }

    public static Drawable tintDrawable(Context context, Drawable src, @ColorInt int color) {
        if (src == null) return null;
        //Для svg
        if (src instanceof PictureDrawable) {
            PictureDrawable pictureDrawable = (PictureDrawable) src;
            Bitmap bitmap = Bitmap.createBitmap(src.getIntrinsicWidth(), src.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(pictureDrawable.getPicture());
            src = new BitmapDrawable(context.getResources(), bitmap);
        }
        // Other drawables are tinted in place, and the same instance that was passed in is
        // returned.
        src.setTint(color);
        return src;
    }

    public static void setEnableMenu(boolean enable, Menu menu) {
        for (int j = 0; j < menu.size(); j++) {
            MenuItem menuItem = menu.getItem(j);
            menuItem.setEnabled(enable);
            if (menuItem.getIcon() != null)
                menuItem.getIcon().setAlpha(enable ? 255 : 130);
        }
    }

    public static void setEnableControls(boolean enable, View view, Activity activity) {
        setEnableView(enable, view);
        // invalidateOptionsMenu makes the activity rebuild its options menu, so menu item states
        // are applied again by the activity's menu callbacks.
        activity.invalidateOptionsMenu();
    }

    public static void setMenuIcon(Context context, Menu menu, int menuId, String iconName) {
        // The item must exist, because the result of findItem is used without a null check.
        menu.findItem(menuId).setIcon(DrawableUtils.Iconic(context, 26, iconName, R.color.actionbar_icon));
    }

    public static void setMenuCounter(Menu menu, int itemId, Drawable drawable, String counter, boolean enable, View.OnClickListener onClickListener) {
        MenuItem item = menu.findItem(itemId);
        if (item == null) return;
        // Each call inflates menu_counter again as the action view, so the icon, the listener and
        // the counter reflect only the latest call.
        MenuItemCompat.setActionView(item, R.layout.menu_counter);
        View notifCount = MenuItemCompat.getActionView(item);
        ((AppCompatImageView) notifCount.findViewById(R.id.icon)).setImageDrawable(drawable);
        notifCount.setOnClickListener(onClickListener);
        TextView textView = notifCount.findViewById(R.id.counter);
        // A null or empty counter hides the badge with INVISIBLE, which keeps its layout space.
        if (TextUtils.isEmpty(counter))
            textView.setVisibility(View.INVISIBLE);
        else {
            textView.setText(counter);
            textView.setVisibility(View.VISIBLE);
        }
        notifCount.setEnabled(enable);
        notifCount.setAlpha(enable ? 1.0f : 0.50980395f);
    }

    public static View findParent(View v, int parentId) {
        if (v == null) return null;
        // The starting view itself is checked first; the walk ends with null at the first parent
        // that is not a ViewGroup.
        if (v.getId() == parentId)
            return v;
        if (v.getParent() instanceof ViewGroup)
            return findParent((View) (v.getParent()), parentId);
        return null;
    }

    public static void setParentBackground(View v, int parentId, @ColorInt int color) {
        v = findParent(v, parentId);
        if (v != null)
            v.setBackgroundColor(color);
    }

    public static int[] getResourceArrayId(Context context, int resasId) {
        Resources resources = context.getResources();
        TypedArray ar = resources.obtainTypedArray(resasId);
        int[] resultIds = new int[ar.length()];
        for (int i = 0; i < ar.length(); ++i)
            resultIds[i] = ar.getResourceId(i, 0);
        ar.recycle();
        return resultIds;
    }

    public static String[] getResourceArrayString(Context context, int resasId) {
        Resources resources = context.getResources();
        TypedArray ar = resources.obtainTypedArray(resasId);
        String[] resultIds = new String[ar.length()];
        for (int i = 0; i < ar.length(); ++i)
            resultIds[i] = ar.getString(i);
        ar.recycle();
        return resultIds;
    }

    public static void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            // Start and end are read before removeSpan, because a removed span no longer reports
            // its position.
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // The replacement keeps the same URL and lets the superclass set the link color and
            // underline, then turns only the underline off.
            span = new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint tp) {
                    super.updateDrawState(tp);
                    tp.setUnderlineText(false);
                }
            };
            s.setSpan(span, start, end, 0);
        }
        // The edits were made on a copy of the text, so the copy has to be set back on the
        // TextView.
        textView.setText(s);
    }
}
