/*
 * Runs a fixed sequence of steps after a notification is opened. The constructor closes system
 * dialogs, cancels the shown notification and marks each step Wait or Skip from the given ids and
 * the cached menus. checkReady drives the sequence: it posts the first Wait step to the main
 * looper and returns, and each step's callback records Success or Error in the shared state arrays
 * and calls checkReady again. The sequence ends at the first Error, which goes to showError, or
 * when no step waits, when the view gets ready() and the navigation actions queued in runOperation
 * run. cancel() sets a flag that makes checkReady skip the step loop.
 */
package ru.alsano.presentation.presenter.script;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mdw.tablefix.adapter.Id;

import moxy.MvpPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.activity.ChatActivity;
import ru.alsano.activity.ChatMessagesActivity;
import ru.alsano.activity.DashboardActivity;
import ru.alsano.activity.DataActivity;
import ru.alsano.activity.NotificationsActivity;
import ru.alsano.activity.RegistrationActivity;
import ru.alsano.api.ApiError;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.Modules;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;
import ru.alsano.core.ExceptionInternal;
import ru.alsano.events.EventsLogin;
import ru.alsano.presentation.view.script.ScriptNotificationView;
import ru.alsano.service.notification.NotificationManager;

public class ScriptNotificationPresenter extends MvpPresenter<ScriptNotificationView> {

    /**
     * Every step is posted through this handler, so step methods start on the main thread rather
     * than inside whichever callback called checkReady.
     */
    public Handler handler=new Handler(Looper.getMainLooper());

    /**
     * Order matters because checkReady runs steps strictly in this array order: the main menu is
     * loaded before SetReadStatus looks up the notification menu, and the module menu is loaded
     * before OpenData looks up its item.
     */
    private final Operation[] operations={

            Operation.LoadMainMenu,
            Operation.SetReadStatus,
            Operation.LoadMenu,
            Operation.OpenData
    };

    /**
     * Parallel to operations by index; filled in the constructor and afterwards changed only
     * through setOperationState.
     */
    private final OperationState[] operationStates=new OperationState[operations.length];

    /**
     * Holds the message for a step in Error, which checkReady passes to showError; the
     * two-argument setOperationState resets it to null.
     */
    private final String[] operationErrors=new String[operations.length];

    /**
     * Navigation actions queued by openData; they run only after checkReady has called ready() on
     * the view.
     */
    private final List<Runnable> runOperation=new ArrayList<>();

    private final Id idNotify;

    private final long idModule;

    private final long idMenuItem;

    private final Id idData;

    private final long idList;

    private String rowData;

    /**
     * Set by cancel(); once true, checkReady skips the step loop entirely.
     */
    private boolean cancel=false;

    /**
     * Wait means the step still has to run; Success and Skip both let checkReady move on to the
     * next step; Error stops the sequence.
     */
    enum OperationState{
        Wait,
        Success,
        Error,
        Skip
    }

    enum Operation{
        LoadMainMenu,
        SetReadStatus,
        LoadMenu,
        OpenData
    }

    /**
     * read only decides whether SetReadStatus runs; rowData is passed on to DataActivity together
     * with idData.
     */
    public ScriptNotificationPresenter(Id idNotify, long idModule, long idMenuItem, Id idData, long idList, boolean read, String rowData) {
        super();

        NotificationManager.closeSysDialogs();
        // The cast narrows the notification id to int, keeping its low 32 bits.
        NotificationManager.cancel((int)idNotify.id());

        this.idNotify = idNotify;
        this.idModule = idModule;
        this.idMenuItem = idMenuItem;
        this.idData = idData;
        this.idList = idList;
        this.rowData=rowData;

        // Example: idNotify 12, read false, idModule 5, idMenuItem 9, notification menu cached,
        // item 9 of module 5 not cached, nonzero main module id: LoadMainMenu Skip, SetReadStatus
        // Wait, LoadMenu Wait, OpenData Wait. OpenData is always Wait because it chooses the next
        // screen.
        for(int i=0;i<operations.length;i++){
            switch (operations[i]){
                case LoadMainMenu:
                    // The main menu is requested only when the notification item is not cached and
                    // a main module id is known.
                    if(ModelData.getMenus().getMainMenuByItemId(Menus.MainNotifyItemId)==null && Modules.ID_MAIN_MODULE!=0){
                        operationStates[i]=OperationState.Wait;
                    } else {
                        operationStates[i]=OperationState.Skip;
                    }
                    break;

                case LoadMenu:
                    // Skipped when either id is zero or the item is already cached; openData then
                    // works from the cache or the fallback.
                    if(idModule!=0 && idMenuItem!=0 && ModelData.getMenus().getByIdItem(idModule, idMenuItem)==null){
                        operationStates[i]=OperationState.Wait;
                    } else {
                        operationStates[i]=OperationState.Skip;
                    }
                    break;

                case SetReadStatus:
                    // Positive module and item ids are also required, so a notification without a
                    // target screen is not marked read here.
                    if(idNotify.id()!=0 && !read && (idModule>0 && idMenuItem>0)){
                        operationStates[i]=OperationState.Wait;
                    } else {
                        operationStates[i]=OperationState.Skip;
                    }
                    break;

                case OpenData:
                    operationStates[i]=OperationState.Wait;
                    break;

            }
        }
    }

    /**
     * Every step's success and failure path calls this again, so each call advances the sequence
     * by at most one step. Skip and Success entries are passed over; the first Wait is posted and
     * the method returns; the first Error is reported and the method returns. Example: states
     * Skip, Success, Wait, Wait post only loadMenu.
     */
    public void checkReady(){
        if(!cancel) {
            for (int i = 0; i < operations.length; i++) {
                switch (operationStates[i]) {

                    case Wait:
                        switch (operations[i]) {
                            case LoadMainMenu:
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMainMenu();
                                    }
                                });
                                break;

                            case LoadMenu:
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMenu();
                                    }
                                });
                                break;

                            case SetReadStatus:
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setReadStatus();
                                    }
                                });
                                break;

                            case OpenData:
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        openData();
                                    }
                                });
                                break;
                        }
                        // Returning after posting one step keeps steps running one at a time; the
                        // next one is picked when this step's callback calls checkReady.
                        return;

                    // An Error before any Wait halts the sequence: later Wait steps never run and
                    // ready() is not reached.
                    case Error:
                        getViewState().showError("" + operationErrors[i]);
                        return;
                }
            }
        }

        // Reached when cancelled or when no step is Wait or Error; ready() is sent before the
        // queued actions run.
        getViewState().ready();

        for(Runnable run: runOperation){
            run.run();
        }
    }

    /**
     * Stops further steps from being posted and tells the view it is ready at once; a step already
     * posted or awaiting a response still finishes and calls checkReady, which then skips the
     * loop.
     */
    public void cancel(){
        cancel=true;
        getViewState().ready();
    }

    /**
     * Scans the whole array and updates every matching entry; each operation appears once in
     * operations, so exactly one index changes.
     */
    private void setOperationState(Operation operation, OperationState operationState, String error){
        for(int i=0;i<operations.length;i++){
            if(operations[i]==operation){
                operationStates[i]=operationState;
                operationErrors[i]=error;
            }
        }
    }

    private void setOperationState(Operation operation, OperationState operationState){
        setOperationState(operation, operationState, null);
    }


    /**
     * The outer catch covers exceptions thrown while starting the request; failures reported by
     * the request arrive through onFailure.
     */
    private void loadMainMenu(){
        try {
            getViewState().progress();

            if(Modules.ID_MAIN_MODULE!=0) {
                DataController.getMenu(Modules.ID_MAIN_MODULE, new DataJsonHelper.CallbackData() {
                    @Override
                    public void onResponse(Call<DataJson> call, DataJson data) {
                        try{
                            // Builds the main menu from the response for the main module and
                            // stores it as the cached main menu; a JSONException from parsing
                            // lands in the catch below.
                            ModelData.getMenus().setMainMenu(Menus.buildMenu(data, Modules.ID_MAIN_MODULE, null));

                            // A response that parses but lacks the notification item still counts
                            // as failure, since SetReadStatus and the OpenData fallback need that
                            // item.
                            if (ModelData.getMenus().getMainMenuByItemId(Menus.MainNotifyItemId) == null) {
                                // Going through onFailure stores the message and the Error state
                                // in one place.
                                onFailure(call, ApiError.error("Что-то пошло не так! Отсутствует меню уведомлений."));
                                return;
                            }

                            setOperationState(Operation.LoadMainMenu, OperationState.Success);
                            checkReady();

                        } catch (JSONException e) {
                            onFailure(call, ApiError.error(e));
                        }
                    }

                    @Override
                    public void onFailure(Call<DataJson> call, ApiError error) {
                        setOperationState(Operation.LoadMainMenu, OperationState.Error, error.toString());
                        checkReady();
                    }
                });
            }

        }catch (Exception e){
            setOperationState(Operation.LoadMainMenu, OperationState.Error, ApiError.error(e).toString());
            checkReady();
        }
    }

    /**
     * Same shape as loadMainMenu, but requests the target module's menu and has no id check.
     */
    private void loadMenu(){
        try {
            getViewState().progress();

            DataController.getMenu(idModule, new DataJsonHelper.CallbackData() {
                @Override
                public void onResponse(Call<DataJson> call, DataJson data) {
                    try{
                        // Adds the parsed menu of idModule to the cached menus; success requires
                        // idMenuItem to be present afterwards, as openData looks it up by these
                        // same ids.
                        ModelData.getMenus().build(data, idModule);

                        if (ModelData.getMenus().getByIdItem(idModule, idMenuItem) == null) {
                            onFailure(call, ApiError.error("Что-то пошло не так! Отсутствует меню приложения."));
                            return;
                        }

                        setOperationState(Operation.LoadMenu, OperationState.Success);
                        checkReady();

                    } catch (JSONException e) {
                        onFailure(call, ApiError.error(e));
                    }
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError error) {
                    setOperationState(Operation.LoadMenu, OperationState.Error, error.toString());
                    checkReady();
                }
            });

        }catch (Exception e){
            setOperationState(Operation.LoadMenu, OperationState.Error, ApiError.error(e).toString());
            checkReady();
        }
    }

    /**
     * Relies on the notification menu in the cache, which LoadMainMenu, earlier in order, has
     * either loaded or found already present.
     */
    private void setReadStatus(){

        final Menus.Menu notification = ModelData.getMenus().getMainMenuByItemId(Menus.MainNotifyItemId);
        if (notification == null) {
            setOperationState(Operation.SetReadStatus, OperationState.Error, "Что-то пошло не так! Отсутствует меню уведомлений.");
            checkReady();
            return;
        }

        getViewState().progress();

        try {
            // Saves the record idNotify in the notification menu's module and item with a JSON
            // body setting LREAD to "Y"; the response body is ignored and any response counts as
            // Success.
            DataController.saveDataCard(notification.getIdModule(), notification.getIdItem(), idNotify, null, new DataJsonHelper.CallbackData() {
                @Override
                public void onResponse(Call<DataJson> call, DataJson data) {
                    setOperationState(Operation.SetReadStatus, OperationState.Success);
                    checkReady();
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError error) {
                    setOperationState(Operation.SetReadStatus, OperationState.Error, error.toString());
                    checkReady();
                }
            }, new JSONObject("{\"LREAD\": \"Y\"}"), null);

        } catch (Exception e) {
            setOperationState(Operation.SetReadStatus, OperationState.Error, ApiError.error(e).toString());
            checkReady();
        }
    }

    /**
     * Picks the screen by the menu type of idModule/idMenuItem. The login and password flows and
     * ChatOpen act at once; the other handled types only queue an action in runOperation, which
     * starts after ready().
     */
    private void openData(){

        try {
            if (idModule > 0 && idMenuItem > 0) {

                final Menus.Menu menu = ModelData.getMenus().getByIdItem(idModule, idMenuItem);
                if (menu != null) {

                    switch (menu.getMenuType()) {

                        case LoginUser:
                            // Login is requested only for a user who is not authorized; for an
                            // authorized user nothing opens, but the step still ends in Success.
                            if (!Authorize.isAuthorize()) {
                                final long idItem = menu.getIdItem();
                                App.postEvent(new EventsLogin.EventLoginRequest(idItem));
                            }
                            break;

                        case RestorePassword:
                            // The password flows are skipped in the Office app type and depend on
                            // the login state: restore and register need a user who is not logged
                            // in, change needs a logged-in user.
                            if (App.appType() != App.AppType.Office && !Authorize.isAuthorize()) {
                                RegistrationActivity.startRegistration(RegistrationActivity.PasswordMode.Restore, menu.getIdItem());
                            }
                            break;

                        case RegisterUser:
                            if (App.appType() != App.AppType.Office && !Authorize.isAuthorize()) {
                                RegistrationActivity.startRegistration(RegistrationActivity.PasswordMode.Register, menu.getIdItem());
                            }
                            break;

                        case ChangePassword:
                            if (App.appType() != App.AppType.Office && Authorize.isAuthorize()) {
                                RegistrationActivity.startRegistration(RegistrationActivity.PasswordMode.Change, menu.getIdItem());
                            }
                            break;

                        case ChatOpen:
                            // Starts immediately, before ready(), unlike the queued cases below.
                            ChatMessagesActivity.start(idData, menu);
                            break;

                        case Dashboard:
                            runOperation.add(new Runnable() {
                                @Override
                                public void run() {
                                    DashboardActivity.start(idList, menu);
                                }
                            });
                            break;

                        case ListAndCardNoRequest:
                        case ListAndCard:
                        case TreeAndCard:
                        case ListOnMap:
                        case EditCard:
                            // A positive record id opens that record with rowData; otherwise only
                            // the list for the menu opens.
                            if (idData.id() > 0) {
                                runOperation.add(new Runnable() {
                                    @Override
                                    public void run() {
                                        DataActivity.start(idList, menu, idData, rowData);
                                    }
                                });
                            } else {
                                runOperation.add(new Runnable() {
                                    @Override
                                    public void run() {
                                        DataActivity.start(idList, menu);
                                    }
                                });
                            }
                            break;

                        case CardOnly:
                        // Card types always receive idData and rowData, whatever the id value.
                        case NewCard:
                            runOperation.add(new Runnable() {
                                @Override
                                public void run() {
                                    DataActivity.start(idList, menu, idData, rowData);
                                }
                            });
                            break;

                        case ChatList:
                            runOperation.add(new Runnable() {
                                @Override
                                public void run() {
                                    ChatActivity.start(menu);
                                }
                            });
                            break;

                        default:
                            // Any other menu type throws; the outer catch turns this into an Error
                            // for OpenData.
                            throw new ExceptionInternal("Тип меню не соответствует данным или действию");
                    }

                    // Reached for every handled type, including cases that opened nothing, so once
                    // the menu is found the notification fallback below is not used.
                    setOperationState(Operation.OpenData, OperationState.Success);
                    checkReady();
                    return;
                }
            }

            // Fallback when the ids are not positive or the menu is missing: open the
            // notifications list from main menu item 700. If that item is also missing, the step
            // ends in Error.
            final Menus.Menu mainMenu=ModelData.getMenus().getMainMenuByItemId(Menus.MainNotifyItemId);
            if(mainMenu!=null){
                runOperation.add(new Runnable() {
                    @Override
                    public void run() {
                        NotificationsActivity.start(mainMenu.getIdModule(), mainMenu.getId(), mainMenu.getName());
                    }
                });

                setOperationState(Operation.OpenData, OperationState.Success);
                checkReady();
            } else {
                setOperationState(Operation.OpenData, OperationState.Error, "Что-то пошло не так! Отсутствует меню уведомлений.");
                checkReady();
            }

        }catch (Exception e){
            // Catches the unknown-type exception as well as any exception from the actions taken
            // immediately above; queued actions run later, outside this try.
            setOperationState(Operation.OpenData, OperationState.Error, ApiError.error(e).toString());
            checkReady();
        }
    }

    /**
     * The accessors below return the ids as passed to the constructor.
     */
    public Id getIdNotify() {
        return idNotify;
    }

    public long getIdModule() {
        return idModule;
    }

    public long getIdMenuItem() {
        return idMenuItem;
    }

    public Id getIdData() {
        return idData;
    }
}
