// Stand-in for the app's FlipView fork: the served eu.davidea.flipview.FlipView under the fork's name.
package eu.davidea.mdwflipview;

import android.content.Context;
import android.util.AttributeSet;

public class FlipView extends eu.davidea.flipview.FlipView {

    public FlipView(Context context) {
        super(context);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
