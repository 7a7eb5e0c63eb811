/*
 * Stand-in for Google Play services' GeoDataApi (the Play services library and app cannot be had here;
 * see README "Stand-ins").
 * Autocomplete and place lookup over places.tsv beside this file, a small list of places in Victoria.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Answers come from the bundled places.tsv, read once on first use, not from the network; client
 * and filter are ignored, and matching is plain word containment, not Play services' ranking.
 */
public class GeoDataApi {
    private List<Place> places;

    private synchronized List<Place> places() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    GeoDataApi.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("#") || line.isEmpty()) continue;
                    String[] f = line.split("\t");
                    places.add(new Place(f[0], f[1], f[2], new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    /**
     * The places whose name or address contains every word of the query, inside the bounds.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<>(() -> {
            String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Place place : places()) {
                String text = (place.getName() + " " + place.getAddress()).toLowerCase(Locale.ROOT);
                boolean matches = Arrays.stream(words).allMatch(text::contains);
                LatLng p = place.getLatLng();
                // Play services only biases predictions toward the bounds; this stub drops every
                // place outside them, while null bounds keep all.
                boolean inside = bounds == null || (p.latitude >= bounds.southwest.latitude && p.latitude <= bounds.northeast.latitude
                        && p.longitude >= bounds.southwest.longitude && p.longitude <= bounds.northeast.longitude);
                if (matches && inside) {
                    predictions.add(new AutocompletePrediction(place));
                }
            }
            return new AutocompletePredictionBuffer(predictions);
        });
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new PendingResult<>(() -> {
            List<Place> found = new ArrayList<>();
            for (Place place : places()) {
                if (Arrays.asList(placeIds).contains(place.getId())) {
                    found.add(place);
                }
            }
            return new PlaceBuffer(found);
        });
    }
}
