/*
 * Invisible handler for view links: it reads module, menu item and data ids from the URI query and
 * hands them to ScriptService as a link script, then finishes at once without showing anything.
 */
package ru.alsano.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mdw.tablefix.adapter.DimensionConverter;

import ru.alsano.core.App;
import ru.alsano.service.ScriptService;

public class LinkActivity extends AppCompatActivity {


    /**
     * Starting from the application context rather than from an activity requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Uri uri) {
        App.getContext().startActivity(
                new Intent(App.getContext(), LinkActivity.class)
                        .setData(uri)
                        .setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && uri != null) {
            uri.getQueryParameterNames();
            // Missing query parameters fall back to the 0 passed here; for example idModule=5 with
            // no other parameters gives ids 5, 0 and 0.
            long idModule = DimensionConverter.parseLong(uri.getQueryParameter("idModule"), 0L);
            long idMenuItem = DimensionConverter.parseLong(uri.getQueryParameter("idMenuItem"), 0L);
            long idData = DimensionConverter.parseLong(uri.getQueryParameter("idData"), 0L);

            // No service is started without a positive module id; the ids are passed to the
            // service as decimal strings.
            if(idModule > 0 && idMenuItem >= 0) {
                Intent serviceIntent = new Intent(App.getContext(), ScriptService.class);
                serviceIntent.putExtra(ScriptService.FIELD_SCRIPT_TYPE, ScriptService.SCRIPT_TYPE_LINK);
                serviceIntent.putExtra(ScriptService.FIELD_IDMODULE, idModule + "");
                serviceIntent.putExtra(ScriptService.FIELD_IDMENUITEM, idMenuItem + "");
                serviceIntent.putExtra(ScriptService.FIELD_IDDATA, idData + "");
                startService(serviceIntent);
            }
        }

        finish();
    }

}
