// Stand-in for the app's moxy strategy: one command per value of the public "tag" field, moved to the end, dropped once applied.
package moxy.strategy;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

public class OneExecutionAddToEndSingleStrategyByDynamicTag implements StateStrategy {

    @Override
    public <View extends MvpView> void beforeApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
        AddToEndSingleStrategyByDynamicTag.removeSameDynamicTag(currentState, incomingCommand);
        currentState.add(incomingCommand);
    }

    @Override
    public <View extends MvpView> void afterApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
        currentState.remove(incomingCommand);
    }
}
