/*
 * View-state proxy for ScannerView: each setCode call is wrapped in a command that is recorded
 * before it is passed to every attached view.
 */
package ru.alsano.component.editors.scanner;

import moxy.strategy.OneExecutionAddToEndSingleStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

public class ScannerView$$State extends MvpViewState<ScannerView> implements ScannerView {

	@Override
	public void setCode(String code) {
		SetCodeCommand command = new SetCodeCommand(code);
		// The command is recorded first, so if no view is attached the early return still keeps it
		// to be replayed later.
		viewCommands.beforeApply(command);

		if (hasNotView()) return;

		for (ScannerView view : views) {
			view.setCode(code);
		}

		viewCommands.afterApply(command);
	}

	public class SetCodeCommand extends ViewCommand<ScannerView> {
		public final String code;

		/**
		 * The command carries the code, so it can be applied to a view that attaches after the
		 * call.
		 */
		SetCodeCommand(String code) { super("setCode", OneExecutionAddToEndSingleStrategy.class);
			this.code = code;
		}

		@Override
		public void apply(ScannerView view) {
			view.setCode(code);
		}
	}
}
