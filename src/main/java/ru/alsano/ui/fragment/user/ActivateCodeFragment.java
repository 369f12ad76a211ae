/*
 * Screen where the user types a numeric activation code. Its Moxy presenter is built from a
 * password mode and a token that newInstance stores in the fragment arguments. The sign-up button
 * and the keyboard Done action both validate the field and pass its value to the presenter's
 * checkActivateCode, while the resend button asks for a new code. The presenter-facing view
 * methods toggle a refresh spinner, lock or unlock the controls and show messages.
 */
package ru.alsano.ui.fragment.user;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.R;
import ru.alsano.activity.RegistrationActivity;
import ru.alsano.component.editors.EditorText;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.core.App;
import ru.alsano.databinding.FragmentActivateCodeBinding;
import ru.alsano.presentation.presenter.user.ActivateCodePresenter;
import ru.alsano.presentation.view.user.ActivateCodeView;
import ru.alsano.utils.ViewUtils;

public class ActivateCodeFragment extends MvpAppCompatFragment implements ActivateCodeView, EditorText.OnAction {
    public static final String TAG = "RegistrationFragment";

    FragmentActivateCodeBinding binding;

    @InjectPresenter
    ActivateCodePresenter mActivateCodePresenter;

    /**
     * Restores the mode with valueOf from the name string newInstance saved with name(), and reads
     * the token the same way. It depends on the arguments newInstance sets.
     */
    @ProvidePresenter
    ActivateCodePresenter provideDataCardPresenter() {
        return new ActivateCodePresenter(RegistrationActivity.PasswordMode.valueOf(getArguments().getString(ARG_PASSWORD_MODE)), getArguments().getString("token"));
    }

    private static final String ARG_PASSWORD_MODE = "ARG_PASSWORD_MODE";

    /**
     * Create the fragment through this method, since the presenter factory reads both arguments.
     */
    public static ActivateCodeFragment newInstance(RegistrationActivity.PasswordMode mode, String token) {
        ActivateCodeFragment fragment = new ActivateCodeFragment();
        Bundle args = new Bundle();
        args.putString("token", token);
        args.putString(ARG_PASSWORD_MODE, mode.name());
        fragment.setArguments(args);
        return fragment;
    }

    public ActivateCodeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentActivateCodeBinding.inflate(inflater, container, false);
        // The swipe layout serves as the progress spinner for showProgress and hideProgress.
        binding.swipeRefreshLayout.setColorSchemeResources(
                R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300
        );
        // Id source starting at 0; next() supplies the code editor's id.
        EditorsHelper.ViewId id = new EditorsHelper.ViewId(0);
        binding.activateCode.getTextEditor().hideErrorText();
        // A required, numeric-only field that requests focus, so typing can start at once.
        binding.activateCode.setInputType(InputType.TYPE_CLASS_NUMBER)
                .initId(id.next()).setRequired(true).setLabel("Код").focusRequest();
        // The keyboard Done key is routed to onAction.
        binding.activateCode.setOnAction(this,  EditorInfo.IME_ACTION_DONE);

        // Hides the keyboard before asking the presenter to send a new code.
        binding.btnResendCode.setOnClickListener(v -> {
            App.hideInput(getActivity());
            mActivateCodePresenter.requestActivateCode();
        });

        binding.btnSignup.setOnClickListener(v -> checkActivateCode());

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onAction(EditorText editor) {
        // Submits and returns true only for the code editor; any other editor is reported as
        // unhandled.
        if (editor == binding.activateCode)
            checkActivateCode();
        return editor == binding.activateCode;
    }

    private void checkActivateCode() {
        App.hideInput(getActivity());
        // Nothing is sent unless the editor's validation passes.
        if (binding.activateCode.validate()) {
            mActivateCodePresenter.checkActivateCode(binding.activateCode.getValue());
        }
    }

    @Override
    public void showProgress() {
        binding.swipeRefreshLayout.setRefreshing(true);
        // Controls inside the scroll view stay disabled while a request runs.
        ViewUtils.setEnableControls(false, binding.scrollView, getActivity());
    }

    @Override
    public void hideProgress() {
        binding.swipeRefreshLayout.setRefreshing(false);
        ViewUtils.setEnableControls(true, binding.scrollView, getActivity());
    }

    @Override
    public void showCriticalError(String shortMessage) {
        hideProgress();
        // A null message only hides progress, with no error shown.
        if (shortMessage != null)
            App.showError(getActivity(), shortMessage);
    }

    @Override
    public void _showError(String errorDescription) {
        // Controls stay disabled until the user taps Ok. That tap routes hideError through the
        // presenter's view state, which hides the message and re-enables the controls.
        ViewUtils.setEnableControls(false, binding.scrollView, getActivity());
        App.showInfo(getActivity(), errorDescription, App.ShowInfoType.CriticalError, "Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivateCodePresenter.getViewState().hideError();
            }
        });
    }

    @Override
    public void hideError() {
        App.hideInfo();
        ViewUtils.setEnableControls(true, binding.scrollView, getActivity());
    }

    @Override
    public void showInfo(String message) {
        App.showInfo(getActivity(), message, App.ShowInfoType.MessageLong);
    }
}
