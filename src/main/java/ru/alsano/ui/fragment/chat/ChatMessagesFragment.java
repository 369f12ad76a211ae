/*
 * Shows one chat's messages in a list, with a text input, a file attachment, action buttons and an
 * expandable toolbar bar. The presenter is built by provideMessagesPresenter from the arguments
 * set by either newInstance. It drives the screen through the ChatMessagesView callbacks:
 * progress, errors, showMenu and showMessages, which rebuilds or extends the adapter. User input
 * goes the other way: the send button, the file picker, the refresh action and taps on image or
 * document messages each call a presenter method. EventBus handlers close the screen or switch it
 * to another chat.
 */
package ru.alsano.ui.fragment.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.List;

import mdw.tablefix.adapter.FieldsDescr;
import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import ru.alsano.R;
import ru.alsano.api.ApiError;
import ru.alsano.api.data.rest.DataController;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.api.model.signal.ChatInfo;
import ru.alsano.component.editors.EditorActionButton;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.component.search.SearchLayout;
import ru.alsano.component.system.ChoiceFileFragment;
import ru.alsano.core.App;
import ru.alsano.core.ExceptionInternal;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.core.fragment.back.handle.BaseMvpFragment;
import ru.alsano.databinding.FragmentChatMessagesBinding;
import ru.alsano.events.EventsAction;
import ru.alsano.events.EventsChat;
import ru.alsano.events.EventsDataCard;
import ru.alsano.presentation.presenter.chat.ChatMessagesPresenter;
import ru.alsano.presentation.view.chat.ChatMessagesView;
import ru.alsano.ui.fragment.chat.adapter.ChatMessageItem;
import ru.alsano.ui.fragment.chat.adapter.ChatMessagesAdapter;
import ru.alsano.utils.GraphicUtils;
import ru.alsano.utils.MimeUtils;
import ru.alsano.utils.ViewUtils;

public class ChatMessagesFragment extends BaseMvpFragment implements
        ChatMessagesView,
        View.OnClickListener,
        SearchView.OnQueryTextListener,
        ChoiceFileFragment.SelectUri,
        MessagesListAdapter.OnMessageClickListener<ChatMessageItem> {
    /**
     * Set in onCreateView. Every method that touches views through it assumes the view has been
     * created.
     */
    private FragmentChatMessagesBinding binding;

    @InjectPresenter
    ChatMessagesPresenter mPresenter;

    /**
     * Search text restored from saved state in onViewCreated and put into the search layout by
     * initToolBar.
     */
    private String filter = null;


    /**
     * Opens a known chat. moduleId and menuId are left unset, so provideMessagesPresenter reads
     * them as 0 and the id as null.
     */
    public static ChatMessagesFragment newInstance(ChatInfo chatInfo) {
        ChatMessagesFragment fragment = new ChatMessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Opens a chat from a menu entry and record id. No chatInfo is stored, so the presenter
     * receives null for it.
     */
    public static ChatMessagesFragment newInstance(Menus.Menu menu, Id id) {
        ChatMessagesFragment fragment = new ChatMessagesFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", menu.getIdModule());
        bundle.putLong("menuId", menu.getId());
        bundle.putSerializable("id", id);
        fragment.setArguments(bundle);

        return fragment;
    }

    @ProvidePresenter
    ChatMessagesPresenter provideMessagesPresenter() {
        // Reads all four arguments whichever newInstance filled them. This needs non-null
        // arguments, so the fragment must be built through newInstance.
        return new ChatMessagesPresenter((ChatInfo) getArguments().getSerializable("chatInfo"), getArguments().getLong("moduleId"), getArguments().getLong("menuId"), (Id) getArguments().getSerializable("id"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not run, and initToolBar would never build the
        // expanded bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentChatMessagesBinding.inflate(inflater, container, false);

        binding.swipeRefreshLayout.setColorSchemeResources(R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300);

        // Titles are shown at once from presenter state. showMessages and showMenu set them again
        // after data arrives.
        setTitles(mPresenter.getName(), mPresenter.getChatName());

        binding.send.setOnClickListener(v -> {
            // Only non-empty text is sent, but the input is cleared in both cases.
            if (!TextUtils.isEmpty(binding.messageInput.getText())) {
                mPresenter.sendMessage(String.valueOf(binding.messageInput.getText()));
            }
            binding.messageInput.setText(null);
        });

        binding.attach.setOnClickListener(v -> {
            // The chat id as a string is the key for the picker. The registration below uses the
            // same key so the chosen file comes back to onSelectUri.
            ChoiceFileFragment.getChoiceFile((AppCompatActivity) getActivity(), "" + mPresenter.getChatId()
                    , "Добавить подпись", this).choiceDocSource(false);
        });

        ChoiceFileFragment.setSelectUriListener((AppCompatActivity) getActivity(), "" + mPresenter.getChatId(), this);

        setNoSubtitle(true);

        return binding.getRoot();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            filter = savedInstanceState.getString("filter");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Hides any banner left by _showError, so it does not remain once this view is gone.
        App.hideInfo();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Builds the expanded bar before the base class handles the menu.
        initToolBar();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // While the list is refreshing, the menu items and the expanded bar are disabled. The
        // activity's action button is always disabled and hidden on this screen.
        ViewUtils.setEnableMenu(!binding.swipeRefreshLayout.isRefreshing(), menu);

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setExpandedBarEnabled(!binding.swipeRefreshLayout.isRefreshing());
            ((BaseActivity) getActivity()).enableActionButton(false);
            ((BaseActivity) getActivity()).showActionButton(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only ids that runAction knows are consumed here. Anything else is passed to the base
        // class.
        return runAction(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Views in the expanded bar use this fragment as their click listener (see initToolBar),
        // so they run the same actions as menu items with the same id.
        runAction(v.getId());
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Submitting only hides the keyboard and drops focus. Neither query callback filters the
        // list.
        App.hideInput(getActivity());
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    public void updateEmptyView() {

        int size = 0;
        if (getAdapter() != null) {
            size = getAdapter().getItemCount();
        }

        // Hides the info mask and shows the list. Since showMessages ends here, a later load hides
        // a message left by setError.
        binding.maskInfoData.infoData.setVisibility(View.INVISIBLE);
        binding.messagesLayout.setVisibility(View.VISIBLE);
    }

    public void setSubtitle(int countItems) {
        // For example, 25 gives the "loaded messages" text with 25 appended. Zero or a negative
        // count clears the subtitle.
        if (countItems > 0) {
            changeSubitle("Загружено сообщений: " + countItems);
        } else {
            changeSubitle("");
        }
    }

    public ChatMessagesAdapter getAdapter() {
        // Returns null until createAdapter has attached an adapter, so callers check for null
        // first.
        return (ChatMessagesAdapter) binding.messagesList.getAdapter();
    }

    @Override
    public void showProgress() {
        ViewUtils.setRefreshMask(true, getView());
        // Rebuilding the menu makes onPrepareOptionsMenu read the new refreshing state.
        getActivity().invalidateOptionsMenu();
        setSubtitle("");
    }

    @Override
    public void hideProgress() {
        ViewUtils.setRefreshMask(false, getView());
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void setError(String error) {
        // A null error only hides the mask. Otherwise the list is hidden and the text is shown on
        // red in its place.
        if (error != null) {
            hideProgress();
            binding.messagesLayout.setVisibility(View.INVISIBLE);
            binding.maskInfoData.infoData.setVisibility(View.VISIBLE);
            binding.maskInfoData.infoData.setBackgroundColor(Color.RED);
            binding.maskInfoData.infoData.setText(error);
        } else {
            binding.maskInfoData.infoData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showCriticalError(String text) {
        hideProgress();
        // A non-null text is shown and the screen is closed. Null only stops the progress.
        if (text != null) {
            App.showError(getActivity(), text);
            finish();
        }
    }

    @Override
    public void _showError(String text) {
        hideProgress();
        if (text != null) {
            // Null clears any banner that is showing.
            App.showInfo(getActivity(), text, App.ShowInfoType.CriticalError);
        } else {
            App.hideInfo();
        }
    }

    @Override
    public void showMessages(JSONArray array) {
        // showMenu runs first, so the action buttons reflect the current chat data even when the
        // adapter step throws.
        showMenu();
        try {
            // If the presenter has no data, the list is cleared. If there is no adapter yet, or
            // array is null, the list is rebuilt from all presenter data. Otherwise only array is
            // appended. For example, a first load goes to createAdapter, and a later non-null
            // batch goes to add. Any failure, such as a missing sender id, goes to _showError.
            if (mPresenter.isEmpty()) {
                clearAdapter();
            } else {
                if (getAdapter() == null) {
                    createAdapter(mPresenter.getData());
                } else {
                    if (array == null) {
                        createAdapter(mPresenter.getData());
                    } else {
                        getAdapter().add(array);
                    }
                }
            }
            setTitles(mPresenter.getName(), mPresenter.getChatName());

        } catch (Exception ex) {
            _showError(ApiError.toString(ex));
        }
        updateEmptyView();
    }

    @Override
    public void setTitles(CharSequence name, CharSequence chatName) {
        setTitle(name);
        if (TextUtils.isEmpty(chatName)) {
            binding.chatName.setVisibility(View.GONE);
        } else {
            binding.chatName.setVisibility(View.VISIBLE);
            // The chat name is read as HTML, so markup in it is rendered rather than shown
            // literally.
            binding.chatTitle.setText(Html.fromHtml("" + chatName));
        }
    }

    @Override
    public void showMenu() {
        setTitles(mPresenter.getName(), mPresenter.getChatName());

        // Buttons are rebuilt on every call. Clearing first stops them from piling up after each
        // load.
        binding.actionsLayout.removeAllViews();
        List<Actions.Action> actions = mPresenter.getMenuActions();
        if (actions != null && !actions.isEmpty()) {
            // View ids for the buttons start from the chat id times 1000. For example, chat 7
            // gives a base of 7000, and each button takes the next id from viewId.
            EditorsHelper.ViewId viewId = new EditorsHelper.ViewId((int) (mPresenter.getChatId() * 1000L));
            for (Actions.Action action : actions) {
                // Only actions flagged to create a button get one. The web field each button uses
                // is looked up in the chat's JSON data.
                if (action.isCreateButton()) {
                    FieldsDescr.WebField webField = action.findWebField(mPresenter.getChatDataJson());
                    EditorActionButton actionButton = new EditorActionButton(viewId.next(), action, webField, new EditorActionButton.OnActionClick() {
                        @Override
                        public void onActionClick(Actions.Action action) {
                            if (action != null) {
                                try {
                                    // A click posts the action together with the current chat
                                    // data. Any exception from reading the data is shown through
                                    // _showError.
                                    App.postEvent(new EventsAction.EventActionParams(action, mPresenter.getChatData()));
                                } catch (Exception e) {
                                    _showError(ApiError.toString(e));
                                }
                            }
                        }
                    }, getActivity());
                    binding.actionsLayout.addView(actionButton);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataCardCloseEvent(EventsDataCard.EventDataCardClose event) {
        // Closes only when the event targets this fragment's GUID and also this chat's id.
        if (event.eventId == getGUID() && mPresenter.getChatId() == event.id) {
            finish();
        }
    }

    private void createAdapter(JSONArray messages) throws ExceptionInternal, JSONException {
        // Any old adapter is emptied before being replaced, and a missing sender id stops the
        // rebuild with an ExceptionInternal. The adapter is given the sender id, and this fragment
        // handles message clicks.
        clearAdapter();
        String senderId = mPresenter.getSenderId();
        if (senderId == null) {
            throw new ExceptionInternal("Ошибка данных. Отсутствует получатель.");
        }
        ChatMessagesAdapter adapter = new ChatMessagesAdapter(senderId, this);

        binding.messagesList.setAdapter(adapter);
        adapter.addAll(messages);

    }

    private void clearAdapter() {
        if (getAdapter() != null) {
            getAdapter().clear();
        }
    }

    protected void initToolBar() {
        // With no actions at all, the expanded bar is removed.
        if (mPresenter.getActions().isEmpty()) {
            ((BaseActivity) getActivity()).setExpandedBar(null, null);
        } else {

            View viewActionBar = View.inflate(getContext(), R.layout.app_bar_data_row, null);
            // Each id in the actions resource array is shown only if the presenter lists it. The
            // bar is attached only when at least one listed view is visible.
            int[] actionIds = ViewUtils.getResourceArrayId(getContext(), R.array.actions);
            boolean isVisibleBar = false;
            boolean isVisibleAction;
            for (int id : actionIds) {
                View view = viewActionBar.findViewById(id);
                isVisibleAction = mPresenter.getActions().contains(id);
                isVisibleBar = isVisibleBar || isVisibleAction;
                if (view != null) {

                    if (id == R.id.actionRefresh) {
                        // Refresh uses INVISIBLE, so it keeps its space when hidden. The other
                        // actions use GONE.
                        view.setVisibility(isVisibleAction ? View.VISIBLE : View.INVISIBLE);
                    } else if (id == R.id.actionSearch) {
                        SearchLayout searchLayout = (SearchLayout) view;
                        searchLayout.setOnQueryTextListener(this);
                        // The restored filter goes into the search field only once an adapter
                        // exists.
                        if (getAdapter() != null) {
                            searchLayout.setSearchText(filter);
                        }
                        searchLayout.setVisibility(isVisibleAction ? View.VISIBLE : View.INVISIBLE);
                        searchLayout.clearFocus();
                        view.setVisibility(isVisibleAction ? View.VISIBLE : View.GONE);
                    } else {
                        view.setVisibility(isVisibleAction ? View.VISIBLE : View.GONE);
                    }
                }
            }

            if (getActivity() != null) {
                if (isVisibleBar) {
                    ((BaseActivity) getActivity()).setExpandedBar(viewActionBar, this);
                } else {
                    ((BaseActivity) getActivity()).setExpandedBar(null, null);
                }
            }
        }
    }

    protected boolean runAction(int id) {
        switch (id) {
            case R.id.actionRefresh:
                // Returning true marks the menu item or click as handled.
                mPresenter.loadData();
                return true;

            default:
                return false;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeUserEvent(EventsChat.ChangeChat eventChat) {
        // Ignores events with no chat and events for the chat already shown. Otherwise the
        // presenter switches chats, the titles update, and the messages reload.
        if (eventChat.chatInfo != null) {
            if (!eventChat.chatInfo.equals(mPresenter.getChatInfo())) {
                mPresenter.setChatInfo(eventChat.chatInfo);
                setTitles(mPresenter.getName(), mPresenter.getChatName());
                mPresenter.loadMessages();
            }
        }
    }

    //interface SelectUri.
    @Override
    public void onSelectUri(MimeUtils.UriInfo... uriInfo) {
        // Only the first selected file is sent, and an empty selection does nothing.
        if (uriInfo != null && uriInfo.length > 0) {
            mPresenter.sendFile(uriInfo[0]);
        }
    }

    @Override
    public void onMessageClick(ChatMessageItem message) {
        // Images open full screen in a viewer holding just this message, loading from a URL built
        // by DataController. Documents are requested through the presenter, and openDoc is the
        // view callback that opens the returned bytes.
        if (message.isImage()) {
            new StfalconImageViewer.Builder<>(getActivity(), new ChatMessageItem[]{message}, new ImageLoader<ChatMessageItem>() {
                @Override
                public void loadImage(ImageView imageView, ChatMessageItem image) {
                    GraphicUtils.loadImage(getActivity(), DataController.urlChatMessageFile(image.getImageUrl()), imageView);

                }
            })
                    .withHiddenStatusBar(false)
                    .allowSwipeToDismiss(true)
                    .allowZooming(true)
                    .show();
        } else if (message.isDoc()) {
            mPresenter.loadDoc(message.idChat(), message.idChatType(), message.idDoc(), message.getFileName());
        }
    }

    @Override
    public void openDoc(byte[] bytes, String title, String fileName) {
        MimeUtils.openFile(bytes, title, fileName);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
