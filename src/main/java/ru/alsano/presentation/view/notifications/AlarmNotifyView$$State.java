/*
 * Moxy view state that forwards alarm info, as a JSON object, to attached views and queues it for
 * views that attach later.
 */
package ru.alsano.presentation.view.notifications;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import org.json.JSONObject;

public class AlarmNotifyView$$State extends MvpViewState<AlarmNotifyView> implements AlarmNotifyView {
    @Override
    public void showInfo(JSONObject info) {
        ShowInfoCommand showInfoCommand = new ShowInfoCommand(info);
        viewCommands.beforeApply(showInfoCommand);

        if (hasNotView()) {
            return;
        }

        for (AlarmNotifyView view : views) {
            view.showInfo(info);
        }

        viewCommands.afterApply(showInfoCommand);
    }

    public class ShowInfoCommand extends ViewCommand<AlarmNotifyView> {
        public final JSONObject info;

        ShowInfoCommand(JSONObject info) {
            // AddToEndSingleStrategy keeps only the newest showInfo command, so a late view sees
            // just the latest alarm.
            super("showInfo", AddToEndSingleStrategy.class);
            // Stores the object passed in, not a copy, so changes made to it before a replay
            // appear in what the view receives.
            this.info = info;
        }

        @Override
        public void apply(AlarmNotifyView mvpView) {
            mvpView.showInfo(info);
        }
    }
}
