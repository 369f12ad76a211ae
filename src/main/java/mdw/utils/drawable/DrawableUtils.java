package mdw.utils.drawable;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.LayoutInflaterCompat;

import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.IconicsColor;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSize;
import com.mikepenz.iconics.context.IconicsLayoutInflater2;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.typeface.library.materialdesigniconic.MaterialDesignIconic;

/**
 * Icons by name and theme colours. An icon name is an icon font's prefix ("faw" FontAwesome, "gmi"
 * Material Design Iconic), a '-' or '_', and the icon's own name, e.g. "faw-star"; the icons are
 * drawn from the Iconics fonts.
 */
public class DrawableUtils {
    private static final int DEFAULT_ICON_COLOR = 0x8A000000;

    public static Drawable Iconic(Context context, String icon, int sizeDp) {
        return Iconic(context, icon, sizeDp, DEFAULT_ICON_COLOR);
    }

    public static Drawable Iconic(Context context, int sizeDp, String icon, int colorRes) {
        return Iconic(context, icon, sizeDp, ContextCompat.getColor(context, colorRes));
    }

    /**
     * The drawable is sizeDp square and already has its bounds, so it can go straight into
     * setCompoundDrawables.
     */
    public static Drawable Iconic(Context context, String icon, int sizeDp, int color) {
        registerFonts(context);
        IconicsDrawable drawable = new IconicsDrawable(context, icon.trim())
                .color(IconicsColor.Companion.colorInt(color))
                .size(IconicsSize.Companion.dp(sizeDp));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static boolean iconExists(Context context, String icon) {
        if (TextUtils.isEmpty(icon)) return false;
        registerFonts(context);
        return Iconics.isIconExists(icon.trim().replace('-', '_'));
    }

    private static void registerFonts(Context context) {
        Iconics.init(context.getApplicationContext());
        Iconics.registerFont(FontAwesome.INSTANCE);
        Iconics.registerFont(MaterialDesignIconic.INSTANCE);
    }

    public static int primaryColor(Context context) {
        return themeColor(context, androidx.appcompat.R.attr.colorPrimary);
    }

    public static int primaryDarkColor(Context context) {
        return themeColor(context, androidx.appcompat.R.attr.colorPrimaryDark);
    }

    public static int accentColor(Context context) {
        return themeColor(context, androidx.appcompat.R.attr.colorAccent);
    }

    private static int themeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static int convertDpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Wraps the drawable with an empty border of dp on each side. The result has its bounds set.
     */
    public static Drawable paddingDp(Drawable drawable, int dp) {
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
        InsetDrawable inset = new InsetDrawable(drawable, px);
        inset.setBounds(0, 0, inset.getIntrinsicWidth(), inset.getIntrinsicHeight());
        return inset;
    }

    /**
     * Must run before the activity's super.onCreate. Views are still made by AppCompat; Iconics
     * gives the icons that layouts name with app:ico_icon.
     */
    public static void initIconicsInflater(final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (inflater.getFactory() != null || !(activity instanceof AppCompatActivity)) return;
        registerFonts(activity);
        LayoutInflaterCompat.setFactory2(inflater, new IconicsLayoutInflater2(((AppCompatActivity) activity).getDelegate()));
    }
}
