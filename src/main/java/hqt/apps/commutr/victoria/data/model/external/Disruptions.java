/*
 * Groups disruption lists by transport mode as Gson reads them from one JSON object: general uses
 * its field name as its key, and the other fields map from hyphenated keys such as metro-bus
 * through @SerializedName. The getters and setters hand over the stored lists without copying, so
 * callers share them.
 */
package hqt.apps.commutr.victoria.data.model.external;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Disruptions {

    /**
     * A mode whose key is missing from the JSON leaves its list null rather than empty, so callers
     * must check before iterating.
     */
    private List<Disruption> general;
    @SerializedName("metro-bus")
    private List<Disruption> metroBus;
    @SerializedName("metro-train")
    private List<Disruption> metroTrain;
    @SerializedName("metro-tram")
    private List<Disruption> metroTram;
    @SerializedName("regional-bus")
    private List<Disruption> regionalBus;
    @SerializedName("regional-coach")
    private List<Disruption> regionalCoach;
    @SerializedName("regional-train")
    private List<Disruption> regionalTrain;

    public List<Disruption> getGeneral() {
        return general;
    }

    public void setGeneral(List<Disruption> general) {
        this.general = general;
    }

    public List<Disruption> getMetroTrain() {
        return metroTrain;
    }

    public void setMetroTrain(List<Disruption> metroTrain) {
        this.metroTrain = metroTrain;
    }

    public List<Disruption> getMetroTram() {
        return metroTram;
    }

    public void setMetroTram(List<Disruption> metroTram) {
        this.metroTram = metroTram;
    }

    public List<Disruption> getMetroBus() {
        return metroBus;
    }

    public void setMetroBus(List<Disruption> metroBus) {
        this.metroBus = metroBus;
    }

    public List<Disruption> getRegionalTrain() {
        return regionalTrain;
    }

    public void setRegionalTrain(List<Disruption> regionalTrain) {
        this.regionalTrain = regionalTrain;
    }

    public List<Disruption> getRegionalCoach() {
        return regionalCoach;
    }

    public void setRegionalCoach(List<Disruption> regionalCoach) {
        this.regionalCoach = regionalCoach;
    }

    public List<Disruption> getRegionalBus() {
        return regionalBus;
    }

    public void setRegionalBus(List<Disruption> regionalBus) {
        this.regionalBus = regionalBus;
    }
}
