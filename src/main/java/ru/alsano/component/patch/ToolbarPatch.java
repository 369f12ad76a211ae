/*
 * A Toolbar that keeps its title and subtitle across state save and restore, and can swap either
 * text with a short fade. changeText fades the current text view out over 70 ms, then fadeInText
 * sets the new text and fades the view back in. The title and subtitle views are private fields of
 * Toolbar, so getTextView reaches them by reflection on their field names. When that lookup fails
 * or the view is hidden, the text is set at once without the fade-out.
 */
package ru.alsano.component.patch;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;

public class ToolbarPatch extends Toolbar {
    public ToolbarPatch(Context context) {
        super(context);
    }

    public ToolbarPatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarPatch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final String fieldTitleName = "mTitleTextView";
    private static final String fieldSubtitleName = "mSubtitleTextView";

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state in a Bundle together with the title and subtitle, so
        // onRestoreInstanceState must unwrap it under the same keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putCharSequence("title", getTitle());
        bundle.putCharSequence("subtitle", getSubtitle());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes to the superclass unchanged, and the titles are left
        // as they are.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            setTitle(bundle.getCharSequence("title", null));
            setSubtitle(bundle.getCharSequence("subtitle", null));
        } else
            super.onRestoreInstanceState(state);
    }

    // Reads Toolbar's private title/subtitle view by field name
    private TextView getTextView(String field) {
        try {
            Field toolbarField = Toolbar.class.getDeclaredField(field);
            toolbarField.setAccessible(true);
            // On any reflection failure the trace is printed and null is returned, which callers
            // treat as no view.
            return (TextView) toolbarField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void changeTitles(CharSequence title, CharSequence subTitle) {
        changeText(title, fieldTitleName);
        changeText(subTitle, fieldSubtitleName);
    }

    public void changeTitle(CharSequence title) {
        changeText(title, fieldTitleName);
    }

    public void changeSubtitle(CharSequence subtitle) {
        changeText(subtitle, fieldSubtitleName);
    }

    private static final int fadeDuration = 70;

    public void changeText(CharSequence text, String field) {
        View textView = getTextView(field);
        // A hidden or missing view has nothing visible to fade out, so the text is swapped
        // straight away.
        if (textView == null || !textView.isShown()) {
            fadeInText(text, field);
            return;
        }

        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1f, 0f);
        alphaAnimationOut.setDuration(fadeDuration);

        // The new text is set only when the fade-out ends, so the old text stays for the full 70
        // ms.
        alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                fadeInText(text, field);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationStart(final Animation animation) {
            }
        });

        textView.startAnimation(alphaAnimationOut);
    }

    private void fadeInText(CharSequence text, String field) {
        // Any field name other than the title's is treated as the subtitle.
        if (field.equals(fieldTitleName))
            setTitle(text);
        else setSubtitle(text);
        // The view is looked up after the text is set. A null result means the text is set with no
        // fade-in.
        View textView = getTextView(field);
        if (textView != null) {
            AlphaAnimation alphaAnimationIn = new AlphaAnimation(0f, 1f);
            alphaAnimationIn.setDuration(fadeDuration);
            textView.startAnimation(alphaAnimationIn);
        }
    }
}
