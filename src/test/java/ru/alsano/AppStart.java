package ru.alsano;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.alsano.activity.MainActivity;

/**
 * The README's start command (not a test; left out of `mvn test`): starts the server stand-in
 * and the app under Robolectric from its launcher intent, signs in as the demo user, prints what
 * each screen shows and saves a PNG screenshot of each in target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws IOException {
        MainActivity main = launch();
        Activity auth = next(ru.alsano.activity.AuthActivity.class);
        show("1-sign-in", auth);
        signIn(main, auth, "demo", "demo");
        waitForText(main, "Клиенты");
        show("2-modules", main);
        // the demo user has an alarm: its screen opens over the modules
        Activity alarm = waitForNext(ru.alsano.activity.AlarmNotifyActivity.class);
        show("3-alarm", alarm);
        alarm.finish();
        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        show("4-drawer", main);
        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawers();
        Activity menu = open(main, "Клиенты", ru.alsano.activity.MenuActivity.class);
        waitForText(menu, "Объекты на карте");
        show("5-menu", menu);
        Activity list = open(menu, "Клиенты", ru.alsano.activity.DataActivity.class);
        waitForText(list, "ООО Ромашка");
        show("6-list", list);
        clickText(list, "ООО Ромашка");
        waitForText(list, "Основное");
        show("7-card", list);
    }

    private static void show(String name, Activity activity) throws IOException {
        // a second passes, as on a device, so that delayed work is done
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts(activity));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }
}
