/*
 * Checks a client's one-to-many contacts: the card's Контакты button lists only that client's
 * contacts, and both the list and a contact's card come back after process death. An intent naming
 * a one-to-many id the menu lacks finishes at once with a toast.
 */
package ru.alsano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mdw.tablefix.adapter.Id;
import ru.alsano.AppTest;

/** The linked records (one-to-many) of a card: their list, their card; a bad link is refused. */
public class OneToManyActivityTest extends AppTest {

    @Test
    public void theContactsOfAClientOpenFromItsCard() throws ReflectiveOperationException {
        DataActivity data = clientList();
        clickText(data, "ООО Ромашка");
        waitForText(data, "Контакты");
        // the pager keeps the next client's card beside this one: tap the button shown on screen
        tap(shown(data.getWindow().getDecorView(), "Контакты"));
        OneToManyActivity contacts = next(OneToManyActivity.class);
        waitForText(contacts, "Сидоров Сергей");
        assertTrue(texts(contacts).contains("Орлова Мария"));
        // Волков Денис belongs to another client, so his absence shows the list is filtered to
        // this one.
        assertFalse(texts(contacts).contains("Волков Денис"));

        // the list restored after the process ended shows the same contacts and opens them
        OneToManyActivity again = afterProcessDeath(contacts);
        waitForText(again, "Сидоров Сергей");
        assertFalse(texts(again).contains("Волков Денис"));
        clickText(again, "Орлова Мария");
        waitForText(again, "orlova@romashka.test");
        // and so does its card
        waitForText(afterProcessDeath(again), "orlova@romashka.test");
    }

    /**
     * Depth-first search for the first visible TextView with exactly this text whose left edge
     * lies on screen; an invisible view hides its whole subtree; null when nothing matches.
     */
    private static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // On a 1080-pixel-wide screen, a left edge of -1080 or 1080 marks a card paged off screen,
        // so it is passed over.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && at[0] >= 0
                && at[0] < view.getResources().getDisplayMetrics().widthPixels) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aLinkTheMenuDoesNotHaveIsRefused() {
        MainActivity main = signIn("user2", "user2");
        waitForText(open(main, "Клиенты", MenuActivity.class), "Объекты на карте");
        // Module 1 and menu 101 come from the menu just opened, but the one-to-many id 9999 is not
        // one of its links.
        Intent intent = new Intent(main, OneToManyActivity.class).putExtra("moduleId", 1L).putExtra("menuId", 101L)
                .putExtra("oneToManyId", 9999L).putExtra("id", new Id(1, "1")).putExtra("title", "ООО Ромашка");
        Activity bad = start(intent);
        assertTrue(bad.isFinishing());
        assertEquals("Ошибка в данных. Зависимость один ко многим не найдена.", ShadowToast.getTextOfLatestToast());
    }
}
