/*
 * Stores a saved destination (alias, place id, name, coordinates and route type) together with a
 * distance. It implements Favourite, so it can be sorted by distance among other favourites, and
 * copy gives an independent object with the same values.
 */
package hqt.apps.commutr.victoria.android.model;

import java.io.Serializable;

/**
 * A saved Uber ride to a destination; its route type is always the Uber one (999).
 */
public class FavouriteUber implements Serializable, Favourite {

    /**
     * Boxed, so it stays null until set.
     */
    private Long id;

    private String alias;

    private String placeId;

    private String destinationName;

    private Integer routeType;

    private double destinationLat;

    private double destinationLon;

    /**
     * Stays 0 until setDistance is called, so an unset entry sorts before any positive distance.
     */
    private float distance;

    public FavouriteUber() {
    }

    /**
     * Copies every field into a new instance. All fields are primitives or immutable Long, Integer
     * and String values, so changing the copy never touches this object.
     */
    public FavouriteUber copy() {
        FavouriteUber favouriteUber = new FavouriteUber();
        favouriteUber.setId(id);
        favouriteUber.setAlias(alias);
        favouriteUber.setPlaceId(placeId);
        favouriteUber.setDestinationName(destinationName);
        favouriteUber.setRouteType(routeType);
        favouriteUber.setDestinationLat(destinationLat);
        favouriteUber.setDestinationLon(destinationLon);
        favouriteUber.setDistance(distance);
        return favouriteUber;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    @Override
    public String getLocationName() {
        // The Favourite location name is the destination name; the alias is not used here.
        return destinationName;
    }

    @Override
    public Integer getRouteType() {
        return routeType;
    }

    public void setRouteType(Integer routeType) {
        this.routeType = routeType;
    }

    public double getDestinationLat() {
        return destinationLat;
    }

    public void setDestinationLat(double destinationLat) {
        this.destinationLat = destinationLat;
    }

    public double getDestinationLon() {
        return destinationLon;
    }

    public void setDestinationLon(double destinationLon) {
        this.destinationLon = destinationLon;
    }

    @Override
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public int compareTo(Favourite another) {
        // Orders by distance, nearest first: 1.5 against 3.0 gives a negative result.
        // Float.compare places NaN after every number.
        return Float.compare(getDistance(), another.getDistance());
    }
}
