package com.te.scaprim.business.entities;

/**
 * Calendar event of the day; the title is the inherited name.
 */
public class HomeCalendar extends Component {
    /**
     * Display strings only; nothing here parses the hour.
     */
    private String hour;
    private String place;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
