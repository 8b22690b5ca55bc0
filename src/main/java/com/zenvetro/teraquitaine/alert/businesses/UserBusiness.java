package com.zenvetro.teraquitaine.alert.businesses;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.businesses.models.UserBM;
import com.zenvetro.teraquitaine.alert.converters.UserConverter;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.DisconnectUserListener;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.parse.ParseInstallation;
import com.zalveza.tkmbusiness.operations.OperationException;

public class UserBusiness {

	private UserConverter	userConverter;
	private ResetBusiness	resetBusiness;

	public UserBusiness() {
		super();
		this.userConverter = new UserConverter();
		this.resetBusiness = new ResetBusiness();
	}

	/**
	 * Load logged user locally
	 * 
	 * @param businessListener
	 */
	public void loadUserLocally(BusinessListener businessListener) {
		userConverter.loadUserLocally(businessListener);
	}

	public void loadUserOnServer(BusinessListener businessListener) {
		userConverter.loadUserOnServer(businessListener);
	}

	/**
	 * Update user on server 
	 * @param user
	 * @param listener
	 */
	public void updateUserOnServer(UserBM user, BusinessListener listener) {
		userConverter.updateUserOnServer(user, listener);
	}
	
	/**
	 * Update user on server
	 * @param user
	 */
	public void updateUserOnServer(UserBM user) {
		userConverter.updateUserOnServer(user);
	}

	/**
	 * Update the user's installationId (parse service) on server
	 */
	public void updateUserInstallationIdOnServer() {
		userConverter.updateUserInstallationIdOnServer(parseInstallationId());
	}

	/**
	 * Create user on server and assign installationId (parse service) with it
	 * @param user
	 * @param listener
	 */
	public void createUserOnServer(UserBM user, BusinessListener listener) {
		user.parseInstallationId = parseInstallationId();
		userConverter.createUserOnServer(user, listener);
	}

	/**
	 * Lost password
	 * @param email
	 * @param listener
	 */
	public void lostPassword(String email, BusinessListener listener) {
		userConverter.lostPasswordOnServer(email, listener);
	}

	/**
	 * Disconnect current user
	 * @param listener
	 */
	public void disconnectCurrentUser(final DisconnectUserListener listener) {
		userConverter.updateUserInstallationIdOnServer("", new BusinessListener() {

			@Override
			public void onSuccess(Object result) {
				cleanUser(listener);
			}

			@Override
			public void onError(OperationException error) {
				cleanUser(listener);
			}

			@Override
			public void onNoConnectionError() {
				cleanUser(listener);
			}
		});

	}

	/**
	 * Clean user local informations
	 * 
	 * @param listener
	 */
	private void cleanUser(DisconnectUserListener listener) {
		this.resetBusiness.cleanDatabase();
		UserPrefUtils.clearUser(ApplicationController.getAppContext());
		listener.onUserDisconnected();
	}

	/**
	 * Parse InstallationId
	 * @return installation Id
	 */
	private static String parseInstallationId() {
		return ParseInstallation.getCurrentInstallation().getInstallationId();
	}

}
