/*
 * Error subscriber for appreciation calls. A 404 or 409 response produces a not-found or
 * already-exists text with the stored name filled into the string resource, and other codes go to
 * the parent's mapping.
 */
package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;

import retrofit2.HttpException;

public abstract class AppreciationErrorHandlingSubscriber<T> extends ErrorHandlingSubscriber<T> {

	/**
	 * Set once at construction and inserted as the format argument of both appreciation strings.
	 */
	private final String name;

	protected AppreciationErrorHandlingSubscriber(MessageHandler _messageHandler, String name) {
		super(_messageHandler);
		this.name = name;
	}

	@Override
	protected String getHttpErrorMessage(HttpException exception) {
		String errorMessage;
		switch (exception.code()) {
			case 404:
				errorMessage = ApplicationController.getAppContext().getString(R.string.appreciation_not_found, name);
				break;
			case 409:
				errorMessage = ApplicationController.getAppContext().getString(R.string.appreciation_already_exist, name);
				break;
			default:
				// Any other code, such as 500, gets the generic text from ErrorHandlingSubscriber.
				errorMessage = super.getHttpErrorMessage(exception);
		}

		return errorMessage;
	}
}
