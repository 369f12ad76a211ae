/*
 * Wraps an ExpandIconView so the app bar can drive its arrow from the collapse fraction.
 */
package ru.alsano.component.patch.AppBarLayoutAutoExpand;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.zagum.expandicon.ExpandIconView;

import ru.alsano.R;

public class ExpandButton extends RelativeLayout {
    private ExpandIconView iconView;
    public ExpandButton(Context context) {
        super(context);
    }

    public ExpandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpandButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void OnChangeFraction(float fraction){
        // The icon is found by id on first use and cached; if it is absent, the lookup repeats on
        // each call and the update is skipped.
        if (null ==iconView)
            iconView = findViewById(R.id.appBarExpandIcon);
        if (null != iconView)
            iconView.setFraction(Math.min(1.f,Math.max(0.f,fraction)),false);
    }
}
