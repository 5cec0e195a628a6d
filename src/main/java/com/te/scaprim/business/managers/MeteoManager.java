/*
 * Fetches weather data for a city by calling the Meteo service with the city and the fixed string
 * "metric". The reply is mapped to a Meteo entity and passed through subscribeAndObserve from
 * BaseManager.
 */
package com.te.scaprim.business.managers;

import com.te.scaprim.business.entities.Meteo;
import com.te.scaprim.business.mappers.MeteoMapper;
import com.te.scaprim.business.webservices.MeteoService;
import com.te.scaprim.business.webservices.ServiceFactory;

import rx.Observable;

public class MeteoManager extends BaseManager {

    private final MeteoMapper _mapper = new MeteoMapper();

    /**
     * No session token is sent, so this works even before any login.
     */
    public Observable<Meteo> getMeteo(String city) {
        return subscribeAndObserve(_mapper.mapOne(
                ServiceFactory.getInstance()
                        .createService(MeteoService.class)
                        .getMeteo(city, "metric"))
        );
    }

}
