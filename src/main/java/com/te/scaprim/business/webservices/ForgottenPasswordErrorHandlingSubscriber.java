package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;

import retrofit2.HttpException;

/**
 * Découpage de la gestion d'erreur pour la page de demande de nouveau password
 */
public abstract class ForgottenPasswordErrorHandlingSubscriber<T> extends ErrorHandlingSubscriber<T> {

	public ForgottenPasswordErrorHandlingSubscriber(MessageHandler _messageHandler) {
		super(_messageHandler);
	}

	@Override
	protected String getHttpErrorMessage(HttpException exception) {
		String errorMessage;
		switch (exception.code()) {
			case 404:
				// Here 404 means no user exists for the given email.
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_user_not_found);
				break;
			default:
				// Erreur renseigné dans la classe parente
				errorMessage = super.getHttpErrorMessage(exception);
		}

		return errorMessage;
	}
}
