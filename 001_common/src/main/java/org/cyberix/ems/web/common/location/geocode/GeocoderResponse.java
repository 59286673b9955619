/*
 * Represents one geocoder answer in one of two shapes. The coordinate constructor builds a found
 * result with range-checked latitude and longitude and an empty candidate map. The map constructor
 * builds a not-found result whose address and coordinates are null. isFound tells the shapes apart
 * only by the address.
 */
package org.cyberix.ems.web.common.location.geocode;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Result of a geocoder request: either the found address with its coordinates, or (when no
 * exact match) the candidate addresses with theirs.
 */
public class GeocoderResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String address;
    private final Double lat;
    private final Double lng;
    private final Map<String, CyberixPair<Double, Double>> candidates;

    /**
     * @throws CyberixException the coordinates are outside the valid range
     */
    public GeocoderResponse(String address, double lat, double lng) throws CyberixException {
        // The range test is negated as a whole, so NaN, which fails every comparison, is rejected
        // too. For example, lat 91 or lng -181 throws.
        if (!(lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180)) {
            throw new CyberixException("Wrong coordinates " + lat + ", " + lng + " for '" + address + "'");
        }
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.candidates = new LinkedHashMap<>();
    }

    public GeocoderResponse(Map<String, CyberixPair<Double, Double>> candidates) {
        this.address = null;
        this.lat = null;
        this.lng = null;
        // The copy keeps the caller's iteration order and is not affected by later changes to the
        // passed map. A null map becomes an empty one.
        this.candidates = candidates != null ? new LinkedHashMap<>(candidates) : new LinkedHashMap<>();
    }

    public boolean isFound() {
        // A coordinate result built with a null address also reports false here.
        return address != null;
    }

    public String getAddress() {
        return address;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Map<String, CyberixPair<Double, Double>> getCandidates() {
        return candidates;
    }
}
