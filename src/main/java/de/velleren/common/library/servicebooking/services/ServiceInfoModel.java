/*
 * Holds one dealer's sheet data, with coordinates kept as strings, plus a double distance that
 * orders instances. The distance is not a constructor argument: it stays 0.0 until setDistance is
 * called, so every model needs its distance before a sort, or the unset ones compare as nearest.
 */
package de.velleren.common.library.servicebooking.services;

/**
 * One dealer as imported from the dealer sheet into the serviceInfo table. Sorted by distance,
 * which DBServiceBooking sets (metres) before sorting.
 */
public class ServiceInfoModel implements Comparable<ServiceInfoModel> {
    private int id;
    private String name;
    private String abbreviation;
    private String address;
    private String salesCarModel;
    private String areaCode;
    private String hotline;
    private String storeClass;
    private String longitude;
    private String latitude;
    private double distance;

    public ServiceInfoModel() {
    }

    /**
     * Takes longitude before latitude, the reverse of LocationRequest's constructor, so callers
     * must pass them in this order.
     */
    public ServiceInfoModel(int id, String name, String abbreviation, String address, String salesCarModel, String areaCode,
                            String hotline, String storeClass, String longitude, String latitude) {
        this.id = id;
        this.name = name;
        this.abbreviation = abbreviation;
        this.address = address;
        this.salesCarModel = salesCarModel;
        this.areaCode = areaCode;
        this.hotline = hotline;
        this.storeClass = storeClass;
        this.longitude = longitude;
        this.latitude = latitude;
    }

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

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSalesCarModel() {
        return salesCarModel;
    }

    public void setSalesCarModel(String salesCarModel) {
        this.salesCarModel = salesCarModel;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getStoreClass() {
        return storeClass;
    }

    public void setStoreClass(String storeClass) {
        this.storeClass = storeClass;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public int compareTo(ServiceInfoModel another) {
        // Double.compare gives ascending order, nearest first; it ranks NaN above every number, so
        // a model with a NaN distance sorts last, and two models at equal distance compare as 0
        // whatever their id. Example: distances 1200.0 and 350.5 sort as 350.5 then 1200.0.
        return Double.compare(distance, another.distance);
    }
}
