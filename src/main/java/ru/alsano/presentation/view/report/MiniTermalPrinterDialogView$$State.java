/*
 * Records each call a presenter makes on the printer dialog view as a ViewCommand and forwards it
 * to every attached view, so Moxy can replay the kept commands when a view attaches again. Each
 * public method builds its command and passes it to viewCommands.beforeApply, where the command's
 * strategy updates the stored queue. It then repeats the call on each view in views, if any is
 * attached, and finally calls afterApply. Each nested command keeps the call's arguments in final
 * fields, and its apply repeats the call on one view. The strategy given to each command's
 * constructor is the same as the annotation on that method in MiniTermalPrinterDialogView.
 */
package ru.alsano.presentation.view.report;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

import moxy.strategy.OneExecutionAddToEndSingleStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;

/**
 * Moxy uses this class as the view while no real view is attached, and as a fan-out point while
 * views are attached.
 */
public class MiniTermalPrinterDialogView$$State extends MvpViewState<MiniTermalPrinterDialogView> implements MiniTermalPrinterDialogView {

    public MiniTermalPrinterDialogView$$State() {
        super();
    }

    /**
     * Показ ошибки BT
     */
    public class OnErrorBluetoothCommand extends ViewCommand<MiniTermalPrinterDialogView> {
        /**
         * The message is kept so that a replay passes the same text the presenter sent.
         */
        public final String message;

        OnErrorBluetoothCommand(String message) {
            // AddToEndSingleStrategy removes any earlier OnErrorBluetoothCommand from the queue
            // and appends this one. For example, errors "a" then "b" leave one queued command
            // holding "b", so a reattached view shows only the latest error.
            super("onErrorBluetooth", AddToEndSingleStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MiniTermalPrinterDialogView mvpView) {
            mvpView.onErrorBluetooth(message);
        }
    }

    @Override
    public void onErrorBluetooth(String message) {
        OnErrorBluetoothCommand onErrorBluetoothCommand = new OnErrorBluetoothCommand(message);
        // beforeApply runs before the no-view check, so the command is recorded even while no view
        // is attached and can be replayed on the next attach.
        viewCommands.beforeApply(onErrorBluetoothCommand);

        // With no attached view the method returns here, and afterApply is not called for this
        // command.
        if (hasNotView()) return;
        for (MiniTermalPrinterDialogView mvpView : this.views) {
            ((MiniTermalPrinterDialogView) mvpView).onErrorBluetooth(message);
        }

        // afterApply runs only after every attached view has received the call, letting the
        // strategy adjust the queue once delivery is done.
        viewCommands.afterApply(onErrorBluetoothCommand);
    }

    /**
     * Запрос установки BT-соединения
     */
    public class RequestBluetoothCommand extends ViewCommand<MiniTermalPrinterDialogView> {
        RequestBluetoothCommand() {
            // The tag string names the command; how long it stays queued after delivery is left to
            // OneExecutionAddToEndSingleStrategy.
            super("requestBluetooth", OneExecutionAddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MiniTermalPrinterDialogView mvpView) {
            mvpView.requestBluetooth();
        }
    }

    @Override
    public void requestBluetooth() {
        RequestBluetoothCommand requestBluetoothCommand = new RequestBluetoothCommand();
        viewCommands.beforeApply(requestBluetoothCommand);

        if (hasNotView()) return;
        for (MiniTermalPrinterDialogView mvpView : this.views) {
            ((MiniTermalPrinterDialogView) mvpView).requestBluetooth();
        }

        viewCommands.afterApply(requestBluetoothCommand);
    }

    /**
     * Показ списка спаренных BT-устройств
     */
    public class ShowBluetoothDevicesCommand extends ViewCommand<MiniTermalPrinterDialogView> {
        /**
         * Stores the Set reference exactly as passed to showBluetoothDevices, with no copy made
         * here, and hands that same reference back on replay.
         */
        public final Set<BluetoothDevice> pairedDevices;

        ShowBluetoothDevicesCommand(Set<BluetoothDevice> pairedDevices) {
            super("showBluetoothDevices", OneExecutionAddToEndSingleStrategy.class);
            this.pairedDevices = pairedDevices;
        }

        @Override
        public void apply(MiniTermalPrinterDialogView mvpView) {
            mvpView.showBluetoothDevices(pairedDevices);
        }
    }

    @Override
    public void showBluetoothDevices(Set<BluetoothDevice> pairedDevices) {
        ShowBluetoothDevicesCommand showBluetoothDevicesCommand = new ShowBluetoothDevicesCommand(pairedDevices);
        viewCommands.beforeApply(showBluetoothDevicesCommand);

        if (hasNotView()) return;
        for (MiniTermalPrinterDialogView mvpView : this.views) {
            ((MiniTermalPrinterDialogView) mvpView).showBluetoothDevices(pairedDevices);
        }

        viewCommands.afterApply(showBluetoothDevicesCommand);
    }

    /**
     * Показ сообщения о статусе
     */
    public class ShowStatusCommand extends ViewCommand<MiniTermalPrinterDialogView> {
        public final String message;

        ShowStatusCommand(String message) {
            // SingleStateStrategy clears the whole queue before adding this command. For example,
            // a queued onErrorBluetooth("x") and showBluetoothDevices are both dropped by
            // showStatus("ready"), so a reattached view replays only the status.
            super("showStatus", SingleStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MiniTermalPrinterDialogView mvpView) {
            mvpView.showStatus(message);
        }
    }

    @Override
    public void showStatus(String message) {
        ShowStatusCommand showStatusCommand = new ShowStatusCommand(message);
        viewCommands.beforeApply(showStatusCommand);

        if (hasNotView()) return;
        for (MiniTermalPrinterDialogView mvpView : this.views) {
            ((MiniTermalPrinterDialogView) mvpView).showStatus(message);
        }

        viewCommands.afterApply(showStatusCommand);
    }

    /**
     * Carries no arguments; apply only triggers checkLoaded on the view.
     */
    public class CheckLoadedCommand extends ViewCommand<MiniTermalPrinterDialogView> {
        CheckLoadedCommand() {
            super("checkLoaded", OneExecutionAddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MiniTermalPrinterDialogView mvpView) {
            mvpView.checkLoaded();
        }
    }

    /**
     * Follows the same record-then-forward order as the other methods, using the one-shot strategy
     * that requestBluetooth and printSuccess also use.
     */
    @Override
    public void checkLoaded() {
        CheckLoadedCommand checkLoadedCommand = new CheckLoadedCommand();
        viewCommands.beforeApply(checkLoadedCommand);

        if (hasNotView()) return;
        for (MiniTermalPrinterDialogView mvpView : this.views) {
            ((MiniTermalPrinterDialogView) mvpView).checkLoaded();
        }

        viewCommands.afterApply(checkLoadedCommand);
    }

    /**
     * Показ сообщения об успехе
     */
    public class PrintSuccessCommand extends ViewCommand<MiniTermalPrinterDialogView> {
        PrintSuccessCommand() {
            super("printSuccess", OneExecutionAddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MiniTermalPrinterDialogView mvpView) {
            mvpView.printSuccess();
        }
    }

    /**
     * printSuccess carries no data; the view decides how to report success.
     */
    @Override
    public void printSuccess() {
        PrintSuccessCommand printSuccessCommand = new PrintSuccessCommand();
        viewCommands.beforeApply(printSuccessCommand);

        if (hasNotView()) return;
        for (MiniTermalPrinterDialogView mvpView : this.views) {
            ((MiniTermalPrinterDialogView) mvpView).printSuccess();
        }

        viewCommands.afterApply(printSuccessCommand);
    }
}
