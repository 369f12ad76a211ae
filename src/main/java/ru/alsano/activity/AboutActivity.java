/*
 * Shows the app name, then on a new line the label "Версия" with App.appVersion(), in a single
 * text view of the info layout. The OK button finishes the screen.
 */
package ru.alsano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.alsano.R;
import ru.alsano.core.App;
import ru.alsano.databinding.ActivityInfoBinding;

/**
 * Name and version of the app, on the info screen's layout.
 */
public class AboutActivity extends AppCompatActivity {

    ActivityInfoBinding binding;

    /**
     * Opens the screen with a plain intent, without extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.info.setText(getString(R.string.app_name) + "\nВерсия " + App.appVersion());
        binding.btnOk.setOnClickListener(v -> finish());
    }
}
