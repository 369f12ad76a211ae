/*
 * Drives RegistrationActivity against the demo server in its three modes: registering, restoring a
 * password, and changing it while signed in. It also covers form validation, the SMS code attempt
 * limit and the password rule marks. Each test opens the screen with
 * RegistrationActivity.startRegistration, finds input fields by their hint through a walk over
 * visible views, types into them and taps btnSignup, which confirms the form, the code and the
 * password alike. Before typing, the helpers wait for the next step's field to appear, because
 * each step shows only after the server answers. Outcomes are read from the texts of InfoActivity
 * or ErrorActivity, and password changes are also checked by a direct token request to the server.
 */
package ru.alsano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.api.Urls;
import ru.alsano.server.DemoServer;

/**
 * Registration, password restore and change of password. This build is the Office app,
 * whose sign-in screen and menus don't offer them (AuthFragment and ScriptNotificationPresenter
 * open them for the other app type only), so each test starts the app and then opens
 * RegistrationActivity through its own entry, as those callers do.
 */
public class RegistrationActivityTest extends AppTest {

    @Test
    public void aNewUserRegistersByTheSmsCodeAndSignsIn() {
        MainActivity main = launch();
        // The AuthActivity kept here is handed to signIn at the end, so the new account signs in
        // on the screen the launch opened.
        Activity auth = next(AuthActivity.class);
        RegistrationActivity reg = register();
        assertEquals("Регистрация", reg.getSupportActionBar().getTitle().toString());
        fillForm(reg);
        // Ticking consent is required; without it btnSignup only shows the consent dialog and
        // sends nothing, as the validation test below shows.
        click(reg, R.id.checkConfirm);
        click(reg, R.id.btnSignup);
        // A null code makes enterCode type the code the demo server last sent by SMS.
        enterCode(reg, null);
        setPassword(reg, "Passw0rd", "Passw0rd");
        // The activity finishes only after the server accepts the password, so waiting here keeps
        // the InfoActivity check from racing that answer.
        waitFor(reg::isFinishing);
        assertTrue(shown(next(InfoActivity.class), "Вы успешно зарегистрированы"));

        // The login is the phone typed by fillForm, with the password just set; seeing "Клиенты"
        // shows that the signed-in main screen loaded.
        waitForText(signIn(main, auth, "9001112233", "Passw0rd"), "Клиенты");
    }

    @Test
    public void aLostPasswordIsRestoredByTheSmsCode() throws Exception {
        MainActivity main = launch();
        Activity auth = next(AuthActivity.class);
        RegistrationActivity.startRegistration(RegistrationActivity.PasswordMode.Restore, 702);
        RegistrationActivity reg = next(RegistrationActivity.class);
        assertEquals("Восстановление пароля", reg.getSupportActionBar().getTitle().toString());
        // Restore mode hides these fields; has counts only visible edit fields, so a hidden one
        // counts as absent.
        for (String hidden : new String[]{"E-mail", "Серия и Номер полиса", "Отчество", "Дата рождения"})
            assertFalse(hidden, has(reg, hidden));
        // The consent text is hidden too, so btnSignup goes ahead without ticking the box.
        assertFalse(shown(reg, "персональных данных"));
        fill(reg, "Телефон", "9000000001");
        fill(reg, "Фамилия", "Иванов");
        fill(reg, "Имя", "Иван");
        click(reg, R.id.btnSignup);
        enterCode(reg, null);
        setPassword(reg, "NewPassw0rd", "NewPassw0rd");
        waitFor(reg::isFinishing);
        assertTrue(shown(next(InfoActivity.class), "Ваш пароль успешно восстановлен"));

        // The old password now gets 400 from the token endpoint, so the restore is expected to
        // have replaced the password of the "demo" account used for sign-in below.
        assertEquals(400, grant("demo", "demo"));
        waitForText(signIn(main, auth, "demo", "NewPassw0rd"), "Клиенты");
    }

    @Test
    public void aSignedInUserChangesThePasswordGivingTheCurrentOne() throws Exception {
        // Change mode needs a signed-in user, so the test signs in before opening the screen.
        signIn("demo", "demo");
        RegistrationActivity.startRegistration(RegistrationActivity.PasswordMode.Change, 705);
        RegistrationActivity reg = next(RegistrationActivity.class);
        assertEquals("Изменить пароль", reg.getSupportActionBar().getTitle().toString());

        fill(reg, "Текущий пароль", "wrong");
        setPassword(reg, "NewPassw0rd", "NewPassw0rd");
        // A wrong current password opens an error screen, and the activity stays open so the user
        // can retry; the 200 below shows the password was not changed.
        assertTrue(shown(opened(ErrorActivity.class), "Неверный текущий пароль"));
        assertFalse(reg.isFinishing());
        assertEquals(200, grant("demo", "demo"));

        // The new password fields keep their values, so only the current password is retyped
        // before btnSignup is tapped again.
        fill(reg, "Текущий пароль", "demo");
        click(reg, R.id.btnSignup);
        waitFor(reg::isFinishing);
        assertTrue(shown(next(InfoActivity.class), "Ваш пароль успешно изменен"));
        // After the change, the new password is accepted (200) and the old one is refused (400).
        assertEquals(200, grant("demo", "NewPassw0rd"));
        assertEquals(400, grant("demo", "demo"));
    }

    @Test
    public void theFormSendsNothingUntilEveryFieldAndTheConsentAreGiven() {
        launch();
        RegistrationActivity reg = register();
        // The last SMS code is kept before any click; the same value at the end proves that
        // validation sent no code request.
        String sms = DemoServer.lastSmsCode();
        click(reg, R.id.btnSignup);
        assertEquals("Обязательно для заполнения.", String.valueOf(field(reg, "Телефон").getError()));

        fillForm(reg);
        String[][] wrong = {{"Телефон", "900111", "Введите корректный номер телефона"},
                {"E-mail", "petrov@mail", "Введите корректный E-mail"}, {"Серия и Номер полиса", "", null},
                {"Фамилия", "", null}, {"Имя", "", null}, {"Дата рождения", "", null}};
        // Each row breaks one field while the others stay valid; a null third element means the
        // required-field error is expected. For example, "900111" is too short and gives the phone
        // error. The valid value is saved first and put back afterwards, so each row tests only
        // its own field.
        for (String[] w : wrong) {
            String good = field(reg, w[0]).getText().toString();
            fill(reg, w[0], w[1]);
            click(reg, R.id.btnSignup);
            assertEquals(w[0], w[2] == null ? "Обязательно для заполнения." : w[2], String.valueOf(field(reg, w[0]).getError()));
            fill(reg, w[0], good);
        }
        // With every field valid but consent not ticked, a dialog asks for consent instead of
        // sending the form.
        click(reg, R.id.btnSignup);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Подтвердите согласие на обработку персональных данных",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(sms, DemoServer.lastSmsCode());
        // The phone field is still shown, so the form has not moved on to the code step.
        assertTrue(has(reg, "Телефон"));
    }

    @Test
    public void theCodeIsCheckedSentAgainAndTheThirdWrongOneEndsTheProcess() {
        launch();
        RegistrationActivity reg = register();
        fillForm(reg);
        click(reg, R.id.checkConfirm);
        click(reg, R.id.btnSignup);
        String wrong = "123";
        enterCode(reg, wrong);
        // The first wrong code leaves 2 of 3 attempts.
        assertTrue(shown(opened(ErrorActivity.class), "Неверный код. Осталось попыток: 2"));

        click(reg, R.id.btnResendCode);
        waitForText(reg, "Код подтверждения отправлен в SMS");
        // After the resend the count starts again: the first wrong code gives 2 left (i = 1) and
        // the second gives 1 (i = 2), so resending resets the limit to three.
        for (int i = 1; i <= 2; i++) {
            enterCode(reg, wrong);
            assertTrue(shown(opened(ErrorActivity.class), "Неверный код. Осталось попыток: " + (3 - i)));
        }
        assertFalse(reg.isFinishing());
        // The third wrong code after the resend ends the process and finishes the activity.
        enterCode(reg, wrong);
        waitFor(reg::isFinishing);
        assertTrue(shown(opened(ErrorActivity.class), "Превышено число попыток ввода кода, начните заново"));
    }

    @Test
    public void thePasswordKeepsItsRulesAndALostProcessEndsTheRegistration() throws Exception {
        launch();
        RegistrationActivity reg = register();
        fillForm(reg);
        click(reg, R.id.checkConfirm);
        click(reg, R.id.btnSignup);
        enterCode(reg, null);
        // each password breaks the rule whose mark is named; the last one is repeated wrong
        Object[][] cases = {{"Pass0rd", R.id.validCount}, {"passw0rd", R.id.minUpLatter}, {"PASSW0RD", R.id.minLowLatter},
                {"Password", R.id.minDigit}, {"Пароль0rd", R.id.onlyLatin}, {"Pass w0rd", R.id.validSymbol},
                {"Passw0rd", null}};
        // All six rule marks are checked for every case: each must be green except the one the
        // case breaks.
        int[] marks = {R.id.validCount, R.id.onlyLatin, R.id.minUpLatter, R.id.minLowLatter, R.id.minDigit, R.id.validSymbol};
        for (Object[] c : cases) {
            // When the case names no broken rule, the password meets every rule but the repeat
            // "Passw0rX" differs, which leads to the mismatch error checked after the loop.
            setPassword(reg, (String) c[0], c[1] == null ? "Passw0rX" : (String) c[0]);
            for (int mark : marks)
                assertEquals(c[0] + " " + reg.getResources().getResourceEntryName(mark), c[1] == null || mark != (int) c[1], met(reg, mark));
            assertFalse(reg.isFinishing());
        }
        assertEquals("Пароли не совпадают", String.valueOf(field(reg, "Повторите новый пароль").getError()));

        // Restarting the demo server drops the registration in progress, so the next valid
        // password is expected to end the activity with the timeout error.
        DemoServer.stop();
        DemoServer.start();
        setPassword(reg, "Passw0rd", "Passw0rd");
        waitFor(reg::isFinishing);
        assertTrue(shown(opened(ErrorActivity.class), "Время на установку пароля истекло, начните заново"));
    }

    /** Waits until the app starts an activity of this class, and starts it. */
    private <T extends Activity> T opened(Class<T> cls) {
        // Only peeks at the next started intent without taking it, so next(cls) can still take and
        // start that activity afterwards.
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName());
        });
        return next(cls);
    }

    private static boolean shown(Activity activity, String text) {
        // Matches a substring of all the screen's texts, so a part of a longer message is enough.
        return texts(activity).toString().contains(text);
    }

    private RegistrationActivity register() {
        RegistrationActivity.startRegistration(RegistrationActivity.PasswordMode.Register, 702);
        return next(RegistrationActivity.class);
    }

    private static void fillForm(Activity reg) {
        fill(reg, "Телефон", "9001112233");
        fill(reg, "E-mail", "petrov@mail.ru");
        fill(reg, "Серия и Номер полиса", "1234567-00/00");
        fill(reg, "Фамилия", "Петров");
        fill(reg, "Имя", "Пётр");
        fill(reg, "Дата рождения", "01011990");
    }

    /** Types the code (null: the one the server sent by SMS) and confirms it. */
    private void enterCode(Activity reg, String code) {
        // The code field appears only after the server answers the form, so the helper waits for
        // it before typing.
        waitFor(() -> has(reg, "Код"));
        fill(reg, "Код", code != null ? code : DemoServer.lastSmsCode());
        click(reg, R.id.btnSignup);
    }

    private void setPassword(Activity reg, String password, String again) {
        // Waits for the password step, which appears only after the code or form is accepted.
        waitFor(() -> has(reg, "Новый пароль"));
        fill(reg, "Новый пароль", password);
        fill(reg, "Повторите новый пароль", again);
        click(reg, R.id.btnSignup);
    }

    /** The rule's mark is the green one. */
    private static boolean met(Activity activity, int id) {
        // The rule's mark is the left compound drawable of its TextView and must be a
        // GradientDrawable; any other drawable type throws ClassCastException.
        GradientDrawable mark = (GradientDrawable) ((TextView) activity.findViewById(id)).getCompoundDrawables()[0];
        return mark.getColor().getDefaultColor() == 0xFF43A047;
    }

    /** The server's answer to a sign-in with this password. */
    private static int grant(String login, String password) throws Exception {
        // Posts a password-grant form to the auth URL plus "token", bypassing the app. Only the
        // status code is returned, and try-with-resources closes the response.
        Request request = new Request.Builder().url(Urls.getUrlAuth() + "token").post(new FormBody.Builder()
                .add("grant_type", "password").add("username", login).add("password", password).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }

    /** The shown edit field whose label is this. */
    private static EditText field(Activity activity, String label) {
        List<EditText> found = fields(activity.getWindow().getDecorView(), label, new ArrayList<>());
        // Exactly one visible field must carry the label; the failure message lists the screen's
        // texts to help locate the mismatch.
        assertEquals("a field \"" + label + "\" in " + texts(activity), 1, found.size());
        return found.get(0);
    }

    private static boolean has(Activity activity, String label) {
        return !fields(activity.getWindow().getDecorView(), label, new ArrayList<>()).isEmpty();
    }

    private static List<EditText> fields(View view, String label, List<EditText> found) {
        // An invisible or gone view ends the walk for its whole subtree, so fields of hidden steps
        // never match.
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof EditText && label.contentEquals(((EditText) view).getHint())) found.add((EditText) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                fields(((ViewGroup) view).getChildAt(i), label, found);
        return found;
    }

    private static void fill(Activity activity, String label, String text) {
        field(activity, label).setText(text);
        // Runs pending main-looper work, so text watchers and rule marks update before the next
        // step.
        idle();
    }
}
