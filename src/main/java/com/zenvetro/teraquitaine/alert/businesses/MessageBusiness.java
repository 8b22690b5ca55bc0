/*
 * Delegates loading the server message to a MessageConverter, passing the caller's listener
 * straight through.
 */
package com.zenvetro.teraquitaine.alert.businesses;

import com.zenvetro.teraquitaine.alert.converters.MessageConverter;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;

/**
 * Message business
 */
public class MessageBusiness {

	/**
	 * One converter per business instance, created in the constructor.
	 */
	private MessageConverter	messageConverter;

	/**
	 * Constructor
	 */
	public MessageBusiness() {
		super();
		this.messageConverter = new MessageConverter();
	}

	/**
	 * Load message on server
	 * 
	 * @param businessListener
	 */
	public void loadMessageOnServer(BusinessListener businessListener) {
		messageConverter.loadMessageOnServer(businessListener);
	}

}
