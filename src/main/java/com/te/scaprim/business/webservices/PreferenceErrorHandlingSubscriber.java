/*
 * Error subscriber for preference calls: 404 and 409 become not-found and already-exists texts
 * with the preference name filled in, and other codes use the generic mapping of
 * ErrorHandlingSubscriber. For example, a 409 when saving preference X yields the already-exists
 * text formatted with X.
 */
package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;

import retrofit2.HttpException;

public abstract class PreferenceErrorHandlingSubscriber<T> extends ErrorHandlingSubscriber<T> {

	/**
	 * Set once at construction and passed as the format argument of both preference strings.
	 */
	private final String preference;

	public PreferenceErrorHandlingSubscriber(MessageHandler _messageHandler, String preference) {
		super(_messageHandler);
		this.preference = preference;
	}

	@Override
	protected String getHttpErrorMessage(HttpException exception) {
		String errorMessage;
		switch (exception.code()) {
			case 404:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_preference_not_found, preference);
				break;
			case 409:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_preference_already_exist, preference);
				break;
			default:
				errorMessage = super.getHttpErrorMessage(exception);
		}

		return errorMessage;
	}
}
