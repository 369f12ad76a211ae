/*
 * Callback asking that input focus move to a given editor.
 */
package ru.alsano.component.editors.helper;

import ru.alsano.component.editors.EditorInterface;

public interface FocusManager {
    void focusRequest(EditorInterface editor);
}
