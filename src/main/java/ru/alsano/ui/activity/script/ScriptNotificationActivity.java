/*
 * A screen with no layout of its own that runs a script for a menu item or a notification event.
 * The static start methods pack ids into Intent extras and start a new task, and
 * provideScriptPresenter unpacks those extras to build the presenter. onCreate hands control to
 * the presenter through checkReady. The presenter then drives the screen through progress,
 * showError or ready, and closing either dialog calls back into mPresenter.cancel(). The static
 * launchTimeMillis is shared between the launcher and the instance, and is used only to log
 * timings.
 */
package ru.alsano.ui.activity.script;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import mdw.tablefix.adapter.Id;

import moxy.MvpAppCompatActivity;
import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

import ru.alsano.core.App;
import ru.alsano.events.EventsNotify;
import ru.alsano.presentation.presenter.script.ScriptNotificationPresenter;
import ru.alsano.presentation.view.script.ScriptNotificationView;

public class ScriptNotificationActivity extends MvpAppCompatActivity implements ScriptNotificationView {

    /**
     * Set just before startActivity and read in onCreate and ready to log elapsed time. It is
     * static so the value set by a static launcher is visible to the new instance.
     */
    static long launchTimeMillis;

    @InjectPresenter
    ScriptNotificationPresenter mPresenter;
    /**
     * Holds the dialog from the latest progress call so onDestroy can close it; stays null if
     * progress never ran.
     */
    MaterialDialog progress = null;

    /**
     * Same as the five-argument start, with no row data.
     */
    public static boolean start(long idModule, String idMenuItem, String idMenuItemRel, long idRel) {
        return start(idModule, idMenuItem, idMenuItemRel, idRel, null);
    }

    /**
     * Returns false without starting anything when idMenuItem is not a number and a code joined by
     * one underscore, or when that number is 0. idMenuItem must be non-null because split is
     * called on it.
     */
    public static boolean start(long idModule, String idMenuItem, String idMenuItemRel, long idRel, String rowData) {
        launchTimeMillis = System.currentTimeMillis();
        // For example, "12_l" splits into ["12", "l"], giving idMenu 12 and code "L". "12" or
        // "12_l_x" give the wrong part count, so idMenu stays 0.
        String i[] = idMenuItem.split("_");
        long idMenu = 0;
        String code = null;
        if (i.length == 2) {
            try {
                idMenu = Long.parseLong(i[0]);
                code = i[1].toUpperCase();
            } catch (Exception e) {
                // code may still be null here, but the idMenu check below returns before code is
                // used.
                idMenu = 0;
            }
        }
        if (idMenu == 0) {
            return false;
        }

        Id id = Id.empId;
        // Code L sends the empty Id. Any other code needs a related menu item, and builds the data
        // id from idRel and that item.
        if (!"L".equals(code)) {
            // idMenuItemRel must be non-null. An empty value shows a toast and rejects the launch.
            if (idMenuItemRel.isEmpty()) {
                App.showToast("Отсутствует Rel.", false);
                return false;
            }
            id = new Id(idRel, idMenuItemRel);
        }

        // The application context is not an Activity, which is why FLAG_ACTIVITY_NEW_TASK is
        // required. The empty IDAMNOTIFY and ISREAD false mark a launch that did not come from a
        // notification.
        App.getContext().startActivity(new Intent(App.getContext(), ScriptNotificationActivity.class)
                .putExtra("IDAMNOTIFY", Id.empId)
                .putExtra("IDMODULE", idModule)
                .putExtra("IDMENUITEM", idMenu)
                .putExtra("IDDATA", id)
                .putExtra("ISREAD", false)
                .putExtra("IDLIST", idRel)
                .putExtra("ROWDATA", rowData)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
        return true;
    }

    /**
     * optString yields "" and optLong yields 0 for missing keys. A record without IDMENUITEM
     * therefore splits into [""], which has length 1, so the call returns false.
     */
    public static boolean start(long idModule, JSONObject record, String rowData) {
        if (record == null) {
            return false;
        }
        return start(idModule,
                record.optString("IDMENUITEM"),
                record.optString("IDMENUITEMREL"),
                record.optLong("ID"),
                rowData
        );
    }

    /**
     * Same as the method above but with no row data. Note that the parameter order is reversed
     * here.
     */
    public static boolean start(JSONObject record, long idModule) {
        if (record == null) {
            return false;
        }
        return start(idModule,
                record.optString("IDMENUITEM"),
                record.optString("IDMENUITEMREL"),
                record.optLong("ID")
        );
    }

    /**
     * Copies the event's fields directly, with no parsing or checks, so this overload always
     * starts the activity.
     */
    public static void start(EventsNotify.EventNotify event) {
        launchTimeMillis = System.currentTimeMillis();
        App.getContext().startActivity(new Intent(App.getContext(), ScriptNotificationActivity.class)
                .putExtra("IDAMNOTIFY", event.idNotify)
                .putExtra("IDMODULE", event.idModule)
                .putExtra("IDMENUITEM", event.idMenuItem)
                .putExtra("IDDATA", event.idData)
                .putExtra("ISREAD", event.isNotifyRead)
                .putExtra("IDLIST", event.idList)
                .putExtra("ROWDATA", event.rowData)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    /**
     * Moxy calls this method to create the presenter. Missing extras fall back to 0, false or
     * null. Only a missing notify id is replaced with the empty Id; IDDATA may still come back
     * null.
     */
    @ProvidePresenter
    ScriptNotificationPresenter provideScriptPresenter() {
        final Intent intent = getIntent();
        Id idNotify = (Id) intent.getSerializableExtra("IDAMNOTIFY");
        if (idNotify == null) {
            idNotify = Id.empId;
        }
        long idModule = intent.getLongExtra("IDMODULE", 0);
        long idMenu = intent.getLongExtra("IDMENUITEM", 0);
        Id idData = (Id) intent.getSerializableExtra("IDDATA");
        long idList = intent.getLongExtra("IDLIST", 0);
        boolean isNotifyRead = intent.getBooleanExtra("ISREAD", false);
        String rowData = intent.getStringExtra("ROWDATA");
        return new ScriptNotificationPresenter(idNotify, idModule, idMenu, idData, idList, isNotifyRead, rowData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Suppresses the enter transition, matching the no-animation flag set when the activity is
        // started.
        overridePendingTransition(0, 0);
        Log.e("checkReady", "Act start" + (System.currentTimeMillis() - launchTimeMillis));
        long st = System.currentTimeMillis();
        // The presenter answers through progress, showError or ready. The surrounding logs measure
        // this call and the time since launch.
        mPresenter.checkReady();
        Log.e("checkReady", "checkReady" + (System.currentTimeMillis() - st));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing also fires the dialog's dismiss listener, so destroying the screen while it
        // is busy calls mPresenter.cancel().
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void progress() {
        // Shows an indeterminate spinner. Back can cancel it but a touch outside cannot, and any
        // way it closes, including from onDestroy, calls cancel.
        progress = new MaterialDialog.Builder(this)
                .content("Подготовка данных...")
                .progress(true, 0)
                .autoDismiss(true)
                .cancelable(true)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mPresenter.cancel();
                    }
                })
                .canceledOnTouchOutside(false)
                .build();
        progress.show();
    }

    @Override
    public void showError(String message) {
        // Pressing OK runs onAny, and then autoDismiss closes the dialog and fires the dismiss
        // listener, so cancel is reached from both callbacks.
        new MaterialDialog.Builder(this)
                .title("Ошибка")
                .content(message)
                .positiveText(android.R.string.ok)
                .autoDismiss(true)
                .cancelable(true)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mPresenter.cancel();
                    }
                })
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mPresenter.cancel();
                    }
                })
                .canceledOnTouchOutside(false)
                .build()
                .show();
    }

    @Override
    public void ready() {
        Log.e("checkReady", "Act finish" + (System.currentTimeMillis() - launchTimeMillis));
        // The normal way out: logs the total time since launch and closes the screen.
        finish();
    }

}
