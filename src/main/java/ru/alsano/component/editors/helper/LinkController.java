/*
 * Links editors that share a form. The constructor finds the nearest enclosing view with id
 * rootBody, starting from the editor's parent, and the other methods search or notify editors
 * below that root. findField returns the first editor matching a field name, and
 * onChangeFieldValue tells every other editor under the root that the source editor changed.
 */
package ru.alsano.component.editors.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.alsano.R;
import ru.alsano.component.editors.EditorInterface;

public class LinkController {

    ViewGroup rootBody;

    public LinkController(View editor) {
        // Needs the editor already attached to a parent. With no rootBody ancestor, rootBody stays
        // null, and lookups then return null or do nothing.
        this.rootBody = findRoot((ViewGroup) editor.getParent());
    }

    /**
     * Tests the container itself before walking up its parents, and returns null at the first
     * parent that is not a ViewGroup.
     */
    public static ViewGroup findRoot(ViewGroup container, int id) {
        if (container == null) return null;
        else if (container.getId() == id)
            return container;
        else {
            if (container.getParent() instanceof ViewGroup) {
                return findRoot((ViewGroup) container.getParent(), id);
            }
        }
        return null;
    }

    public static ViewGroup findRoot(ViewGroup container) {
        return findRoot(container, R.id.rootBody);
    }

    public EditorInterface findField(String fieldName) {
        return findField(rootBody, fieldName);
    }

    /**
     * Searches depth-first in child order and returns the first editor whose equalFieldName
     * matches. Editors' own children are not searched, and an empty name finds nothing.
     */
    private EditorInterface findField(ViewGroup container, String fieldName) {
        if (container == null || TextUtils.isEmpty(fieldName)) return null;

        for (int i = 0; i < container.getChildCount(); i++) {
            View a = container.getChildAt(i);
            boolean isEditor = a instanceof EditorInterface;
            EditorInterface editor = isEditor ? ((EditorInterface) a) : null;
            if (!isEditor) {
                if (a instanceof ViewGroup)
                    editor = findField(((ViewGroup) a), fieldName);
                if (editor != null) return editor;
            } else {
                // нашли редактор
                if (editor.equalFieldName(fieldName)) {
                    return editor;
                }
            }
        }

        return null;
    }

    public ViewGroup getRootBody() {
        return rootBody;
    }

    // для целей обработки связанных полей

    /**
     * вызов при измении значения
     *
     * @param editor редактор, содержищий новое значение
     */
    public List<EditorInterface> onChangeFieldValue(EditorInterface editor) {
        // Nothing is added to this list, so callers get an empty list; the effect lies in each
        // editor's onChangeFieldValue call.
        ArrayList<EditorInterface> list = new ArrayList<>();
        onChangeFieldValue(rootBody, editor);
        return list;
    }

    private void onChangeFieldValue(ViewGroup container, EditorInterface sourceEditor) {
        if (container == null || sourceEditor == null) return;

        for (int i = 0; i < container.getChildCount(); i++) {
            View a = container.getChildAt(i);
            // источник не обрабатываем
            if (a == sourceEditor)
                continue;
            boolean isEditor = a instanceof EditorInterface;
            EditorInterface editor = isEditor ? ((EditorInterface) a) : null;
            if (!isEditor) {
                if (a instanceof ViewGroup)
                    onChangeFieldValue(((ViewGroup) a), sourceEditor);
            } else {
                // нашли редактор
                editor.onChangeFieldValue(sourceEditor);
            }
        }
    }

}
