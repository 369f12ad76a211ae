/*
 * Shows accumulated error messages in a screen that closes when the text is empty or OK is
 * pressed. Repeated calls to showError bring the running instance forward and append each new
 * message on its own line, and the text survives recreation through the saved state.
 */
package ru.alsano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import ru.alsano.core.App;
import ru.alsano.databinding.ActivityErrorBinding;

public class ErrorActivity extends AppCompatActivity {

    ActivityErrorBinding binding;

    /**
     * REORDER_TO_FRONT reuses a running instance, so the new text arrives through onNewIntent
     * instead of a second window.
     */
    public static void showError(Activity sourceActivity, String errorText) {
        sourceActivity.startActivity(new Intent(App.getInstance(), ErrorActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("error", errorText));
    }

    String errorText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityErrorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        this.setFinishOnTouchOutside(false);

        if(savedInstanceState != null) {
            errorText = savedInstanceState.getString("errorText", "");
        }

        binding.btnOk.setOnClickListener(v -> {
            errorText = "";
            finish();
        });

        if(!initError(getIntent())) {
            finish();
        }
    }

    private boolean initError(Intent intent) {
        String error = intent.getStringExtra("error");
        // Removed once read, so the same message is not appended again if this intent is read a
        // second time.
        intent.removeExtra("error");

        // A fixed heading prefix is stripped: with stored text A and an incoming message of the
        // prefix then B, errorText becomes A, newline, B, shown as A<br>B.
        if(error != null && error.startsWith("ОШИБКА \n")) {
            error = error.substring("ОШИБКА \n".length());
        }

        if(!TextUtils.isEmpty(error)) {

            if(!TextUtils.isEmpty(errorText))
                errorText += "\n";

            errorText += error;
        }

        binding.error.setText(Html.fromHtml(errorText.replaceAll("[\n]", "<br>")));

        return !TextUtils.isEmpty(errorText);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("errorText", errorText);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (! initError(intent)) {
            finish();
        }
    }

}
