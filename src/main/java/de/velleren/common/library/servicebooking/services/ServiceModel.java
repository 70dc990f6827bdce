/*
 * Holds one service provider as callLocation parses it inside ServiceModels: id, name, address,
 * phone, a profile URL, a media path, a favourite flag and the distance. All fields are marked
 * @Expose for Gson. Being Serializable, an instance can be put into an Intent or Bundle as a
 * whole.
 */
package de.velleren.common.library.servicebooking.services;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ServiceModel implements Serializable {
    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String address;
    @Expose
    private String phone;
    @Expose
    private String profileUrl;
    @Expose
    private String mediaPath;
    @Expose
    private boolean favorite;
    /**
     * Unlike ServiceInfoModel's double, the distance here is a string as delivered, so it cannot
     * be sorted numerically without parsing.
     */
    @Expose
    private String distance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
