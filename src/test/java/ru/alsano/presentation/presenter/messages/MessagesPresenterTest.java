/*
 * Checks that dialogs raised through the presenter are shown again after the activity is
 * recreated, until the user answers them. One test refuses the notification permission to raise an
 * informational message. The other asks to delete a client record to raise a confirmation. After
 * each recreation a new Dialog instance must show the same text. Once answered, recreating shows
 * nothing new, and a confirmed delete reaches the server.
 */
package ru.alsano.presentation.presenter.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;

/** A message and a question of MessagesPresenter come back after a rotation until they are answered. */
public class MessagesPresenterTest extends AppTest {

    /**
     * Reads the text of the dialog's standard message view; the dialog must contain that view.
     */
    private static String shown(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aMessageSurvivesARotationUntilClosed() {
        // Set before sign-in, because the notification permission is requested during sign-in; the
        // rationale case is the one under which the refusal message checked below appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        MainActivity main = signIn("user2", "user2");
        // the user refuses notifications
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Hands the denial straight to the activity's callback with the request code it asked
        // with.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shown(dialog).startsWith("Вы не предоставили приложению разрешение на показ уведомлений"));

        // Index 0 is the main activity's controller, the one that received the denial.
        started.get(0).recreate();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertEquals(shown(dialog), shown(again));

        clickInDialog("OK");
        assertFalse(again.isShowing());
        started.get(0).recreate();
        idle();
        // After OK, recreation shows no dialog: the latest one is still the closed instance.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aQuestionSurvivesARotationUntilAnswered() {
        DataActivity list = clientList();
        clickText(list, "ООО Ромашка");
        waitForText(list, "Основное");
        click(list, R.id.actionDelete);
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("Уверены? Удалить текущую запись?", shown(question));

        started.get(started.size() - 1).recreate();
        idle();
        // Recreation replaces the activity instance, so the new one is fetched from the controller
        // for the waits below.
        list = (DataActivity) started.get(started.size() - 1).get();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(question, again);
        assertEquals("Уверены? Удалить текущую запись?", shown(again));

        // Confirming the restored question deletes the record; the list then shows the remaining
        // client and not the deleted one.
        clickInDialog("Удалить");
        // the card closes, and the list the server now serves has no such client
        waitForText(list, "ИП Лютиков");
        assertFalse(texts(list).contains("ООО Ромашка"));
    }
}
