/*
 * Runs a printing flow as a dialog that cannot be cancelled, with a label that shows status text.
 * Its Moxy presenter is built from the record id in _id, and the view callbacks below drive the
 * flow. checkLoaded opens a picture dialog with the presenter's bitmap. Its Print button leads,
 * after the Bluetooth permission check on newer Android, to the presenter's checkBluetooth. Later
 * callbacks ask to enable Bluetooth, report an error or list devices, and a chosen device goes
 * back through connectService. The error, cancel, refusal and success paths each end by dismissing
 * this fragment.
 */
package ru.alsano.ui.fragment.report;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Set;

import moxy.MvpAppCompatDialogFragment;
import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.R;
import ru.alsano.core.App;
import ru.alsano.presentation.presenter.picture.PictureDialogPresenter;
import ru.alsano.presentation.presenter.report.MiniTermalPrinterDialogPresenter;
import ru.alsano.presentation.view.report.MiniTermalPrinterDialogView;
import ru.alsano.ui.fragment.picture.PictureDialog;
import ru.tinkoff.decoro.TextUtils;

public class MiniTermalPrinterDialogFragment extends MvpAppCompatDialogFragment implements MiniTermalPrinterDialogView, DialogInterface.OnClickListener, PictureDialog.SelectPictureDialog {
    private static final String TAG = "MiniTermalPrinterDialog_";
    @InjectPresenter
    MiniTermalPrinterDialogPresenter mPresenter;
    /**
     * Status label filled by showStatus; its width is set in onCreateView.
     */
    TextView content;

    /**
     * Builds the presenter for the binder. It reads _id, so _id must already hold the record id
     * when Moxy creates the presenter.
     */
    @ProvidePresenter
    MiniTermalPrinterDialogPresenter providePictureDialogPresenter() {
        return new MiniTermalPrinterDialogPresenter(_id);
    }

    /**
     * Sets _id on the new instance before show, so the presenter factory sees it. The tag is
     * prefixed with TAG to name the fragment.
     */
    public static void showMiniTermalPrinterDialog(AppCompatActivity activity, String tag, long id) {
        MiniTermalPrinterDialogFragment dialogFragment = new MiniTermalPrinterDialogFragment();
        dialogFragment._id = id;
        dialogFragment.show(activity.getSupportFragmentManager(), TAG + tag);
    }

    long _id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dlg = inflater.inflate(R.layout.dialog_print, container, false);
        content = dlg.findViewById(R.id.content);
        // Sizes the status label to half the screen width in landscape and 80% in portrait. For
        // example, 1920x1080 gives 960 pixels and 1080x1920 gives 864.
        Point size = App.getDisplaySize();
        if (size.x > size.y)
            content.setWidth((int) (size.x * 0.5));
        else
            content.setWidth((int) (size.x * 0.8));
        // Registers this fragment as the listener for the picture dialog tagged PrintCheck, the
        // same tag checkLoaded uses, so that dialog's button presses arrive in
        // onSelectPictureDialog.
        PictureDialog.setSelectUriListener((AppCompatActivity) getActivity(), "PrintCheck", this);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // Neither an outside touch nor the back key closes the dialog, so it ends through the
        // dismiss calls in this class.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        return dlg;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the enable-Bluetooth request made by requestBluetooth. Approval hands off to
        // the presenter's initService and refusal closes the dialog; other request codes are
        // ignored.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.initService();
            } else
                dismiss();
        }

    }

    /**
     * Reached through the permission dispatcher once both Bluetooth permissions are held.
     */
    public void startBluetooth() {
        mPresenter.checkBluetooth();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match its own request code and call
        // startBluetooth or onBluetoothPermissionDenied.
        MiniTermalPrinterDialogFragmentPermissionsDispatcher.onRequestPermissionsResult(MiniTermalPrinterDialogFragment.this, requestCode, grantResults);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative button has an effect: it closes the dialog.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
        }
    }

    private static final int REQUEST_ENABLE_BLUETOOTH = 2;

    /**
     * Called by the dispatcher when a Bluetooth permission is refused. It closes the dialog and
     * shows a critical-error message saying printing cannot proceed.
     */
    void onBluetoothPermissionDenied() {
        dismiss();
        ru.alsano.core.App.showInfo(getActivity(), "Невозможно выполнить печать, "
                + "так как Вы запретили приложению использовать Bluetooth.", App.ShowInfoType.CriticalError);
    }

    @Override
    public void onErrorBluetooth(String s) {
        // Shows the message in a separate dialog. However that dialog closes, its dismiss listener
        // closes this fragment too, which ends the flow.
        new MaterialDialog.Builder(getActivity())
                .title("Печать чека")
                .content(s)
                .positiveText("Ок")
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismiss();
                    }
                })
                .build().show();
    }

    @Override
    public void requestBluetooth() {
        // Asks the system to turn Bluetooth on; the answer returns to onActivityResult under
        // REQUEST_ENABLE_BLUETOOTH.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
    }


    @Override
    public void showBluetoothDevices(Set<BluetoothDevice> bluetoothDevices) {
        // Wraps each device so the list shows its name or address.
        ArrayList<DeviceBluetooth> devices = new ArrayList<>();
        for (BluetoothDevice d : bluetoothDevices)
            devices.add(new DeviceBluetooth(d));
        //находим принтер
        for (int i = 0; i < devices.size(); i++) {
            // The first device named BlueTooth Printer, ignoring case, swaps places with the entry
            // at index 0, which is the preselected choice. For [A, B, bluetooth printer] the list
            // becomes [bluetooth printer, B, A]. With no match the order stays as given.
            if ("BlueTooth Printer".equalsIgnoreCase(devices.get(i).name)) {
                DeviceBluetooth tmp = devices.get(0);
                devices.set(0, devices.get(i));
                devices.set(i, tmp);
                break;
            }
        }
        // Device chooser. Cancelling closes the fragment, and Find... opens the system Bluetooth
        // settings and then closes the fragment. Picking an item passes its device to the
        // presenter.
        new MaterialDialog.Builder(getActivity())
                .title("Выберите Устройство для печати")
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismiss();
                    }
                })
                .negativeText("Отменить")
                .neutralText("Найти...")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                        dismiss();
                    }
                })
                .items(devices)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // position indexes the reordered list, which matches the order shown.
                        mPresenter.connectService(devices.get(position).bluetoothDevice);
                        return true;
                    }
                })
                .build().show();
    }


    @Override
    public void showStatus(String status) {
        content.setText(status);
    }

    @Override
    public void checkLoaded() {
        // Opens the picture dialog under the PrintCheck tag with the presenter's bitmap as the
        // preview; its buttons report back through onSelectPictureDialog.
        PictureDialog.showPictureDialog((AppCompatActivity) getActivity(), "PrintCheck",
                mPresenter.getBitmap(), "Чек", "Печатать", "Отменить", this);
    }

    @Override
    public void printSuccess() {
        dismiss();
    }

    @Override
    public void onSelectPictureDialog(PictureDialogPresenter presenter, int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Below Android 12 (API S) the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime
                // permissions do not exist, so Bluetooth is checked directly. From S on, the
                // dispatcher obtains those permissions first.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    mPresenter.checkBluetooth();
                } else {
                    MiniTermalPrinterDialogFragmentPermissionsDispatcher.startBluetoothWithPermissionCheck(MiniTermalPrinterDialogFragment.this);
                }
                break;
        }
    }

    /**
     * List item for the device chooser. toString gives its label and falls back to the address
     * when the device name is empty.
     */
    static class DeviceBluetooth {
        private BluetoothDevice bluetoothDevice;
        String name, address;

        public DeviceBluetooth(BluetoothDevice device) {
            name = device.getName();
            address = device.getAddress();
            bluetoothDevice = device;
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(name))
                return address;
            else
                return name;
        }
    }


}
