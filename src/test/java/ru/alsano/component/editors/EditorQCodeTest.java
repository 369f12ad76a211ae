/*
 * Opens ООО Ромашка's card from the client list and finds its QR editor and the image view inside
 * it. Once the image has loaded, it must decode with ZXing to CLIENT-1.
 */
package ru.alsano.component.editors;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import ru.alsano.AppTest;
import ru.alsano.activity.DataActivity;
import ru.alsano.component.patch.ImageViewPatch;

/** A card's QR field shows the image that the server makes from the field's value. */
public class EditorQCodeTest extends AppTest {

    @Test
    public void theCardShowsTheQrCodeOfItsRecord() throws Exception {
        DataActivity card = clientList();
        clickText(card, "ООО Ромашка");
        waitForText(card, "QR-код");

        // the field of ООО Ромашка holds "data=CLIENT-1"
        EditorQCode qr = find(card.getWindow().getDecorView(), EditorQCode.class);
        ImageViewPatch picture = find(qr, ImageViewPatch.class);
        // The image is made by the server, so the test waits until the view holds one.
        waitFor(picture::hasImage);
        assertEquals(View.VISIBLE, ((View) picture.getParent()).getVisibility());
        Bitmap image = picture.getImageBitmap();
        // getPixels fills the array row by row with a stride of the image width, which is the ARGB
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals("CLIENT-1", new QRCodeReader().decode(read).getText());
    }
}
