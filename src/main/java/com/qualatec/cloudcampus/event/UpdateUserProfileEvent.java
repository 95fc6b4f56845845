/*
 * Event object holding one type string, fixed at construction.
 */
package com.qualatec.cloudcampus.event;

public class UpdateUserProfileEvent {

    public final String type;

    public UpdateUserProfileEvent(String type) {
        this.type = type;
    }
}
