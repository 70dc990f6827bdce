/*
 * Bundles one content entry with the vehicle criteria into a request whose two exposed final
 * fields are serialized by Gson.
 */
package de.velleren.common.library.model.diax;

import com.google.gson.annotations.Expose;

public class ContentRequest {
    @Expose public final ContentEntry contentEntry;
    @Expose public final VehicleRequest vehicle;

    public ContentRequest(ContentEntry contentEntry, VehicleRequest vehicle) {
        this.contentEntry = contentEntry;
        this.vehicle = vehicle;
    }
}
