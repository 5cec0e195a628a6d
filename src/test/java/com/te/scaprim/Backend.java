package com.te.scaprim;

import com.google.gson.JsonParser;
import com.te.scaprim.business.managers.ProfileInfoManager;

import java.io.IOException;


/** What tests ask the server stand-in directly, beside the app: make an account, a badge session, read what the app saved. */
final class Backend {

    static final String PASSWORD = "secret123";

    private Backend() {
    }

    /** GET with the app's own session token. */
    static String get(String path) throws IOException {
        // Only usable after an app login: log out sets currentSession to null, and this
        // dereferences it.
        return AppDriver.call("GET", path, ProfileInfoManager.currentSession.getAccessToken(), null);
    }

    /** A fresh account, named and born 03/14/1990 when named; returns its e-mail (password PASSWORD). */
    static String account(boolean named) throws Exception {
        // nanoTime keeps each generated address distinct between calls in the same run, so
        // register gets a new account each time.
        String email = "user" + System.nanoTime() + "@scaprim.fr";
        String token = AppDriver.register(email, PASSWORD);
        if (named) {
            AppDriver.call("PUT", "account/user?firstName=Camille&lastName=Petit&dateOfBirth=03/14/1990", token, null);
        }
        return email;
    }

    /** The "data" object's field of a badge service answer. */
    static String data(String json, String field) {
        // A missing "data" object or field gives null here and the chained call throws.
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data").get(field).getAsString();
    }

    /** Signs in to the badge service as Claire and returns her badge token. */
    static String badge() throws IOException {
        // The "t" field of the answer is the badge token.
        return data(AppDriver.call("POST", "sodexo/connectToClient?badgeCode=claire.martin@example.com"
                + "&password=Badge2024&clientId=788&origin=APPLI_COEUR_DEFENSE", null, null), "t");
    }
}
