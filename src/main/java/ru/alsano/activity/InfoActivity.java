/*
 * The same accumulate-and-confirm screen as for errors, but for informational text, and it insists
 * on confirmation: whenever it is paused while text remains, it relaunches itself. Only OK and
 * Back clear the text, which lets them close the screen without it coming straight back.
 */
package ru.alsano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import ru.alsano.core.App;
import ru.alsano.databinding.ActivityInfoBinding;

public class InfoActivity extends AppCompatActivity {

    ActivityInfoBinding binding;

    public static void showInfo(Activity sourceActivity, String infoText) {
        sourceActivity.startActivity(new Intent(App.getInstance(), InfoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("info", infoText));
    }

    /**
     * Relaunches with no extra, so initInfo appends nothing and just redisplays the stored text;
     * REORDER_TO_FRONT routes the intent to the running instance.
     */
    private static void showInfo(Activity sourceActivity) {
        sourceActivity.startActivity(new Intent(App.getInstance(), InfoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    String infoText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        this.setFinishOnTouchOutside(false);

        if(savedInstanceState != null) {
            infoText = savedInstanceState.getString("infoText", "");
        }

        binding.btnOk.setOnClickListener(v -> {
            infoText = "";
            finish();
        });

        if(!initInfo(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Bring the dialog back while unconfirmed text remains
        if(!TextUtils.isEmpty(infoText))
            showInfo(this);
    }

    /**
     * Clearing first keeps onPause from relaunching the screen while it closes.
     */
    @Override
    public void onBackPressed() {
        infoText = "";
        super.onBackPressed();
    }

    private boolean initInfo(Intent intent) {
        String info = intent.getStringExtra("info");
        // Removed after reading so the message is not added twice when the same intent is read
        // again.
        intent.removeExtra("info");

        if(info != null && info.startsWith("Информация \n")) {
            info = info.substring("Информация \n".length());
        }

        // An empty or missing message leaves infoText unchanged; the method then reports whether
        // anything is left to show, and the caller finishes the screen on false.
        if(!TextUtils.isEmpty(info)) {

            if(!TextUtils.isEmpty(infoText))
                infoText += "\n";

            infoText += info;
        }

        binding.info.setText(Html.fromHtml(infoText.replaceAll("[\n]", "<br>")));

        return !TextUtils.isEmpty(infoText);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("infoText", infoText);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (! initInfo(intent)) {
            finish();
        }
    }

}
