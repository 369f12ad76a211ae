/*
 * Drives one chat screen, which starts either from a ChatInfo or from a menu item plus an id. In
 * the menu case loadMenu first fetches the chat card, then builds the ChatInfo and the card
 * actions from it, and only then calls loadMessages. Message rows live in dataJson. A full load
 * replaces them, while refresh, send and file upload append only rows newer than the last stored
 * ID. The presenter registers with the application's event bus in its constructor and unregisters
 * in onDestroy. Incoming message signals either refresh this chat or raise a notification.
 */
package ru.alsano.presentation.presenter.chat;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mdw.tablefix.adapter.Id;

import moxy.MvpPresenter;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.data.rest.help.BinaryHelper;
import ru.alsano.api.data.rest.help.DataJson;
import ru.alsano.api.data.rest.help.DataJsonHelper;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.signal.ChatInfo;
import ru.alsano.core.App;
import ru.alsano.events.EventsChat;
import ru.alsano.presentation.view.chat.ChatMessagesView;
import ru.alsano.service.notification.NotificationManager;
import ru.alsano.utils.MimeUtils;

public class ChatMessagesPresenter extends MvpPresenter<ChatMessagesView> {
    /**
     * Card id, stored only when no ChatInfo is given. It is used by loadMenu and takes precedence
     * in getChatId.
     */
    Id id;
    public ChatMessagesPresenter(ChatInfo chatInfo, long idModule, long idItem, Id id) {
        super();
        // Field initializers run before the constructor body, so the actions set already exists
        // here.
        actions.add(R.id.actionRefresh);
        this.chatInfo = chatInfo;
        if (chatInfo == null) {
            // Without a ChatInfo the menu is looked up so loadMenu can build one. With a ChatInfo,
            // menu stays null and loadData goes straight to loadMessages.
            menu = ModelData.getMenus().getById(idModule, idItem);
            this.id = id;
        }
        // Registration comes last, after chatInfo, menu and id are set.
        App.subscribe(this);
    }
    protected Set<Integer> actions = new HashSet<>();
    private JSONObject chatData;
    private ChatInfo chatInfo;

    @Override
    public void onDestroy() {
        App.unsubscribe(this);
        super.onDestroy();
    }



    protected DataJson dataJson = null;
    private Menus.Menu menu = null;
    private List<Actions.Action> menuActions = null;
    private DataJson chatDataJson;

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        Log.e("ChatMessages", "onFirstViewAttach()");
        // Loads only on the first view attach, not each time a view reattaches.
        loadData();
    }

    public String getName() {
        return menu==null?"":menu.getName();
    }
    /**
     * Null until loadMenu has received the card.
     */
    public List<Actions.Action> getMenuActions() {return menuActions;}
    public String getChatName() {
        return chatInfo==null?"":chatInfo.getName();
    }

    public long getChatId(){
        // Precedence is the card id, then the chat's own id, then the menu id. It is 0 when none
        // is present.
        long id = 0;
        if (this.id!=null){
            id = this.id.id();
        }
        else if (chatInfo!=null){
            id = chatInfo.idChat;
        }
        else if (menu!=null)
            id = menu.getId();
        return id;
    }
    public Menus.Menu getMenu() {
        return menu;
    }

    public DataJson getChatDataJson() {
        return chatDataJson;
    }

    public JSONObject getChatData() {
        return chatData;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }
    public Set<Integer> getActions(){
        return actions;
    }
    public DataJson getDataJson() {return dataJson;}
    public JSONArray getData()  { return dataJson==null?null:dataJson.getData(); }
    public boolean isEmpty() { return getData()==null || getData().length()==0; }
    public String getSenderId() {
        try {
            // Swallows any failure, so this returns null when nothing is loaded or the meta has no
            // IDUSER.
            return dataJson.getMeta().getString("IDUSER");
        } catch (Exception err) {}
        return null;
    }

    public long getLastId() {
        long id = 0;
        try {
            // Treats the last row's ID as the newest. With no data or no rows the lookup throws
            // and 0 is returned.
            id = getData().getJSONObject(getData().length() - 1).optLong("ID");
        } catch (Exception err) {}
        return id;
    }
    /**
     * Synchronized so that concurrent callbacks do not interleave the append.
     */
    private synchronized void addMessages(DataJson dataJson) throws JSONException {
        if (dataJson==null) return;
        // The first batch is adopted as a whole, without ID checks.
        if (this.dataJson==null) {
            this.dataJson = dataJson;
            return;
        }
        // lastId is read once before the loop. Example: with stored last ID 40 and incoming IDs
        // 39, 41, 42, only 41 and 42 are appended, and 39 is dropped as already known.
        long lastId = getLastId();
        for (int i=0; i<dataJson.getData().length(); i++) {
            JSONObject message = dataJson.getData().getJSONObject(i);
            if (lastId < message.optLong("ID")) {
                getData().put(dataJson.getData().get(i));
            }
        }
    }

    public void loadData() {
        if (menu!=null)
            loadMenu();
        else
            loadMessages();
    }
    public void loadMenu() {
        if (menu==null) return;
        Log.e("ChatMessages", "loadMenu()");
        getViewState()._showError(null);
        getViewState().setError(null);
        getViewState().showProgress();
        try {
            DataController.getDataCard(menu.getIdModule(), menu.getIdItem(), id, 0L, null, null, new DataJsonHelper.CallbackData() {

                @Override
                public void onResponse(Call<DataJson> call, DataJson dataJson) {
                    getViewState().hideProgress();
                    // A response without a first row object ends here with a not-found message,
                    // and no messages are loaded.
                    if (dataJson.getData() == null || dataJson.getData().length() == 0 || dataJson.getData().optJSONObject(0)==null) {
                        getViewState().showCriticalError("Данные чата не найдены!");
                        return;
                    }
                    chatDataJson = dataJson;
                    chatData = dataJson.getData().optJSONObject(0);
                    // Card actions are derived from the card data itself rather than from the
                    // menu's list alone.
                    menuActions = menu.getActionsCard(dataJson);
                    chatInfo = new ChatInfo(chatData);
                    // The ChatInfo built from the row must be valid before messages can be
                    // requested.
                    if (!chatInfo.isValid()) {
                        getViewState().showCriticalError("Данные чата не найдены!");
                        return;
                    }
                    // Messages are requested before any server error messages on the card are
                    // shown.
                    loadMessages();

                    String errors = dataJson.getInfo().optString("errorMessages");
                    if (!TextUtils.isEmpty(errors))
                        getViewState().showCriticalError(errors);

                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError err) {
                    getViewState().hideProgress();
                    getViewState().showCriticalError(err.toString());
                }
            });
        } catch (Exception err) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(err).toString());
        }
    }
    public void loadMessages() {
        if (chatInfo==null)
            return;
        Log.e("ChatMessages", "loadData()");
        // Clears this chat's notification before loading. The notification id is narrowed from
        // long to int.
        NotificationManager.cancel((int) chatInfo.idNotify());
        getViewState()._showError(null);
        getViewState().setError(null);
        getViewState().showProgress();
        try {
            DataController.getChatMessages(chatInfo, new DataJsonHelper.CallbackData() {

                @Override
                public void onResponse(Call<DataJson> call, DataJson dataJson) {
                    // Replaces the stored rows, unlike refresh and send, which append through
                    // addMessages.
                    ChatMessagesPresenter.this.dataJson = dataJson;
                    getViewState().hideProgress();
                    // Passes null rather than a batch, while refresh and send pass only the rows
                    // they received.
                    getViewState().showMessages(null);
                    String errors = ChatMessagesPresenter.this.dataJson.getInfo().optString("errorMessages");
                    if (!TextUtils.isEmpty(errors))
                        getViewState().showCriticalError(errors);
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError err) {
                    getViewState().hideProgress();
                    getViewState().showCriticalError(err.toString());
                }
            });
        } catch (Exception err) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(err).toString());
        }
    }
    public void refreshMessages() {
        // Does nothing until a ChatInfo exists, for example while loadMenu is still running.
        if (chatInfo==null) return;
        NotificationManager.cancel((int) chatInfo.idNotify());
        Log.e("ChatMessages", "refresh()");
        try {
            // Asks only for messages after the last stored ID. Progress is not shown here, but it
            // is hidden when the answer arrives.
            DataController.getChatMessages(chatInfo, getLastId(), new DataJsonHelper.CallbackData() {

                @Override
                public void onResponse(Call<DataJson> call, DataJson dataJson) {
                    try {
                        addMessages(dataJson);
                        getViewState().showMessages(dataJson.getData());
                        getViewState().hideProgress();
                    } catch (JSONException err) {
                        getViewState()._showError(ApiError.error(err).toString());
                    }
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError err) {
                    getViewState().hideProgress();
                    getViewState().showCriticalError(err.toString());
                }
            });
        } catch (Exception err) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(err).toString());
        }
    }
    public  void sendMessage(String message) {
        if (chatInfo==null) return;
        getViewState()._showError(null);
        getViewState().setError(null);
        getViewState().showProgress();
        try {
            // The last known ID is sent with the text, and the returned rows go through the same
            // newer-than check as a refresh.
            DataController.addChatMessageText(chatInfo, getLastId(), message, new DataJsonHelper.CallbackData() {

                @Override
                public void onResponse(Call<DataJson> call, DataJson dataJson) {
                    try {
                        addMessages(dataJson);
                        getViewState().showMessages(dataJson.getData());
                        getViewState().hideProgress();
                        // Posted only after the new rows have been stored and shown.
                        App.postEvent(new EventsChat.SignalOutputMesage());
                    } catch (JSONException err) {
                        getViewState()._showError(ApiError.error(err).toString());
                    }
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError err) {
                    getViewState().hideProgress();
                    getViewState().showCriticalError(err.toString());
                }
            });
        } catch (Exception err) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(err).toString());
        }

    }
    public  void sendFile(MimeUtils.UriInfo uriInfo) {
        if (chatInfo==null) return;
        getViewState()._showError(null);
        getViewState().setError(null);
        getViewState().showProgress();
        try {
            // Same flow as sendMessage, but uploads the file described by uriInfo together with
            // its signature.
            DataController.addChatMessageFile(chatInfo, getLastId(), uriInfo, uriInfo.getSignature(), new DataJsonHelper.CallbackData() {

                @Override
                public void onResponse(Call<DataJson> call, DataJson dataJson) {
                    try {
                        addMessages(dataJson);
                        getViewState().showMessages(dataJson.getData());
                        getViewState().hideProgress();
                        App.postEvent(new EventsChat.SignalOutputMesage());
                    } catch (JSONException err) {
                        getViewState()._showError(ApiError.error(err).toString());
                    }
                }

                @Override
                public void onFailure(Call<DataJson> call, ApiError err) {
                    getViewState().hideProgress();
                    getViewState().showCriticalError(err.toString());
                }
            });
        } catch (Exception err) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(err).toString());
        }
    }
    public void loadDoc(long idChat, long idMessage, long idFile, final String fileName){
        getViewState().showProgress();
        getViewState()._showError(null);
        try {
            DataController.getChatFile(idChat, idMessage, idFile, new BinaryHelper.CallbackBinary() {
                @Override
                public void onResponse(Call<ResponseBody> call, byte[] bytes, String typeContent, String responseFileName) {
                    getViewState().hideProgress();
                    // Opens the bytes under the caller's file name. The server's file name in
                    // responseFileName is not used.
                    getViewState().openDoc(bytes, fileName, typeContent);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, ApiError err) {
                    getViewState().hideProgress();
                    getViewState().showCriticalError(err.toString());
                }
            });
        } catch (Exception err) {
            getViewState().hideProgress();
            getViewState()._showError(ApiError.error(err).toString());
        }
    }

    /**
     * Runs on the main thread. A signal for this chat refreshes the messages. Any other signal is
     * notified (its processing() would only post this event again while this screen exists).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalInputMesageEvent(EventsChat.SignalInputMesage event) {
        if (chatInfo != null && chatInfo.equals(event.signal)) {
            refreshMessages();
        } else {
            NotificationManager.notify(event.signal.idNotify(), event.signal.getMessage(), event.signal.getTitle(), event.signal.getMessage(), null, event.signal);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventsChat.Refresh event) {
        // Refreshes on any Refresh event, without checking which chat it concerns.
        refreshMessages();
    }
}
