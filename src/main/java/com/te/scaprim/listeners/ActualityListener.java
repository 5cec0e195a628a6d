package com.te.scaprim.listeners;

import com.te.scaprim.business.entities.Actuality;

/**
 * Actions on one actuality: open its detail, like it or dislike it.
 */
public interface ActualityListener {

    void onActualityClick(Actuality actuality);

    void onActualityLike(Actuality actuality);

    void onActualityDislike(Actuality actuality);
}
