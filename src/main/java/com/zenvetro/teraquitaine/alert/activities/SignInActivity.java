/*
 * Signs a user in with email and password, or asks the server to send a lost-password email. Both
 * buttons check the email, hide the keyboard and call UserBusiness with a BusinessListener; the
 * shared loading dialog is shown before each call and dismissed in every callback. Credentials are
 * saved to preferences before the sign-in request and cleared on any failure, while success
 * updates the installation id and starts FavoritesActivity as the new root.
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
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.utils.DialogUtils;
import com.zenvetro.teraquitaine.alert.utils.StringUtils;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.OperationException;

public class SignInActivity extends ActionBarActivity {

    private ProgressDialog loadingDialog;
    private UserBusiness userBusiness;

    @Override
    protected int getActionBarLayout() {
        return R.layout.actionbar_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        userBusiness = new UserBusiness();
        initializeLoadingDialog();
        initializeEditTexts();
        initializeSignInButton();
        initializeLostPasswordButton();
    }

    /**
     * Initialize the loading dialog.
     */
    private void initializeLoadingDialog() {
        loadingDialog = DialogUtils.buildLoadingDialog(this);
    }

    /**
     * Initialize the sign in button.
     */
    private void initializeSignInButton() {
        findViewById(R.id.sign_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = ((EditText)findViewById(R.id.sign_in_et_email)).getText().toString();
                String password = ((EditText)findViewById(R.id.sign_in_et_password)).getText().toString();
                // Only the email format is checked here; the text watcher already enables the
                // button only when both fields are non-empty.
                if(StringUtils.isValidEmail(email) == false) {
                    showMessage(getString(R.string.account_error_email));
                } else {
                    hideKeyboard();
                    signIn(email, password);
                }
            }
        });
    }

    private void initializeLostPasswordButton() {
        findViewById(R.id.sign_in_btn_lost_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = ((EditText)findViewById(R.id.sign_in_et_email)).getText().toString();
                // An empty email is rejected with the same message as a badly formatted one.
                if(email.length() == 0 || !StringUtils.isValidEmail(email)) {
                    showMessage(getString(R.string.account_error_email));
                } else {
                    hideKeyboard();
                    lostPassword(email);
                }
            }
        });
    }

    private void initializeEditTexts() {
        final EditText email = (EditText) findViewById(R.id.sign_in_et_email);
        final EditText password = (EditText) findViewById(R.id.sign_in_et_password);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // One watcher is shared by both fields, so an edit to either re-evaluates whether
                // the sign-in button is enabled.
                findViewById(R.id.sign_in_btn).setEnabled(email.length() > 0 && password.length() > 0);
            }
        };

        email.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
    }

    /**
     * Try to sign in with the given login and password.
     * @param login the login.
     * @param password the password.
     */
    private void signIn(String login, String password) {
        if(loadingDialog.isShowing() == false) {
            loadingDialog.show();
        }
        // Credentials are stored before the request and cleared by signInError on any failure, so
        // they remain saved only after a successful sign-in.
        UserPrefUtils.save(this, login, password);
        userBusiness.loadUserOnServer(new BusinessListener() {
            @Override
            public void onSuccess(Object result) {
                loadingDialog.dismiss();
                // After a successful sign-in the installation id is sent to the server before the
                // activity switches to the favorites screen.
                userBusiness.updateUserInstallationIdOnServer();
                startActivityAsRoot(new Intent(SignInActivity.this, FavoritesActivity.class));
            }

            @Override
            public void onError(OperationException error) {
                // Only an authentication error gives the wrong-credentials message; every other
                // error type shows the generic server error.
                signInError(getString(error.getType() == OperationException.ErrorType.AUTHENTICATION_ERROR
                        ? R.string.account_error_authentication : R.string.error_server));
            }

            @Override
            public void onNoConnectionError() {
                signInError(getString(R.string.error_no_connection));
            }
        });
    }

    private void signInError(String error) {
        // Clearing the saved user undoes the save made in signIn before the message is shown.
        UserPrefUtils.clearUser(this);
        hideLoadingAndShowMessage(error);
    }

    /**
     * Request a lost password for the given email address.
     * @param email the email address.
     */
    private void lostPassword(String email) {
        if(loadingDialog.isShowing() == false) {
            loadingDialog.show();
        }
        userBusiness.lostPassword(email, new BusinessListener() {
            @Override
            public void onSuccess(Object result) {
                hideLoadingAndShowMessage(getString(R.string.account_lost_password_sent));
            }

            @Override
            public void onError(OperationException error) {
                // An unknown-resource error gives the account-not-found message; any other error
                // shows the generic server error.
                if(error.getType() == OperationException.ErrorType.RESOURCE_UNKNOWN_ERROR) {
                    hideLoadingAndShowMessage(getString(R.string.account_lost_password_not_found));
                } else {
                    hideLoadingAndShowMessage(getString(R.string.error_server));
                }
            }

            @Override
            public void onNoConnectionError() {
                hideLoadingAndShowMessage(getString(R.string.error_no_connection));
            }
        });
    }

    /**
     * Hide the loading and show a message.
     * @param message the message.
     */
    private void hideLoadingAndShowMessage(String message) {
        // Shared by the error and lost-password callbacks so the dialog is dismissed before each
        // message is shown.
        loadingDialog.dismiss();
        showMessage(message);
    }

    /**
     * Show a message.
     * @param message the message.
     */
    private void showMessage(String message) {
        DialogUtils.buildMessageDialog(this, message).show();
    }


}
