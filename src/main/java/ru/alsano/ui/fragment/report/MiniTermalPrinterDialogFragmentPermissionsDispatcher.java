/*
 * Gates startBluetooth behind the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions.
 * startBluetoothWithPermissionCheck calls it at once when both are held and otherwise requests
 * them with code 7. The fragment forwards the answer to onRequestPermissionsResult, which calls
 * startBluetooth when the grants verify and onBluetoothPermissionDenied otherwise.
 */
package ru.alsano.ui.fragment.report;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class MiniTermalPrinterDialogFragmentPermissionsDispatcher {
    private static final int REQUEST_STARTBLUETOOTH = 7;

    private static final String[] PERMISSION_STARTBLUETOOTH = new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};

    private MiniTermalPrinterDialogFragmentPermissionsDispatcher() {
    }

    static void startBluetoothWithPermissionCheck(@NonNull MiniTermalPrinterDialogFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_STARTBLUETOOTH)) {
            target.startBluetooth();
        } else {
            // The system's answer comes back through the fragment's onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_STARTBLUETOOTH, REQUEST_STARTBLUETOOTH);
        }
    }

    static void onRequestPermissionsResult(@NonNull MiniTermalPrinterDialogFragment target, int requestCode, @NonNull int[] grantResults) {
        // Request codes other than REQUEST_STARTBLUETOOTH are ignored.
        switch (requestCode) {
            case REQUEST_STARTBLUETOOTH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startBluetooth();
                } else {
                    target.onBluetoothPermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}
