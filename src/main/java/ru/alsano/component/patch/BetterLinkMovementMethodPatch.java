/*
 * Routes link taps in a TextView through a subclass of BetterLinkMovementMethod that hands each
 * tap to an optional listener instead of the library's default dispatch. On a tap,
 * dispatchUrlClick builds a ClickableSpanWithTextPatch to get the span's string, then calls the
 * listener with it. With no listener set, the tap does nothing. onDispatchUrlClick runs the
 * library's default handling, so a listener can fall back to it.
 */
package ru.alsano.component.patch;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class BetterLinkMovementMethodPatch extends BetterLinkMovementMethod {
    private OnLinkClickListener onLinkClickListener;

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    @Override
    protected void dispatchUrlClick(TextView textView, ClickableSpan clickableSpan) {
        ClickableSpanWithTextPatch span = ClickableSpanWithTextPatch.ofSpan(textView, clickableSpan);
        if (onLinkClickListener != null)
            onLinkClickListener.onClick(textView, span.text(), clickableSpan);
    }

    public void onDispatchUrlClick(TextView textView, ClickableSpan clickableSpan) {
        super.dispatchUrlClick(textView, clickableSpan);
    }

    public interface OnLinkClickListener {
        boolean onClick(TextView textView, String url, ClickableSpan clickableSpan);
    }

    /**
     * Subclass that exposes the library's protected constructor and accessors to this package, so
     * dispatchUrlClick can build one and read text().
     */
    public static class ClickableSpanWithTextPatch extends BetterLinkMovementMethod.ClickableSpanWithText {
        protected ClickableSpanWithTextPatch(ClickableSpan span, String text) {
            super(span, text);
        }

        @Override
        protected ClickableSpan span() {
            return super.span();
        }

        @Override
        protected String text() {
            return super.text();
        }

        protected static ClickableSpanWithTextPatch ofSpan(TextView textView, ClickableSpan clickableSpan) {
            // The cast is unchecked, so the TextView's text must be Spanned, and the span must be
            // attached to it for its start and end offsets to give a valid range.
            Spanned text = (Spanned) textView.getText();
            // URL spans report their URL, other spans the text they cover
            String spanText = clickableSpan instanceof URLSpan ? ((URLSpan) clickableSpan).getURL()
                    : text.subSequence(text.getSpanStart(clickableSpan), text.getSpanEnd(clickableSpan)).toString();
            return new ClickableSpanWithTextPatch(clickableSpan, spanText);
        }
    }
}
