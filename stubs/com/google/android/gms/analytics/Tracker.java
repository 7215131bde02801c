// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served): keeps the hits it is given.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Only stores a copy of the hit with &tid added, whereas the library's Tracker dispatches the
     * hit to Google Analytics.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        sentHits.add(hit);
    }

    public String getTrackingId() {
        return trackingId;
    }

    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
