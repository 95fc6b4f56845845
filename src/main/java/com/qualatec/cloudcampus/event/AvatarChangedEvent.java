/*
 * Event object holding one avatar URL, fixed at construction.
 */
package com.qualatec.cloudcampus.event;

public class AvatarChangedEvent {

    public final String avatarUrl;

    public AvatarChangedEvent(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
