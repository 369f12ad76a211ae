/*
 * Shows the registration or password-restore form. The password mode comes from the fragment
 * arguments and is held by RegistrationPresenter; it decides which editors and the consent block
 * are visible. Pressing the button validates the editors for that mode, requires the consent
 * checkbox whenever the consent block is shown, then passes all seven field values to
 * RegistrationPresenter.start. Progress and error callbacks from the presenter disable or
 * re-enable the scrolling form. The consent prompt is sent through messagesPresenter.show and
 * comes back to onShowMessage, which supplies its text.
 */
package ru.alsano.ui.fragment.user;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import ru.alsano.R;
import ru.alsano.activity.RegistrationActivity;
import ru.alsano.component.editors.EditorText;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.component.editors.helper.mask.EditValidators;
import ru.alsano.core.App;
import ru.alsano.databinding.FragmentRegistrationBinding;
import ru.alsano.presentation.presenter.messages.MessagesPresenter;
import ru.alsano.presentation.presenter.user.RegistrationPresenter;
import ru.alsano.presentation.view.messages.MessagesView;
import ru.alsano.presentation.view.user.RegistrationView;
import ru.alsano.utils.ViewUtils;

public class RegistrationFragment extends MvpAppCompatFragment implements RegistrationView, View.OnClickListener, MessagesView {
    public static final String TAG = "RegistrationFragment";
    FragmentRegistrationBinding binding;
    @InjectPresenter
    RegistrationPresenter mRegisterPresenter;
    @InjectPresenter
    MessagesPresenter messagesPresenter;
    private boolean debug = false;

    @ProvidePresenter
    RegistrationPresenter provideRegistrationPresenter() {
        // The mode must be stored under ARG_PASSWORD_MODE, as newInstance does. An absent
        // arguments bundle or an unknown name makes this throw instead of returning a presenter.
        return new RegistrationPresenter(RegistrationActivity.PasswordMode.valueOf(getArguments().getString(ARG_PASSWORD_MODE)));
    }

    private static final String ARG_PASSWORD_MODE = "ARG_PASSWORD_MODE";

    public static RegistrationFragment newInstance(RegistrationActivity.PasswordMode passwordMode) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        // The enum is stored by name so that provideRegistrationPresenter can turn it back into
        // the enum with valueOf.
        args.putString(ARG_PASSWORD_MODE, passwordMode.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentRegistrationBinding.inflate(inflater, container, false);
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.material_color_green_400,
                R.color.material_color_pink_300,
                R.color.material_color_teal_300,
                R.color.material_color_deep_orange_300);
        binding.phone.getTextEditor().hideErrorText();
        binding.phone.requestFocus();
        // Each editor's id comes from a call to next() on this one ViewId, made once per editor in
        // the order below. Reordering these setup lines changes which id each editor gets.
        EditorsHelper.ViewId viewId = new EditorsHelper.ViewId(0);
        binding.phone.hideButton().initId(viewId.next()).setRequired(true).setLabel(getString(R.string.phone));
        binding.email.getTextEditor().hideErrorText();
        binding.email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS).initId(viewId.next()).setRequired(true).setLabel("E-mail")
                .addValidator(EditValidators.validatorEmailFormat);
        binding.policy.getTextEditor().hideErrorText();
        binding.policy.initId(viewId.next()).setRequired(true).setLabel("Серия и Номер полиса");
        binding.secondName.getTextEditor().hideErrorText();
        binding.secondName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS).initId(viewId.next()).setRequired(true).setLabel(getString(R.string.secondName));
        binding.firstName.getTextEditor().hideErrorText();
        binding.firstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS).initId(viewId.next()).setRequired(true).setLabel(getString(R.string.firstName));
        binding.thirdName.getTextEditor().hideErrorText();
        // The third name is the only editor created as not required.
        binding.thirdName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS).initId(viewId.next()).setRequired(false).setLabel(getString(R.string.thirdName));
        binding.birthDay.getTextEditor().hideErrorText();
        binding.birthDay.initId(viewId.next()).setRequired(true).setLabel(getString(R.string.birthDay));

        binding.textConfirm.setText(Html.fromHtml("Я согласен на обработку<br><a href=\"https://insurer.example/about/normative/personal-information.html\">персональных данных</a>"));
        ViewUtils.stripUnderlines(binding.textConfirm);
        binding.textConfirm.setMovementMethod(LinkMovementMethod.getInstance());
        // Only Register mode shows the consent block. onClick tests this visibility, so this line
        // decides whether consent is demanded before submitting.
        binding.confirm.setVisibility(mRegisterPresenter.passwordMode() == RegistrationActivity.PasswordMode.Register ? View.VISIBLE : View.GONE);
        // The click listener toggles the checkbox itself and then moves focus onto it.
        binding.checkConfirm.setOnClickListener((view) -> {
            binding.checkConfirm.toggle();
            binding.checkConfirm.requestFocus();
        });

        if (debug) {
            binding.phone.setValue("9000000000");
            binding.email.setValue("user@mail.example");
            binding.policy.setValue("1234567-00/00");
            binding.secondName.setValue("Иванов");
            binding.firstName.setValue("Иван");
            binding.thirdName.setValue("Иванович");
            binding.birthDay.setValue("01.01.1980");
        }

        binding.btnSignupText.setText(mRegisterPresenter.passwordMode().buttonRegister);
        // Restore mode leaves only the phone, second name and first name visible. These are the
        // same three editors that onClick validates in that mode.
        if (mRegisterPresenter.passwordMode() == RegistrationActivity.PasswordMode.Restore) {
            binding.email.setVisibility(View.GONE);
            binding.policy.setVisibility(View.GONE);
            binding.thirdName.setVisibility(View.GONE);
            binding.birthDay.setVisibility(View.GONE);
        }

        binding.btnSignup.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showProgress() {
        // The form stays disabled while the request runs; hideProgress re-enables it.
        binding.swipeRefreshLayout.setRefreshing(true);
        ViewUtils.setEnableView(false, binding.scrollView);
    }

    @Override
    public void hideProgress() {
        binding.swipeRefreshLayout.setRefreshing(false);
        ViewUtils.setEnableView(true, binding.scrollView);
    }

    @Override
    public void showCriticalError(String error) {
        // Progress is stopped even when error is null; in that case no message is shown.
        hideProgress();
        if (error != null)
            App.showError(getActivity(), error);
    }

    @Override
    public void _showError(String error) {
        // The form stays locked until Ok is pressed. Ok goes through the presenter's view state to
        // hideError, which re-enables the form and hides the message.
        ViewUtils.setEnableView(false, binding.scrollView);
        App.showInfo(getActivity(), error, App.ShowInfoType.CriticalError, "Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegisterPresenter.getViewState().hideError();
            }
        });
    }

    @Override
    public void hideError() {
        ViewUtils.setEnableView(true, binding.scrollView);
        App.hideInfo(); //Убираем сообщение
    }

    @Override
    public void onClick(View v) {
        // Starting from an empty array means a mode other than Restore or Register skips
        // validation entirely.
        EditorText[] editors = new EditorText[0];
        if (mRegisterPresenter.passwordMode() == RegistrationActivity.PasswordMode.Restore)
            editors = new EditorText[]{binding.phone, binding.secondName, binding.firstName};
        if (mRegisterPresenter.passwordMode() == RegistrationActivity.PasswordMode.Register)
            editors = new EditorText[]{binding.phone, binding.email, binding.policy, binding.secondName, binding.firstName, binding.thirdName, binding.birthDay};
        // The loop stops at the first editor that fails validation and focuses it. For example, in
        // Register mode with a valid phone and a bad e-mail, focus lands on the e-mail editor and
        // nothing is submitted.
        for (EditorText editorText : editors)
            if (!editorText.validate()) {
                editorText.requestFocus();
                return;
            }
        // Consent is checked only after every editor has passed validation. The keyboard is hidden
        // so the consent prompt is not covered.
        if ((binding.confirm.getVisibility() == View.VISIBLE) && (!binding.checkConfirm.isChecked())) {
            binding.checkConfirm.requestFocus();
            App.hideInput(getActivity());
            messagesPresenter.show("CONFIRM");
            return;
        }
        // All seven values are passed even in Restore mode, where four of the editors are hidden.
        mRegisterPresenter.start(binding.phone.getValue(), binding.email.getValue(), binding.policy.getValue(), binding.secondName.getValue(), binding.firstName.getValue(), binding.thirdName.getValue(), binding.birthDay.getValue());
    }

    @Override
    public void onShowMessage(String id, Object data) {
        // Only the "CONFIRM" id gets a message; any other id is ignored.
        switch (id) {
            case "CONFIRM":
                messagesPresenter.showMessage(getContext(), id, "Подтвердите согласие на обработку персональных данных", null);
                break;
        }
    }

    @Override
    public void onHideMessage(String id) {

    }
}
