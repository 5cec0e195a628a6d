/*
 * Wraps the appreciation web service for the signed-in user. Each method asks the ServiceFactory
 * singleton for an AppreciationService and calls one endpoint with the access token read from the
 * static ProfileInfoManager.currentSession. It converts the reply through one of two mappers and
 * hands the result to subscribeAndObserve from BaseManager. currentSession must already be set, by
 * constructing a ProfileInfoManager or running its getUser. Otherwise reading the token throws a
 * NullPointerException as soon as the method is called, before any observable exists.
 */
package com.te.scaprim.business.managers;

import com.te.scaprim.business.entities.Appreciation;
import com.te.scaprim.business.entities.Appreciations;
import com.te.scaprim.business.mappers.AppreciationMapper;
import com.te.scaprim.business.mappers.AppreciationsMapper;
import com.te.scaprim.business.webservices.AppreciationService;
import com.te.scaprim.business.webservices.ServiceFactory;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public class AppreciationManager extends BaseManager {

    /**
     * Converts single Appreciation replies, through mapOne for one item and mapMany for a list.
     */
    private final AppreciationMapper _appreciationMapper = new AppreciationMapper();
    /**
     * Converts the plural Appreciations type, used only by getAppreciationsById and
     * getAppreciationsByIds.
     */
    private final AppreciationsMapper _appreciationsMapper = new AppreciationsMapper();

    /**
     * Like and dislike take the same three item arguments and differ only in the endpoint they
     * call; both emit the mapped Appreciation.
     */
    public Observable<Appreciation> likeAContent(String itemIndex, String itemName, String itemType) {
        return subscribeAndObserve(_appreciationMapper.mapOne(ServiceFactory.getInstance()
                .createService(AppreciationService.class)
                .likeAContent(ProfileInfoManager.currentSession.getAccessToken(), itemIndex, itemName, itemType)));
    }

    public Observable<Appreciation> dislikeAContent(String itemIndex, String itemName, String itemType) {
        return subscribeAndObserve(_appreciationMapper.mapOne(ServiceFactory.getInstance()
                .createService(AppreciationService.class)
                .dislikeAContent(ProfileInfoManager.currentSession.getAccessToken(), itemIndex, itemName, itemType)));
    }


    public Observable<Appreciation> getAppreciationById(String itemId) {
        return subscribeAndObserve(_appreciationMapper.mapOne(ServiceFactory.getInstance()
                .createService(AppreciationService.class)
                .getAppreciationByItem(ProfileInfoManager.currentSession.getAccessToken(), itemId)));
    }

    /**
     * Sends the whole id list in a single service call and maps the reply as a list through
     * mapMany.
     */
    public Observable<List<Appreciation>> getAppreciationByIds(List<String> itemId) {
        return subscribeAndObserve(_appreciationMapper.mapMany(ServiceFactory.getInstance()
                .createService(AppreciationService.class)
                .getAppreciationByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemId)));
    }


    /**
     * No mapper is applied here, so subscribers receive the raw ResponseBody of the delete call.
     */
    public Observable<ResponseBody> deleteAppreciationById(String itemId) {
        return subscribeAndObserve(ServiceFactory.getInstance()
                .createService(AppreciationService.class)
                .deleteAppreciationByItem(ProfileInfoManager.currentSession.getAccessToken(), itemId));
    }

    /**
     * Takes no item argument; the access token is the only input sent.
     */
    public Observable<List<Appreciation>> getAppreciations() {
        return subscribeAndObserve(_appreciationMapper.mapMany(ServiceFactory.getInstance()
                .createService(AppreciationService.class)
                .getAppreciations(ProfileInfoManager.currentSession.getAccessToken())));
    }


    /**
     * Unlike getAppreciationById, this routes the reply through the plural mapper and so emits an
     * Appreciations value.
     */
    public Observable<Appreciations> getAppreciationsById(String itemId) {
        return subscribeAndObserve(_appreciationsMapper.mapOne(ServiceFactory.getInstance()
                .createService(AppreciationService.class)
                .getAppreciationsByItem(ProfileInfoManager.currentSession.getAccessToken(), itemId)));
    }

    public Observable<List<Appreciations>> getAppreciationsByIds(List<String> itemId) {
        return subscribeAndObserve(_appreciationsMapper.mapMany(ServiceFactory.getInstance()
                .createService(AppreciationService.class)
                .getAppreciationsByItemIds(ProfileInfoManager.currentSession.getAccessToken(), itemId)));
    }
}
