/*
 * Runs the login screen in two modes chosen by tab: tab 0 takes a free-form login, and tab 1 takes
 * a Russian phone number masked as it is typed. Tab 1 also marks the user as an RM user. The Login
 * button validates the fields and passes the credentials to AuthPresenter, which calls back
 * through AuthView. successLogin saves the login and mode, then either finishes the activity or
 * starts device activation, after which successActivation shows the code field. Between onStart
 * and onStop, fingerprint login runs when saved credentials exist for the current login and tab,
 * and a match fills the password and replays the Login click.
 */
package ru.alsano.ui.fragment.user;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.rengwuxian.materialedittext.validation.METValidator;

import mdw.fingerprint.FingerprintHelper;
import mdw.fingerprint.FingerprintUtils;
import mdw.tablefix.adapter.DimensionConverter;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import ru.alsano.R;
import ru.alsano.activity.RegistrationActivity;
import ru.alsano.api.auth.Authorize;
import ru.alsano.core.App;
import ru.alsano.databinding.FragmentAuthBinding;
import ru.alsano.events.EventsLogin;
import ru.alsano.presentation.presenter.user.AuthPresenter;
import ru.alsano.presentation.view.user.AuthView;
import ru.alsano.utils.ViewUtils;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class AuthFragment extends MvpAppCompatFragment implements
        AuthView,
        TabLayout.OnTabSelectedListener,
        FingerprintHelper.AuthCallback,
        View.OnClickListener,
        TextView.OnEditorActionListener {


    public static final String TAG = AuthFragment.class.getSimpleName();

    /**
     * Filled through AuthFragment$$PresentersBinder, which creates the AuthPresenter and assigns
     * it here.
     */
    @InjectPresenter
    AuthPresenter mAuthPresenter;
    /**
     * Set in onCreateView, and every other method reaches the views through it, so none of them
     * may run before the view exists.
     */
    FragmentAuthBinding binding;

    /**
     * Stays null when the sensor check in onCreateView fails, so the fingerprint code tests for
     * null before using it.
     */
    FingerprintHelper fingerprintHelper;
    /**
     * Keeps the one delayed fingerprint start posted on btnLogin, so a newer start or a stop can
     * remove it before it runs.
     */
    private Runnable pendingFingerprintStart;
    /**
     * Besides formatting the field, getUnformattedPhone reuses this mask, clearing and refilling
     * it from the login text.
     */
    MaskImpl maskPhone;
    MaskFormatWatcher maskFormatWatcher;

    public static AuthFragment newInstance() { return new AuthFragment(); }

    /**
     * Every edit to the login re-runs startFingerprint, because which saved credential applies
     * depends on the login text.
     */
    private TextWatcher loginTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            startFingerprint();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAuthBinding.inflate(inflater, container, false);

        // Built here but installed on the login field only while tab 1 is selected (see
        // onTabSelected).
        maskPhone = new MaskImpl(PredefinedSlots.RUS_PHONE_NUMBER, true);
        maskPhone.setShowingEmptySlots(false);
        maskPhone.setHideHardcodedHead(false);
        maskFormatWatcher = new MaskFormatWatcher(maskPhone);

        // With no usable sensor the helper is never created, and configureFingerprint keeps the
        // fingerprint views hidden.
        if (FingerprintUtils.checkSensorState(getActivity()))
            fingerprintHelper = new FingerprintHelper(App.getInstance().getPackageName(), "FingerprintAuth", PreferenceManager.getDefaultSharedPreferences(App.getInstance()), this);

        binding.swipeRefreshLayout.setColorSchemeResources(
                R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300
        );

        binding.login.getTextEditor().hideErrorText();
        binding.login.setLabel(App.getResString(R.string.login));
        // The password field's IME action reaches onEditorAction, which replays the Login click.
        binding.password.getTextView().setOnEditorActionListener(this);

        binding.password.getTextEditor().setBottomTextSize(0);
        binding.password.getTextEditor().passwordMode();
        binding.password.getTextEditor().hideErrorText();
        // This validator rejects only an empty password.
        binding.password.setLabel("Пароль")
                .addValidator(new METValidator("Пожалуйста, введите свой пароль")
                {
                    @Override
                    public boolean isValid (@NonNull CharSequence text, boolean isEmpty)
                    {
                        return !isEmpty;
                    }
                });

        binding.code.getTextEditor().hideErrorText();
        binding.code.getTextView().setOnEditorActionListener(this);
        binding.code.setLabel("Код активации")
                .addValidator(new METValidator("Пожалуйста, введите код активации")
                {
                    @Override
                    public boolean isValid (@NonNull CharSequence text, boolean isEmpty)
                    {
                        return !isEmpty;
                    }
                });

        // Registered before onViewCreated selects the saved tab.
        binding.authMode.addOnTabSelectedListener(this);
        configureFingerprint();

        binding.btnLogin.setOnClickListener(this);
        binding.btnSignup.setOnClickListener(this);
        binding.btnLostPassword.setOnClickListener(this);
        binding.btnActivate.setOnClickListener(this);

        binding.btnSignup.setVisibility((App.appType() == App.AppType.Telemed) ? View.VISIBLE : View.GONE);
        binding.btnLostPassword.setVisibility((App.appType() == App.AppType.Telemed) ? View.VISIBLE : View.GONE);

        initSpiner();

        return binding.getRoot();
    }

    private void initSpiner() {
        binding.spinner.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // RM-user app types always get tab 1 with the tab bar hidden. Other types restore the
        // saved "auth.mode", which defaults to 0.
        binding.authMode.getTabAt(App.appType()._rmUser ? 1 : App.getSettings().getInt("auth.mode", 0)).select();
        binding.authMode.setVisibility(App.appType()._rmUser ? View.GONE : View.VISIBLE);
        // Called directly because selecting a tab that is already selected, such as tab 0 on first
        // show, does not fire onTabSelected. A second run does no harm, since onTabSelected clears
        // its validators first.
        onTabSelected(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        startFingerprint();
        // The watcher is attached only while started, so login text set in onViewCreated does not
        // trigger a fingerprint start, and onStart starts it once.
        binding.login.getTextView().addTextChangedListener(loginTextWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending start and any running scan so scanning does not go on while the
        // fragment is stopped.
        stopFingerprint();
        binding.login.getTextView().removeTextChangedListener(loginTextWatcher);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v == binding.password.getTextView())
            onClick(binding.btnLogin);
        else if (v == binding.code.getTextView())
            onClick(binding.btnActivate);
        // Returning false lets the editor still apply its default handling of the action.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin: {
                App.hideInput(getActivity());
                mAuthPresenter.hideErrorLogin();

                // Login is checked before password, and focus moves to the first invalid field.
                if (!binding.login.validate()) {
                    binding.login.requestFocus();
                } else if (!binding.password.validate()) {
                    binding.password.requestFocus();
                } else {
                    // Must be set before presenter.login, since tab position 1 means an RM user.
                    Authorize.setIsRMUser(binding.authMode.getSelectedTabPosition() == 1);
                    mAuthPresenter.login(getLogin(), binding.password.getValue());
                }
            } break;
            case R.id.btnActivate: {
                if (!binding.code.validate()) {
                    binding.code.requestFocus();
                } else if (DimensionConverter.parseLong(binding.code.getValue().trim(), 0L) != mAuthPresenter.getCode()) {
                    new MaterialDialog.Builder(getContext())
                            .content("Веден неверный код активации!\n\nПроверьте код, полученный в СМС и повторите попытку.")
                            .positiveText(android.R.string.ok)
                            .build().show();
                } else {
                    Authorize.activate();
                    login();
                }
            } break;
            case R.id.btnSignup: {
                RegistrationActivity.startRegistration(RegistrationActivity.PasswordMode.Register, 702L);
            } break;
            case R.id.btnLostPassword: {
                RegistrationActivity.startRegistration(RegistrationActivity.PasswordMode.Restore, 702L);
            } break;
        }
    }

    private String getLogin() {
        String login = binding.authMode.getSelectedTabPosition() == 0 ? binding.login.getValue() : getUnformattedPhone();
        // The prefix is matched case-insensitively: "actuary@ivan" returns "ivan" and sets
        // App.isActuaryHost. Because checkFingerprint calls this on each keystroke, the flag can
        // be set before any login attempt, and nothing here clears it.
        if (login != null && login.toUpperCase().startsWith("ACTUARY@")) {
            login = login.substring("ACTUARY@".length());
            App.isActuaryHost = true;
        }
        return login;
    }

    public String getUnformattedPhone() {
        String phone = "";
        try {
            // The mask is refilled from the raw text, and every "+7" is removed from its
            // unformatted form, so "+79123456789" becomes "9123456789". Any exception leaves the
            // result as "".
            maskPhone.clear();
            maskPhone.insertFront(binding.login.getValue());
            phone = maskPhone.toUnformattedString().replaceAll("\\+7", "");
        } catch (Throwable ignored) { }
        return  phone;
    }

    private void login() {
        // Credentials are saved for fingerprint use before the activity finishes, under the key
        // checkFingerprint last set.
        if (fingerprintHelper != null)
            fingerprintHelper.saveAuth(getLogin(), binding.password.getValue());
        Authorize.loggined();
        getActivity().finish();
        App.postEvent(new EventsLogin.EventLoginSuccess());
    }

    //region AuthView
    @Override
    public void showProgress() {
        binding.swipeRefreshLayout.setRefreshing(true);
        // The login field is disabled separately as well as the whole login layout.
        ViewUtils.setEnableView(false, binding.loginLayout);
        binding.login.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        binding.swipeRefreshLayout.setRefreshing(false);
        ViewUtils.setEnableView(true, binding.loginLayout);
        binding.login.setEnabled(true);
    }

    @Override
    public void setError(String title, String message) {
        // A null message shows no dialog at all.
        if (message != null) {
            new MaterialAlertDialogBuilder(new ContextThemeWrapper(getContext(), R.style.Theme_MaterialComponents_Light_Dialog), R.style.MaterialAlertDialogRounded)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Понятно", null)
                .show();
        }
    }
    @Override
    public void showCriticalError(String message) {
        hideProgress();
        if (message != null) {
            App.showError(getActivity(), message);
        }
    }

    @Override
    public void successLogin() {
        // Each tab gets its own key, "auth.login_0" or "auth.login_1", so each restores its own
        // last login, while "auth.mode" restores the tab in onViewCreated.
        App.getSettings().setString("auth.login_" + binding.authMode.getSelectedTabPosition(), getLogin());
        App.getSettings().setInt("auth.mode", binding.authMode.getSelectedTabPosition());
        // Tab touchables are made unclickable so the mode cannot change after a successful login,
        // when later steps reread the tab-dependent login.
        for (View view : binding.authMode.getTouchables()) {
            view.setClickable(false);
        }
        if (Authorize.isActivate(binding.password.getValue())) {
            Authorize.activate();
        }
        // With a valid device id the login completes at once. Otherwise the presenter starts
        // activation, which ends in successActivation.
        if (Authorize.isValidDevId()) {
            login();
        } else {
            mAuthPresenter.activate();
        }
    }

    @Override
    public void successActivation() {
        binding.login.setEnabled(false);
        // The login layout is replaced by the activation layout, and the code field gets focus;
        // its IME action triggers btnActivate.
        binding.loginLayout.setVisibility(View.GONE);
        binding.activationLayout.setVisibility(View.VISIBLE);
        binding.code.requestFocus();
    }

    //endregion

    //region TabLayout.OnTabSelectedListener

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The mask and old validators are removed first so tab switches neither stack validators
        // nor leave the phone mask on tab 0.
        maskFormatWatcher.removeFromTextView();
        binding.login.clearValidators();
        binding.login.setValue(null);
        // Read from the layout rather than the parameter, because onViewCreated calls this with
        // null.
        int authMode = binding.authMode.getSelectedTabPosition();

        if (authMode == 0) {
            binding.login.addValidator(new METValidator("Пожалуйста, введите свой логин")
            {
                @Override
                public boolean isValid (@NonNull CharSequence text, boolean isEmpty)
                {
                    return !isEmpty;
                }
            });
        } else {
            binding.login.addValidator(new METValidator("Введите корректный номер телефона")
            {
                @Override
                public boolean isValid(@NonNull CharSequence text, boolean isEmpty)
                {
                    // The text argument is ignored; the field is re-read and counts as valid with
                    // at least 10 digits left after "+7" is stripped.
                    return getUnformattedPhone().length() >= 10;
                }
            });
            maskFormatWatcher.installOn(binding.login.getTextView());
        }
        // Restores this tab's last saved login, or clears the field when none is stored.
        binding.login.setValue(App.getSettings().getString("auth.login_" + authMode, null));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
    //endregion

    //region FingerprintHelper
    private void startFingerprint() {
        // Scanning starts only if credentials are stored for the current login under the current
        // tab's key.
        if (checkFingerprint()) {
            fingerprintHelper.cancel();
            // Cancelling the scan and the earlier pending start leaves only the latest request, so
            // rapid typing restarts the scan once, 100 ms after the last change.
            binding.btnLogin.removeCallbacks(pendingFingerprintStart);
            pendingFingerprintStart = new Runnable() {
                @Override
                public void run() {
                    fingerprintHelper.startAuth(getActivity());
                    configureFingerprint();
                }
            };
            binding.btnLogin.postDelayed(pendingFingerprintStart, 100);
        } else {
            // With no stored credential, any scan or pending start is stopped and the hint is
            // hidden.
            stopFingerprint();
        }
    }
    private void stopFingerprint() {
        binding.btnLogin.removeCallbacks(pendingFingerprintStart);
        if (fingerprintHelper != null)
            fingerprintHelper.cancel();
        configureFingerprint();
    }

    private boolean checkFingerprint() {
        // The key is set per tab, "FingerprintAuth.0" or "FingerprintAuth.1", so credentials from
        // the two modes never mix. saveAuth in login relies on the key set here.
        if (fingerprintHelper != null)
            fingerprintHelper.setAuthKey("FingerprintAuth." + binding.authMode.getSelectedTabPosition());
        return fingerprintHelper != null && fingerprintHelper.containsAuth(getLogin());
    }

    private boolean isFingerprint() {
        return fingerprintHelper != null && fingerprintHelper.isActive();
    }

    private void configureFingerprint() {
        // The fingerprint image and hint are shown only while the helper reports an active scan.
        if (isFingerprint()) {
            binding.fingerprintImage.setVisibility(View.VISIBLE);
            binding.fingerprintHint.setVisibility(View.VISIBLE);
            if (isFingerprint() && binding.fingerprintHint != null) {
                binding.fingerprintHint.setText("Приложите палец к сканеру, чтобы войти");
            }
        } else {
            binding.fingerprintImage.setVisibility(View.GONE);
            binding.fingerprintHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAuthFingerprintSucceeded(String username, String password) {
        // Only the password is filled. The login field already matches the saved one, since
        // containsAuth(getLogin()) gated the scan, and replaying the click runs the same
        // validation and presenter path.
        binding.password.setValue(password);
        onClick(binding.btnLogin);
    }

    @Override
    public void onAuthFingerprintError(int errMsgId, CharSequence errString) {
        // Refreshing the views hides the fingerprint hint and image if the helper is no longer
        // active after the error.
        App.showToast(errString, false);
        configureFingerprint();
    }

    @Override
    public void onAuthFingerprintHelp(int helpMsgId, CharSequence helpString) {
        // The sensor's help text replaces the hint until the next refresh.
        binding.fingerprintHint.setText(helpString);
    }

    @Override
    public void onAuthFingerprintFailed() {
        binding.fingerprintHint.setText("Отпечаток пальца не распознан. Повторите попытку или войдите по логину и паролю.");
    }
    //endregion
}
