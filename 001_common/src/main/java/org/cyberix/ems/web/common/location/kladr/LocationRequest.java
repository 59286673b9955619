/*
 * A mutable bean holding the text of each address level. City, district and street each also have
 * an id, while region has text only.
 */
package org.cyberix.ems.web.common.location.kladr;

import java.io.Serializable;

/**
 * Address parts (and their KLADR ids) of a location search.
 */
public class LocationRequest implements Serializable {
    /**
     * The fixed serial version keeps serialized forms readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All fields start null and no setter checks its input. Nothing ties a name to its id, so the
     * two may disagree.
     */
    private String city;
    private String cityId;
    private String district;
    private String districtId;
    private String region;
    private String street;
    private String streetId;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }
}
