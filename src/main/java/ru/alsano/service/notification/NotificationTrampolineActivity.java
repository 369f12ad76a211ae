/*
 * Forwards a tapped notification's intent to ScriptService: it finishes at once, re-targets the
 * received intent with all its extras to ScriptService, and starts that service.
 */
package ru.alsano.service.notification;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.alsano.core.App;
import ru.alsano.service.ScriptService;

public class NotificationTrampolineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        Intent intent = getIntent();
        intent.setClass(App.getContext(), ScriptService.class);
        startService(intent);
    }
}
