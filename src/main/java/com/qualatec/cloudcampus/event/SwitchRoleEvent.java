package com.qualatec.cloudcampus.event;

/**
 * The signed-in user's current role has changed.
 */
public class SwitchRoleEvent {
}
