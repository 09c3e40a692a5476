/*
 * Switch and text for the free to play reminder; the tests expect nothing shown when it is off or
 * the text is empty.
 */
package com.prinorix.manager.configuration;

public class LocalNotification {

    private final boolean enabled;
    private final String message;

    public LocalNotification(boolean enabled, String message) {
        this.enabled = enabled;
        this.message = message;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }
}
