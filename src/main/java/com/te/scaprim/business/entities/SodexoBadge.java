/*
 * Holds a single flag saying whether a badge is valid; it is false until set.
 */
package com.te.scaprim.business.entities;

public class SodexoBadge {

    private boolean badgeIsValid;

    public boolean isBadgeIsValid() {
        return badgeIsValid;
    }

    public void setBadgeIsValid(boolean badgeIsValid) {
        this.badgeIsValid = badgeIsValid;
    }
}
