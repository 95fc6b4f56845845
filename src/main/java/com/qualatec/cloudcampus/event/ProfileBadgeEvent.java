package com.qualatec.cloudcampus.event;

/**
 * Whether a tab (by name) shows any badge or count.
 */
public class ProfileBadgeEvent {

    public final String tab;
    public final boolean hasBadge;

    public ProfileBadgeEvent(String tab, boolean hasBadge) {
        this.tab = tab;
        this.hasBadge = hasBadge;
    }
}
