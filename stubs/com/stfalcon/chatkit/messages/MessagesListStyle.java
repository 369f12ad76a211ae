// Stand-in for chatkit's MessagesListStyle: the bubble and text look of a MessagesList, taken from the theme.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.util.Linkify;
import android.util.TypedValue;

public class MessagesListStyle {

    private static final int INCOMING_BUBBLE_COLOR = 0xFFECEFF1;
    private static final int INCOMING_TEXT_COLOR = 0xDE000000;
    private static final int OUTCOMING_TEXT_COLOR = 0xFFFFFFFF;
    private static final int OUTCOMING_TIME_TEXT_COLOR = 0xB3FFFFFF;

    private final float density;
    private final int primaryColor;
    private final int textSize;

    /** The outgoing bubble and the incoming links take the theme's colorPrimary. */
    MessagesListStyle(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        primaryColor = a.getColor(0, 0xFF3F51B5);
        a.recycle();
        textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
    }

    public Drawable getIncomingBubbleDrawable() {
        return bubble(INCOMING_BUBBLE_COLOR);
    }

    public int getIncomingTextColor() {
        return INCOMING_TEXT_COLOR;
    }

    /** In pixels. */
    public int getIncomingTextSize() {
        return textSize;
    }

    public int getIncomingTextStyle() {
        return Typeface.NORMAL;
    }

    public int getIncomingTextLinkColor() {
        return primaryColor;
    }

    public Drawable getOutcomingBubbleDrawable() {
        return bubble(primaryColor);
    }

    public int getOutcomingTimeTextColor() {
        return OUTCOMING_TIME_TEXT_COLOR;
    }

    public int getOutcomingTextColor() {
        return OUTCOMING_TEXT_COLOR;
    }

    /** In pixels. */
    public int getOutcomingTextSize() {
        return textSize;
    }

    public int getOutcomingTextStyle() {
        return Typeface.NORMAL;
    }

    public int getOutcomingTextLinkColor() {
        return OUTCOMING_TEXT_COLOR;
    }

    /** Links, e-mail addresses and phone numbers in the text become links. */
    public int getTextAutoLinkMask() {
        return Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS;
    }

    /** A new rounded bubble each time, so views don't share one drawable's state. */
    private Drawable bubble(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(12 * density);
        return drawable;
    }
}
