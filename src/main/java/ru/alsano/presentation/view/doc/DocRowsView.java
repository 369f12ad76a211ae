/*
 * Interface with no members of its own; DocRowsView$$State implements the BaseRowsView calls it
 * inherits.
 */
package ru.alsano.presentation.view.doc;

import ru.alsano.presentation.view.base.BaseRowsView;

public interface DocRowsView extends BaseRowsView {
}
