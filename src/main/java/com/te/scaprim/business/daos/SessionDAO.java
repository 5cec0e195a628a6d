/*
 * Persists the single Session object as JSON under the fixed key "session" through PreferencesDAO.
 */
package com.te.scaprim.business.daos;

import com.te.scaprim.business.entities.Session;

public class SessionDAO extends PreferencesDAO<Session> {

    private static final String SESSION_KEY = "session";

    public SessionDAO() {
        super(Session.class, SESSION_KEY);
    }
}
