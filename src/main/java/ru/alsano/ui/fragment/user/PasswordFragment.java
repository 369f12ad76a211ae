/*
 * Shows a screen for setting or changing a password and checks the new password live as it is
 * typed. newInstance stores the mode and token in the arguments, and providePasswordPresenter
 * reads them back to build the presenter. onCreateView wires up three fields, and their validators
 * switch a row of rule indicators using the drawables loaded in onViewCreated. The submit button
 * and the keyboard action on the second field both go through setPassword, which calls the
 * presenter only after the fields validate. The presenter answers through the PasswordView
 * callbacks for progress, errors and success.
 */
package ru.alsano.ui.fragment.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.rengwuxian.materialedittext.validation.METValidator;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.EventBus;

import ru.alsano.R;
import ru.alsano.activity.RegistrationActivity;
import ru.alsano.component.editors.EditorText;
import ru.alsano.core.App;
import ru.alsano.databinding.FragmentPasswordBinding;
import ru.alsano.events.EventsRegistration;
import ru.alsano.presentation.presenter.user.PasswordPresenter;
import ru.alsano.presentation.view.user.PasswordView;
import ru.alsano.utils.ViewUtils;

public class PasswordFragment extends MvpAppCompatFragment implements PasswordView, TextView.OnEditorActionListener {
    public static final String TAG = "RegistrationFragment";

    /**
     * Icons for a met and an unmet rule. Both stay null until onViewCreated, which runs after
     * onCreateView has attached the validators that use them.
     */
    private Drawable validPasswordDrawable;
    private Drawable noValidPasswordDrawable;
    FragmentPasswordBinding binding;

    @InjectPresenter
    PasswordPresenter mPasswordPresenter;

    @ProvidePresenter
    PasswordPresenter providePasswordPresenter() {
        // Both keys must be present as newInstance writes them: a missing mode name makes valueOf
        // throw NullPointerException, and a name outside PasswordMode throws
        // IllegalArgumentException.
        return new PasswordPresenter(RegistrationActivity.PasswordMode.valueOf(getArguments().getString("ARG_PASSWORD_MODE")), getArguments().getString("token"));
    }

    @NonNull
    public static PasswordFragment newInstance(RegistrationActivity.PasswordMode mode, String token) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("ARG_PASSWORD_MODE", mode.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPasswordBinding.inflate(inflater, container, false);
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.material_color_green_400, R.color.material_color_pink_300, R.color.material_color_teal_300, R.color.material_color_deep_orange_300);
        binding.currentPassword.getTextEditor().passwordMode();
        // The current password only has to be non-empty; the field is shown and focused only in
        // Change mode, and setPassword validates it only in that mode.
        binding.currentPassword.setLabel(getString(R.string.current_password)).addValidator(new METValidator("Введите текущий пароль") {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                return text.length() != 0;
            }
        });
        // Reads the mode from the presenter, so the presenter must already be bound when the view
        // is inflated.
        binding.currentPassword.setVisibility(mPasswordPresenter.getPasswordMode() == RegistrationActivity.PasswordMode.Change ? View.VISIBLE : View.GONE);

        binding.password1.getTextEditor().passwordMode();
        // The pattern needs at least one character of any kind, so an empty field fails here, and
        // before failing it resets every rule indicator to unmet.
        binding.password1.setLabel(getString(R.string.new_password)).addValidator(new RegexpValidator(" ", "[\\s\\S]+") {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                if (isEmpty) {
                    setDefaultValidIcons();
                }
                return super.isValid(text, isEmpty);
            }
        }).addValidator(new METValidator(" ") {
            @Override
            public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
                boolean ret = true;
                // Length must be 8 to 20 inclusive: "Abc12345" (8 characters) passes and a
                // 21-character value fails.
                if (text.length() >= 8 && text.length() <= 20) {
                    binding.validCount.setCompoundDrawables(validPasswordDrawable, null, null, null);
                } else {
                    ret = false;
                    binding.validCount.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
                }
                // A fresh encoder on each call tests whether every character is 7-bit ASCII, so
                // Cyrillic letters fail this rule.
                if (StandardCharsets.US_ASCII.newEncoder().canEncode(text)) {
                    binding.onlyLatin.setCompoundDrawables(validPasswordDrawable, null, null, null);
                } else {
                    ret = false;
                    binding.onlyLatin.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
                }
                boolean containsUpper = false;
                for (int i = 0; i < text.length(); i++) {
                    if (Character.isUpperCase(text.charAt(i))) {
                        containsUpper = true;
                        break;
                    }
                }
                if (containsUpper) {
                    binding.minUpLatter.setCompoundDrawables(validPasswordDrawable, null, null, null);
                } else {
                    ret = false;
                    binding.minUpLatter.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
                }
                boolean containsLower = false;
                for (int i = 0; i < text.length(); i++) {
                    if (Character.isLowerCase(text.charAt(i))) {
                        containsLower = true;
                        break;
                    }
                }
                if (containsLower) {
                    binding.minLowLatter.setCompoundDrawables(validPasswordDrawable, null, null, null);
                } else {
                    ret = false;
                    binding.minLowLatter.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
                }
                boolean containsDigit = false;
                for (int i = 0; i < text.length(); i++) {
                    if (Character.isDigit(text.charAt(i))) {
                        containsDigit = true;
                        break;
                    }
                }
                if (containsDigit) {
                    binding.minDigit.setCompoundDrawables(validPasswordDrawable, null, null, null);
                } else {
                    ret = false;
                    binding.minDigit.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
                }

                // Starts true and turns false at the first character that is neither alphabetic in
                // some script nor in the allowed ASCII set. For example, "Pass@123" fails because
                // '@' is not listed, and a space fails too, while Cyrillic letters pass here but
                // fail the ASCII rule.
                boolean containsOtherSymbol = true;
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    Pattern p = Pattern.compile("[a-zA-Z0-9!#$%^*()=+\\[\\]{};|,./?-]+");
                    if (!Character.isAlphabetic(c) && !p.matcher(String.valueOf(c)).matches()) {
                        containsOtherSymbol = false;
                        break;
                    }
                }
                if (containsOtherSymbol) {
                    binding.validSymbol.setCompoundDrawables(validPasswordDrawable, null, null, null);
                } else {
                    ret = false;
                    binding.validSymbol.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
                }

                return ret;
            }
        }).addValidator(
                new SecondPasswordValidator(binding.password2, ""));

        binding.password2.getTextEditor().passwordMode();
        binding.password2.setLabel(getString(R.string.new_password_again)).addValidator(new RegexpValidator(" ", "[\\s\\S]+"))
                .addValidator(new PasswordVerificationValidator(binding.password1, "Пароли не совпадают"));
        binding.password2.getTextView().setOnEditorActionListener(this);
        // Entering the second field revalidates the first field, which in turn revalidates the
        // second through SecondPasswordValidator.
        binding.password2.getTextView().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                binding.password1.validate();
            }
        });
        binding.btnSignup.setOnClickListener(v -> setPassword());
        // Focus starts on the first visible field for the mode.
        if (mPasswordPresenter.getPasswordMode() == RegistrationActivity.PasswordMode.Change) {
            binding.currentPassword.focusRequest();
        } else {
            binding.password1.focusRequest();
        }

        return binding.getRoot();
    }

    /**
     * Marks all six rules unmet. Does nothing until the unmet drawable has been loaded, so calls
     * from validators that fire earlier have no effect.
     */
    private void setDefaultValidIcons() {
        if (noValidPasswordDrawable != null) {
            noValidPasswordDrawable.setBounds(0, 0, noValidPasswordDrawable.getMinimumHeight(), noValidPasswordDrawable.getMinimumHeight());
            binding.validCount.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
            binding.onlyLatin.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
            binding.minLowLatter.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
            binding.minUpLatter.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
            binding.minDigit.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
            binding.validSymbol.setCompoundDrawables(noValidPasswordDrawable, null, null, null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with whatever bounds the drawable already has.
        validPasswordDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_valid_password);
        if (validPasswordDrawable != null) {
            validPasswordDrawable.setBounds(0, 0, validPasswordDrawable.getMinimumWidth(), validPasswordDrawable.getMinimumHeight());
        }
        noValidPasswordDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_no_valid_password);
        if (noValidPasswordDrawable != null) {
            noValidPasswordDrawable.setBounds(0, 0, noValidPasswordDrawable.getMinimumWidth(), noValidPasswordDrawable.getMinimumHeight());
        }
        // Shows every rule as unmet before anything is typed.
        setDefaultValidIcons();
    }

    private void setPassword() {
        // Hides the keyboard before any check, so it closes even when validation stops the submit.
        App.hideInput(getActivity());

        if (mPasswordPresenter.getPasswordMode() == RegistrationActivity.PasswordMode.Change && !binding.currentPassword.validate()) {
            return;
        }

        // Short-circuits: when the first field fails, this line does not validate the second.
        if (!binding.password1.validate() || !binding.password2.validate()) {
            return;
        }

        // Shows a direct error message when the confirmation field is empty.
        if (TextUtils.isEmpty(binding.password2.getValue())) {
            binding.password2.setError("Введите пароль");
            binding.password2.postInvalidate();
            return;
        }

        if (binding.password1.validate() && binding.password2.validate()) {
            // Passes the new password first and the current password second; outside Change mode
            // the hidden current field's value is passed as it is.
            mPasswordPresenter.setPassword(binding.password1.getValue(), binding.currentPassword.getValue());
        }
    }

    @Override
    public void showProgress() {
        // Shows the refresh spinner and disables the controls inside the scroll view, so nothing
        // can be edited or resubmitted while the request runs.
        binding.swipeRefreshLayout.setRefreshing(true);
        ViewUtils.setEnableControls(false, binding.scrollView, getActivity());
    }

    @Override
    public void hideProgress() {
        binding.swipeRefreshLayout.setRefreshing(false);
        ViewUtils.setEnableControls(true, binding.scrollView, getActivity());
    }

    @Override
    public void showCriticalError(String str) {
        hideProgress();
        // A null message only ends the progress state and shows nothing.
        if (str != null) {
            App.showError(getActivity(), str);
        }
    }

    @Override
    public void _showError(String str) {
        // Controls stay disabled until the message is dismissed.
        ViewUtils.setEnableControls(false, binding.scrollView, getActivity());
        App.showInfo(getActivity(), str, App.ShowInfoType.CriticalError, "Ok", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal goes through the presenter's view state, which dispatches hideError to
                // the attached view instead of calling it only on this instance.
                mPasswordPresenter.getViewState().hideError();
            }
        });
    }

    @Override
    public void hideError() {
        App.hideInfo();
        ViewUtils.setEnableControls(true, binding.scrollView, getActivity());
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Only the second password field registers this listener; any editor action from it
        // submits, and returning true consumes the action.
        if (v == binding.password2.getTextView()) {
            setPassword();
        }
        return true;
    }

    @Override
    public void showSuccess(String str) {
        App.showInformation(getActivity(), str);
        // Announces success on the default EventBus so subscribers elsewhere can react to the
        // completed password step.
        EventBus.getDefault().post(new EventsRegistration.EventRegistrationSuccess());
    }

    /**
     * Attached to the first field. It never rejects input and only triggers validation of the
     * confirmation field.
     */
    private static class SecondPasswordValidator extends METValidator {

        private final EditorText secondPasswordField;

        SecondPasswordValidator(EditorText secondPasswordField, String errorMessage) {
            super(errorMessage);
            this.secondPasswordField = secondPasswordField;
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            // Second password should always be revalidated if first password is changed.
            secondPasswordField.validate();
            return true;
        }
    }

    private static class PasswordVerificationValidator extends METValidator {

        private final EditorText firstPasswordField;

        PasswordVerificationValidator(EditorText firstPasswordField, String errorMessage) {
            super(errorMessage);
            this.firstPasswordField = firstPasswordField;
        }

        @Override
        public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
            // Empty input passes here because the required-pattern validator on the same field
            // already rejects it; otherwise the text must exactly equal the first field's current
            // value.
            return isEmpty || TextUtils.equals(text, firstPasswordField.getValue());
        }
    }
}
