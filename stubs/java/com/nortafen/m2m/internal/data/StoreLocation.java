// Stand-in for the location-offer SDK's store model (not shipped in this tree): a store of the
// M2M server's locations batch, or the boundary region around the user.
package com.nortafen.m2m.internal.data;

public class StoreLocation {
    private long locationId;
    private String chainName;
    private Double latitude;
    private Double longitude;
    private int radius;

    public long getLocationId() { return locationId; }

    public StoreLocation setLocationId(long id) {
        locationId = id;
        return this;
    }

    public String getChainName() { return chainName; }

    public StoreLocation setChainName(String name) {
        chainName = name;
        return this;
    }

    public Double getLatitude() { return latitude; }

    public StoreLocation setLatitude(Double lat) {
        latitude = lat;
        return this;
    }

    public Double getLongitude() { return longitude; }

    public StoreLocation setLongitude(Double lon) {
        longitude = lon;
        return this;
    }

    /** Metres; 0 takes the configured range. */
    public int getRadius() { return radius; }

    public StoreLocation setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public String toString() {
        return "StoreLocation(" + locationId + " " + chainName + " " + latitude + "," + longitude + " r=" + radius + ")";
    }
}
