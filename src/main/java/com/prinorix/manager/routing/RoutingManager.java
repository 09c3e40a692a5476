/*
 * Builds in-app nav links by putting the app's own scheme in front of a destination.
 */
package com.prinorix.manager.routing;

public class RoutingManager {

    /**
     * @param destination the destination within the app.
     * @return the nav link that leads to it.
     */
    public static String generateNavLink(String destination) {
        return "prinorix://" + destination;
    }
}
