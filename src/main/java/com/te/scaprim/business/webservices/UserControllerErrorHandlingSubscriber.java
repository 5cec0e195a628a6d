package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;

import retrofit2.HttpException;

/**
 * Error handling for the account calls: 401 and 403 mean the stored session is no longer valid,
 * 404 that the account no longer exists.
 */
public abstract class UserControllerErrorHandlingSubscriber<T> extends ErrorHandlingSubscriber<T> {

	public UserControllerErrorHandlingSubscriber(MessageHandler _messageHandler) {
		super(_messageHandler);
	}

	@Override
	protected String getHttpErrorMessage(HttpException exception) {
		String errorMessage;
		switch (exception.code()) {
			case 401:
			case 403:
				// The profile manager has already cleared the session at this point.
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_session_expired);
				break;
			case 404:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_user_not_found);
				break;
			default:
				// Erreur renseignée dans la classe parente
				errorMessage = super.getHttpErrorMessage(exception);
		}

		return errorMessage;
	}
}
