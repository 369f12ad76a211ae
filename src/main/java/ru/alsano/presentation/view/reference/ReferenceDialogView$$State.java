/*
 * Mirrors each ReferenceDialogView call as a command in the inherited queue and forwards it to
 * attached views. Each method runs viewCommands.beforeApply first, returns early when no view is
 * attached, and otherwise calls every view and then afterApply. The strategies differ by call:
 * progress uses AddToEndSingleStrategy, setError uses SingleStateStrategy, which clears the rest
 * of the queue, and the search request pair shares the tag "showSearchRequest". Arguments are
 * stored as final fields so a replay repeats them.
 */
package ru.alsano.presentation.view.reference;

import moxy.strategy.AddToEndSingleStrategyByTag;
import moxy.strategy.OneExecuteSingleStateStrategy;
import moxy.strategy.OneExecutionAddToEndSingleStrategyByTag;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;

import ru.alsano.api.model.References;

public class ReferenceDialogView$$State extends MvpViewState<ReferenceDialogView> implements ReferenceDialogView {
    @Override
    public void showProgress() {
        ShowProgressCommand showProgressCommand = new ShowProgressCommand();
        // beforeApply must come first so the command is stored even when no view is attached.
        viewCommands.beforeApply(showProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ReferenceDialogView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(showProgressCommand);
    }

    public class ShowProgressCommand extends ViewCommand<ReferenceDialogView> {
        ShowProgressCommand() {
            // Show and hide are different classes, so AddToEndSingleStrategy keeps one of each and
            // replays them in queue order. For example, show, hide, show leaves [Hide, Show], so a
            // newly attached view ends up showing progress.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ReferenceDialogView view)
        {
            view.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand hideProgressCommand = new HideProgressCommand();
        viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (ReferenceDialogView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(hideProgressCommand);
    }

    public class HideProgressCommand extends ViewCommand<ReferenceDialogView> {
        HideProgressCommand() {
            // Since only the last-added of show or hide sits at the end of the queue, the final
            // progress state on replay follows whichever was called last.
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ReferenceDialogView view)
        {
            view.hideProgress();
        }
    }

    @Override
    public void setError(String error) {
        SetErrorCommand setErrorCommand = new SetErrorCommand(error);
        viewCommands.beforeApply(setErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ReferenceDialogView view : views) {
            view.setError(error);
        }

        viewCommands.afterApply(setErrorCommand);
    }

    public class SetErrorCommand extends ViewCommand<ReferenceDialogView> {
        public final String error;

        SetErrorCommand(String error) {
            // SingleStateStrategy clears all queued commands and keeps only this one, so after
            // setError a newly attached view gets the error but no progress, data or search
            // request.
            super("setError", SingleStateStrategy.class);

            this.error = error;
        }

        @Override
        public void apply(ReferenceDialogView view)
        {
            view.setError(error);
        }
    }

    @Override
    public void showData(References.Reference reference) {
        ShowDataCommand showDataCommand = new ShowDataCommand(reference);
        // Data is queued through the project's own single-state strategy before any view is
        // checked.
        viewCommands.beforeApply(showDataCommand);

        if (hasNotView()) {
            return;
        }

        for (ReferenceDialogView view : views) {
            view.showData(reference);
        }

        viewCommands.afterApply(showDataCommand);
    }

    public class ShowDataCommand extends ViewCommand<ReferenceDialogView> {
        public final References.Reference reference;

        ShowDataCommand(References.Reference reference) {
            super("showData", OneExecuteSingleStateStrategy.class);

            this.reference = reference;
        }

        @Override
        public void apply(ReferenceDialogView view)
        {
            view.showData(reference);
        }
    }

    @Override
    public void showSearchRequest(String text) {
        ShowSearchRequestCommand showSearchRequestCommand = new ShowSearchRequestCommand(text);
        viewCommands.beforeApply(showSearchRequestCommand);

        if (hasNotView()) {
            return;
        }

        for (ReferenceDialogView view : views) {
            view.showSearchRequest(text);
        }

        viewCommands.afterApply(showSearchRequestCommand);
    }

    public class ShowSearchRequestCommand extends ViewCommand<ReferenceDialogView> {
        /**
         * Holds the text argument under the name info; apply passes it back unchanged.
         */
        public final String info;

        ShowSearchRequestCommand(String info) {
            // Same tag as HideSearchRequestCommand so the two are matched by the by-tag
            // strategies.
            super("showSearchRequest", AddToEndSingleStrategyByTag.class);

            this.info = info;
        }

        @Override
        public void apply(ReferenceDialogView view)
        {
            view.showSearchRequest(info);
        }
    }

    @Override
    public void hideSearchRequest() {
        HideSearchRequestCommand hideSearchRequestCommand = new HideSearchRequestCommand();
        viewCommands.beforeApply(hideSearchRequestCommand);

        if (hasNotView()) {
            return;
        }

        for (ReferenceDialogView view : views) {
            view.hideSearchRequest();
        }

        viewCommands.afterApply(hideSearchRequestCommand);
    }

    public class HideSearchRequestCommand extends ViewCommand<ReferenceDialogView> {
        HideSearchRequestCommand() {
            // The tag is "showSearchRequest", not a hide-specific one, which is what pairs it with
            // the show command.
            super("showSearchRequest", OneExecutionAddToEndSingleStrategyByTag.class);
        }

        @Override
        public void apply(ReferenceDialogView view)
        {
            view.hideSearchRequest();
        }
    }
}
