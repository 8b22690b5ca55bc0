/*
 * Manages the logged-in user. Server reads, creation, updates and lost-password requests go
 * through UserProvider, with the caller's listener wrapped in a DAOOperationListener. The local
 * read and both update paths first resolve the current user from the login email stored through
 * UserPrefUtils, looked up in UserDatabase. Both update methods go through
 * internUpdateUserOnServer and so share updateUserOnServerListener.
 */
package com.zenvetro.teraquitaine.alert.dao;

import android.content.Context;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.data.databases.UserDatabase;
import com.zenvetro.teraquitaine.alert.data.providers.UserProvider;
import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.DAOOperationListener;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.OperationException;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

public class UserDAO {
    private OperationListener<User> loadUserOnServerListener;
    private OperationListener<User> updateUserOnServerListener;
    private OperationListener<User> createUserOnServerListener;
    private OperationListener<User> lostPasswordOnServerListener;

    public void loadUserOnServer(BusinessListener listener) {
        loadUserOnServerListener = new DAOOperationListener<>(listener);
        UserProvider.readOnServer(ApplicationController.getAppContext(), loadUserOnServerListener, Integer.MAX_VALUE);
    }

    /**
     * Answers synchronously on the calling thread without any provider. The listener must not be
     * null, since it is called in both branches.
     */
    public void loadUserLocally(BusinessListener listener) {
        User user = getCurrentUser();
        if (user != null)
            listener.onSuccess(user);
        else
            listener.onError(new OperationException(OperationException.ErrorType.AUTHENTICATION_ERROR, "no logged user"));
    }

    public void updateUserOnServer(User user) {
        updateUserOnServer(user, null);
    }

    /**
     * Copies six profile fields from the argument onto the stored current user and sends that
     * object, so any other fields of the local record are kept. With no logged user, the listener
     * gets an AUTHENTICATION_ERROR only if one was given.
     */
    public void updateUserOnServer(User user, BusinessListener listener) {
        User newUser = getCurrentUser();
        if (newUser != null) {
            newUser.first_name = user.first_name;
            newUser.last_name = user.last_name;
            newUser.email = user.email;
            newUser.password = user.password;
            newUser.phone = user.phone;
            newUser.parse_installation_id = user.parse_installation_id;
            internUpdateUserOnServer(newUser, listener);
        } else if (listener != null)
            listener.onError(new OperationException(OperationException.ErrorType.AUTHENTICATION_ERROR, "no logged user"));
    }

    public void createUserOnServer(User user, BusinessListener listener) {
        createUserOnServerListener = new DAOOperationListener<>(listener);
        UserProvider.createOnServer(ApplicationController.getAppContext(), createUserOnServerListener, user);
    }

    /**
     * With no logged user nothing is sent and the listener is never called.
     */
    public void updateUserInstallationIdOnServer(String installationId, BusinessListener listener) {
        User user = getCurrentUser();
        if (user != null) {
            user.parse_installation_id = installationId;
            internUpdateUserOnServer(user, listener);
        }
    }

    public void lostPasswordOnServer(String email, BusinessListener listener) {
        lostPasswordOnServerListener = new DAOOperationListener<>(listener);
        UserProvider.lostPasswordOnServer(ApplicationController.getAppContext(), lostPasswordOnServerListener, email);
    }

    /**
     * Shared by both update paths, so each update call replaces the wrapper stored by the previous
     * one.
     */
    private void internUpdateUserOnServer(User user, BusinessListener listener) {
        updateUserOnServerListener = new DAOOperationListener<>(listener);
        UserProvider.updateOnServer(ApplicationController.getAppContext(), updateUserOnServerListener, user);
    }

    /**
     * Returns a user only when a login is recorded, its email is not null and UserDatabase has a
     * row for that email; otherwise it returns null.
     */
    private User getCurrentUser() {
        Context context = ApplicationController.getAppContext();
        if (UserPrefUtils.hasLogin(context)) {
            String email = UserPrefUtils.getLogin(context);
            if (email != null) {
                return (User) UserDatabase.getInstance(context).getUserWithEmail(email);
            }
        }
        return null;
    }
}
