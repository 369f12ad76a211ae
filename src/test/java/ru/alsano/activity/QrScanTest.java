package ru.alsano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.server.DemoServer;

/**
 * A QR code scanned from the drawer signs the user in on a web page (a used code is refused),
 * opens an app link, or shows its text, with "Открыть ссылку" for a link of another kind.
 */
public class QrScanTest extends AppTest {

    @Test
    public void aWebPagesCodeSignsTheUserInThereOnce() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        // the code a web page shows for its QR sign-in
        String code = DemoServer.get().newQrAuthToken();
        scan(main, code);
        waitForText(main, "Вход на сайт подтвержден");
        assertEquals(2L, (long) DemoServer.get().qrTokenUser(code));

        scan(main, code);
        ErrorActivity error = waitForNext(ErrorActivity.class);
        assertTrue(texts(error).toString(), texts(error).contains("QR-код уже использован"));
        assertEquals(2L, (long) DemoServer.get().qrTokenUser(code));
    }

    @Test
    public void anAppLinkOpensAndOtherCodesAreShown() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        scan(main, "admapp://localhost/link?idModule=1&idMenuItem=101&idData=2");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("admapp://localhost/link?idModule=1&idMenuItem=101&idData=2", link.getDataString());

        // a link of another kind: shown, and opened on request
        scan(main, "https://alsano.example/news");
        MaterialDialog shown = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://alsano.example/news", shown.getInputEditText().getText().toString());
        clickInDialog("Открыть ссылку");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://alsano.example/news", view.getDataString());

        // plain text: shown only
        scan(main, "Склад 12, стеллаж 4");
        shown = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Склад 12, стеллаж 4", shown.getInputEditText().getText().toString());
        assertFalse(texts(shown).contains("Открыть ссылку"));
    }

    /** The drawer's scan, with the code in front of the camera. */
    private void scan(MainActivity main, String code) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        idle();
        MaterialBarcodeScanner.setNextCode(code);
        scrollToEnd(main, com.google.android.material.R.id.design_navigation_view);
        clickText(main, "Вход по QR-коду");
    }
}
