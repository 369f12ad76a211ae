/*
 * Holds how a wheel looks: text size and colors, the selector's color and alpha, a horizontal
 * line's color and width, and item padding. Field initializers give fixed defaults. The
 * constructor then replaces every one except textColor with values scaled to the screen or read
 * from the theme. Setters change single values afterwards.
 */
package mdw.wheel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

public class Config {

    private float textSize = DEF_TEXT_SIZE;
    private int textColor = DEF_TEXT_COLOR;
    private int selectorTextColor = DEF_SELECTOR_TEXT_COLOR;
    private int selectorColor = DEF_SELECTOR_COLOR;
    private float selectorAlpha = DEF_SELECTOR_ALPHA;
    private int hLineColor = DEF_H_LINE_COLOR;
    private float hLineWidth = DEF_H_LINE_WIDTH;

    private float itemPadding = DEF_ITEM_PADDING;

    private static final float DEF_TEXT_SIZE = 12;
    private static final int DEF_TEXT_COLOR = 0x8A000000;
    private static final int DEF_SELECTOR_TEXT_COLOR = 0xFF000000;
    private static final int DEF_SELECTOR_COLOR = Color.WHITE;
    private static final float DEF_SELECTOR_ALPHA = 0.10f;
    private static final float DEF_ITEM_PADDING = 20f;
    private static final float DEF_H_LINE_WIDTH = 1;
    private static final int DEF_H_LINE_COLOR = Color.WHITE;


    public Config(Context context) {

        //font size
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());

        selectorTextColor = Color.BLACK;
        selectorAlpha = 0.16f;

        TypedValue tv = new TypedValue();
        // On Lollipop and later the platform colorPrimary attribute is read. Below that, an
        // attribute named colorPrimary in the app's own package is found by name.
        context.getTheme().resolveAttribute(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.attr.colorPrimary : context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName()), tv, true);

        // The same TypedValue is reused, so its data is read here before the accent lookup
        // overwrites it.
        selectorColor = tv.data;

        context.getTheme().resolveAttribute(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.attr.colorAccent : context.getResources().getIdentifier("colorAccent", "attr", context.getPackageName()), tv, true);

        hLineColor = tv.data;

        // 2 dp and 4 dp become pixels; at density 3 they give 6 px and 12 px.
        hLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        itemPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }

    public float getItemPadding() {
        return itemPadding;
    }

    public void setItemPadding(float itemPadding) {
        this.itemPadding = itemPadding;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getSelectorTextColor() {
        return selectorTextColor;
    }

    public void setSelectorTextColor(int selectorTextColor) {
        this.selectorTextColor = selectorTextColor;
    }

    public int getSelectorColor() {
        return selectorColor;
    }

    public void setSelectorColor(int selectorColor) {
        this.selectorColor = selectorColor;
    }

    public float getSelectorAlpha() {
        return selectorAlpha;
    }

    public void setSelectorAlpha(float selectorAlpha) {
        this.selectorAlpha = selectorAlpha;
    }

    public int gethLineColor() {
        return hLineColor;
    }

    public void sethLineColor(int hLineColor) {
        this.hLineColor = hLineColor;
    }

    public float gethLineWidth() {
        return hLineWidth;
    }

    public void sethLineWidth(float hLineWidth) {
        this.hLineWidth = hLineWidth;
    }


}
