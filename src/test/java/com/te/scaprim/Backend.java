package com.te.scaprim;

import com.te.scaprim.business.managers.ProfileInfoManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** What tests ask the server stand-in directly, beside the app: make an account, read what the app saved. */
final class Backend {

    private static final OkHttpClient HTTP = new OkHttpClient();
    static final String PASSWORD = "secret123";

    private Backend() {
    }

    static String call(String method, String path, String token, String json) throws IOException {
        Request.Builder request = new Request.Builder().url("http://localhost:8089/" + path)
                .method(method, json == null ? (method.equals("GET") ? null : RequestBody.create(null, ""))
                        : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("X-Auth-Token", token);
        }
        return HTTP.newCall(request.build()).execute().body().string();
    }

    /** GET with the app's own session token. */
    static String get(String path) throws IOException {
        return call("GET", path, ProfileInfoManager.currentSession.getAccessToken(), null);
    }

    /** A fresh account, named and born 03/14/1990 when named; returns its e-mail (password PASSWORD). */
    static String account(boolean named) throws Exception {
        com.te.scaprim.server.StubServer.start();
        String email = "user" + System.nanoTime() + "@scaprim.fr";
        call("POST", "account/registration?email=" + email + "&password=" + PASSWORD + "&matchingPassword=" + PASSWORD, null, null);
        if (named) {
            String session = call("POST", "account/auth", null, "{\"username\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}");
            String token = session.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
            call("PUT", "account/user?firstName=Camille&lastName=Petit&dateOfBirth=03/14/1990", token, null);
        }
        return email;
    }
}
