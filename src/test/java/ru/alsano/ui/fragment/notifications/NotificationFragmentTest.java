/*
 * Opens the notifications list from the main drawer and checks how unread and read rows differ. It
 * then taps one notification to open its item and swipes another to delete it. Both results are
 * confirmed in the demo server's notifications rows as well as in the list. row finds a list row
 * by its text among the attached children. swipe plays a finger's drag with frame-timed touch
 * events and redraws, so the swipe animation completes as it would on a device.
 */
package ru.alsano.ui.fragment.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.time.Duration;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.NotificationsActivity;
import ru.alsano.server.DemoServer;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;

/**
 * The notification list (main-menu item 700): unread and read notifications, a tap marks one
 * read and opens its item, a swipe deletes it.
 */
public class NotificationFragmentTest extends AppTest {

    @Test
    public void aTapReadsAndOpensANotificationAndASwipeDeletesOne() {
        MainActivity main = signIn("user2", "user2");
        waitForText(main, "Продажи");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        idle();
        NotificationsActivity list = open(main, "Уведомления", NotificationsActivity.class);
        // user2's list is longer than the screen: the read one is last
        waitForText(list, "Вам назначена задача «Отправить договор»");
        // Scrolling to the end binds the later rows, because row only searches attached children.
        scrollToEnd(list, R.id.recycler_view);
        waitForText(list, "Отчёт по продажам за май готов");
        assertEquals(View.VISIBLE, row(list, "Вам назначена задача «Отправить договор»").findViewById(R.id.btnAction).getVisibility());
        // a read one has no action and shows its picture
        View read = row(list, "Отчёт по продажам за май готов");
        assertEquals(View.GONE, read.findViewById(R.id.btnAction).getVisibility());
        assertEquals(View.VISIBLE, read.findViewById(R.id.image).getVisibility());

        clickText(list, "Вам назначена задача «Отправить договор»");
        ScriptNotificationActivity router = waitForNext(ScriptNotificationActivity.class);
        waitFor(router::isFinishing);
        waitForText(next(DataActivity.class), "Отправить договор");
        waitFor(() -> "Y".equals(DemoServer.get().row("notifications", 5).get("LREAD").getAsString()));
        // Back on the list, the tapped row has dropped its action button now that it is read.
        assertEquals(View.GONE, row(list, "Вам назначена задача «Отправить договор»").findViewById(R.id.btnAction).getVisibility());

        swipe(row(list, "Новое сообщение в чате"));
        waitForText(list, "Успешно удалено.");
        // The delete is recorded as an LDELETE mark of Y on the server row rather than by removing
        // the row.
        assertEquals("Y", DemoServer.get().row("notifications", 4).get("LDELETE").getAsString());
        assertFalse(texts(list).contains("Новое сообщение в чате"));
    }

    /** The list's row that shows this text. */
    private static View row(NotificationsActivity list, String text) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Only the currently attached children are searched, so a row scrolled off screen is not
        // found and the test fails.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    /** A finger moves the row across the list and lets go, the screen drawing each frame as a device does. */
    private static void swipe(View row) {
        RecyclerView rows = (RecyclerView) row.getParent();
        // An offscreen canvas the size of the list, drawn into on each frame.
        Canvas screen = new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        // The touch starts at a tenth of the list's width, at the row's vertical middle.
        float x = rows.getWidth() * 0.1f, y = row.getTop() + row.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int frame = 1; frame <= 40; frame++) {
            // Each frame advances the main looper by 16 ms, about one frame at 60 Hz.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Frames 1 to 9 move the finger right by 8% of the width each; frame 10 lifts it at
            // 0.1 + 10 × 0.08 = 90% of the width. The remaining thirty frames send no touches and
            // only let time and drawing continue.
            if (frame <= 10)
                rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                        frame < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + frame * rows.getWidth() * 0.08f, y, 0));
            // Drawing runs the list's draw pass, including its item decorations, on every frame,
            // as a device would.
            rows.draw(screen);
        }
        // A final idle runs whatever work is still queued on the main looper after the swipe.
        idle();
    }
}
