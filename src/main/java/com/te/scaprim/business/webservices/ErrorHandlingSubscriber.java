/*
 * Base RxJava subscriber that turns a failed call into a dialog for the user. onError sorts the
 * throwable by type and, for HTTP failures, asks getHttpErrorMessage for the text, so subclasses
 * can replace the texts for chosen status codes. It then shows the message through the
 * MessageHandler and hides its loader. Subclasses still implement onNext and onCompleted.
 */
package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;
import com.te.scaprim.utils.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class ErrorHandlingSubscriber<T> extends Subscriber<T> {

	/**
	 * May be null, in which case errors are only printed and nothing is shown or hidden.
	 */
	final MessageHandler _messageHandler;

	/**
	 * Package-private constructor for subclasses in this package that have no handler, such as the
	 * name-only constructor of NotationErrorHandlingSubscriber.
	 */
	ErrorHandlingSubscriber() {
		_messageHandler = null;
	}

	public ErrorHandlingSubscriber(MessageHandler _messageHandler) {
		this._messageHandler = _messageHandler;
	}

	@Override
	public void onError(Throwable e) {
		e.printStackTrace();

		String message;
		if (e instanceof HttpException) {
			final HttpException exception = (HttpException) e;
			message = getHttpErrorMessage(exception);
		} else if (e instanceof SocketTimeoutException) {
			message = null;
		} else if (e instanceof IOException) {
			message = ApplicationController.getAppContext().getString(R.string.error_network_connection_exception);
		} else {
			// Any other throwable shows its own message, and a null message shows nothing.
			message = e.getMessage();
		}

		if (_messageHandler != null) {
			// A blank or null message skips the dialog, but the loader is hidden whatever the
			// message is.
			if (StringUtils.isNotBlank(message)) {
				_messageHandler.showDialogMessage(ApplicationController.getAppContext().getString(R.string.generic_error), message);
			}
			_messageHandler.hideLoader();
		}
	}

	/**
	 * Package-private here, and subclasses override it as protected. For example, 403 gives the
	 * forbidden text, while 418 has no case and returns the exception's own message.
	 */
	String getHttpErrorMessage(HttpException exception) {

		String errorMessage;
		switch (exception.code()) {
			case 400:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_bad_request_exception);
				break;
			case 401:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_unauthorized_exception);
				break;
			case 403:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_forbidden_exception);
				break;
			case 404:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_not_found_exception);
				break;
			case 500:
				errorMessage = ApplicationController.getAppContext().getString(R.string.error_server_error_exception);
				break;
			default:
				errorMessage = exception.getMessage();
		}

		return errorMessage;
	}
}
