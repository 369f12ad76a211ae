// Stand-in for the app's moxy strategy: keeps one command per value of the commands' public "tag" field, moved to the end.
package moxy.strategy;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.StateStrategy;

public class AddToEndSingleStrategyByDynamicTag implements StateStrategy {

    @Override
    public <View extends MvpView> void beforeApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
        removeSameDynamicTag(currentState, incomingCommand);
        currentState.add(incomingCommand);
    }

    @Override
    public <View extends MvpView> void afterApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
    }

    /**
     * Removes the commands whose "tag" field holds the same value as the incoming command's.
     * Commands without that field are kept.
     */
    static <View extends MvpView> void removeSameDynamicTag(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
        Field incomingField = tagField(incomingCommand);
        if (incomingField == null)
            return;
        Object tag = tagValue(incomingField, incomingCommand);
        Iterator<ViewCommand<View>> iterator = currentState.iterator();
        while (iterator.hasNext()) {
            ViewCommand<View> command = iterator.next();
            Field field = tagField(command);
            if (field != null) {
                Object value = tagValue(field, command);
                if (tag == null ? value == null : tag.equals(value))
                    iterator.remove();
            }
        }
    }

    private static Field tagField(ViewCommand<?> command) {
        try {
            return command.getClass().getField("tag");
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static Object tagValue(Field field, ViewCommand<?> command) {
        try {
            field.setAccessible(true);
            return field.get(command);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
