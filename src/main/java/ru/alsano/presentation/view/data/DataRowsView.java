/*
 * Adds no methods: its contract is entirely BaseRowsView's, which DataRowsView$$State implements.
 */
package ru.alsano.presentation.view.data;

import ru.alsano.presentation.view.base.BaseRowsView;

public interface DataRowsView extends BaseRowsView {
}
