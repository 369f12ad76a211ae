package ru.alsano.presentation.presenter.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import ru.alsano.AppTest;
import ru.alsano.activity.MainActivity;
import ru.alsano.activity.MenuActivity;

/**
 * After more than ten launches and ten days the module menu asks whether the user likes the
 * app, once a session; a yes and a rating open the store's page. A refusal starts the count anew
 * and the next request waits for more than forty launches and days; once rated, nothing is counted
 * or asked.
 */
public class RateRequestPresenterTest extends AppTest {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /** The request is shown once a session: each test is a new one, as a new process would be. */
    @Before
    public void newSession() {
        ReflectionHelpers.setStaticField(RateRequestPresenter.class, "allreadyShow", false);
    }

    @Test
    public void theRequestAfterEnoughLaunchesAndDaysLeadsToTheStore() {
        // ten launches so far, the first eleven days ago
        launches(10, 11);
        MainActivity main = signIn("user2", "user2");
        MenuActivity menu = open(main, "Клиенты", MenuActivity.class);
        waitForText(menu, "Вам нравится приложение?");
        assertEquals(11, rate().getLong("launchCount", 0));
        clickText(menu, "Да");
        waitForText(menu, "Оцените его в магазине приложений");
        clickText(menu, "Оценить");
        assertEquals("Rate", rate().getString("launchSate", null));
        assertEquals("market://details?id=ru.alsano.admapp", started(Intent.ACTION_VIEW).getDataString());
        assertFalse(texts(menu).contains("Оцените его в магазине приложений"));
    }

    @Test
    public void theLaunchesAndDaysMustBothBeExceeded() {
        launches(9, 11);
        assertFalse(new RateRequestPresenter().request());
        launches(10, 9);
        assertFalse(new RateRequestPresenter().request());
        launches(10, 11);
        assertTrue(new RateRequestPresenter().request());
        assertFalse(new RateRequestPresenter().request());
    }

    @Test
    public void aRefusalStartsTheCountAnewAndTheNextRequestWaitsLonger() {
        new RateRequestPresenter().onRequestNegative();
        assertEquals("DontLike", rate().getString("launchSate", null));
        assertEquals(0, rate().getLong("launchCount", -1));
        assertTrue(System.currentTimeMillis() - rate().getLong("launchTime", 0) < DAY);

        launches(39, 41);
        assertFalse(new RateRequestPresenter().request());
        launches(40, 41);
        assertTrue(new RateRequestPresenter().request());

        // "later" at the second question counts as a refusal too
        new RateRequestPresenter().onRateNegative();
        assertEquals("DontRate", rate().getString("launchSate", null));
        assertEquals(0, rate().getLong("launchCount", -1));
    }

    @Test
    public void onceRatedNothingIsCountedOrAsked() {
        new RateRequestPresenter().onRatePositive();
        launches(100, 100);
        newSession();
        assertFalse(new RateRequestPresenter().request());
        assertEquals(100, rate().getLong("launchCount", 0));
    }

    private static SharedPreferences rate() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Rate", Context.MODE_PRIVATE);
    }

    /** The launches counted so far and the days since the first; a new session. */
    private void launches(long count, long days) {
        rate().edit().putLong("launchCount", count).putLong("launchTime", System.currentTimeMillis() - days * DAY).commit();
        newSession();
    }
}
