/*
 * Abstract base for the form editors: a FrameLayout that inflates the subclass layout into itself.
 * Its constructors call the overridable init hook. The label-resource constructor then assigns ids
 * through initId, so subclasses must find their child views in init before initId uses them. For
 * most of EditorInterface it supplies no-op or neutral answers. It also stores field bindings,
 * wraps view state in a Bundle that subclasses can add to, and styles the root from the web
 * field's cell template.
 */
package ru.alsano.component.editors;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.rengwuxian.materialedittext.validation.METValidator;

import mdw.tablefix.adapter.CellTemplate;
import mdw.tablefix.adapter.DimensionConverter;
import mdw.tablefix.adapter.Field;
import mdw.tablefix.adapter.FieldsDescr;

import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.component.editors.helper.LinkController;
import ru.alsano.component.editors.helper.WebScript;
import ru.alsano.core.App;
import ru.alsano.utils.ViewUtils;
import ru.tinkoff.decoro.TextUtils;

/**
 * Редактор. Базовый класс.
 */

abstract public class EditorLayout extends FrameLayout implements EditorInterface{
    /**
     * Called from init while the base constructor runs, before subclass field initializers, so it
     * must return a constant; 0 means no layout is inflated.
     */
    abstract public int getResourceId();
    private Field field;
    private String fieldName;
    protected ViewGroup root;
    protected FieldsDescr.WebField webField;
    protected boolean fieldReadOnly = false;
    protected LinkController linkController = null;

    @Override
    public void onChangeFieldValue(EditorInterface editorInterface) {

    }

    @Override
    public Object getConnectFieldValue() {
        return null;
    }



    /**
     * init runs before initId, so subclasses have already found the views whose ids initId sets.
     */
    public EditorLayout(int labelRes, Context context) {
        super(context);
        init(context);
        initId(labelRes);
    }

    protected void applyRootAttr() {
        // Only cell templates of the two Android types are styled; any other type, or no web
        // field, leaves the view untouched.
        if (webField != null &&
                (webField.getCellTemplate().type == CellTemplate.CellTemplateType.Android
                        || webField.getCellTemplate().type == CellTemplate.CellTemplateType.AndroidParams)) {

            if (webField.getCellTemplate().hasRootPadding() || webField.getCellTemplate().rootBackgroundColor.valid) {
                View root;
                // Top and Bottom look for their own root ids, Client for the full-client root, and
                // any other alignment for the plain client root. If none is found, the link
                // controller's body root is used instead.
                switch (webField.getAlignVertical()) {
                    case Top:
                        root = LinkController.findRoot(this, R.id.rootTop);
                        break;
                    case Bottom:
                        root = LinkController.findRoot(this, R.id.rootBottom);
                        break;
                    case Client:
                        root = LinkController.findRoot(this, R.id.rootClientFull);
                        break;
                    default:
                        root = LinkController.findRoot(this, R.id.rootClient);
                        break;
                }
                if (root == null) {
                    root = getLinkController().getRootBody();
                }
                if (root != null) {
                    if (webField.getCellTemplate().hasRootPadding()) {
                        // Each side is converted from the template string together with the root's
                        // current padding on that side.
                        root.setPadding(
                                DimensionConverter.stringToDimensionPixelSize(webField.getCellTemplate().rootPaddingStart, this, root.getPaddingStart()),
                                DimensionConverter.stringToDimensionPixelSize(webField.getCellTemplate().rootPaddingTop, this, root.getPaddingTop()),
                                DimensionConverter.stringToDimensionPixelSize(webField.getCellTemplate().rootPaddingEnd, this, root.getPaddingEnd()),
                                DimensionConverter.stringToDimensionPixelSize(webField.getCellTemplate().rootPaddingBottom, this, root.getPaddingBottom())
                        );
                    }
                    if (webField.getCellTemplate().rootBackgroundColor.valid) {
                        root.setBackgroundColor(webField.getCellTemplate().rootBackgroundColor.color);
                    }
                }
            }

            // The fragment background is applied independently of the root padding and colour
            // check above.
            if (webField.getCellTemplate().rootFragmentBackgroundColor.valid) {
               ViewUtils.setParentBackground(
                       getLinkController().getRootBody(), R.id.rootFragment,
                       webField.getCellTemplate().rootFragmentBackgroundColor.color
               );
            }
        }
    }

    /**
     * Puts the id on root; EditorLogical overrides this to spread ids across its children.
     */
    public EditorInterface initId(int labelRes) {
        this.root.setId(labelRes);
        return this;
    }

    public EditorLayout(Context context) {
        super(context);
        init(context);
    }

    public EditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EditorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    protected void initAttr(Context context, AttributeSet attrs) {
    }
    protected void init(Context context) {

        if(getResourceId() != 0) {
            // With attachToRoot true, inflate returns the parent passed in, so root is this editor
            // in both branches and the layout's views become its children.
            this.root = (ViewGroup)LayoutInflater.from(context).inflate(getResourceId(), this, true);
        }else{
            this.root = this;
        }
        // Android saves view state only for views that have an id, which initId supplies.
        root.setSaveEnabled(true);
    }

    //validate
    @Override
    public EditorInterface addValidator(METValidator validator){return this;}
    @Override
    public void clearValidators(){}
    @Override
    public void focusRequest(){}

    public void vibrate(){
        vibrate(getContext());
    }
    public static void vibrate(Context context){
        Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if(v != null) {
            // API 29 and above use the predefined click effect; older versions get a 50 ms
            // vibration.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
            }else{
                v.vibrate(50);
            }
        }
    }

    /**
     * Unwraps the ContextWrapper chain until it finds an AppCompatActivity. Returns null when the
     * chain ends without one, for example with an application context.
     */
    public AppCompatActivity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    protected LinkController getLinkController() {
        // Created lazily over root on first use, then reused.
        if(linkController == null) {
            linkController = new LinkController(root);
        }
        return linkController;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent state goes under "superState" and the subclass hook adds its entries to the
        // same bundle, so subclasses must not use that key.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        this.saveInstanceState(bundle);
        return bundle;
    }

    /** Восстановление данных */
    @Override
    public void restoreInstanceState(Bundle instanceState) {

    }

    /** Сохранение данных */
    @Override
    public void saveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A non-Bundle state was not produced by onSaveInstanceState here, so it goes straight to
        // the parent and the subclass hook is skipped.
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            this.restoreInstanceState(bundle);
        } else {
            super.onRestoreInstanceState(state);
        }
    }


    @Override
    public String getValue() {
        return null;
    }

    @Override
    public EditorInterface webField(FieldsDescr.WebField webField) {
        this.webField = webField;
        return this;
    }
    @Override
    public boolean equalFieldName(String fieldName){
        // A null argument never matches, even when this editor has no field name.
        return (fieldName != null && fieldName.equals(this.fieldName));
    }
    @Override
    public EditorInterface setField(Field field){
        this.field = field;
        // setField(null) clears the field but keeps the previous field name.
        if(this.field != null) this.fieldName = this.field.getName();
        return this;
    }
    @Override
    public Field getField(){
        return this.field;
    }
    @Override
    public EditorInterface setFieldName(String fieldName){
        this.fieldName = fieldName;
        return this;
    }
    @Override
    public String getFieldName(){return this.fieldName;}

    @Override
    public String prepareValue(JSONObject obj, Field field) {
        // optString yields an empty string when the record has no such name.
        return obj.optString(field.getName());
    }

    @Override
    public View getRoot(){
        return root;
    }

    @Override
    public EditorInterface setValue(String value) {
        return this;
    }

    @Override
    public EditorInterface fieldReadOnly(boolean fieldReadOnly) {
        this.fieldReadOnly = fieldReadOnly;
        return this;
    }

    @Override
    public void onAfterChangeScript() {
        if (webField != null && !TextUtils.isEmpty(webField.getOnAfterChangeScript())) {
            try {
                // The script is built against root. An empty script is skipped. Any failure is
                // shown as a toast, using the exception text when there is no message, instead of
                // propagating.
                WebScript script = new WebScript(root, webField.getOnAfterChangeScript());
                if (script.isEmpty()) return;
                script.exec();
            } catch (Exception e) {
                App.showToast(e.getMessage() != null ? e.getMessage() : e.toString(), true);
                e.printStackTrace();
            }
        }
    }

    @Override
    public EditorInterface setLabel(String label) { return this; }

    @Override
    public EditorInterface setError(String value) {
        return this;
    }

    @Override
    public boolean isEmpty() { return false; }

    /**
     * The base answer is false, so an editor without its own validate never passes validation.
     */
    @Override
    public boolean validate() {return false;}

    //visible
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden editor takes no space; getVisible also treats
        // INVISIBLE as not visible.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    public boolean getVisible() {
        return getVisibility() == View.VISIBLE;
    }
}
