/*
 * Base wheel adapter that turns each item's text into a view, either a bare TextView built in code
 * or a view inflated from a layout resource. getItem reuses convertView when one is passed in and
 * finds its TextView, by id or as the view itself. It then writes the text from the subclass's
 * getItemText. Only TextViews built in code are styled, using the Config passed to setConfig, so
 * setConfig must come before such views are made. Empty items follow the same path from their own
 * resource id.
 */
package mdw.wheel.adapters;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    /**
     * Sentinel resource id meaning "build a plain TextView in code and style it from the Config".
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /**
     * As an item resource, getView returns null for it. As a text resource, it means the item view
     * itself is the TextView.
     */
    protected static final int NO_RESOURCE = 0;

    protected int itemResourceId;

    protected int itemTextResourceId;

    /**
     * Defaults to NO_RESOURCE, so getEmptyItem returns null for a missing convertView until this
     * is set.
     */
    protected int emptyItemResourceId;

    protected LayoutInflater inflater;

    private Config mConfig;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getItemResource() {
        return itemResourceId;
    }

    public void setItemResource(int itemResource) {
        this.itemResourceId = itemResource;
    }

    public int getItemTextResource() {
        return itemTextResourceId;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResourceId = itemTextResource;
    }

    public int getEmptyItemResource() {
        return emptyItemResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..count-1 yields null instead of a view.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = getView(itemResourceId, parent);
            }
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                // Null text is shown as empty, so a reused view does not keep an earlier item's
                // text.
                if (text == null) {
                    text = "";
                }
                textView.setText(text);

                // Inflated layouts keep their own styling; only code-built TextViews take the
                // Config values.
                if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        // The instanceof check keeps a passed-in convertView of another type from being cast.
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && (convertView instanceof TextView)) {
            configureTextView((TextView) convertView);
        }

        return convertView;
    }

    /**
     * Needs mConfig to be set. The size is applied in pixels because Config already converts it
     * from sp. The padding is cut to whole pixels.
     */
    protected void configureTextView(TextView textView) {
        textView.setTextColor(mConfig.getTextColor());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, (int) mConfig.getItemPadding(), 0, (int) mConfig.getItemPadding());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfig.getTextSize());
        textView.setLines(1);
    }


    protected abstract CharSequence getItemText(int index);

    /**
     * With NO_RESOURCE the view must itself be a TextView, or null is returned. Otherwise the id
     * is looked up inside the view, and a view found there that is not a TextView raises
     * IllegalStateException.
     */
    private TextView getTextView(View view, int textResource) {
        TextView text = null;
        try {
            if (textResource == NO_RESOURCE && (view instanceof TextView)) {
                text = (TextView) view;
            } else if (textResource != NO_RESOURCE) {
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }

        return text;
    }

    /**
     * Maps the resource to a view: null for NO_RESOURCE, a new TextView for the sentinel, and
     * otherwise an inflated layout not attached to the parent.
     */
    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(parent.getContext());
            default:
                return inflater.inflate(resource, parent, false);
        }
    }

    @Override
    public void setConfig(Config config) {
        mConfig = config;
    }

}
