/*
 * Wraps UserDAO and converts between the resource User and the model UserBM by copying first name,
 * last name, email, password, phone and installation id in both directions. Loads, updates that
 * take a listener, and creation all share one wrapper listener, so the caller's onSuccess receives
 * a UserBM. Errors and no-connection signals are forwarded unchanged. The installation-id update
 * and the lost-password request pass the caller's listener straight to the DAO, so their results
 * arrive unconverted.
 */
package com.zenvetro.teraquitaine.alert.converters;

import com.zenvetro.teraquitaine.alert.businesses.models.UserBM;
import com.zenvetro.teraquitaine.alert.dao.UserDAO;
import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zalveza.tkmbusiness.operations.OperationException;

public class UserConverter {

    private UserDAO userDAO;

    public UserConverter() {
        this.userDAO = new UserDAO();
    }

    public UserConverter(UserDAO userDAO) {
        this.userDAO = userDAO;
    }

    public void loadUserLocally(final BusinessListener listener) {
        this.userDAO.loadUserLocally(this.buildLoadUserListener(listener));
    }


    public void loadUserOnServer(final BusinessListener listener) {
        this.userDAO.loadUserOnServer(this.buildLoadUserListener(listener));
    }
    /**
     * Passes no listener, so the caller learns nothing of the outcome. the overload below
     * takes one and gets the updated user back as a UserBM.
     */
    public void updateUserOnServer(final UserBM user) {
        this.userDAO.updateUserOnServer(this.userDTOFromUserBM(user));
    }

    /**
     * Same DTO as the overload above, but the result comes back through the wrapper and reaches
     * the caller as a UserBM.
     */
    public void updateUserOnServer(UserBM user, final BusinessListener listener) {
        this.userDAO.updateUserOnServer(this.userDTOFromUserBM(user), this.buildLoadUserListener(listener));
    }

    /**
     * The listener is passed unwrapped, so onSuccess gets the DAO's raw result.
     */
    public void updateUserInstallationIdOnServer(String installationId, BusinessListener listener) {
        this.userDAO.updateUserInstallationIdOnServer(installationId, listener) ;
    }

    public void updateUserInstallationIdOnServer(String installationId) {

        // Delegates with a null listener, so the DAO receives null here and the caller learns
        // nothing of the outcome.
        this.updateUserInstallationIdOnServer(installationId, null);
    }

    public void createUserOnServer(UserBM user, final BusinessListener listener) {
        this.userDAO.createUserOnServer(this.userDTOFromUserBM(user),this.buildLoadUserListener(listener));
    }

    /**
     * Only the email goes to the DAO. No UserBM is built and the result is not converted.
     */
    public void lostPasswordOnServer(String email, BusinessListener listener) {
        this.userDAO.lostPasswordOnServer(email, listener);
    }

    /**
     * The wrapped listener must not be null: every callback calls it directly, so passing null to
     * a load, update or create would throw NullPointerException when the DAO reports back.
     */
    private BusinessListener buildLoadUserListener(final BusinessListener listener) {
        return new BusinessListener() {
            @Override
            public void onSuccess(Object result) {
                // The DAO result must be a User for this cast to succeed.
                listener.onSuccess((userBMFromUserDTO((User) result)));
            }

            @Override
            public void onError(OperationException error) {
                listener.onError(error);
            }

            @Override
            public void onNoConnectionError() {
                listener.onNoConnectionError();
            }
        };
    }

    /**
     * Copies the same six fields as userDTOFromUserBM below, so a round trip keeps exactly these
     * fields. A field added to only one of the two methods would be lost.
     */
    private UserBM userBMFromUserDTO(User dto) {
        UserBM bm = new UserBM();
        bm.firstName = dto.first_name;
        bm.lastName = dto.last_name;
        bm.email = dto.email;
        bm.password = dto.password;
        bm.phone = dto.phone;
        bm.parseInstallationId = dto.parse_installation_id;
        return bm;
    }

    private User userDTOFromUserBM(UserBM bm) {
        User dto = new User();
        dto.first_name = bm.firstName;
        dto.last_name = bm.lastName;
        dto.email = bm.email;
        dto.password = bm.password;
        dto.phone = bm.phone;
        dto.parse_installation_id = bm.parseInstallationId;
        return dto;
    }
}
