/*
 * Error subscriber that gives address-specific texts for HTTP 404 (address not found) and 409
 * (address already exists) and sends every other status to the generic mapping in
 * ErrorHandlingSubscriber. For example, a 401 falls through to the parent and shows its
 * unauthorized text. Because the class is abstract, its users still write onNext and onCompleted
 * themselves.
 */
package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;

import retrofit2.HttpException;

public abstract class AddressControllerErrorHandlingSubscriber<T> extends ErrorHandlingSubscriber<T> {

	public AddressControllerErrorHandlingSubscriber(MessageHandler _messageHandler) {
		super(_messageHandler);
	}

	@Override
	protected String getHttpErrorMessage(HttpException exception) {
		String errorMessage;
		switch (exception.code()) {
			case 404:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_address_not_found);
				break;
			case 409:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_address_already_exist);
				break;
			default:
				// On retourne le message d'erreur de la classe parente
				errorMessage = super.getHttpErrorMessage(exception);
		}

		return errorMessage;
	}
}
