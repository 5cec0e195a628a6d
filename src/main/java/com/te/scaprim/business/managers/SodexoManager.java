/*
 * Talks to the Sodexo service for badge login, transaction history, balance, user data, menus and
 * occupancy. Calls that need no login send a client id and a fixed origin string. Calls tied to a
 * user send the static sodexoTokenPortail instead. connectToClient only emits the token entity;
 * this class never stores it in sodexoTokenPortail, so that field must be assigned elsewhere
 * before getHistorique, getHistoriqueFromDate, getSolde or getUser are used.
 */
package com.te.scaprim.business.managers;

import com.te.scaprim.business.entities.SodexoDataBadgeHistorique;
import com.te.scaprim.business.entities.SodexoDataFluidite;
import com.te.scaprim.business.entities.SodexoDataMenuLightOpen;
import com.te.scaprim.business.entities.SodexoDataSolde;
import com.te.scaprim.business.entities.SodexoDataTokenPortail;
import com.te.scaprim.business.entities.SodexoDataUser;
import com.te.scaprim.business.entities.SodexoNoDataUser;
import com.te.scaprim.business.mappers.SodexoDataBadgeHistoriqueMapper;
import com.te.scaprim.business.mappers.SodexoDataFluiditeMapper;
import com.te.scaprim.business.mappers.SodexoDataMenuLightOpenMapper;
import com.te.scaprim.business.mappers.SodexoDataSoldeMapper;
import com.te.scaprim.business.mappers.SodexoDataTokenPortailMapper;
import com.te.scaprim.business.mappers.SodexoDataUserMapper;
import com.te.scaprim.business.mappers.SodexoNoDataUserMapper;
import com.te.scaprim.business.webservices.ServiceFactory;
import com.te.scaprim.business.webservices.SodexoService;

import org.joda.time.LocalDate;

import rx.Observable;

public class SodexoManager extends BaseManager {

    /**
     * Origin string sent with connectToClient, getFluiditeOpen, getMenusLightOpen and
     * resetPassword.
     */
    private static final String SODEXO_ORIGIN = "APPLI_COEUR_DEFENSE";

    /**
     * Used only by connectToClient; the open menu and occupancy calls use SODEXO_CLIENT_ID_PROD,
     * which holds the same value.
     */
    private static final int SODEXO_CLIENT_ID = 788;
    private static final int SODEXO_CLIENT_ID_PROD = 788; //PROD
    /**
     * Shared portal token for the user-specific calls; it starts empty, so those calls send an
     * empty string until it is assigned.
     */
    public static String sodexoTokenPortail = "";

    private final SodexoDataBadgeHistoriqueMapper badgeHistoriqueMapper = new SodexoDataBadgeHistoriqueMapper();
    private final SodexoDataSoldeMapper soldeMapper = new SodexoDataSoldeMapper();
    private final SodexoDataTokenPortailMapper tokenPortailMapper = new SodexoDataTokenPortailMapper();
    private final SodexoDataUserMapper userMapper = new SodexoDataUserMapper();
    private final SodexoNoDataUserMapper userMapperWithoutData = new SodexoNoDataUserMapper();
    private final SodexoDataFluiditeMapper sodexoDataFluiditeMapper = new SodexoDataFluiditeMapper();
    private final SodexoDataMenuLightOpenMapper menuLightOpenMapper = new SodexoDataMenuLightOpenMapper();


    /**
     * Sends badge code, password, client id and origin; the emitted token entity is returned to
     * the caller, not stored here.
     */
    public Observable<SodexoDataTokenPortail> connectToClient(String badgeCode, String pw) {
        return subscribeAndObserve(tokenPortailMapper.mapOne(ServiceFactory.getInstance()
                .createService(SodexoService.class)
                .connectToClient(badgeCode, pw, SODEXO_CLIENT_ID, SODEXO_ORIGIN)));
    }

    public Observable<SodexoDataBadgeHistorique> getHistorique() {
        return subscribeAndObserve(badgeHistoriqueMapper.mapOne(ServiceFactory.getInstance()
                .createService(SodexoService.class)
                .getHistorique(
                        sodexoTokenPortail)));
    }

    /**
     * Joda formats the date as zero-padded day/month/four-digit year before it is sent with the
     * portal token.
     */
    public Observable<SodexoDataBadgeHistorique> getHistoriqueFromDate(LocalDate date) {
        return subscribeAndObserve(badgeHistoriqueMapper.mapOne(ServiceFactory.getInstance()
                .createService(SodexoService.class)
                .getHistoriqueFromDate(
                        sodexoTokenPortail,
                        date.toString("dd/MM/yyyy"))));
    }

    public Observable<SodexoDataSolde> getSolde() {
        return subscribeAndObserve(soldeMapper.mapOne(ServiceFactory.getInstance()
                .createService(SodexoService.class)
                .getSolde(sodexoTokenPortail)));
    }

    /**
     * The local id is converted to its decimal string form for the request, e.g. 12 becomes "12".
     */
    public Observable<SodexoDataFluidite> getFluiditeOpen(int localSodexoId) {
        return subscribeAndObserve(sodexoDataFluiditeMapper.mapOne(ServiceFactory.getInstance()
                .createService(SodexoService.class)
                .getFluiditeOpen(SODEXO_CLIENT_ID_PROD, SODEXO_ORIGIN, String.valueOf(localSodexoId))));
    }

    public Observable<SodexoDataMenuLightOpen> getMenusLightOpen() {
        return subscribeAndObserve(menuLightOpenMapper.mapOne(ServiceFactory.getInstance()
                .createService(SodexoService.class)
                .getMenusLightOpen(SODEXO_CLIENT_ID_PROD, SODEXO_ORIGIN)));
    }

    public Observable<SodexoDataUser> getUser() {
        return subscribeAndObserve(userMapper.mapOne(ServiceFactory.getInstance()
                .createService(SodexoService.class)
                .getUser(sodexoTokenPortail)));
    }

    /**
     * Needs only the badge and origin, with no token, and maps the reply to the no-data user type.
     */
    public Observable<SodexoNoDataUser> resetPassword(String badge) {
        return subscribeAndObserve(
                userMapperWithoutData.mapOne(ServiceFactory.getInstance()
                        .createService(SodexoService.class)
                        .resetPassword(badge, SODEXO_ORIGIN)));
    }

}
