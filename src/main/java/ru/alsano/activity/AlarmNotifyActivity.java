/*
 * Shows an alarm notification screen. start writes the DataJson payload into the intent as text,
 * and onCreate passes that text to an AlarmNotifyFragment on a first start. The empty
 * onBackPressed blocks back navigation, and the home item routes into it, so that item does
 * nothing either.
 */
package ru.alsano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.ui.fragment.notifications.AlarmNotifyFragment;

public class AlarmNotifyActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    public static void start(DataJson data) {
        // Nothing starts when the DataJson, its data or the data's length is null or zero.
        // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an activity,
        // starts this screen.
        if (data != null && data.getData() != null && data.getData().length() != 0) {
            App.getContext().startActivity(new Intent(App.getContext(), AlarmNotifyActivity.class)
                    .putExtra("alarm_notity", data.getData().toString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            Authorize.checkAuthorize();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_notify);

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on the first start.
        if (savedInstanceState == null) {
            setfragment(AlarmNotifyFragment.newInstance(getIntent().getStringExtra("alarm_notity")));
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // back navigation is disabled for the alarm screen
    @Override
    public void onBackPressed() {
    }
}
