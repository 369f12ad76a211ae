/*
 * View contract for the scanner: the presenter pushes a scanned code through setCode.
 */
package ru.alsano.component.editors.scanner;

import moxy.MvpView;
import moxy.strategy.OneExecutionAddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface ScannerView extends MvpView {
	/**
	 * With this strategy, setCode runs once on a view and is not kept around for replay after
	 * that.
	 */
	@StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
	void setCode(String code);
}
