/*
 * Robolectric tests of AuthActivity, driven from the launched MainActivity through the AppTest
 * helpers against DemoServer. They cover the login tab (0) and the phone tab (1), the field errors
 * and the server's refusal, device activation by the SMS code DemoServer last sent, the ACTUARY@
 * prefix that switches the server root, and sign-in by fingerprint after a password sign-in. Each
 * test checks what sign-in leaves in the settings: the login saved per tab, the mode and the
 * device id. field() and first() find the EditText inside an editor by its id.
 */
package ru.alsano.ui.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowDialog;

import ru.alsano.AndroidKeyStoreStandIn;
import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.AuthActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.api.Urls;
import ru.alsano.core.App;
import ru.alsano.server.DemoServer;

/**
 * Sign-in by login or phone, its input checks and errors; device activation by the SMS code;
 * sign-in by fingerprint.
 */
public class AuthFragmentTest extends AppTest {

    /** The edit field of the editor with this id. */
    private static EditText field(Activity activity, int id) {
        // The id names the editor's container, and its EditText is nested inside, so the search
        // descends to it; the result is null if there is none.
        return first(activity.findViewById(id));
    }

    private static EditText first(View view) {
        // Depth-first, pre-order: the view itself comes first, then each child's subtree in order,
        // and the first EditText met wins.
        if (view instanceof EditText) return (EditText) view;
        // A view that is not a ViewGroup fails the loop test at once, so a leaf that is not an
        // EditText gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = first(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void signsInByPhoneWithEnterOnThePassword() {
        MainActivity main = launch();
        AuthActivity auth = next(AuthActivity.class);
        ((TabLayout) auth.findViewById(R.id.authMode)).getTabAt(1).select();
        // Idling lets the tab switch take effect before typing, so the digits below reach the
        // field in its phone form.
        idle();
        type(auth, R.id.login, "9000000001");
        // Ten digits typed in the phone tab show as +7 (900) 000-00-01, yet the login saved at the
        // end is the bare digits.
        assertEquals("+7 (900) 000-00-01", field(auth, R.id.login).getText().toString());
        type(auth, R.id.password, "demo");
        // The IME done action on the password submits just as the sign-in button does.
        field(auth, R.id.password).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> auth.findViewById(R.id.activationLayout).getVisibility() == View.VISIBLE);
        // The code is taken from DemoServer, which keeps the last code it sent.
        type(auth, R.id.code, DemoServer.lastSmsCode());
        click(auth, R.id.btnActivate);

        assertTrue(auth.isFinishing());
        waitForText(main, "Клиенты");
        // The login is saved under a key ending in the tab index: auth.login_1 here, and
        // auth.login_0 in the login-tab tests.
        assertEquals("9000000001", App.getSettings().getString("auth.login_1", null));
        assertEquals(1, App.getSettings().getInt("auth.mode", 0));
        waitFor(() -> DemoServer.get().devInfo(1) != null);
    }

    @Test
    public void emptyLoginShortPhoneEmptyPasswordAndAWrongPasswordAreRefused() {
        launch();
        AuthActivity auth = next(AuthActivity.class);
        click(auth, R.id.btnLogin);
        // The clicks are checked in turn. First the login is empty; then, once a login is typed,
        // its error clears and the password's error is set.
        assertEquals("Пожалуйста, введите свой логин", field(auth, R.id.login).getError().toString());

        type(auth, R.id.login, "demo");
        click(auth, R.id.btnLogin);
        assertNull(field(auth, R.id.login).getError());
        assertEquals("Пожалуйста, введите свой пароль", field(auth, R.id.password).getError().toString());

        type(auth, R.id.password, "wrong");
        click(auth, R.id.btnLogin);
        // A wrong password passes the field checks and goes to the server, whose refusal comes
        // back as an AlertDialog, so the test waits for one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Неверный логин или пароль", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(auth.isFinishing());

        ((TabLayout) auth.findViewById(R.id.authMode)).getTabAt(1).select();
        idle();
        // Six digits are too few for a phone number, so the phone tab refuses them with its own
        // error.
        type(auth, R.id.login, "900000");
        type(auth, R.id.password, "demo");
        click(auth, R.id.btnLogin);
        assertEquals("Введите корректный номер телефона", field(auth, R.id.login).getError().toString());
    }

    @Test
    public void theActuaryPrefixSignsInToTheSecondServerRoot() {
        // The ACTUARY@ prefix must point Urls at the second root, ending in /actuary/api/, and the
        // login is saved without the prefix, as demo under the login tab's key.
        MainActivity main = signIn("ACTUARY@demo", "demo");
        assertTrue(Urls.getUrlDataMain(), Urls.getUrlDataMain().endsWith("/actuary/api/"));
        waitForText(main, "Клиенты");
        assertEquals("demo", App.getSettings().getString("auth.login_0", null));
    }

    @Test
    public void theDeviceIsActivatedByTheSmsCodeOnce() {
        MainActivity main = launch();
        AuthActivity auth = next(AuthActivity.class);
        type(auth, R.id.login, "demo");
        type(auth, R.id.password, "demo");
        click(auth, R.id.btnLogin);
        waitFor(() -> auth.findViewById(R.id.activationLayout).getVisibility() == View.VISIBLE);
        // Once the login is accepted, the login form hides and the activation form shows in its
        // place.
        assertEquals(View.GONE, auth.findViewById(R.id.loginLayout).getVisibility());

        click(auth, R.id.btnActivate);
        assertEquals("Пожалуйста, введите код активации", field(auth, R.id.code).getError().toString());

        String code = DemoServer.lastSmsCode();
        // A code sure to be wrong: if the sent code is 1000 it types 1001, otherwise 1000.
        type(auth, R.id.code, code.equals("1000") ? "1001" : "1000");
        click(auth, R.id.btnActivate);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getContentView().getText().toString().startsWith("Веден неверный код активации!"));
        assertFalse(auth.isFinishing());

        // The error dialog is closed before retrying with the code exactly as sent.
        dialog.dismiss();
        type(auth, R.id.code, code);
        click(auth, R.id.btnActivate);
        assertTrue(auth.isFinishing());
        waitForText(main, "Клиенты");
        // The activated device's id, as kept in the settings, is 1.
        assertEquals("1", App.getSettings().getDeviceId());
    }

    @Test
    public void aFingerprintSignsInWithTheSavedPassword() {
        // AndroidKeyStoreStandIn is installed for this test only, and the finally block removes it
        // even when an assertion fails.
        AndroidKeyStoreStandIn.install();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The fingerprint feature, a secure keyguard, detected hardware and one enrolled print
            // are all set before the first sign-in.
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
            shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
            ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
            sensor.setIsHardwareDetected(true);
            sensor.setDefaultFingerprints(1);

            MainActivity main = signIn("demo", "demo");
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
            // After nav_exit, the first started controller is taken through to destroyed, and
            // launch() then starts the app over.
            started.get(0).pause().stop().destroy();

            main = launch();
            AuthActivity auth = next(AuthActivity.class);
            // The login from the previous sign-in is already filled in.
            assertEquals("demo", field(auth, R.id.login).getText().toString());
            // The main looper runs 100 ms ahead, so work posted with a delay up to then has run
            // before the hint is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("Приложите палец к сканеру, чтобы войти", ((TextView) auth.findViewById(R.id.fingerprintHint)).getText().toString());

            // A successful scan fills in the saved password and finishes the auth screen, so no
            // password is typed in this run.
            sensor.authenticationSucceeds();
            waitFor(auth::isFinishing);
            assertEquals("demo", field(auth, R.id.password).getText().toString());
            waitForText(main, "Клиенты");
        } finally {
            AndroidKeyStoreStandIn.uninstall();
        }
    }
}
