package ru.alsano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;

import ru.alsano.AppTest;
import ru.alsano.R;

/**
 * The information screen shows an action's message and comes back until it is confirmed;
 * the error screen collects the errors until OK.
 */
public class InfoActivityTest extends AppTest {

    @Test
    public void anActionsMessageStaysUntilConfirmed() {
        DataActivity list = clientList();
        longPress(list, "ООО Ромашка");
        clickInDialog("Сделать VIP");
        InfoActivity info = waitForNext(InfoActivity.class);
        assertEquals("Клиент ООО Ромашка теперь VIP", texts(info).get(0));

        // leaving it unconfirmed brings it back
        started.get(started.size() - 1).pause();
        assertEquals(InfoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        started.get(started.size() - 1).resume();
        click(info, R.id.btnOk);
        assertTrue(info.isFinishing());
        started.get(started.size() - 1).pause();
        for (Intent next; (next = shadowOf(info).getNextStartedActivity()) != null; )
            assertNotEquals(new ComponentName(info, InfoActivity.class), next.getComponent());
    }

    @Test
    public void theErrorScreenCollectsErrorsUntilOk() {
        launch();
        AuthActivity auth = next(AuthActivity.class);
        type(auth, R.id.login, "locked");
        type(auth, R.id.password, "locked");
        click(auth, R.id.btnLogin);
        ErrorActivity error = waitForNext(ErrorActivity.class);
        String first = texts(error).get(0);
        assertTrue(first, first.startsWith("ORA-28000"));
        // a server failure at sign-in is a critical error: the sign-in screen stays under it
        assertFalse(auth.isFinishing());

        // a second error reaches the screen already shown (REORDER_TO_FRONT)
        click(auth, R.id.btnLogin);
        waitFor(() -> {
            Intent again = shadowOf(auth.getApplication()).peekNextStartedActivity();
            return again != null && again.getComponent() != null;
        });
        started.get(started.size() - 1).newIntent(shadowOf(auth.getApplication()).getNextStartedActivity());
        idle();
        assertEquals(first + "\n" + first, texts(error).get(0));
        assertFalse(error.isFinishing());
        click(error, R.id.btnOk);
        assertTrue(error.isFinishing());
    }
}
