/*
 * Logs the scale factor at the start, each step and the end of a pinch, otherwise keeping the
 * default listener behaviour.
 */
package mdw.tablefix.adapter.view;

import android.util.Log;
import android.view.ScaleGestureDetector;

public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
    float onScaleBegin = 0;
    float onScaleEnd = 0;

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Log.e("Scale Begin", ""+detector.getScaleFactor());
        // The default onScale returns false, so the detector keeps accumulating the factor from
        // the gesture start instead of resetting it per event.
        return super.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.e("Scale ", ""+detector.getScaleFactor());
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.e("Scale End", ""+detector.getScaleFactor());
        super.onScaleEnd(detector);
    }


}
