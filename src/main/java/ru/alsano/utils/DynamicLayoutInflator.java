/*
 * Turns a layout template held as text into real views at run time, walking it with a pull parser.
 * inflate finds the first element and hands it to build, which recurses through the tree. Each
 * element becomes a view made by reflection and is added to its parent with layout parameters
 * chosen by the parent's type. Its attributes are then applied in template order: fixed values are
 * set at once, and row-dependent ones become ViewDinamicRunnable objects stored in the view's tag.
 * The ids and names maps belong to each instance, so allViewId on the same instance can report
 * template names, while the constructor cache is shared by all instances.
 */
package ru.alsano.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import mdw.tablefix.adapter.DimensionConverter;
import mdw.tablefix.adapter.view.Utils;
import mdw.utils.drawable.DrawableUtils;

import org.xmlpull.v1.XmlPullParser;

import ru.alsano.R;

/**
 * Builds views from the text of an XML layout that comes with the data (a cell template), the way
 * LayoutInflater builds them from a compiled layout.
 * <ul>
 * <li>A tag is a view class: a short name from android.widget or android.view, or a full class
 * name. Attribute prefixes (android:, app:) are ignored, so they need no xmlns declarations.</li>
 * <li>{@code id="@+id/NAME"} gives the view a new id that allViewId reports under NAME.</li>
 * <li>Layout parameters follow the parent: LinearLayout (weight, gravity), FrameLayout (gravity),
 * RelativeLayout (the align, center and position rules, naming other views by id), margins for
 * all. Sizes take units, percentages of the display and @dimen/ names.</li>
 * <li>Colours are Delphi colours, #RRGGBB, colour names, @color/ names or ?attr/ names.</li>
 * <li>A value in braces, {FIELD}, is the row's FIELD and is applied on each bind by a
 * ViewDinamicRunnable: textColor, tint and background (colours), src (an icon name, a drawable
 * or Base64 image bytes), visibility, enabled and checked (Y, true, 1 or Д for yes). A list in
 * parentheses, (default,checked,disabled), picks a colour by the view's state. textColor=":TEXTCOLOR:"
 * takes the row's text colour.</li>
 * <li>ico_icon, ico_color, ico_size (dp) and ico_padding (dp) put an icon into an ImageView; the
 * icon and its colour may be dynamic.</li>
 * <li>noGone="true" makes a hidden view keep its space; extParams holds extra settings as text.</li>
 * </ul>
 */
public class DynamicLayoutInflator {
    private static final String TAG = "DynamicLayoutInflator";

    /**
     * The parts of an ICONIC value, in order: icon, colour, size and padding.
     */
    public static final int ico_icon_count = 4;
    /**
     * Attribute names of the ICONIC parts and their defaults, at matching positions. When a
     * template sets only the icon, the defaults give size 24 and padding 0.
     */
    private static final String[] ICO_ATTRS = {"ico_icon", "ico_color", "ico_size", "ico_padding"};
    private static final String[] ICO_DEFAULTS = {"", "", "24", "0"};
    /**
     * Size passed to DrawableUtils.Iconic when a src value names an icon.
     */
    private static final int SRC_ICON_SIZE = 36;

    /**
     * Tried in this order for a tag without a dot, and the first package that has the class wins;
     * e.g. TextView resolves to android.widget.TextView.
     */
    private static final String[] VIEW_PACKAGES = {"android.widget.", "android.view.", "android.webkit."};
    /**
     * Shared by every instance and guarded by synchronizing on the map itself. It is keyed by the
     * tag as written, so "TextView" and "android.widget.TextView" are cached separately.
     */
    private static final Map<String, Constructor<? extends View>> constructors = new HashMap<>();

    /**
     * Names and ids of the views this inflator made, both ways.
     */
    private final Map<String, Integer> ids = new HashMap<>();
    /**
     * Filled only by idFor, so every id in it came from View.generateViewId.
     */
    private final Map<Integer, String> names = new HashMap<>();

    /**
     * Adds the template's root view to parent and returns it. A template that cannot be read gives
     * a text with the reason instead.
     */
    public View inflate(String xml, ViewGroup parent) {
        // Child count before inflating. On failure, every view added after this point is removed,
        // so a half-built template does not stay in parent.
        int count = parent.getChildCount();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Prefixes are cut off by build, so a template may leave out its xmlns declarations.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xml));
            // Skips the prolog, comments and whitespace up to the first element. A text with no
            // element reaches END_DOCUMENT and is rejected.
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG)
                throw new IllegalArgumentException("В шаблоне нет элементов.");
            // Only the first top-level element is built, and the parser is not read past its end
            // tag.
            return build(parser, parent);
        } catch (Exception e) {
            Log.e(TAG, "inflate", e);
            if (parent.getChildCount() > count) parent.removeViews(count, parent.getChildCount() - count);
            // The error text is added as the last child and returned in place of the root, so the
            // caller gets a view in either case.
            TextView error = new TextView(parent.getContext());
            error.setText("Ошибка шаблона: " + e.getMessage());
            parent.addView(error);
            return error;
        }
    }

    /**
     * The parser stands on the view's start tag and is left on its end tag.
     */
    private View build(XmlPullParser parser, ViewGroup parent) throws Exception {
        Context context = parent.getContext();
        // Keeps template order, and applyAttributes relies on it: a later attribute overrides an
        // earlier one. For example, padding="8dp" followed by paddingTop="0dp" leaves the top
        // padding at 0.
        Map<String, String> attrs = new LinkedHashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            // Namespace declarations are dropped, and any other prefix is cut at the colon. So
            // android:layout_width and app:layout_width both become layout_width, and the value
            // seen last is kept.
            if (name.startsWith("xmlns")) continue;
            int idx = name.indexOf(':');
            attrs.put(idx >= 0 ? name.substring(idx + 1) : name, parser.getAttributeValue(i));
        }
        View view = createView(parser.getName(), context);
        // The view is added to its parent before its own attributes are applied and before its
        // children are built. Each child's layout parameters are then chosen from this view's
        // type.
        parent.addView(view, layoutParams(parent, attrs, context));
        applyAttributes(view, attrs, context);

        int event;
        // Reads until this element's own END_TAG. A nested start tag recurses and returns only
        // after consuming its own end tag, so a child's end tag never stops this loop early.
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.END_DOCUMENT)
                throw new IllegalArgumentException("Шаблон не закончен.");
            if (event == XmlPullParser.START_TAG) {
                if (view instanceof ViewGroup) {
                    build(parser, (ViewGroup) view);
                } else {
                    // A child element under a view that is not a ViewGroup aborts the whole
                    // template, and inflate shows this message.
                    throw new IllegalArgumentException(parser.getName() + " не может лежать в " + view.getClass().getSimpleName() + ".");
                }
            }
        }
        return view;
    }

    private static View createView(String tag, Context context) throws Exception {
        Constructor<? extends View> constructor;
        // Lookup and fill happen under one lock, so two threads do not resolve the same tag at the
        // same time.
        synchronized (constructors) {
            constructor = constructors.get(tag);
            if (constructor == null) {
                // Only the constructor that takes a single Context is used, so a view class
                // without it fails here.
                constructor = viewClass(tag).getConstructor(Context.class);
                constructors.put(tag, constructor);
            }
        }
        return constructor.newInstance(context);
    }

    private static Class<? extends View> viewClass(String tag) throws ClassNotFoundException {
        // A dotted tag is a full class name and is loaded as written. asSubclass throws
        // ClassCastException when the class is not a View.
        if (tag.indexOf('.') >= 0)
            return Class.forName(tag).asSubclass(View.class);
        for (String prefix : VIEW_PACKAGES) {
            try {
                return Class.forName(prefix + tag).asSubclass(View.class);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException("Неизвестный элемент " + tag);
    }

    /**
     * Returns the same id for the same name on this instance. A RelativeLayout rule and the view's
     * own id attribute therefore meet on one number, whichever comes first.
     */
    private int idFor(String name) {
        Integer id = ids.get(name);
        if (id == null) {
            id = View.generateViewId();
            ids.put(name, id);
            names.put(id, name);
        }
        return id;
    }

    private static String idName(String value) {
        int idx = value.indexOf('/');
        return idx >= 0 ? value.substring(idx + 1) : value;
    }

    private ViewGroup.LayoutParams layoutParams(ViewGroup parent, Map<String, String> attrs, Context context) {
        // A missing width or height means wrap_content, not an error.
        int width = layoutSize(attrs.get("layout_width"), context, true);
        int height = layoutSize(attrs.get("layout_height"), context, false);
        ViewGroup.MarginLayoutParams params;
        // LinearLayout is checked first, then FrameLayout, then RelativeLayout. A parent of any
        // other type gets only size and margins, and weight, gravity and rules are ignored.
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            // The weight must be a plain float. Text such as "1dp" throws NumberFormatException
            // and fails the template.
            if (attrs.containsKey("layout_weight")) lp.weight = Float.parseFloat(attrs.get("layout_weight"));
            if (attrs.containsKey("layout_gravity")) lp.gravity = gravity(attrs.get("layout_gravity"));
            params = lp;
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            if (attrs.containsKey("layout_gravity")) lp.gravity = gravity(attrs.get("layout_gravity"));
            params = lp;
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            relativeRules(lp, attrs);
            params = lp;
        } else {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }
        // Each broader margin is passed as the fallback for the narrower ones: layout_margin backs
        // Horizontal and Vertical, which in turn back the four sides. For example,
        // layout_margin="8dp" with layout_marginLeft="4dp" gives 8dp as the fallback for top,
        // right and bottom.
        int all = dimension(attrs.get("layout_margin"), context, 0);
        int horizontal = dimension(attrs.get("layout_marginHorizontal"), context, all);
        int vertical = dimension(attrs.get("layout_marginVertical"), context, all);
        params.setMargins(dimension(attrs.get("layout_marginLeft"), context, horizontal),
                dimension(attrs.get("layout_marginTop"), context, vertical),
                dimension(attrs.get("layout_marginRight"), context, horizontal),
                dimension(attrs.get("layout_marginBottom"), context, vertical));
        // Start and end are set only when given, and they are applied on top of the left and right
        // margins set just above.
        if (attrs.containsKey("layout_marginStart"))
            params.setMarginStart(dimension(attrs.get("layout_marginStart"), context, 0));
        if (attrs.containsKey("layout_marginEnd"))
            params.setMarginEnd(dimension(attrs.get("layout_marginEnd"), context, 0));
        return params;
    }

    /**
     * Matched by position with RELATIVE_PARENT_VERBS: the attribute at index i adds the verb at
     * index i when its value reads as true.
     */
    private static final String[] RELATIVE_PARENT_RULES = {
            "layout_alignParentTop", "layout_alignParentBottom", "layout_alignParentLeft", "layout_alignParentRight",
            "layout_alignParentStart", "layout_alignParentEnd", "layout_centerInParent", "layout_centerHorizontal",
            "layout_centerVertical"};
    private static final int[] RELATIVE_PARENT_VERBS = {
            RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT,
            RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_PARENT_END,
            RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL};
    private static final String[] RELATIVE_ANCHOR_RULES = {
            "layout_above", "layout_below", "layout_toLeftOf", "layout_toRightOf", "layout_toStartOf", "layout_toEndOf",
            "layout_alignTop", "layout_alignBottom", "layout_alignLeft", "layout_alignRight", "layout_alignStart",
            "layout_alignEnd", "layout_alignBaseline"};
    private static final int[] RELATIVE_ANCHOR_VERBS = {
            RelativeLayout.ABOVE, RelativeLayout.BELOW, RelativeLayout.LEFT_OF, RelativeLayout.RIGHT_OF,
            RelativeLayout.START_OF, RelativeLayout.END_OF, RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_BOTTOM,
            RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_START, RelativeLayout.ALIGN_END,
            RelativeLayout.ALIGN_BASELINE};

    /**
     * A view named by a rule may come later in the template; it gets its id here already.
     */
    private void relativeRules(RelativeLayout.LayoutParams lp, Map<String, String> attrs) {
        for (int i = 0; i < RELATIVE_PARENT_RULES.length; i++) {
            if (isTrue(attrs.get(RELATIVE_PARENT_RULES[i]))) lp.addRule(RELATIVE_PARENT_VERBS[i]);
        }
        for (int i = 0; i < RELATIVE_ANCHOR_RULES.length; i++) {
            String anchor = attrs.get(RELATIVE_ANCHOR_RULES[i]);
            // An empty or missing value adds no rule.
            if (!TextUtils.isEmpty(anchor)) lp.addRule(RELATIVE_ANCHOR_VERBS[i], idFor(idName(anchor)));
        }
    }

    private static int layoutSize(String value, Context context, boolean horizontal) {
        if (value == null || "wrap_content".equals(value)) return ViewGroup.LayoutParams.WRAP_CONTENT;
        if ("match_parent".equals(value) || "fill_parent".equals(value)) return ViewGroup.LayoutParams.MATCH_PARENT;
        return DimensionConverter.stringToDimensionPixelSize(value, context, horizontal);
    }

    private static int dimension(String value, Context context, int defaultValue) {
        return DimensionConverter.stringToDimensionPixelSize(value, context, defaultValue);
    }

    /**
     * Parts are split on | and trimmed, and unknown parts are skipped. So "center_vertical |
     * start" gives CENTER_VERTICAL|START, and "middle" gives 0.
     */
    private static int gravity(String value) {
        int gravity = 0;
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "top": gravity |= Gravity.TOP; break;
                case "bottom": gravity |= Gravity.BOTTOM; break;
                case "left": gravity |= Gravity.LEFT; break;
                case "right": gravity |= Gravity.RIGHT; break;
                case "start": gravity |= Gravity.START; break;
                case "end": gravity |= Gravity.END; break;
                case "center": gravity |= Gravity.CENTER; break;
                case "center_vertical": gravity |= Gravity.CENTER_VERTICAL; break;
                case "center_horizontal": gravity |= Gravity.CENTER_HORIZONTAL; break;
                case "fill": gravity |= Gravity.FILL; break;
                case "fill_vertical": gravity |= Gravity.FILL_VERTICAL; break;
                case "fill_horizontal": gravity |= Gravity.FILL_HORIZONTAL; break;
            }
        }
        return gravity;
    }

    /**
     * true, Y and Д match in any case, and 1 only as written. null and everything else are false,
     * e.g. "yes" and "0".
     */
    private static boolean isTrue(String value) {
        return value != null && ("true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value)
                || "1".equals(value) || "Д".equalsIgnoreCase(value));
    }

    private void applyAttributes(View view, Map<String, String> attrs, Context context) {
        // Collected for this view only, and stored on its tag at the end if the list is not empty.
        ArrayList<ViewDinamicRunnable> runnables = new ArrayList<>();
        // Stays null until the first ico_ attribute, so a view without any ico_ attribute gets no
        // ICONIC runnable.
        String[] ico = null;
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            // Computed for every attribute, but only background, textColor, tint, src, visibility,
            // enabled and checked act on it.
            boolean dinamic = isDinamicValue(value);
            switch (name) {
                case "id":
                    view.setId(idFor(idName(value)));
                    break;
                // The padding cases set relative sides: Left is taken as start and Right as end,
                // so in a right-to-left layout paddingLeft lands on the right.
                case "padding": {
                    int p = dimension(value, context, 0);
                    view.setPaddingRelative(p, p, p, p);
                    break;
                }
                case "paddingHorizontal": {
                    int p = dimension(value, context, 0);
                    view.setPaddingRelative(p, view.getPaddingTop(), p, view.getPaddingBottom());
                    break;
                }
                case "paddingVertical": {
                    int p = dimension(value, context, 0);
                    view.setPaddingRelative(view.getPaddingStart(), p, view.getPaddingEnd(), p);
                    break;
                }
                case "paddingLeft":
                case "paddingStart":
                    view.setPaddingRelative(dimension(value, context, 0), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
                    break;
                case "paddingRight":
                case "paddingEnd":
                    view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), dimension(value, context, 0), view.getPaddingBottom());
                    break;
                case "paddingTop":
                    view.setPaddingRelative(view.getPaddingStart(), dimension(value, context, 0), view.getPaddingEnd(), view.getPaddingBottom());
                    break;
                case "paddingBottom":
                    view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), dimension(value, context, 0));
                    break;
                case "background":
                    if (dinamic) {
                        runnables.add(new ViewDinamicRunnable("BACKGROUND", name, value));
                    } else if (value.startsWith("@drawable/")) {
                        // A drawable name that is not found resolves to id 0, which clears the
                        // background.
                        view.setBackgroundResource(resource(context, value, "drawable"));
                    } else {
                        // Other text is tried as a Delphi colour first, then as validateColor
                        // reads it. A colour that cannot be read leaves the background as it was.
                        Utils.DelphiColor color = color(view, value);
                        if (color.valid) view.setBackgroundColor(color.color);
                    }
                    break;
                case "textColor":
                case "tint":
                    // :TEXTCOLOR: is handed to the row step as if it were a field, with that text
                    // as its value.
                    if (dinamic || ":TEXTCOLOR:".equals(value)) {
                        runnables.add(new ViewDinamicRunnable("COLOR", name, value));
                    } else {
                        Utils.DelphiColor color = color(view, value);
                        if (color.valid) applyColor(view, name, color.color);
                    }
                    break;
                case "src":
                    // A fixed src on a view that is not an ImageView is ignored. A dynamic one is
                    // still recorded, and apply skips it later.
                    if (dinamic) {
                        runnables.add(new ViewDinamicRunnable("SRC", name, value));
                    } else if (view instanceof ImageView) {
                        applySrc((ImageView) view, value);
                    }
                    break;
                case "visibility":
                case "enabled":
                case "checked":
                    if (dinamic) {
                        runnables.add(new ViewDinamicRunnable("BOOLEAN", name, value));
                    } else if ("visibility".equals(name)) {
                        // Any text other than gone or invisible, including false, makes the view
                        // visible; only dynamic values are read through isTrue.
                        view.setVisibility("gone".equals(value) ? View.GONE : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE);
                    } else {
                        applyBoolean(view, name, isTrue(value));
                    }
                    break;
                case "clickable":
                    view.setClickable(isTrue(value));
                    break;
                case "longClickable":
                    view.setLongClickable(isTrue(value));
                    break;
                case "alpha":
                    // The value must be a plain float; text that is not one throws and fails the
                    // template.
                    view.setAlpha(Float.parseFloat(value));
                    break;
                case "minHeight":
                    view.setMinimumHeight(dimension(value, context, 0));
                    break;
                case "minWidth":
                    view.setMinimumWidth(dimension(value, context, 0));
                    break;
                case "elevation":
                    // Converted to whole pixels before it is set.
                    view.setElevation(dimension(value, context, 0));
                    break;
                case "orientation":
                    if (view instanceof LinearLayout)
                        ((LinearLayout) view).setOrientation("vertical".equals(value) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                    break;
                case "gravity":
                    // LinearLayout is tested first, and gravity is ignored on view types other
                    // than LinearLayout and TextView.
                    if (view instanceof LinearLayout) ((LinearLayout) view).setGravity(gravity(value));
                    else if (view instanceof TextView) ((TextView) view).setGravity(gravity(value));
                    break;
                case "scaleType":
                    // camelCase becomes an enum name: "centerCrop" gives "center_Crop" and then
                    // CENTER_CROP, and "fitXY" gives FIT_XY. An unknown name throws and fails the
                    // template.
                    if (view instanceof ImageView)
                        ((ImageView) view).setScaleType(ImageView.ScaleType.valueOf(value.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(Locale.ROOT)));
                    break;
                case "noGone":
                    // Read by applyBoolean when a dynamic visibility turns false, giving INVISIBLE
                    // instead of GONE.
                    view.setTag(R.id.TAG_VIEW_NO_GONE, isTrue(value));
                    break;
                case "extParams":
                    view.setTag(R.id.TAG_VIEW_EXT_PARAMS, value);
                    break;
                case "ico_icon":
                case "ico_color":
                case "ico_size":
                case "ico_padding":
                    // Each view gets a fresh copy of the defaults, so filling in one part never
                    // changes ICO_DEFAULTS.
                    if (ico == null) ico = ICO_DEFAULTS.clone();
                    for (int i = 0; i < ICO_ATTRS.length; i++) {
                        if (ICO_ATTRS[i].equals(name)) ico[i] = value;
                    }
                    break;
                default:
                    // Any attribute not matched above is tried as a TextView attribute, and is
                    // otherwise ignored.
                    if (view instanceof TextView) applyTextAttribute((TextView) view, name, value, context);
            }
        }
        if (ico != null) {
            // The four parts are joined with line breaks in ICO_ATTRS order. For example,
            // ico_icon="{ICON}" with ico_size="32" gives the parts {ICON}, empty, 32 and 0, which
            // apply splits apart again.
            ViewDinamicRunnable iconic = new ViewDinamicRunnable("ICONIC", "ico_icon", TextUtils.join("\n", ico));
            runnables.add(iconic);
            // A fixed icon is shown at once; a dynamic one waits for the row.
            if (!isDinamicValue(ico[0]) && !isDinamicValue(ico[1])) iconic.apply(view, iconic.value);
        }
        // Set only when something dynamic or iconic was found, so a view with only fixed values
        // gets no such tag.
        if (!runnables.isEmpty()) view.setTag(R.id.TAG_VIEW_DINAMIC_RUN, runnables);
    }

    private static void applyTextAttribute(TextView view, String name, String value, Context context) {
        switch (name) {
            case "text":
                // An @string/ name that is not found resolves to id 0, and getString then throws
                // and fails the template.
                view.setText(value.startsWith("@string/") ? context.getString(resource(context, value, "string")) : value);
                break;
            case "hint":
                view.setHint(value.startsWith("@string/") ? context.getString(resource(context, value, "string")) : value);
                break;
            case "textSize":
                // A bare number is taken as sp.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension(value.matches("[0-9.]+") ? value + "sp" : value, context, 0));
                break;
            case "textStyle":
                // Checked by substring, so "bold|italic" gives BOLD|ITALIC, with the current
                // typeface kept as the base.
                int style = (value.contains("bold") ? Typeface.BOLD : 0) | (value.contains("italic") ? Typeface.ITALIC : 0);
                view.setTypeface(view.getTypeface(), style);
                break;
            case "textAllCaps":
                view.setAllCaps(isTrue(value));
                break;
            case "maxLines":
                view.setMaxLines(Integer.parseInt(value));
                break;
            case "lines":
                view.setLines(Integer.parseInt(value));
                break;
            case "singleLine":
                view.setSingleLine(isTrue(value));
                break;
            case "ellipsize":
                // The value must name a TruncateAt constant in any case, e.g. "end" gives END;
                // other text throws and fails the template.
                view.setEllipsize(TextUtils.TruncateAt.valueOf(value.toUpperCase(Locale.ROOT)));
                break;
        }
    }

    /**
     * The id of "@type/name" (or "@android:type/name") in the app's resources or Android's.
     */
    private static int resource(Context context, String value, String defaultType) {
        // Drops the leading @ or ? mark. For example, "@string/title" ends as type string and name
        // title in the app's package, and "@android:color/white" as type color and name white in
        // package android.
        String name = value.substring(1);
        // The app's package is read from one of its own resource ids.
        String pkg = context.getResources().getResourcePackageName(R.id.TAG_VIEW_DINAMIC_RUN);
        if (name.startsWith("android:")) {
            pkg = "android";
            name = name.substring("android:".length());
        }
        String type = defaultType;
        int idx = name.indexOf('/');
        if (idx >= 0) {
            type = name.substring(0, idx);
            name = name.substring(idx + 1);
        }
        // getIdentifier returns 0 for an unknown name, and callers either check for 0 or pass it
        // on.
        return context.getResources().getIdentifier(name, type, pkg);
    }

    private static Utils.DelphiColor color(View view, String value) {
        Utils.DelphiColor color = Utils.delphiColorToARGB(value);
        // Delphi notation is tried before the other forms.
        return color.valid ? color : validateColor(view, value);
    }

    /**
     * Reads a colour given by a resource name (@color/name), a theme attribute (?attr/name) or as
     * Color.parseColor reads it (#RRGGBB, #AARRGGBB, red).
     */
    public static Utils.DelphiColor validateColor(View view, String value) {
        if (TextUtils.isEmpty(value)) return Utils.DelphiColor.invalid();
        Context context = view.getContext();
        try {
            if (value.startsWith("@")) {
                int id = resource(context, value, "color");
                return id != 0 ? Utils.DelphiColor.color(ContextCompat.getColor(context, id)) : Utils.DelphiColor.invalid();
            }
            if (value.startsWith("?")) {
                // "?attr/colorPrimary" becomes "?colorPrimary", which resource reads with type
                // attr; "?android:attr/x" becomes "?android:x" in package android.
                String attr = value.replace("attr/", "");
                int id = resource(context, attr, "attr");
                TypedValue typedValue = new TypedValue();
                if (id == 0 || !context.getTheme().resolveAttribute(id, typedValue, true))
                    return Utils.DelphiColor.invalid();
                // resolveAttribute follows references: a colour resource is read through
                // ContextCompat, and a plain colour value is taken from data.
                return Utils.DelphiColor.color(typedValue.resourceId != 0 ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data);
            }
            // Color.parseColor throws IllegalArgumentException for unknown text, and the catch
            // turns that into an invalid colour.
            return Utils.DelphiColor.color(Color.parseColor(value));
        } catch (IllegalArgumentException | Resources.NotFoundException e) {
            return Utils.DelphiColor.invalid();
        }
    }

    /**
     * A value in braces, {FIELD}, or a list in parentheses, (a,b,c).
     */
    public static boolean isDinamicValue(String value) {
        // More than two characters are needed, so "{}" and "()" count as fixed values, while
        // "{NAME}" and "(red,blue,grey)" are dynamic.
        return value != null && value.length() > 2
                && ((value.startsWith("{") && value.endsWith("}")) || (value.startsWith("(") && value.endsWith(")")));
    }

    /**
     * Reports under its name every view below view that has a name: those this inflator made, and
     * those with a resource id. Where names repeat, this inflator's own views win.
     */
    public void allViewId(View view, Map<String, Integer> result) {
        int id = view.getId();
        if (id != View.NO_ID) {
            // An id that this inflator made is reported under its template name. Other ids are
            // looked up only when the top byte is non-zero, which keeps View.generateViewId values
            // (below that range) out.
            String name = names.get(id);
            if (name != null) {
                result.put(name, id);
            } else if ((id & 0xFF000000) != 0) {
                try {
                    name = view.getResources().getResourceEntryName(id);
                    // A resource name is written only when its slot is free or held by an id this
                    // inflator did not make, so a template name is never replaced.
                    if (!result.containsKey(name) || !names.containsKey(result.get(name))) result.put(name, id);
                } catch (Resources.NotFoundException ignored) {
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks every descendant depth first, adding to result in place without clearing it.
            for (int i = 0; i < group.getChildCount(); i++) {
                allViewId(group.getChildAt(i), result);
            }
        }
    }

    private static void applyColor(View view, String attribute, int color) {
        // A colour for the wrong view type is dropped, e.g. textColor on an ImageView. Only
        // attributes other than textColor and tint reach setBackgroundColor.
        if ("textColor".equals(attribute)) {
            if (view instanceof TextView) ((TextView) view).setTextColor(color);
        } else if ("tint".equals(attribute)) {
            if (view instanceof ImageView) ((ImageView) view).setColorFilter(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    private static void applyBoolean(View view, String attribute, boolean value) {
        switch (attribute) {
            case "visibility":
                view.setVisibility(value ? View.VISIBLE
                        : Boolean.TRUE.equals(view.getTag(R.id.TAG_VIEW_NO_GONE)) ? View.INVISIBLE : View.GONE);
                break;
            case "enabled":
                view.setEnabled(value);
                break;
            case "checked":
                // checked acts only on Checkable views; other views ignore it.
                if (view instanceof Checkable) ((Checkable) view).setChecked(value);
                break;
        }
    }

    /**
     * An icon name, a drawable (@drawable/name) or Base64 image bytes; anything else clears the
     * picture.
     */
    private static void applySrc(ImageView view, String value) {
        Context context = view.getContext();
        // The icon check comes first, so a value that names a known icon is drawn as that icon at
        // SRC_ICON_SIZE in the theme's primary colour.
        if (DrawableUtils.iconExists(context, value)) {
            view.setImageDrawable(DrawableUtils.Iconic(context, value, SRC_ICON_SIZE, DrawableUtils.primaryColor(context)));
        } else if (value.startsWith("@")) {
            view.setImageResource(resource(context, value, "drawable"));
        } else {
            try {
                // Base64.decode throws IllegalArgumentException on bad text, and that clears the
                // image.
                byte[] bytes = Base64.decode(value, Base64.DEFAULT);
                view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } catch (IllegalArgumentException e) {
                view.setImageDrawable(null);
            }
        }
    }

    /**
     * Colours given to apply are an ARGB number, or text as validateColor or a Delphi colour
     * reads it; anything else is the theme's primary colour.
     */
    private static int parseColor(View view, String value) {
        try {
            // A number given as text is used as the ARGB value itself, e.g. "-16777216" is opaque
            // black.
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
        }
        Utils.DelphiColor color = validateColor(view, value);
        // Here validateColor is tried before Delphi notation, the reverse of the order in color.
        if (!color.valid) color = Utils.delphiColorToARGB(value);
        // Text that cannot be read falls back to the theme's primary colour rather than leaving
        // the view unchanged.
        return color.valid ? color.color : DrawableUtils.primaryColor(view.getContext());
    }

    /**
     * One attribute whose value comes from the row. type is ICONIC, BACKGROUND, COLOR, SRC or
     * BOOLEAN and value is the attribute's text; apply gets the value resolved for a row.
     */
    public static class ViewDinamicRunnable {
        /**
         * type picks the branch in apply, and value keeps the template text; the row's value is
         * passed to apply separately.
         */
        public final String type;
        public final String value;
        private final String attribute;

        ViewDinamicRunnable(String type, String attribute, String value) {
            this.type = type;
            this.attribute = attribute;
            this.value = value;
        }

        public void apply(View view, String value) {
            switch (type) {
                case "ICONIC": {
                    // The -1 limit keeps empty trailing parts, so an empty colour or padding still
                    // yields four parts. Any other count does nothing.
                    String[] parts = value.split("\n", -1);
                    if (parts.length != ico_icon_count) return;
                    Context context = view.getContext();
                    // 24 and 0 are the fallbacks given to DimensionConverter.parseInt for the size
                    // and the padding.
                    Drawable icon = DrawableUtils.Iconic(context, parts[0], DimensionConverter.parseInt(parts[2], 24), parseColor(view, parts[1]));
                    int padding = DimensionConverter.parseInt(parts[3], 0);
                    // Padding is added only when positive, by wrapping the icon.
                    if (padding > 0) icon = DrawableUtils.paddingDp(icon, padding);
                    // A view that is not an ImageView gets the icon as its background.
                    if (view instanceof ImageView) ((ImageView) view).setImageDrawable(icon);
                    else view.setBackground(icon);
                    break;
                }
                case "BACKGROUND":
                case "COLOR":
                    // A null row value leaves the view as it is.
                    if (value != null) applyColor(view, attribute, parseColor(view, value));
                    break;
                case "SRC":
                    if (value != null && view instanceof ImageView) applySrc((ImageView) view, value);
                    break;
                case "BOOLEAN":
                    if (value != null) applyBoolean(view, attribute, isTrue(value));
                    break;
            }
        }
    }
}
