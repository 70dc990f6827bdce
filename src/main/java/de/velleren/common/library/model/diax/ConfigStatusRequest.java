/*
 * Pairs the vehicle criteria with a content set into one request object whose two exposed final
 * fields are serialized by Gson.
 */
package de.velleren.common.library.model.diax;

import com.google.gson.annotations.Expose;

public class ConfigStatusRequest {
    @Expose public final VehicleRequest vehicle;
    @Expose public final ContentSet contentSet;

    public ConfigStatusRequest(VehicleRequest vehicle, ContentSet contentSet) {
        this.vehicle = vehicle;
        this.contentSet = contentSet;
    }
  }
