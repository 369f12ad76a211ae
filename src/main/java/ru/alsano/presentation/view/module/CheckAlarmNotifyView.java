/*
 * Empty Moxy view contract, so its state class records and replays no commands.
 */
package ru.alsano.presentation.view.module;

import moxy.MvpView;

public interface CheckAlarmNotifyView extends MvpView {
}
