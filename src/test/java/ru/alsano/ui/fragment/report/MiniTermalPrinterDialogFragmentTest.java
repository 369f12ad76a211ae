/*
 * Robolectric tests of printing an order's receipt over Bluetooth, both going through print(),
 * which opens the print action from the order list and confirms the preview. The first test grants
 * the permissions, enables the shadow adapter and bonds two devices. A daemon thread then copies
 * what the app writes to the printer's RFCOMM socket into a buffer, which the test parses as
 * ESC/POS commands. The second test walks the refusals in a fixed order, and each step leaves its
 * shadow state (granted permission, enabled adapter) for the next.
 */
package ru.alsano.ui.fragment.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import ru.alsano.activity.DataActivity;
import ru.alsano.ui.fragment.action.ActionsAppTest;

/**
 * A receipt printed on a Bluetooth thermal printer: the image report fetched and previewed,
 * a bonded printer chosen (Robolectric's Bluetooth shadows play the device) and the ESC/POS
 * commands written to it.
 */
public class MiniTermalPrinterDialogFragmentTest extends ActionsAppTest {

    /** The order's print action from a long press, and "Печатать" under the receipt's preview. */
    private static void print(DataActivity list) {
        // The list loads asynchronously, so the order must be on screen before the long press can
        // find it.
        waitForText(list, "1001");
        longPress(list, "1001");
        clickInDialog("Печать чека");
        // the receipt the server drew, previewed
        waitFor(() -> dialogTexts().contains("Печатать"));
        assertTrue(dialogTexts().contains("Чек"));
        clickInDialog("Печатать");
    }

    private DataActivity orders() {
        return list("Продажи", "Заказы");
    }

    @Test
    public void aReceiptIsPrintedOnTheChosenPrinter() throws Exception {
        // Granted before printing, so the app does not stop to ask for these two permissions, as
        // it does in the second test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("BlueTooth Printer");
        BluetoothDevice phone = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(phone).setName("Телефон");
        // A HashSet has no order, so the order asserted in the chooser comes from the app and not
        // from this set.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(phone, printer)));
        // what the printer receives
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The sink reads back what is written to the socket's output stream, that is, the bytes
        // the app sends to the printer.
        InputStream sink = ((ShadowBluetoothSocket) Shadow.extract(socket)).getOutputStreamSink();
        // The copy runs on its own thread so the test thread is not held by the reads; received is
        // locked on both sides because the test thread reads it while this thread writes.
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                // read returns -1 at the end of the stream, which stops the loop; a zero count
                // stops it too.
                for (int n; (n = sink.read(buf)) > 0; )
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
            } catch (Exception ignored) {
                // the link is closed
            }
        });
        // A daemon thread cannot keep the JVM running if the sink is never closed.
        reader.setDaemon(true);
        reader.start();

        print(orders());
        // the bonded devices, the printer first
        waitFor(() -> dialogTexts().contains("Выберите Устройство для печати"));
        assertEquals(Arrays.asList("BlueTooth Printer", "Телефон"), dialogTexts().subList(1, 3));
        clickInDialog("BlueTooth Printer");
        waitFor(() -> {
            synchronized (received) {
                byte[] b = received.toByteArray();
                // Waits for the closing ESC @ (27, 64). The length check keeps the opening reset
                // from matching: after only {27, 64} the tail already is ESC @, but that is two
                // bytes, not more than nine.
                return b.length > 9 && b[b.length - 2] == 27 && b[b.length - 1] == 64;
            }
        });
        byte[] bytes;
        synchronized (received) {
            bytes = received.toByteArray();
        }
        // reset and a line feed, the receipt as raster lines 384 dots (48 bytes) wide, feed, cut, reset
        assertArrayEquals(new byte[]{27, '@', 10}, Arrays.copyOf(bytes, 3));
        int lines = 0, dark = 0;
        int at = 3;
        // Each raster line is GS v 0 with m=0, xL=48, xH=0, yL=1, yH=0, that is, one dot high. So
        // 8 header bytes plus 48 data bytes make 56, and at moves on by 56 per line.
        while (bytes[at] == 29 && bytes[at + 1] == 'v') {
            assertArrayEquals(new byte[]{29, 'v', '0', 0, 48, 0, 1, 0}, Arrays.copyOfRange(bytes, at, at + 8));
            // A non-zero data byte holds at least one dark dot; these bytes are counted over all
            // lines.
            for (int i = at + 8; i < at + 56; i++) if (bytes[i] != 0) dark++;
            lines++;
            at += 56;
        }
        assertTrue("the receipt's lines", lines > 100);
        assertTrue("the receipt's text is printed", dark > 100);
        // Everything after the last raster line must be exactly these nine bytes: ESC J 30, GS V
        // 66 1, ESC @. So nothing may follow the final reset.
        assertArrayEquals(new byte[]{27, 'J', 30, 29, 'V', 66, 1, 27, '@'}, Arrays.copyOfRange(bytes, at, bytes.length));
    }

    @Test
    public void withoutBluetoothAPrinterOrThePermissionNothingIsPrinted() {
        Application app = RuntimeEnvironment.getApplication();
        // The steps below share this activity and each builds on the state the previous one left,
        // so their order matters.
        DataActivity list = orders();
        // the permission refused
        print(list);
        // The first print, with the permissions not granted, must ask for both Bluetooth
        // permissions together.
        PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), Arrays.asList(asked.requestedPermissions));
        // The refusal is played by answering the request as denied for both.
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitForText(list, "Невозможно выполнить печать, так как Вы запретили приложению использовать Bluetooth.");

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Bluetooth off: the user is asked to turn it on
        print(list);
        Intent enable = started("the request to turn Bluetooth on", i -> BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(i.getAction()));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // on, but no printer paired
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The permission is granted and the adapter is now on, but no bonded devices were set, so
        // there is nothing to choose.
        print(list);
        waitFor(() -> dialogTexts().contains("Не найдено ни одного BlueTooth устройства. Печать невозможна."));
        clickInDialog("Ок");
        // a device with no Bluetooth at all
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        print(list);
        waitFor(() -> dialogTexts().contains("Не удалось инициализировать BlueTooth сервис. Печать невозможна."));
    }
}
