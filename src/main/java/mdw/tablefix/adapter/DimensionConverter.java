/*
 * Converts dimension text such as "12dp", "-3.5 sp", "50%" or "@dimen/name" into pixel values for
 * a Context or a View. The View overloads pass on the view's context, and the pixel-size overloads
 * round the float that stringToDimension produces. stringToDimension first checks a static cache
 * keyed on the text plus the display metrics, then handles display percentages, dimen resource
 * names, or number-plus-unit text via TypedValue.applyDimension. Only the number-plus-unit path
 * writes to the cache. Small helpers turn bad numbers or nulls into defaults.
 */
package mdw.tablefix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DimensionConverter  {

    /**
     * Maps a text-plus-metrics key to its converted pixel value; entries are added only after
     * regex parsing and are never removed.
     */
    public static final Map<String, Float> cached = new HashMap<String, Float>();

    /**
     * Keys are lowercase unit suffixes, so the lookup lowercases the parsed suffix first; "dip"
     * and "dp" both mean density-independent pixels.
     */
    public static final Map<String, Integer> dimensionConstantLookup = initDimensionConstantLookup();

    private static Map<String, Integer> initDimensionConstantLookup() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("px", TypedValue.COMPLEX_UNIT_PX);
        map.put("dip", TypedValue.COMPLEX_UNIT_DIP);
        map.put("dp", TypedValue.COMPLEX_UNIT_DIP);
        map.put("sp", TypedValue.COMPLEX_UNIT_SP);
        map.put("pt", TypedValue.COMPLEX_UNIT_PT);
        map.put("in", TypedValue.COMPLEX_UNIT_IN);
        map.put("mm", TypedValue.COMPLEX_UNIT_MM);
        return Collections.unmodifiableMap(map);
    }


    /**
     * Group 1 holds optional minus signs, group 2 the digits with any fractional parts, and group
     * 4 the unit letters, which are required: a bare "5" does not match.
     */
    private static final Pattern DIMENSION_PATTERN = Pattern.compile("^\\s*([-])*(\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*$");;

    /**
     * Unlike the three-argument form, empty text or a null context yields defaultValue rather than
     * 0.
     */
    public static int stringToDimensionPixelSize(String value, Context context, int defaultValue) {
        if (!TextUtils.isEmpty(value) && (context != null))
            return stringToDimensionPixelSize(value, context, null);
        else
            return defaultValue;
    }

    public static int stringToDimensionPixelSize(String value, Context context) {
        return stringToDimensionPixelSize(value, context, null);
    }

    /**
     * A nonzero value that rounds to 0 becomes 1 only when positive: 0.4 gives 1, while -0.4 gives
     * 0 and -0.6 rounds to -1.
     */
    public static int stringToDimensionPixelSize(String value, Context context, Boolean horizontal) {
        float f = stringToDimension(value, context, horizontal);
        int i = Math.round(f);
        return (i != 0) ? i : ((f == 0.0f) ? 0 : ((f > 0.0f) ? 1 : 0));
    }

    public static int stringToDimensionPixelSize(String value, View view, int defaultValue) {
        if (!TextUtils.isEmpty(value) && (view != null))
            return stringToDimensionPixelSize(value, view, null);
        else
            return defaultValue;
    }

    public static int stringToDimensionPixelSize(String value, View view) {
        return stringToDimensionPixelSize(value, view, null);
    }

    /**
     * A null view yields 0.
     */
    public static int stringToDimensionPixelSize(String value, View view, Boolean horizontal) {
        if (view == null)
            return 0;
        return stringToDimensionPixelSize(value, view.getContext(), horizontal);
    }

    /**
     * Reads the pixel size of the window manager's default display.
     */
    public static Point getDisplaySize(Context context) {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static float stringToDimension(String value, Context context, Boolean horizontal) {
        if (TextUtils.isEmpty(value) || (context == null))
            return 0.0f;
        // The cache is keyed by the raw string together with the context's display metrics.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, "4dp" at density 2.0 and at density 3.0 get separate keys, so a cached
        // value never leaks across screens with different metrics.
        String key = value + "|" + metrics.density + "|" + metrics.scaledDensity + "|" + metrics.xdpi + "|" + metrics.ydpi;
        Float f = DimensionConverter.cached.get(key);

        if (f != null)
            return f;
        // Percentages apply only when horizontal is given: true uses display width, false uses
        // height. For example, "50%" on a 1080-pixel-wide display gives 540. The result is
        // truncated and not cached. With horizontal null, "%" text fails the regex and becomes 0.
        if (value.endsWith("%") && (horizontal != null)) {
            Point size = getDisplaySize(context);
            float percent = Float.parseFloat(value.substring(0, value.length() - 1));
            return (int) (percent / 100.0f * (horizontal ? size.x : size.y));
        }
        // The resource is looked up by name in the context's own package; the result is not
        // cached.
        if (value.startsWith("@dimen/")) {
            Resources resources = context.getResources();
            int resId = resources.getIdentifier(value.substring("@dimen/".length()), "dimen", context.getPackageName());
            return resources.getDimension(resId);
        }
        InternalDimension dimension = stringToInternalDimension(value);
        // applyDimension scales the number by the metrics for its unit; px values pass through
        // unchanged.
        f = TypedValue.applyDimension(dimension.unit, dimension.value, metrics);
        DimensionConverter.cached.put(key, f);
        return f;
    }

    public static float stringToDimension(String value, View view, Boolean horizontal) {
        if (view == null)
            return 0;
        return stringToDimension(value, view.getContext(), horizontal);
    }

    private static InternalDimension stringToInternalDimension(String value) {
        Matcher matcher = DIMENSION_PATTERN.matcher(value);
        if (matcher.matches()) {
            String groupSign = matcher.group(1);
            String groupNum = matcher.group(2);
            String groupType = matcher.group(4);

            // The sign is joined to the digits so that "-3.5" parses as negative; a parse failure
            // yields 0.
            double d = parseDouble(notNullString(groupSign) + notNullString(groupNum), 0);
            float f =  (float) d;
            groupType = notNullString(groupType).toLowerCase();
            // Unknown units such as "em" fall back to px, so "10em" means 10 pixels.
            Integer i = dimensionConstantLookup.get(groupType);
            if (i == null)
                i = TypedValue.COMPLEX_UNIT_PX;

            return new InternalDimension(f, i);
        } else {
            // Text that does not match is logged and treated as zero pixels.
            Log.e("DimensionConverter", "Invalid number format: " + value);
            return new InternalDimension(0.0f, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    /**
     * Holds a parsed number together with its TypedValue unit constant.
     */
    private static class InternalDimension {
        float value;
        int unit;

        public InternalDimension(float value, int unit) {
            this.value = value;
            this.unit = unit;
        }
    }

    /**
     * Each parse helper catches any exception, including those from null or malformed input, and
     * returns the given default.
     */
    public static long parseLong(String key, long defaultValue) {
        try {
            return Long.parseLong(key);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    public static int parseInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(key);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    public static double parseDouble(String key, double defaultValue) {
        try {
            return Double.parseDouble(key);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    public static float parseFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(key);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Malformed or null input gives 0.
     */
    public static float parseFloat(String key) {
        return parseFloat(key, 0f);
    }

    /**
     * Falls back to defVal only for null; any other object is converted with toString.
     */
    public static String notNullToString(Object key, String defVal) {
        if (key == null)
            return defVal;
        else
            return key.toString();
    }

    public static String notNullString(String s) {
        return notNullString(s, "");
    }

    public static String notNullString(String s, String defVal) {
        if (s == null)
            return defVal;
        else
            return s;
    }

    public static String parseString(String key, String defaultValue) {
        if (key == null)
            return defaultValue;
        else
            return key;
    }
}
