package com.te.scaprim.business.entities;

import java.util.Date;

/**
 * Header of the home: the date and time shown, the greeting and the sub-title of the moment.
 */
public class HomeTitle extends Component {
    /**
     * java.util.Date is mutable, and this reference is stored and returned without a copy, so a
     * caller's later changes show here.
     */
    private Date date;
    private String homeTitle;
    private String wsPostFix;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getHomeTitle() {
        return homeTitle;
    }

    public void setHomeTitle(String homeTitle) {
        this.homeTitle = homeTitle;
    }

    public String getWsPostFix() {
        return wsPostFix;
    }

    public void setWsPostFix(String wsPostFix) {
        this.wsPostFix = wsPostFix;
    }
}
