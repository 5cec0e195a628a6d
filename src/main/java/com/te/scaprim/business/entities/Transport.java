/*
 * Models one itinerary option for a transport mode: addresses, trip and walk times, distance, the
 * lead time before an event, and work-time flags. The constructor fills defaults from the current
 * profile address and from string resources, choosing the trip direction by time of day, so
 * ApplicationController must already provide a context and a current profile. Instances can be
 * cloned shallowly and sent through a Parcel. There they follow whatever Component writes, in a
 * fixed order that reading and writing must keep in step.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.enumerators.TransportType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Transport extends Component implements Cloneable {

    private int durationHour;
    private int durationMinute;
    private String departureTime;
    private String arrivalTime;
    private String distance;
    private String walkTime;
    private String currentPositionAddress;
    private String destinationAddress;
    private int timeToGoToDestinationHour;
    private int timeToGoToDestinationMinute;
    private String eventText;
    private TransportType transportType;
    private boolean worktimeSet;
    private String workTime;
    private boolean canCalculateItinerary;

    /**
     * Builds defaults for the given mode, which may be null. From 05:00 to 12:00 inclusive the
     * trip runs from the profile address to the default address resource; at any other time the
     * two are swapped. For example, at 08:30 currentPositionAddress is the profile address, while
     * at 12:01 it becomes the default address. If the profile has no address, only the default
     * side is filled and the other stays null.
     */
    public Transport(TransportType transportType) {
        this.transportType = transportType;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            // Formatting the current time and parsing it back with the same HH:mm pattern drops
            // the date, so the comparisons below see only hours and minutes on one common day.
            Date currentTime = sdf.parse(sdf.format(new Date()));
            Date earlyTime = sdf.parse("05:00");
            Date lunchTime = sdf.parse("12:00");
            // before and after exclude their bounds, so the two equals checks make exactly 05:00
            // and exactly 12:00 count as morning too.
            if ((currentTime.before(lunchTime) && currentTime.after(earlyTime)) || currentTime.equals(earlyTime) || currentTime.equals(lunchTime)) {
                // The profile address is optional; when it is null, this field keeps its null
                // default.
                if (ApplicationController.getProfileManager().getCurrentProfileInfo().getAddress() != null)
                    currentPositionAddress = ApplicationController.getProfileManager().getCurrentProfileInfo().getAddress().toString();
                destinationAddress = ApplicationController.getAppContext().getString(R.string.default_address);
            } else {
                if (ApplicationController.getProfileManager().getCurrentProfileInfo().getAddress() != null)
                    destinationAddress = ApplicationController.getProfileManager().getCurrentProfileInfo().getAddress().toString();
                currentPositionAddress = ApplicationController.getAppContext().getString(R.string.default_address);
            }
        } catch (ParseException e) {
            // A ParseException only skips the address setup, leaving both addresses null; the
            // defaults below are still applied.
            e.printStackTrace();
        }
        durationHour = 0;
        durationMinute = 0;
        // Walk time starts as the text 00:00 and distance as a placeholder resource text, so both
        // hold displayable values until the setters replace them.
        walkTime = "00:00";
        distance = ApplicationController.getAppContext().getString(R.string.transport_not_calculated);
        eventText = ApplicationController.getAppContext().getString(R.string.transport_to_go_and_assist_meeting);
        timeToGoToDestinationHour = 0;
        // The default lead time before reaching the destination is 0 h 10 min.
        timeToGoToDestinationMinute = 10;
    }

    /**
     * Compares the id with each TransportType id, ignoring case, and returns a new Transport for
     * the first match. A null or unknown id gives a Transport with a null type instead of an
     * error.
     */
    public static Transport buildTransportFromId(String transportId) {
        for (TransportType type : TransportType.values()) {
            if (type.getId().equalsIgnoreCase(transportId)) {
                return new Transport(type);
            }
        }
        // The cast selects the TransportType constructor over the private Parcel one, since a bare
        // null would match both.
        return new Transport((TransportType) null);
    }

    /**
     * Returns a new list on each call, with one default Transport for each of the common, car,
     * bike and walk modes in that order; every element runs the constructor and so reads the
     * profile and the clock.
     */
    public static List<Transport> getAllTransports() {
        List<Transport> allTransports = new ArrayList<>();
        allTransports.add(new Transport(TransportType.COMMON));
        allTransports.add(new Transport(TransportType.CAR));
        allTransports.add(new Transport(TransportType.BIKE));
        allTransports.add(new Transport(TransportType.WALK));
        return allTransports;
    }

    @Override
    public Object clone() {
        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    public int getDurationHour() {
        return durationHour;
    }

    public void setDurationHour(int durationHour) {
        this.durationHour = durationHour;
    }

    public int getDurationMinute() {
        return durationMinute;
    }

    public void setDurationMinute(int durationMinute) {
        this.durationMinute = durationMinute;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getWalkTime() {
        return walkTime;
    }

    public void setWalkTime(String walkTime) {
        this.walkTime = walkTime;
    }

    public String getCurrentPositionAddress() {
        return currentPositionAddress;
    }

    public void setCurrentPositionAddress(String currentPositionAddress) {
        this.currentPositionAddress = currentPositionAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public int getTimeToGoToDestinationHour() {
        return timeToGoToDestinationHour;
    }

    public void setTimeToGoToDestinationHour(int timeToGoToDestinationHour) {
        this.timeToGoToDestinationHour = timeToGoToDestinationHour;
    }

    public int getTimeToGoToDestinationMinute() {
        return timeToGoToDestinationMinute;
    }

    public void setTimeToGoToDestinationMinute(int timeToGoToDestinationMinute) {
        this.timeToGoToDestinationMinute = timeToGoToDestinationMinute;
    }

    public String getEventText() {
        return eventText;
    }

    public void setEventText(String eventText) {
        this.eventText = eventText;
    }

    public TransportType getTransportType() {
        return transportType;
    }

    public void setTransportType(TransportType transportType) {
        this.transportType = transportType;
    }

    public boolean isWorktimeSet() {
        return worktimeSet;
    }

    public void setWorktimeSet(boolean worktimeSet) {
        this.worktimeSet = worktimeSet;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public boolean isCanCalculateItinerary() {
        return canCalculateItinerary;
    }

    public void setCanCalculateItinerary(boolean canCalculateItinerary) {
        this.canCalculateItinerary = canCalculateItinerary;
    }

    // Parcelable

    private Transport(Parcel in) {
        // Reads Component's data first, then each field in exactly the order writeToParcel writes
        // it. This private constructor skips the time-of-day defaults entirely.
        super(in);
        durationHour = in.readInt();
        durationMinute = in.readInt();
        departureTime = in.readString();
        arrivalTime = in.readString();
        distance = in.readString();
        walkTime = in.readString();
        currentPositionAddress = in.readString();
        destinationAddress = in.readString();
        timeToGoToDestinationHour = in.readInt();
        timeToGoToDestinationMinute = in.readInt();
        eventText = in.readString();
        int tmpTransportType = in.readInt();
        // -1 restores a null type; other values index TransportType.values(), so the writer and
        // reader must share the same constant order.
        transportType = tmpTransportType == -1 ? null : TransportType.values()[tmpTransportType];
        // Booleans travel as one byte: 1 for true, 0 for false.
        worktimeSet = in.readByte() != 0;
        workTime = in.readString();
        canCalculateItinerary = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, so that super(in) in the Parcel constructor reads it back
        // from the same position.
        super.writeToParcel(dest, flags);
        dest.writeInt(durationHour);
        dest.writeInt(durationMinute);
        dest.writeString(departureTime);
        dest.writeString(arrivalTime);
        dest.writeString(distance);
        dest.writeString(walkTime);
        dest.writeString(currentPositionAddress);
        dest.writeString(destinationAddress);
        dest.writeInt(timeToGoToDestinationHour);
        dest.writeInt(timeToGoToDestinationMinute);
        dest.writeString(eventText);
        dest.writeInt(transportType == null ? -1 : transportType.ordinal());
        dest.writeByte((byte) (worktimeSet ? 1 : 0));
        dest.writeString(workTime);
        dest.writeByte((byte) (canCalculateItinerary ? 1 : 0));
    }

    /**
     * Android uses this to rebuild a Transport from a Parcel through the private constructor, and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<Transport> CREATOR =
            new Parcelable.Creator<Transport>() {
                @Override
                public Transport createFromParcel(Parcel source) {
                    return new Transport(source);
                }

                @Override
                public Transport[] newArray(int size) {
                    return new Transport[size];
                }
            };
}
