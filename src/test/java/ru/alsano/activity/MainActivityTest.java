package ru.alsano.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import ru.alsano.AppTest;

/** The launcher opens sign-in, then the module list the server serves; a second launch ends. */
public class MainActivityTest extends AppTest {

    @Test
    public void signInShowsTheModulesAndASecondLaunchEnds() {
        MainActivity main = signIn("demo", "demo");
        waitForText(main, "Клиенты");
        assertTrue(texts(main).contains("Продажи"));

        assertTrue(launch().isFinishing());
        Intent restart = new Intent(main, MainActivity.class).putExtra("restart", true);
        assertFalse(start(restart).isFinishing());
    }
}
