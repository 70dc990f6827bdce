/*
 * Decodes a list of available URIs and turns it into a map that marks each one as available.
 */
package de.velleren.common.library.model.diax.response;

import de.velleren.common.library.dongle.availablerequest.AvailableStatus;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.model.diax.response.misc.Avs;

import java.util.HashMap;

public class DiaxResponseAvs extends DiaxResponseBase {
    Avs avs;

    DiaxResponseAvs() {
    }

    public Avs getAvs() {
        return avs;
    }

    /**
     * Each URI in avs maps to AVAILABLE, and a URI that appears twice keeps one key. A null avs
     * gives an empty map, never null.
     */
    public HashMap<DiaxURI, AvailableStatus> getAsHashMap() {
        HashMap<DiaxURI, AvailableStatus> uriAvailableStatusHashMap = new HashMap<>();

        if (avs != null) {
            for (int i = 0; i < avs.size(); i++) {
                uriAvailableStatusHashMap.put(avs.get(i), AvailableStatus.AVAILABLE);
            }
        }
        return uriAvailableStatusHashMap;
    }


}
