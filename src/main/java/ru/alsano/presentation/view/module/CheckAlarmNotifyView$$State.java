/*
 * Moxy view state for CheckAlarmNotifyView; with no view methods, it never queues anything.
 */
package ru.alsano.presentation.view.module;

import moxy.viewstate.MvpViewState;

public class CheckAlarmNotifyView$$State extends MvpViewState<CheckAlarmNotifyView> implements CheckAlarmNotifyView {
}
