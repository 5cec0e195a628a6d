/*
 * Handles login state on top of a SessionDAO. Logging in or refreshing maps the SessionDTO reply
 * to a Session and saves each one through the DAO as it is emitted. Every read of the session goes
 * back to the DAO, and clearSession empties both the DAO and the static
 * ProfileInfoManager.currentSession. Sign-up and password reset call the service without mapping
 * or storing anything.
 */
package com.te.scaprim.business.managers;

import com.squareup.moshi.Json;
import com.te.scaprim.business.daos.SessionDAO;
import com.te.scaprim.business.dtos.SessionDTO;
import com.te.scaprim.business.entities.Session;
import com.te.scaprim.business.mappers.SessionMapper;
import com.te.scaprim.business.webservices.AuthenticationService;
import com.te.scaprim.business.webservices.ServiceFactory;

import rx.Observable;
import rx.functions.Action1;

public class SessionManager extends BaseManager {

    private final SessionMapper _mapper = new SessionMapper();
    private final SessionDAO _dao = new SessionDAO();

    /**
     * True whenever the DAO returns a stored session; the token inside is not checked.
     */
    public boolean isLogged(){
        return getSession()!=null;
    }

    /**
     * Reads from the DAO on each call; nothing is cached in this class.
     */
    public Session getSession() {
        return _dao.load();
    }

    /**
     * The stored session is replaced only when the mapped Session is emitted, so a failed login
     * leaves the previous one in place.
     */
    public Observable<Session> loadSession(String username, String password) {
        return subscribeAndObserve(
                mapAndSave(
                        ServiceFactory.getInstance()
                                .createService(AuthenticationService.class)
                                .loadSession(buildSessionBody(username, password))));
    }

    /**
     * Sends the currently stored access token; with no stored session, getSession returns null and
     * the call throws before any request.
     */
    public Observable<Session> getRefreshToken() {
        return subscribeAndObserve(
                mapAndSave(
                        ServiceFactory.getInstance()
                                .createService(AuthenticationService.class)
                                .getRefreshToken(getSession().getAccessToken())));
    }

    public Observable<Void> signUp(String username, String password, String matchingPassword) {
        return subscribeAndObserve(
                ServiceFactory.getInstance()
                        .createService(AuthenticationService.class)
                        .signUp(username, password, matchingPassword));
    }

    public Observable<Void> resetPassword(String username) {
        return subscribeAndObserve(
                ServiceFactory.getInstance()
                        .createService(AuthenticationService.class)
                        .resetPassword(username));
    }
    
    /**
     * Clears the static copy used by the other managers as well as the DAO, so later calls cannot
     * reuse the old token.
     */
    public void clearSession() {
        ProfileInfoManager.currentSession = null;
        _dao.clear();
    }

    /**
     * Saving sits in doOnNext, so it happens only when a subscriber receives the mapped session.
     */
    private Observable<Session> mapAndSave(Observable<SessionDTO> observable) {
        return _mapper.mapOne(observable)
                .doOnNext(onNextAction());
    }

    private Action1 onNextAction() {
        return new Action1<Session>() {
            @Override
            public void call(Session session) {
                _dao.save(session);
            }
        };
    }



    private BodySession buildSessionBody(String username, String password) {
        BodySession body = new BodySession();
        body.username = username;
        body.password = password;
        return body;
    }
    
    /**
     * Serialized by Moshi as a JSON object with "username" and "password" keys for the login
     * request.
     */
    public static class BodySession {
        @Json(name = "username")
        String username;
        @Json(name = "password")
        public String password;
    }
   
}
