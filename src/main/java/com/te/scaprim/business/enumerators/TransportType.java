/*
 * Transport modes, each combining a mode id string, a localized label and an IconSet built from
 * two drawable ids, one ending in _on and one in _off. The label is resolved through
 * ApplicationController's context when the enum class initializes, so that context must exist
 * before first use.
 */
package com.te.scaprim.business.enumerators;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.IconSet;

public enum TransportType {

    /**
     * The ids (transit, driving, bicycling, walking) differ from the constant names, so compare
     * them through getId().
     */
    COMMON("transit", ApplicationController.getAppContext().getString(R.string.transport_common_transport),
            new IconSet(R.drawable.trans_commun_on, R.drawable.trans_commun_off)),
    CAR("driving", ApplicationController.getAppContext().getString(R.string.transport_car),
            new IconSet(R.drawable.trans_voiture_on, R.drawable.trans_voiture_off)),
    BIKE("bicycling", ApplicationController.getAppContext().getString(R.string.transport_bike),
            new IconSet(R.drawable.trans_velo_on, R.drawable.trans_velo_off)),
    WALK("walking", ApplicationController.getAppContext().getString(R.string.transport_walk),
            new IconSet(R.drawable.trans_pieton_on, R.drawable.trans_pieton_off));

    // Props -----------------------------------------------------------------------------------------------------------------------------------------------------------------

    private final String id;
    /**
     * Localized label returned by getName(). This is distinct from the final Enum.name(), which
     * returns the constant name, for example BIKE.
     */
    private final String name;
    private final IconSet icon;

    TransportType(String id, String name, IconSet icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public IconSet getIcon() {
        return icon;
    }
}
