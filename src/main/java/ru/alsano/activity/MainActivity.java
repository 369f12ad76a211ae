/*
 * Runs the app's main drawer screen. It shows ModuleFragment, fills the navigation drawer from the
 * loaded main menu, and reacts to EventBus events for scanned QR codes, module selection, menu
 * updates, notifications and chat signals. onCreate finishes at once when App reports that a main
 * activity already exists and the intent has no restart flag. Otherwise it wires the toolbar,
 * drawer toggle and menu icons, and on a fresh start adds the first fragment and asks for the
 * notification permission on API 33 and later. onResume sends users who are not logged in to
 * AuthActivity, and the fragment back stack decides whether the toolbar shows the drawer icon or a
 * back arrow.
 */
package ru.alsano.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

import mdw.utils.drawable.DrawableUtils;

import moxy.presenter.InjectPresenter;

import org.greenrobot.eventbus.Subscribe;

import ru.alsano.R;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.signal.SignalChat;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseDataActivity;
import ru.alsano.databinding.ActivityMainBinding;
import ru.alsano.events.EventModuleSelect;
import ru.alsano.events.EventUtils;
import ru.alsano.events.EventsChat;
import ru.alsano.events.EventsMainMenuUpdate;
import ru.alsano.events.EventsNotify;
import ru.alsano.presentation.presenter.messages.MessagesPresenter;
import ru.alsano.presentation.presenter.module.QrAuthPresenter;
import ru.alsano.presentation.view.messages.MessagesView;
import ru.alsano.presentation.view.module.QrAuthView;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;
import ru.alsano.ui.fragment.module.ModuleFragment;
import ru.alsano.utils.CrashlyticsHelper;
import ru.alsano.utils.MimeUtils;
import ru.alsano.utils.MyAppUpdateManager;
import ru.alsano.utils.ViewUtils;

public class MainActivity extends BaseDataActivity implements QrAuthView,
        MessagesView,
        NavigationView.OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener {

    /**
     * View binding inflated in onCreate; every view access in this class goes through it, so no
     * handler may run before onCreate has set it.
     */
    ActivityMainBinding binding;
    /**
     * Drawer toggle shared with setDrawerEnabled, which switches it between the hamburger icon and
     * a back action.
     */
    ActionBarDrawerToggle toggle;

    /**
     * Assigned by MainActivity$$PresentersBinder; onQRAuthEvent sends it codes that start with
     * "qrCodeAuth-".
     */
    @InjectPresenter
    QrAuthPresenter qrAuthPresenter;
    /**
     * Assigned by MainActivity$$PresentersBinder; used for the notification-permission message
     * shown through onShowMessage.
     */
    @InjectPresenter
    MessagesPresenter messagesPresenter;

    /**
     * Main-looper handler that holds every showNotify retry, so onDestroy can cancel all of them
     * with one call.
     */
    private final Handler notifyHandler = new Handler(Looper.getMainLooper());
    /**
     * Notification still waiting for modules to load; it is non-null only while a retry is
     * scheduled, and onDestroy re-posts it as a sticky event.
     */
    private EventsNotify.EventNotify pendingNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is read before super.onCreate runs. When it is set and the intent has no
        // "restart" extra, this instance finishes before inflating anything, so a duplicate main
        // screen never shows.
        boolean isCreateMainActivity = App.isCreateMainActivity();
        super.onCreate(savedInstanceState);
        if (isCreateMainActivity && !getIntent().getBooleanExtra("restart", false)) {
            finish();
            return;
        }

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.activityDashboard.appBar.toolbar);
        // Clears the default activity label so the toolbar starts with an empty title.
        setTitle("");

        // Links the toolbar's navigation button to the drawer, and syncState makes the icon match
        // the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(
                this, binding.drawerLayout, binding.activityDashboard.appBar.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorTitle));

        // Anchors the drawer at the start edge, which matches the GravityCompat.START used by
        // onBackPressed and closeDrawer.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) binding.navView.getLayoutParams();
        params.gravity = Gravity.START;

        binding.navView.setNavigationItemSelectedListener(this);
        // Static items get icon-font glyphs at size 26, tinted with the primary color, the same
        // size fillMainMenu uses for dynamic entries.
        binding.navView.getMenu().findItem(R.id.nav_exit).setIcon(DrawableUtils.Iconic(this, 26, "faw-times-circle", R.color.colorPrimary));
        binding.navView.getMenu().findItem(R.id.nav_about).setIcon(DrawableUtils.Iconic(this, 26, "faw-info", R.color.colorPrimary));
        binding.navView.getMenu().findItem(R.id.nav_clearGrid).setIcon(DrawableUtils.Iconic(this, 26, "gmi-grid-off", R.color.colorPrimary));
        binding.navView.getMenu().findItem(R.id.nav_showId).setIcon(DrawableUtils.Iconic(this, 26, "gmi-info-outline", R.color.colorPrimary));
        binding.navView.getMenu().findItem(R.id.nav_QRcode).setIcon(DrawableUtils.Iconic(this, 26, "faw-qrcode", R.color.colorPrimary));
        // The title reflects the current show-Id setting; the nav_showId case repeats this
        // expression, so both places must change together.
        binding.navView.getMenu().findItem(R.id.nav_showId).setTitle(App.getSettings().isShowId() ? "Скрыть Id" : "Показать Id");

        // The tools entry is visible only when App.appType() is Office.
        binding.navView.getMenu().findItem(R.id.nav_tools).setVisible(App.appType() == App.AppType.Office);

        fillMainMenu();

        // Registers onBackStackChanged so that pushing or popping fragments locks or unlocks the
        // drawer.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // The first fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing fragments, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            setfragment(ModuleFragment.newInstance());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Ask for permission
                MainActivityPermissionsDispatcher.enableNotificationsWithPermissionCheck(this);
            }
            Log.e("MainActivity", "Create: savedInstanceState == null");
        }

        // Sets the initial drawer state: a restored instance may already have back-stack entries,
        // in which case the drawer starts locked.
        setDrawerEnabled(getSupportFragmentManager().getBackStackEntryCount() == 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending showNotify retries. A notification still waiting in pendingNotify is
        // posted again as sticky, so it is not lost when the activity goes away.
        notifyHandler.removeCallbacksAndMessages(null);
        if (pendingNotify != null) {
            App.postStickyEvent(pendingNotify);
            pendingNotify = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is checked on every resume, so a logout elsewhere sends the user to AuthActivity
        // the next time this screen returns; the update check runs only for logged-in users.
        if (!Authorize.isLogin()) {
            AuthActivity.start(this, 0);
            Log.e("MainActivity", "No Auth");
        } else {
            updateApp();
        }
    }

    protected void updateApp() {
        // Any exception from the update manager is swallowed, so an update check cannot break
        // onResume.
        try {
            MyAppUpdateManager.Builder(this).start();
        } catch (Exception ignored) {}

    }

    /**
     * When enabled is true, the drawer unlocks and the toolbar shows the hamburger. When it is
     * false, the drawer is locked closed, the indicator is hidden, and the toolbar navigation
     * button calls onBackPressed.
     */
    public void setDrawerEnabled(boolean enabled) {
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        binding.drawerLayout.setDrawerLockMode(lockMode);
        toggle.setDrawerIndicatorEnabled(enabled);
        toggle.setToolbarNavigationClickListener(enabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackStackChanged() {
        // Example: pushing a fragment makes the count 1, which locks the drawer and turns the
        // toolbar icon into a back action. Popping back to 0 re-enables the drawer and resets the
        // toolbar titles to the current title with a null second value.
        boolean enabled = getSupportFragmentManager().getBackStackEntryCount() == 0;
        if (enabled) {
            binding.activityDashboard.appBar.toolbar.changeTitles(binding.activityDashboard.appBar.toolbar.getTitle().toString(), null);
        }
        setDrawerEnabled(enabled);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only then falls through to the normal back
        // handling.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_QRcode:
                // Scans with the back camera and autofocus. The raw value is posted as a sticky
                // QRCodeEvent, which onQRAuthEvent handles even if this activity re-subscribes
                // later.
                new MaterialBarcodeScannerBuilder()
                        .withActivity(MainActivity.this)
                        .withEnableAutoFocus(true)
                        .withBackfacingCamera()
                        .withCenterTracker()
                        .withText("Сканирование...")
                        .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                            @Override
                            public void onResult(Barcode barcode) {
                                App.postStickyEvent(new EventUtils.QRCodeEvent(barcode.rawValue));
                            }
                        })
                        .build()
                        .startScan();
                break;
            case R.id.nav_exit:
                // Logs out and then closes this screen.
                Authorize.logout();
                finish();
                break;
            case R.id.nav_clearGrid:
                App.getSettings().clearGridStates();
                break;
            case R.id.nav_showId:
                // Flips the show-Id setting, then refreshes the item title from the new value.
                App.getSettings().setShowId(!App.getSettings().isShowId());
                binding.navView.getMenu().findItem(R.id.nav_showId).setTitle(App.getSettings().isShowId() ? "Скрыть Id" : "Показать Id");
                break;
            case R.id.nav_about:
                AboutActivity.start(this);
                break;
            default:
                // Dynamic entries from fillMainMenu carry an intent with an "id" extra. The "no
                // data" placeholder has no intent, so selecting it only closes the drawer.
                Intent intent = item.getIntent();
                if (intent != null) {
                    if (intent.hasExtra("id")) {
                        long menuId = intent.getLongExtra("id", 0);
                        Menus.Menu menu = ModelData.getMenus().getMainMenuById(menuId);
                        if (menu != null) {
                            // Routing: the main notify item opens NotificationsActivity, chat
                            // lists open ChatActivity only when one is not already created, and
                            // every other menu opens DataActivity.
                            if (menu.getIdItem() == Menus.MainNotifyItemId) {
                                NotificationsActivity.start(menu.getIdModule(), menu.getId(), menu.getName());
                            } else if (menu.getMenuType() == Menus.MenuType.ChatList) {
                                if (!ChatActivity.isCreated)
                                    ChatActivity.start(this, menu);
                            } else {
                                DataActivity.start(this, menu);
                            }
                            // Logs the view with a content name made of module id, item id and
                            // name; for example, module 3, item 7 and name "Orders" give
                            // "3-7-Orders".
                            CrashlyticsHelper.logContentView(this, new CrashlyticsHelper.AnalyticEvent()
                                    .putContentName(menu.getIdModule() + "-" + menu.getIdItem() + "-" + menu.getName())
                                    .putContentType(App.getResString(R.string.app_name))
                            );
                        }
                    }
                }

                break;
        }

        // The drawer closes after any item, and returning true marks the item as handled.
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Обработка отсканированного QR-кода: авторизация по коду,
     * открытие ссылки приложения либо показ содержимого кода
     *
     * @param event - QRCodeEvent
     */
    @SuppressWarnings("JavadocReference")
    @Subscribe(sticky = true)
    public void onQRAuthEvent(EventUtils.QRCodeEvent event) {
        // The sticky event is removed first, so each scan is handled once even if the activity
        // subscribes again.
        App.removeStickyEvent(event);
        if (event.qrCode == null) {
            return;
        }
        // Auth codes go to the QR auth presenter; the QrAuthView callbacks below show its
        // progress, messages and errors.
        if (event.qrCode.startsWith("qrCodeAuth-")) {
            qrAuthPresenter.send(event.qrCode);
            Log.e("qrCodeAuth", event.qrCode);
        } else {
            // Any other code is parsed as a URI. It counts as an app link only when its scheme is
            // one of two configured values and its host and whole path each equal the configured
            // strings, ignoring case.
            Uri uri = Uri.parse(event.qrCode);
            if ((App.getResString(R.string.linkActivity_schemeHttp).equalsIgnoreCase(uri.getScheme())
                    || App.getResString(R.string.linkActivity_schemeAppro).equalsIgnoreCase(uri.getScheme()))
                    && App.getResString(R.string.linkActivity_host).equalsIgnoreCase(uri.getHost())
                    && App.getResString(R.string.linkActivity_pathPrefix).equalsIgnoreCase(uri.getPath())) {
                LinkActivity.start(uri);
                return;
            }
            // Codes that are not links are shown in a prefilled input dialog, and edits made in
            // the dialog are ignored. The neutral button gets an empty label when the URI has no
            // scheme; pressing it opens the raw code through MimeUtils, and every button dismisses
            // the dialog.
            new MaterialDialog.Builder(this)
                    .input("QR код", event.qrCode, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                        }
                    })
                    .neutralText(TextUtils.isEmpty(uri.getScheme()) ? "" : "Открыть ссылку")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.NEUTRAL) {
                                MimeUtils.openUri(MainActivity.this, Uri.parse(event.qrCode));
                            }
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Открытие Activity для просмотра списка под-модулей
     *
     * @param event - EventModuleSelect
     */
    @SuppressWarnings("JavadocReference")
    @Subscribe
    public void onModuleSelectEvent(EventModuleSelect event) {
        // Opens the sub-module list for the selected module, passing its id and name.
        MenuActivity.start(this, event.module.getId(), event.module.getName());

    }

    @Subscribe
    public void onMainMenuUpdateEvent(EventsMainMenuUpdate.EventMainMenuUpdate event) {
        // Rebuilds the drawer's dynamic submenu when the main menu data changes.
        fillMainMenu();
    }

    private void fillMainMenu() {
        // Clears the submenu on every call, so repeated updates replace the entries instead of
        // adding duplicates.
        SubMenu sub = binding.navView.getMenu().findItem(R.id.nav_menuResoOffice).getSubMenu();
        sub.clear();
        List<Menus.Menu> menus = ModelData.getMenus().getMainMenu();
        // A null or empty menu list gives a single placeholder item with id 0 and no intent.
        if (menus == null || menus.isEmpty()) {
            sub.add(0, 0, 0, "Нет данных").setIcon(DrawableUtils.Iconic(this, 26, "faw-ban", R.color.colorPrimary));
        } else {
            for (Menus.Menu m : menus) {
                String icon;
                // Chat lists are added only when the app type is not WebSocket-based. Notify items
                // get a bell icon, and all other items get a share icon.
                if (m.getMenuType() == Menus.MenuType.ChatList) {
                    if (!App.appType().isWebSocket)
                        icon = "faw-comment";
                    else continue;
                } else {
                    icon = m.getIdItem() == Menus.MainNotifyItemId ? "faw-bell" : "faw-share-square";
                }
                // The intent stores the menu id that onNavigationItemSelected later looks up
                // through getMainMenuById.
                sub.add(m.getName())
                        .setIntent(new Intent()
                                .putExtra("id", m.getId()))
                        .setIcon(DrawableUtils.Iconic(this, 26, icon, R.color.colorPrimary));
            }
        }
    }

    @Subscribe(sticky = true)
    public void onNotifyEvent(EventsNotify.EventNotify eventNotify) {
        // The event is handled only while logged in; otherwise it stays sticky and is delivered
        // again on a later subscription.
        if (Authorize.isLogin()) {
            // Both sticky removals run before display, so the same notification is not delivered
            // twice.
            App.removeStickyEvent(eventNotify);
            App.removeSystemStickyEvent(eventNotify);
            showNotify(eventNotify);
        }
    }

    private void showNotify(final EventsNotify.EventNotify eventNotify) {
        // The notification waits until modules are loaded. It retries every 1000 ms until this
        // activity is destroyed; a still pending event is then posted again as sticky.
        if (ModelData.getModules().size() > 0) {
            // Clearing pendingNotify once the notification is shown stops onDestroy from posting
            // it again.
            pendingNotify = null;
            ScriptNotificationActivity.start(eventNotify);
        } else {
            // Records the event so that onDestroy can hand it back as sticky if the retries never
            // finish.
            pendingNotify = eventNotify;
            notifyHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNotify(eventNotify);
                }
            }, 1000);
        }
    }


    @SuppressWarnings("unused")
    @Subscribe(sticky = true)
    public void onChatNotifyEvent(EventsChat.SignalNotify signalNotify) {
        // Same login gate and sticky removal as onNotifyEvent, but for chat signals.
        if (Authorize.isLogin()) {
            App.removeStickyEvent(signalNotify);
            App.removeSystemStickyEvent(signalNotify);
            showChat((SignalChat) signalNotify.signal);
        }
    }

    private void showChat(final SignalChat signalChat) {
        // Signals addressed to a user other than the one logged in are dropped.
        if (Authorize.idUser() != signalChat.getIdUserTo()) return;
        if (ModelData.getModules().size() > 0) {
            ChatMessagesActivity.start(signalChat.getChatInfo());
        } else {
            // Retries go to a new main-looper handler rather than notifyHandler, so the
            // removeCallbacksAndMessages call in onDestroy does not cancel them.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showChat(signalChat);
                }
            }, 1000);
        }
    }


    // QrAuthView impl
    @Override
    public void showProgress() {
        // Covers the whole root view with the refresh mask while a QR auth request is running.
        ViewUtils.setRefreshMask(true, binding.getRoot());
    }

    @Override
    public void hideProgress() {
        ViewUtils.setRefreshMask(false, binding.getRoot());
    }

    @Override
    public void showInfo(String s) {
        App.showInfo(MainActivity.this, s, App.ShowInfoType.Message);
    }

    @Override
    public void showCriticalError(String s) {
        // Logs every message, including null, but shows only non-null messages to the user.
        Log.e("Show qrCodeAuth", "" + s);
        if (s != null) {
            App.showError(this, s);
        }
    }

    // Permission dispatcher

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which calls enableNotifications,
        // deniedNotifications or neverAskNotifications.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called when the notification permission is already granted or was just granted.
     */
    void enableNotifications() {
        // NOP
    }

    void deniedNotifications() {
        // Called after a refusal when the system would still show a rationale; the tag matches the
        // one onShowMessage handles.
        messagesPresenter.show("PostNotificationsPermission");
    }

    void neverAskNotifications() {
        // NOP
    }


    // MessagesView impl
    @Override
    public void onShowMessage(String tag, Object arg) {
        // Only this tag produces a dialog; it tells the user that refusing notifications reduces
        // the app's functionality.
        if ("PostNotificationsPermission".equals(tag)) {
            messagesPresenter.showMessage(this, tag,
                    "Вы не предоставили приложению разрешение на показ уведомлений, " +
                            "что снижает его функциональность.",
                    new MessagesPresenter.DialogCloseCallback() {
                        @Override
                        public void onDialogClosed() {
                            // NOP
                        }
                    });
        }
    }

    @Override
    public void onHideMessage(String tag) {

    }
}
