package mdw.utils.drawable;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.LayoutInflaterCompat;

/**
 * Icons by name and theme colours. An icon name is a set prefix ("faw" FontAwesome, "gmi" Google
 * Material, "cmd" community icons), a '-' or '_', and the icon's own name, e.g. "faw-star". No
 * icon font is bundled, so an icon is drawn as the first letter of its own name, in its colour
 * and size.
 */
public class DrawableUtils {
    private static final String[] ICON_PREFIXES = {"faw", "gmi", "cmd"};
    private static final int DEFAULT_ICON_COLOR = 0x8A000000;
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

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
        IconDrawable drawable = new IconDrawable(icon, convertDpToPx(context, sizeDp), color);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static boolean iconExists(Context context, String icon) {
        return !TextUtils.isEmpty(iconName(icon));
    }

    /**
     * The icon's own name without its prefix, or null when the text is not an icon name.
     */
    private static String iconName(String icon) {
        if (icon == null) return null;
        String name = icon.trim();
        for (String prefix : ICON_PREFIXES) {
            if (name.length() > prefix.length() + 1 && name.startsWith(prefix)
                    && (name.charAt(prefix.length()) == '-' || name.charAt(prefix.length()) == '_'))
                return name.substring(prefix.length() + 1);
        }
        return null;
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
     * Must run before the activity's super.onCreate. Views are still made by AppCompat; an
     * ImageView in a layout that names an icon with app:ico_icon (and optionally app:ico_size in dp
     * and app:ico_color) gets that icon.
     */
    public static void initIconicsInflater(final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (inflater.getFactory() != null || !(activity instanceof AppCompatActivity)) return;
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
                String icon = attrs.getAttributeValue(RES_AUTO, "ico_icon");
                if (icon != null && view instanceof ImageView) {
                    int size = attrs.getAttributeIntValue(RES_AUTO, "ico_size", 24);
                    int colorRes = attrs.getAttributeResourceValue(RES_AUTO, "ico_color", 0);
                    int color = colorRes != 0 ? ContextCompat.getColor(context, colorRes) : DEFAULT_ICON_COLOR;
                    ((ImageView) view).setImageDrawable(Iconic(context, icon, size, color));
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    /**
     * A square of the given size showing the first letter of the icon's name.
     */
    private static class IconDrawable extends Drawable {
        private final String letter;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect textBounds = new Rect();

        IconDrawable(String icon, int size, int color) {
            String name = iconName(icon);
            if (name == null) name = icon == null ? "" : icon.trim();
            letter = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
            this.size = size;
            paint.setColor(color);
            paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (letter.isEmpty()) return;
            Rect b = getBounds();
            paint.setTextSize(Math.min(b.width(), b.height()) * 0.75f);
            paint.getTextBounds(letter, 0, letter.length(), textBounds);
            canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() - textBounds.exactCenterY(), paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
