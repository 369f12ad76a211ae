/*
 * Runs the registration, password restore and password change flows, picked by a PasswordMode
 * passed by name in the intent. Register and Restore start at a registration fragment and move on
 * through event bus events: first to code activation, then to password entry, each carrying a
 * token. Change starts directly at password entry, and success or error events close the screen.
 * The up button asks for confirmation through MessagesPresenter, which calls back into
 * onShowMessage. The options menu lists the actions of the menu entry given by itemId and runs the
 * one chosen.
 */
package ru.alsano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import moxy.presenter.InjectPresenter;

import org.greenrobot.eventbus.Subscribe;

import ru.alsano.R;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.api.model.menu.Menus;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.databinding.ActivityRegistrationBinding;
import ru.alsano.events.EventsRegistration;
import ru.alsano.presentation.presenter.messages.MessagesPresenter;
import ru.alsano.presentation.view.messages.MessagesView;
import ru.alsano.ui.fragment.action.ActionFragment;
import ru.alsano.ui.fragment.user.ActivateCodeFragment;
import ru.alsano.ui.fragment.user.PasswordFragment;
import ru.alsano.ui.fragment.user.RegistrationFragment;
import ru.alsano.utils.ViewUtils;

public class RegistrationActivity extends BaseActivity
    implements MessagesView {

    ActivityRegistrationBinding binding;
    long itemId;
    PasswordMode passwordMode;
    public static final String ARG_PASSWORD_MODE = "ARG_PASSWORD_MODE";
    /**
     * Filled by the Moxy binder generated for this activity, which assigns the field directly.
     */
    @InjectPresenter
    MessagesPresenter messagesPresenter;

    /**
     * The mode travels as its name() string and is turned back into the constant with valueOf in
     * onCreate. The application context also needs the new-task flag.
     */
    public static void startRegistration(PasswordMode passwordMode, long itemId) {
        App.getContext().startActivity(
                new Intent(App.getContext(), RegistrationActivity.class)
                        .putExtra(ARG_PASSWORD_MODE,  passwordMode.name())
                        .putExtra("itemId", itemId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    //region Системные методы Android жизненного цикла
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enum.valueOf throws on a missing or unknown name, so this activity has to be started
        // through startRegistration.
        passwordMode = PasswordMode.valueOf(getIntent().getStringExtra(ARG_PASSWORD_MODE));
        itemId = getIntent().getLongExtra("itemId", 0);

        binding = ActivityRegistrationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(passwordMode.title);

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Change gets a null token because no code-verification step comes before it; in the
            // other modes the token arrives with EventRegistrationCheckSuccess.
            if (passwordMode != RegistrationActivity.PasswordMode.Change)
                transaction.replace(R.id.content_container, RegistrationFragment.newInstance(passwordMode));
            else
                transaction.replace(R.id.content_container, PasswordFragment.newInstance(passwordMode, null));
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    //endregion

    //region Системные методы навигации

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items are built in onPrepareOptionsMenu, which runs each time the menu is shown.
        // Clearing there first keeps items from piling up.
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(menu == null) return true;
        menu.clear();
        ViewUtils.createActionMenu(this, menu, itemId, 24, 0x292929);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The screen is not closed here. Posting "FINISH" leads to onShowMessage, which asks
            // the user to confirm first.
            messagesPresenter.show("FINISH");
            return true;
        }
        // A menu item built by createActionMenu carries its action id in the "id" extra. If the
        // menu entry, the intent, the extra or the action is missing, the item falls through to
        // default handling.
        Intent intent = item.getIntent();
        Menus.Menu menu = ModelData.getMenus().getByIdItem(App.appType().id, itemId);
        if (menu != null && intent != null) {
            if (intent.hasExtra("id")) {
                Actions.Action action = menu.getActions().find(intent.getLongExtra("id", 0));
                if (action != null) {
                    ActionFragment.runAction(this, action, null);
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region Слоты EventBus

    @SuppressWarnings("unused")
    @Subscribe
    public void onRegistrationFinishErrorEvent(EventsRegistration.EventRegistrationFinishError event) {
        finish();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRegistrationStartSuccessEvent(EventsRegistration.EventRegistrationStartSuccess event) {
        // Each step replaces the content without addToBackStack, so earlier steps are not kept to
        // go back to.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_container, ActivateCodeFragment.newInstance(passwordMode, event.token))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRegistrationCheckSuccessEvent(EventsRegistration.EventRegistrationCheckSuccess event) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_container, PasswordFragment.newInstance(passwordMode, event.token))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRegistrationSuccessEvent(EventsRegistration.EventRegistrationSuccess event) {
        finish();
    }

    /**
     * Only "FINISH" is handled. A positive answer closes the screen; a negative one leaves it as
     * is.
     */
    @Override
    public void onShowMessage(String id, Object data) {
        switch (id) {
            case "FINISH":
                messagesPresenter.showQuestion(this, id, passwordMode.cancelMessage, new MessagesPresenter.QuestionDialogCallback() {
                    @Override
                    public void onPositiveAnswer() {
                        finish();
                    }

                    @Override
                    public void onNegativeAnswer() {

                    }
                });
                break;
        }
    }

    @Override
    public void onHideMessage(String id) {

    }

    //endregion

    public enum PasswordMode {
        /**
         * Each mode supplies the toolbar title, the cancel-confirmation question, a success text
         * and a button label; the last two are not read in this file.
         */
        Register ("Регистрация", "Прервать процедуру регистрации?",
                "\nПоздравляем!\nВы успешно зарегистрированы в системе!\n",
                "Зарегистрироваться"),
        Restore ("Восстановление пароля", "Прервать процедуру восстановления пароля?",
                "\nПоздравляем!\nВаш пароль успешно восстановлен!\n",
                "Далее"),
        Change ("Изменить пароль", "Прервать процедуру смены пароля?",
                "\nПоздравляем!\nВаш пароль успешно изменен!\n",
                "Далее");

        public final String title;
        public final String cancelMessage;
        public final String successMessage;
        public final String buttonRegister;

        PasswordMode(String title, String cancelMessage, String successMessage, String buttonRegister) {
            this.title = title;
            this.cancelMessage = cancelMessage;
            this.successMessage = successMessage;
            this.buttonRegister = buttonRegister;
        }

    }
}
