/*
 * Static hook that ConnectToOBD2Activity calls from onCreate, passing itself.
 */
package de.velleren.connected.setup;

public class FindDongleVisibility {

    public static void hideFindDongleOption(ConnectToOBD2Activity connectToOBD2Activity) {
    }
}
