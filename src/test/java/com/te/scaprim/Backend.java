package com.te.scaprim;

import com.te.scaprim.business.managers.ProfileInfoManager;

import java.io.IOException;


/** What tests ask the server stand-in directly, beside the app: make an account, read what the app saved. */
final class Backend {

    static final String PASSWORD = "secret123";

    private Backend() {
    }

    /** GET with the app's own session token. */
    static String get(String path) throws IOException {
        return AppDriver.call("GET", path, ProfileInfoManager.currentSession.getAccessToken(), null);
    }

    /** A fresh account, named and born 03/14/1990 when named; returns its e-mail (password PASSWORD). */
    static String account(boolean named) throws Exception {
        String email = "user" + System.nanoTime() + "@scaprim.fr";
        String token = AppDriver.register(email, PASSWORD);
        if (named) {
            AppDriver.call("PUT", "account/user?firstName=Camille&lastName=Petit&dateOfBirth=03/14/1990", token, null);
        }
        return email;
    }
}
