/*
 * Declares the rows view for one-to-many screens, adding nothing beyond BaseRowsView.
 */
package ru.alsano.presentation.view.onetomany;

import ru.alsano.presentation.view.base.BaseRowsView;

public interface OneToManyRowsView extends BaseRowsView {

}
