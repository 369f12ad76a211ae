/*
 * Supplies the presenter with a fresh ScannerView$$State, the object that buffers and forwards its
 * view commands.
 */
package ru.alsano.component.editors.scanner;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ScannerPresenter$$ViewStateProvider extends ViewStateProvider {

	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new ScannerView$$State();
	}
}
