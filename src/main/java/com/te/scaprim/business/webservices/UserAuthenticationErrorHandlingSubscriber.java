package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;

import retrofit2.HttpException;

/**
 * Error handling for the login call: 401 and 403 mean a wrong login or password.
 */
public abstract class UserAuthenticationErrorHandlingSubscriber<T> extends ErrorHandlingSubscriber<T> {

	public UserAuthenticationErrorHandlingSubscriber(MessageHandler _messageHandler) {
		super(_messageHandler);
	}

	@Override
	protected String getHttpErrorMessage(HttpException exception) {
		String errorMessage;
		switch (exception.code()) {
			case 401:
			case 403:
				// The server refuses the credentials, not an expired session.
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_wrong_login_password);
				break;
			default:
				// Erreur renseignée dans la classe parente
				errorMessage = super.getHttpErrorMessage(exception);
		}

		return errorMessage;
	}
}
