package coop.nisc.android.core.listener;

import coop.nisc.android.core.pojo.utility.CoopDetail;

/**
 * Told which provider the user picked from a search.
 */
public interface CoopDetailSelectedListener {
    void coopDetailSelected(CoopDetail coopDetail);
}
