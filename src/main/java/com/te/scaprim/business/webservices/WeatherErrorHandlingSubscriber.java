package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;

import retrofit2.HttpException;

/**
 * Error handling for the weather call: 404 means the city is unknown to the weather server.
 */
public abstract class WeatherErrorHandlingSubscriber<T> extends ErrorHandlingSubscriber<T> {

	public WeatherErrorHandlingSubscriber(MessageHandler _messageHandler) {
		super(_messageHandler);
	}

	@Override
	protected String getHttpErrorMessage(HttpException exception) {
		String errorMessage;
		switch (exception.code()) {
			case 404:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_weather_city_not_found);
				break;
			default:
				// Erreur renseignée dans la classe parente
				errorMessage = super.getHttpErrorMessage(exception);
		}

		return errorMessage;
	}
}
