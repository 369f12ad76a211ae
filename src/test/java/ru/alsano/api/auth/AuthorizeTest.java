package ru.alsano.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ru.alsano.AppTest;
import ru.alsano.R;
import ru.alsano.activity.AuthActivity;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;
import ru.alsano.core.App;
import ru.alsano.server.DemoServer;

/** J8 sign-out by the list action "Выйти из приложения" and by a refresh that the server refuses on a 401. */
public class AuthorizeTest extends AppTest {

    @Test
    public void theLogoutActionSignsOutAndTheSignInScreenComesBack() {
        MainActivity main = signIn("user2", "user2");
        waitFor(() -> DemoServer.get().pushToken(2) != null);
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        waitForText(menu, "Объекты на карте");
        DataActivity list = open(menu, "Клиенты", DataActivity.class);
        waitForText(list, "ООО Ромашка");

        longPress(find(list.getWindow().getDecorView(), "ООО Ромашка"));
        tapInDialog("Выйти из приложения");
        assertFalse(Authorize.isLogin());
        waitFor(() -> DemoServer.get().pushToken(2) == null);
        assertNull(App.getSettings().restoreAuthorize());

        backToMain();
        assertNotNull(next(AuthActivity.class));
    }

    @Test
    public void aStaleTokenIsRefreshedAndARefusedRefreshSignsOut() {
        MainActivity main = signIn("user2", "user2");
        String token = App.getSettings().restoreAuthorize().getAccessToken();
        DemoServer.get().expireAccessTokens();
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        waitForText(menu, "Объекты на карте");
        assertTrue(Authorize.isLogin());
        assertNotEquals(token, App.getSettings().restoreAuthorize().getAccessToken());

        DemoServer.get().endSessions();
        open(menu, "Клиенты", DataActivity.class);
        waitFor(() -> !Authorize.isLogin());
        assertNull(App.getSettings().restoreAuthorize());
        assertEquals("", App.getSettings().getFcmToken());

        backToMain();
        assertNotNull(next(AuthActivity.class));
    }

    /** The user goes back to the main screen: the screens above it end, and it resumes. */
    private void backToMain() {
        for (int i = started.size() - 1; i > 0; i--)
            started.get(i).get().finish();
        started.get(0).pause().stop().restart().start().resume();
        idle();
    }

    /** A finger stays on the view until the long press is taken (a row's actions open so). */
    private static void longPress(View view) {
        while (!view.isLongClickable()) view = (View) view.getParent();
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the list of the dialog shows its last item
        RecyclerView items = first(dialog.getWindow().getDecorView(), RecyclerView.class);
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        idle();
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog shows \"" + text + "\"", view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static <T> T first(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
