package ru.alsano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.ui.fragment.user.AuthFragment;

/**
 * The sign-in screen: it holds AuthFragment, which finishes it once the user is signed in.
 */
public class AuthActivity extends BaseActivity {

    /**
     * itemId is the menu item that asked for the sign-in (0 from the main screen).
     */
    public static void start(Activity activity, long itemId) {
        activity.startActivity(new Intent(activity, AuthActivity.class)
                .putExtra("itemId", itemId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AuthFragment.newInstance(), AuthFragment.TAG)
                    .commit();
        }
    }
}
