package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;

import retrofit2.HttpException;

/**
 * Error handling for the itinerary calls: 400 means an invalid request, 404 an address the
 * route server cannot find.
 */
public abstract class TransportErrorHandlingSubscriber<T> extends ErrorHandlingSubscriber<T> {

	public TransportErrorHandlingSubscriber(MessageHandler _messageHandler) {
		super(_messageHandler);
	}

	@Override
	protected String getHttpErrorMessage(HttpException exception) {
		String errorMessage;
		switch (exception.code()) {
			case 400:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_transport_invalid_request);
				break;
			case 404:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_transport_not_found);
				break;
			default:
				// Erreur renseignée dans la classe parente
				errorMessage = super.getHttpErrorMessage(exception);
		}

		return errorMessage;
	}
}
