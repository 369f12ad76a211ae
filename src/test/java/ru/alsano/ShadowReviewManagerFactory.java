package ru.alsano;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's part for the Play Store's in-app review, which can't be reached here: Play Core's
 * own FakeReviewManager plays it. Named in robolectric.properties, so it applies to every run of
 * the app.
 */
@Implements(value = ReviewManagerFactory.class, isInAndroidSdk = false)
public class ShadowReviewManagerFactory {

    @Implementation
    protected static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
