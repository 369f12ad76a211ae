/*
 * Adds no members of its own beyond those of BaseRowsView.
 */
package ru.alsano.presentation.view.chat;

import ru.alsano.presentation.view.base.BaseRowsView;

public interface ChatDialogsView extends BaseRowsView {
}
