/*
 * Records and forwards BaseCardPagingView calls. Each method wraps its arguments in a command,
 * lets the Moxy queue apply the command's strategy, forwards the call to attached views, then
 * reports completion to the queue. Adapter setup is kept in full and replayed in order on attach,
 * while setPosition keeps only its latest value.
 */
package ru.alsano.presentation.view.base;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndStrategy;

import ru.alsano.presentation.presenter.base.BaseCardPagingPresenter;

public class BaseCardPagingView$$State extends MvpViewState<BaseCardPagingView> implements BaseCardPagingView {

    public class InitAdapterCommand extends ViewCommand<BaseCardPagingView> {
        public final BaseCardPagingPresenter.IdConteiner idConteiner;
        InitAdapterCommand(BaseCardPagingPresenter.IdConteiner idConteiner) {
            // AddToEndStrategy never removes older entries. Each call adds one more command, and a
            // view attaching later receives all of them in turn, for example two initAdapter calls
            // replay twice.
            super("initAdapter", AddToEndStrategy.class);
            this.idConteiner = idConteiner;
        }

        public void apply(BaseCardPagingView mvpView) {
            mvpView.initAdapter(idConteiner);
        }
    }


    public void initAdapter(BaseCardPagingPresenter.IdConteiner idConteiner) {
        InitAdapterCommand command = new InitAdapterCommand(idConteiner);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardPagingView view : views){
            view.initAdapter(idConteiner);
        }

        viewCommands.afterApply(command);
    }

    public class SetPositionCommand extends ViewCommand<BaseCardPagingView> {
        public final int position;
        SetPositionCommand(int position) {
            super("setPosition", AddToEndSingleStrategy.class);
            this.position = position;
        }

        public void apply(BaseCardPagingView mvpView) {
            mvpView.setPosition(position);
        }
    }


    /**
     * The objectId argument is stored as the command's position and forwarded unchanged. Only the
     * newest of these commands survives in the queue.
     */
    public void setPosition(int objectId) {
        SetPositionCommand command = new SetPositionCommand(objectId);
        viewCommands.beforeApply(command);

        if(hasNotView()) return;

        for (BaseCardPagingView view : views){
            view.setPosition(objectId);
        }

        viewCommands.afterApply(command);
    }
}
