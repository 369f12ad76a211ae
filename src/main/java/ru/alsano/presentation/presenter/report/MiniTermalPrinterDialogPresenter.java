/*
 * Downloads a check image from the report API, trims the blank space at its bottom and prints it
 * on a bonded Bluetooth thermal printer as raster command bytes. The image is fetched when the
 * first view attaches. The view then calls checkBluetooth, which starts a BluetoothService and
 * lists the bonded devices, and then connectService with the device the user chose. The
 * main-thread handler reacts to service messages: once connected it sends the stored bitmap
 * through PrintBmp, and it passes connection failures to onErrorBluetooth.
 */
package ru.alsano.presentation.presenter.report;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Set;

import moxy.MvpPresenter;

import okhttp3.ResponseBody;

import retrofit2.Call;

import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.BinaryHelper;
import ru.alsano.presentation.view.report.MiniTermalPrinterDialogView;

import zj.com.customize.sdk.Other;

public class MiniTermalPrinterDialogPresenter extends MvpPresenter<MiniTermalPrinterDialogView> {

    private final long id;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothService service = null;
    /**
     * Runs on the main looper, so view calls triggered by service messages happen on the UI
     * thread; devName keeps the name from a device-name message for later status text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        String devName = "";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connection state changed
                case 1:

                    switch (msg.arg1) {
                        // connected
                        case BluetoothService.STATE_CONNECTED:
                            getViewState().showStatus(devName + " подключен.\nИдет печать...");
                            // The connection can complete before the download finishes, or after
                            // it failed, and in both cases bitmap is still null.
                            if (bitmap == null) {
                                getViewState().onErrorBluetooth("Данные чека не загружены. Печать невозможна.");
                                break;
                            }
                            PrintBmp(bitmap);
                            getViewState().printSuccess();
                            break;
                        // connecting
                        case BluetoothService.STATE_CONNECTING:
                            getViewState().showStatus("Подключение к принтеру...");
                            break;
                    }
                    break;
                // device name received
                case 4:
                    devName = msg.getData().getString(
                            "device_name");

                    break;
                // connection lost
                case 6:
                    getViewState().onErrorBluetooth("Соединение с принтером разорвано. Печать невозможна.");
                    break;
                // unable to connect
                case 7:
                    getViewState().onErrorBluetooth("Не удается подключиться к принтеру. Печать невозможна.");
                    break;
            }
        }
    };
    /**
     * Holds the cropped check image set by the download callback; it stays null until a response
     * arrives.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    private static final byte NL = 10;
    private static final byte ESC = 27;
    private static final byte GS = 29;

    private static final byte[] ESC_Init = new byte[]{ESC, 64};
    private static final byte[] LF = new byte[]{NL};
    /**
     * The third byte is the feed amount; POS_Set_PrtAndFeedPaper writes it into this array in
     * place.
     */
    private static final byte[] ESC_J = new byte[]{ESC, (byte) 'J', 0};
    /**
     * The fourth byte is written in place by POS_Set_Cut.
     */
    private static final byte[] GS_V_m_n = new byte[]{GS, (byte) 'V', (byte) 0x42, (byte) 0x00};

    public MiniTermalPrinterDialogPresenter(long id) {
        this.id = id;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        loadPrintCheck();
    }

    public long getId() {
        return id;
    }

    /**
     * Trims the bottom by scanning pixel column 20 upward from the last row; the first non-white
     * pixel sets the new height. Example: in a 1000-row image whose lowest non-white pixel in that
     * column is row 799, lastbottom is 800 and rows 800 to 999 are dropped. Only that column is
     * checked, and it requires the bitmap to be at least 21 pixels wide.
     */
    private Bitmap cropBmp(Bitmap bmp) {
        if (bmp == null) return null;
        int lastbottom = -1;
        for (int h = bmp.getHeight() - 1; h >= 0; h--) {
            int color = bmp.getPixel(20, h);
            if (color != Color.WHITE) {
                lastbottom = h + 1;
                break;
            }
        }

        // The value -1 means the whole column is white, so the image is returned uncropped.
        if (lastbottom <= 0) return bmp;
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), lastbottom);
    }

    /**
     * Requests the check for this presenter's id as JPEG with the fixed arguments shown. Progress
     * and failures go to the view, and a successful response stores the cropped bitmap before
     * calling checkLoaded.
     */
    public void loadPrintCheck() {
        try {
            getViewState().showStatus("Загрузка данных...");
            DataController.getJReport(this.id, 13369L, "jpg", 1.0F, 0, new BinaryHelper.CallbackBinary() {
                @Override
                public void onResponse(Call<ResponseBody> call, byte[] binary, String mimeType, String fileName) {
                    // If the bytes cannot be decoded, the bitmap becomes null and printing later
                    // reports that the check data was not loaded.
                    bitmap = cropBmp(BitmapFactory.decodeByteArray(binary, 0, binary.length));
                    getViewState().checkLoaded();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, ApiError error) {
                    getViewState().onErrorBluetooth(error.toString());
                }
            });
        } catch (Exception e) {
            // This catches exceptions thrown while starting the request, as distinct from failures
            // delivered to onFailure.
            getViewState().onErrorBluetooth(ApiError.error(e).toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Bluetooth service, but only if initService ever created one.
        if (service != null) service.stop();
    }

    /**
     * Returns true only when an enabled adapter exists; in that case the service is started and
     * the devices are offered. Otherwise it returns false after either an error or a request to
     * enable Bluetooth. The adapter is looked up once and then cached.
     */
    public boolean checkBluetooth() {
        if (bluetoothAdapter == null) bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            getViewState().onErrorBluetooth("Не удалось инициализировать BlueTooth сервис. Печать невозможна.");
            return false;
        } else if (!bluetoothAdapter.isEnabled()) {
            getViewState().requestBluetooth();
            return false;
        } else {
            initService();
            return true;
        }
    }

    public void initService() {
        if (service == null) service = new BluetoothService(handler);
        // The service starts only from STATE_NONE, so later calls leave a running service alone.
        if (service.getState() == BluetoothService.STATE_NONE) service.start();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        // Only bonded devices are offered; if there are none, the user gets an error instead of a
        // choice.
        if (devices.size() > 0) {
            getViewState().showBluetoothDevices(devices);
        } else {
            getViewState().onErrorBluetooth("Не найдено ни одного BlueTooth устройства. Печать невозможна.");
        }

    }

    /**
     * The service exists only after initService, so calling this earlier reports an error. The
     * connection result arrives later as handler messages.
     */
    public void connectService(BluetoothDevice device) {
        if (service == null)
            getViewState().onErrorBluetooth("Не удалось инициализировать BlueTooth устройтво. Печать невозможна.");
        else service.connect(device);
    }

    /**
     * Sends, in this order: printer init, a line feed, the raster image at 384 dots wide, a paper
     * feed of 30, a cut with mode 1 and a final init. Each send checks the connection state
     * separately.
     */
    private void PrintBmp(Bitmap bitmap) {
        if (bitmap != null) {
            byte[] data = POS_PrintBMP(bitmap, 384, 0);
            SendDataByte(ESC_Init);
            SendDataByte(LF);
            SendDataByte(data);
            SendDataByte(POS_Set_PrtAndFeedPaper(30));
            SendDataByte(POS_Set_Cut(1));
            SendDataByte(POS_Set_PrtInit());
        }
    }

    public static byte[] POS_Set_PrtInit() {
        return (Other.byteArraysToBytes(new byte[][]{
                ESC_Init
        }));
    }

    public static byte[] POS_Set_PrtAndFeedPaper(int x) {
        // Values outside 0 to 255 yield null instead of a command.
        if ((x < 0) | (x > 255))
            return null;
        byte[] temp = ESC_J;
        temp[2] = (byte) x;
        return (Other.byteArraysToBytes(new byte[][]{
                temp
        }));
    }

    public static byte[] POS_Set_Cut(int x) {
        // The same 0 to 255 range applies to the cut mode written into GS_V_m_n.
        if ((x < 0) | (x > 255))
            return null;
        byte[] temp = GS_V_m_n;
        temp[3] = (byte) x;
        return (Other.byteArraysToBytes(new byte[][]{
                temp
        }));
    }

    private void SendDataByte(byte[] _SendData) {
        // A send while disconnected reports an error and drops that chunk; the later chunks in
        // PrintBmp repeat the check.
        if (service.getState() != BluetoothService.STATE_CONNECTED) {
            getViewState().onErrorBluetooth("Соединение с принтером разорвано. Печать невозможна.");
            return;
        }
        service.write(_SendData);
    }

    /**
     * Scales the image to nWidth rounded up to a multiple of 8, scaling the height by the same
     * ratio and rounding it up to a multiple of 8. It then converts the image to grayscale,
     * thresholds it to black and white and encodes each pixel row as printer commands using nMode.
     * Example: a 576x1000 bitmap with nWidth 384 gives width 384 and height (1000*384/576+7)/8*8 =
     * (666+7)/8*8 = 672.
     */
    public static byte[] POS_PrintBMP(Bitmap Bmp, int nWidth, int nMode) {
        int width = ((nWidth + 7) / 8) * 8;
        int height = (Bmp.getHeight() * width / Bmp.getWidth() + 7) / 8 * 8;
        Bitmap destBitmap;
        // An image already at the target width is used as is, even if its height is not a multiple
        // of 8.
        if (Bmp.getWidth() != width) {
            destBitmap = Other.resizeImage(Bmp, width, height);
        } else {
            destBitmap = Bmp;
        }
        return Other.eachLinePixToCmd(Other.thresholdToBWPic(Other.toGrayscale(destBitmap)), width, nMode);
    }
}
