/*
 * Error subscriber for rating calls that fills the rating's name into specific texts for 404 and
 * 409 and hands every other status to ErrorHandlingSubscriber. It can be built with a message
 * handler or with a name alone.
 */
package com.te.scaprim.business.webservices;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.utils.MessageHandler;

import retrofit2.HttpException;

public abstract class NotationErrorHandlingSubscriber<T> extends ErrorHandlingSubscriber<T> {

    private final String name;

    /**
     * Runs the parent's no-argument constructor, so the handler is null: errors are printed, but
     * no dialog is shown and no loader is hidden.
     */
    public NotationErrorHandlingSubscriber(String name) {
        this.name = name;
    }

    protected NotationErrorHandlingSubscriber(MessageHandler _messageHandler, String name) {
        super(_messageHandler);
        this.name = name;
    }

    @Override
    protected String getHttpErrorMessage(HttpException exception) {
        String errorMessage;
        switch (exception.code()) {
            case 404:
                errorMessage = ApplicationController.getAppContext().getString(R.string.notation_not_found, name);
                break;
            case 409:
                errorMessage = ApplicationController.getAppContext().getString(R.string.notation_already_exist, name);
                break;
            default:
                errorMessage = super.getHttpErrorMessage(exception);
        }

        return errorMessage;
    }
}
