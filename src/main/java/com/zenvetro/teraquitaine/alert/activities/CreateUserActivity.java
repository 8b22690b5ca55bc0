/*
 * Collects surname, name, email, password and phone, and enables the submit button only while all
 * five fields hold text. On click it validates the fields and sends a UserBM to the server through
 * UserBusiness. Every callback closes the loading dialog. On success the credentials are saved
 * with UserPrefUtils and FavoritesActivity replaces the whole task; on failure a message dialog
 * explains the error.
 */
package com.zenvetro.teraquitaine.alert.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.UserBusiness;
import com.zenvetro.teraquitaine.alert.businesses.models.UserBM;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.utils.Constants;
import com.zenvetro.teraquitaine.alert.utils.DialogUtils;
import com.zenvetro.teraquitaine.alert.utils.StringUtils;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.OperationException;

/**
 * Screen for creating an account. On success the user is signed in and favorites open as root.
 */
public class CreateUserActivity extends ActionBarActivity {

    private EditText etSurname;
    private EditText etName;
    private EditText etEmail;
    private EditText etPassword;
    private EditText etPhone;
    private ProgressDialog loadingDialog;
    private UserBusiness userBusiness;

    @Override
    protected int getActionBarLayout() {
        return R.layout.actionbar_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        // Created here in onCreate, before any listener can fire, because the button click is what
        // uses it.
        userBusiness = new UserBusiness();
        // This dialog is built as not cancelable, so each server callback below must dismiss it or
        // the screen stays blocked.
        loadingDialog = DialogUtils.buildLoadingDialog(this);
        etSurname = (EditText) findViewById(R.id.cre_et_surname);
        etName = (EditText) findViewById(R.id.cre_et_name);
        etEmail = (EditText) findViewById(R.id.cre_et_email);
        etPassword = (EditText) findViewById(R.id.cre_et_password);
        etPhone = (EditText) findViewById(R.id.cre_et_phone);
        // One watcher is shared by all five fields. On every edit it recomputes the button state
        // from all the fields, not only from the one that changed.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only emptiness is checked here; the format rules run in isFormValid on click.
                // The button keeps its layout state until the first edit, since the watcher fires
                // only after text changes.
                findViewById(R.id.cre_button).setEnabled(etSurname.length() > 0 && etName.length() > 0
                        && etEmail.length() > 0 && etPassword.length() > 0 && etPhone.length() > 0);
            }
        };
        for (EditText field : new EditText[]{etSurname, etName, etEmail, etPassword, etPhone}) {
            field.addTextChangedListener(watcher);
        }
        findViewById(R.id.cre_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden only when validation passes, so an error dialog appears
                // with the keyboard still open.
                if (isFormValid()) {
                    hideKeyboard();
                    createUser();
                }
            }
        });
    }

    /**
     * The first invalid field, in form order, shows its message.
     */
    private boolean isFormValid() {
        // 0 means no error. The else-if chain stops at the first failing field in form order, so
        // with a bad surname and a bad email only the surname message is shown.
        int errorId = 0;
        if (!etSurname.getText().toString().matches(Constants.REGEX_NAME_SURNAME)) {
            errorId = R.string.account_error_surname;
        } else if (!etName.getText().toString().matches(Constants.REGEX_NAME_SURNAME)) {
            errorId = R.string.account_error_name;
        } else if (!StringUtils.isValidEmail(etEmail.getText().toString())) {
            errorId = R.string.account_error_email;
        } else if (!StringUtils.isPasswordValid(etPassword.getText().toString())) {
            errorId = R.string.account_error_password;
        } else if (!etPhone.getText().toString().matches(Constants.REGEX_FRENCH_MOBILE)) {
            errorId = R.string.account_error_phone;
        }
        if (errorId != 0) {
            showMessage(getString(errorId));
        }
        return errorId == 0;
    }

    private void createUser() {
        // Declared final so the success callback can reuse the exact email and password that were
        // sent.
        final UserBM user = new UserBM();
        // The surname field fills firstName and the name field fills lastName.
        user.firstName = etSurname.getText().toString();
        user.lastName = etName.getText().toString();
        user.email = etEmail.getText().toString();
        user.password = etPassword.getText().toString();
        user.phone = etPhone.getText().toString();
        loadingDialog.show();
        userBusiness.createUserOnServer(user, new BusinessListener() {
            @Override
            public void onSuccess(Object result) {
                loadingDialog.dismiss();
                // Credentials are saved only after the server accepts the account, so nothing is
                // stored for a refused one.
                UserPrefUtils.save(CreateUserActivity.this, user.email, user.password);
                // Because startActivityAsRoot clears the task, back from favorites cannot return
                // to this form or to the home screen.
                startActivityAsRoot(new Intent(CreateUserActivity.this, FavoritesActivity.class));
            }

            // SERVER_ERROR is shown as a duplicate-email message; every other error type gets the
            // generic server message.
            @Override
            public void onError(OperationException error) {
                loadingDialog.dismiss();
                // The server refuses an email already used with an error status.
                showMessage(getString(error.getType() == OperationException.ErrorType.SERVER_ERROR
                        ? R.string.account_error_email_already_used : R.string.error_server));
            }

            @Override
            public void onNoConnectionError() {
                loadingDialog.dismiss();
                // A connection failure gets its own message, separate from the server errors
                // handled above.
                showMessage(getString(R.string.error_no_connection));
            }
        });
    }

    /**
     * Each call builds a new dialog, so two quick failures show two stacked dialogs.
     */
    private void showMessage(String message) {
        DialogUtils.buildMessageDialog(this, message).show();
    }
}
