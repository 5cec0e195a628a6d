/*
 * Wraps the rating web service for the signed-in user, following the same pattern as the
 * appreciation manager. Each method gets a NotationService from the ServiceFactory singleton and
 * passes the token from the static ProfileInfoManager.currentSession. It then maps the reply and
 * routes it through subscribeAndObserve. If currentSession is still null, the token read throws at
 * call time, so a ProfileInfoManager must be constructed first.
 */
package com.te.scaprim.business.managers;

import com.te.scaprim.business.entities.Notation;
import com.te.scaprim.business.entities.Notations;
import com.te.scaprim.business.mappers.NotationMapper;
import com.te.scaprim.business.mappers.NotationsMapper;
import com.te.scaprim.business.webservices.NotationService;
import com.te.scaprim.business.webservices.ServiceFactory;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public class NotationManager extends BaseManager {

    /**
     * Handles single Notation replies, both one at a time and as lists.
     */
    private final NotationMapper _notationMapper = new NotationMapper();
    /**
     * Handles the plural Notations type returned by the two getNotations...ById methods.
     */
    private final NotationsMapper _notationsMapper = new NotationsMapper();

    /**
     * The rating is a boxed Float and is handed to the service as is; a null value is not unboxed
     * or checked here.
     */
    public Observable<Notation> rateAContent(String itemIndex, String itemName, String itemType, Float notation) {
        return subscribeAndObserve(_notationMapper.mapOne(ServiceFactory.getInstance()
                .createService(NotationService.class)
                .rateAContent(ProfileInfoManager.currentSession.getAccessToken(), itemIndex, itemName, itemType, notation)));
    }


    public Observable<Notation> getNotationById(String itemId) {
        return subscribeAndObserve(_notationMapper.mapOne(ServiceFactory.getInstance()
                .createService(NotationService.class)
                .getNotationByItem(ProfileInfoManager.currentSession.getAccessToken(), itemId)));
    }

    /**
     * All ids go in one service call, and mapMany turns the reply into a list of Notation.
     */
    public Observable<List<Notation>> getNotationByIds(List<String> itemId) {
        return subscribeAndObserve(_notationMapper.mapMany(ServiceFactory.getInstance()
                .createService(NotationService.class)
                .getNotationByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemId)));
    }


    /**
     * Returns the raw ResponseBody with no mapping, so callers parse it themselves if needed.
     */
    public Observable<ResponseBody> deleteNotationById(String itemId) {
        return subscribeAndObserve(ServiceFactory.getInstance()
                .createService(NotationService.class)
                .deleteNotationByItem(ProfileInfoManager.currentSession.getAccessToken(), itemId));
    }

    /**
     * Only the access token is sent; there is no item filter.
     */
    public Observable<List<Notation>> getNotations() {
        return subscribeAndObserve(_notationMapper.mapMany(ServiceFactory.getInstance()
                .createService(NotationService.class)
                .getNotations(ProfileInfoManager.currentSession.getAccessToken())));
    }


    public Observable<Notations> getNotationsById(String itemId) {
        return subscribeAndObserve(_notationsMapper.mapOne(ServiceFactory.getInstance()
                .createService(NotationService.class)
                .getNotationsByItem(ProfileInfoManager.currentSession.getAccessToken(), itemId)));
    }

    /**
     * Same id-list call shape as getNotationByIds, but the reply is mapped to the plural Notations
     * type.
     */
    public Observable<List<Notations>> getNotationsByIds(List<String> itemId) {
        return subscribeAndObserve(_notationsMapper.mapMany(ServiceFactory.getInstance()
                .createService(NotationService.class)
                .getNotationsByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemId)));
    }
}
