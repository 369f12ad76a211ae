/*
 * Declares the calls a presenter makes on the printer dialog: listing paired Bluetooth devices,
 * asking for a connection, error and status text, and print success. Each call is tagged with the
 * Moxy strategy that MiniTermalPrinterDialogView$$State uses to queue and replay it.
 */
package ru.alsano.presentation.view.report;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

import moxy.MvpView;
import moxy.strategy.OneExecutionAddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SingleStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface MiniTermalPrinterDialogView extends MvpView {

    //показ списка спаренных BT-устройств
    @StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
    void showBluetoothDevices(Set<BluetoothDevice> pairedDevices);

    //запрос установки BT-соединения
    @StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
    void requestBluetooth();

    /**
     * checkLoaded is queued the same way as requestBluetooth and printSuccess.
     */
    @StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
    void checkLoaded();

    //показ ошибки BT
    @StateStrategyType(AddToEndSingleStrategy.class)
    void onErrorBluetooth(String error);

    //показ сообщения о статусе
    @StateStrategyType(SingleStateStrategy.class)
    void showStatus(String status);

    //показ сообщения об успехе
    @StateStrategyType(OneExecutionAddToEndSingleStrategy.class)
    void printSuccess();

}
