/*
 * Signs in as user2, opens the drawer's about item through the navigation menu, then checks the
 * about screen's first text and that OK finishes it.
 */
package ru.alsano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import ru.alsano.AppTest;
import ru.alsano.R;

/** The drawer's "about" shows the app's name and version; OK closes it. */
public class AboutActivityTest extends AppTest {

    @Test
    public void theDrawerShowsTheNameAndVersion() {
        MainActivity main = signIn("user2", "user2");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        AboutActivity about = next(AboutActivity.class);
        // The expected first text is the app name, a line break, then a version written out
        // literally here.
        assertEquals(main.getString(R.string.app_name) + "\nВерсия 1.10.25", texts(about).get(0));
        click(about, R.id.btnOk);
        assertTrue(about.isFinishing());
    }
}
