package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;

import retrofit2.HttpException;

/**
 * Error handling for the sign-up calls: 409 means an account already exists for the email.
 */
public abstract class UserRegistrationErrorHandlingSubscriber<T> extends ErrorHandlingSubscriber<T> {

	public UserRegistrationErrorHandlingSubscriber(MessageHandler _messageHandler) {
		super(_messageHandler);
	}

	@Override
	protected String getHttpErrorMessage(HttpException exception) {
		String errorMessage;
		switch (exception.code()) {
			case 409:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_user_already_exist);
				break;
			default:
				// Erreur renseignée dans la classe parente
				errorMessage = super.getHttpErrorMessage(exception);
		}

		return errorMessage;
	}
}
