/*
 * Holds one workshop's name, street, postcode, city and a float rate, all marked @Expose for Gson
 * mapping; the strings stay null and the rate 0 when the JSON lacks them.
 */
package de.velleren.common.library.model.workshops;

import com.google.gson.annotations.Expose;

public class Workshop {
    @Expose
    private String name;
    @Expose
    private String street;
    @Expose
    private String postcode;
    @Expose
    private String city;
    /**
     * The rate is stored as given; no range is enforced here.
     */
    @Expose
    private float rate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
