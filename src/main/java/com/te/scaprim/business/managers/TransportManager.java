/*
 * Gathers transport data: transit info, itineraries, and Velib and Autolib station records. Each
 * method calls one TransportService endpoint obtained from the ServiceFactory singleton and
 * converts the reply with its own mapper. It then returns the result through subscribeAndObserve
 * from BaseManager. No session token is involved, so these calls do not depend on login state.
 */
package com.te.scaprim.business.managers;

import com.te.scaprim.business.entities.AutolibRecords;
import com.te.scaprim.business.entities.Road;
import com.te.scaprim.business.entities.TransportElement;
import com.te.scaprim.business.entities.VelibRecords;
import com.te.scaprim.business.mappers.AutolibRecordsMapper;
import com.te.scaprim.business.mappers.RoadMapper;
import com.te.scaprim.business.mappers.TransportElementMapper;
import com.te.scaprim.business.mappers.VelibRecordsMapper;
import com.te.scaprim.business.webservices.ServiceFactory;
import com.te.scaprim.business.webservices.TransportService;

import rx.Observable;

public class TransportManager extends BaseManager {

    private final TransportElementMapper mapper = new TransportElementMapper();
    private final RoadMapper roadMapper = new RoadMapper();
    private final VelibRecordsMapper velibMapper = new VelibRecordsMapper();
    private final AutolibRecordsMapper autolibMapper = new AutolibRecordsMapper();

    /**
     * The transports string is sent along with the fixed second argument "country:fr", so callers
     * cannot change that value.
     */
    public Observable<TransportElement> getTransportInfo(String transports) {
        return subscribeAndObserve(mapper.mapOne(ServiceFactory.getInstance()
                .createService(TransportService.class)
                .getTransportInfo(transports, "country:fr")));
    }

    /**
     * Origin, destination and mode are forwarded unchanged and the reply is mapped to a Road.
     */
    public Observable<Road> getItineraryInfo(String origin, String destination, String mode) {
        return subscribeAndObserve(roadMapper.mapOne(ServiceFactory.getInstance()
                .createService(TransportService.class)
                .getItineraryInfo(origin, destination, mode)));
    }

    /**
     * Takes no parameters; the whole reply is mapped as one VelibRecords object, and getAutolibs
     * does the same for AutolibRecords.
     */
    public Observable<VelibRecords> getVelibs() {
        return subscribeAndObserve(velibMapper.mapOne(ServiceFactory.getInstance()
                .createService(TransportService.class)
                .getVelibs()));
    }

    public Observable<AutolibRecords> getAutolibs() {
        return subscribeAndObserve(autolibMapper.mapOne(ServiceFactory.getInstance()
                .createService(TransportService.class)
                .getAutolibs()));
    }

}
