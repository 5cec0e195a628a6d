package com.te.scaprim.utils;

/**
 * What a screen offers to show a message or a loader; the error-handling subscribers report
 * through it.
 */
public interface MessageHandler {

    void showDialogMessage(String message);

    /**
     * Same as the one-argument form, with a title above the message.
     */
    void showDialogMessage(String title, String message);

    void showSnackMessage(String message);

    void showLoader();

    void hideLoader();
}
