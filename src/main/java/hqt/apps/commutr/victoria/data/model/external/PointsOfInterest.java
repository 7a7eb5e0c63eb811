package hqt.apps.commutr.victoria.data.model.external;

import java.util.List;

/**
 * The stops and ticket outlets inside a map rectangle. When there are more than the requested
 * limit, the API groups them in clusters, each of the same shape.
 */
public class PointsOfInterest {

    private List<Stop> locations;

    private List<PointsOfInterest> clusters;

    private double weightedLat;

    private double weightedLong;

    private int totalLocations;

    public List<Stop> getLocations() {
        return locations;
    }

    public List<PointsOfInterest> getClusters() {
        return clusters;
    }

    public double getWeightedLat() {
        return weightedLat;
    }

    public double getWeightedLong() {
        return weightedLong;
    }

    public int getTotalLocations() {
        return totalLocations;
    }
}
