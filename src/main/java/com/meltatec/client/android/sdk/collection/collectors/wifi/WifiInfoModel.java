/*
 * Holds one immutable Wi-Fi snapshot: its SSID, BSSID and IP strings, plus a context ID, event ID
 * and timestamp. It turns the snapshot into a positional JSON array for the collection backend.
 */
package com.meltatec.client.android.sdk.collection.collectors.wifi;

import com.meltatec.client.android.sdk.backend.CollectionItem;

import org.json.JSONArray;

public final class WifiInfoModel extends CollectionItem {

    private final int contextID;
    private final long eventID;
    private final String ip;
    private final String bssid;
    private final String ssid;

    private final long timestamp;

    public WifiInfoModel(final int contextID, final long eventID, final long timestamp, final String ssid,
                         final String bssid, final String ip) {
        super();

        this.contextID = contextID;
        this.eventID = eventID;
        this.timestamp = timestamp;
        this.ssid = ssid;
        this.bssid = bssid;
        this.ip = ip;
    }

    public final String getBssid() {
        return bssid;
    }

    public final int getContextID() {
        return contextID;
    }

    public final long getEventID() {
        return eventID;
    }

    public final String getIp() {
        return ip;
    }

    public final String getSsid() {
        return ssid;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * Writes six entries in this order: contextID, eventID, timestamp, ssid, bssid, ip. No put
     * here takes a double, so this override leaves out the JSONException clause.
     */
    @Override
    public JSONArray toJSONArray() {
        final JSONArray jsonArray = new JSONArray();

        jsonArray.put(contextID);
        jsonArray.put(eventID);
        jsonArray.put(timestamp);
        jsonArray.put(ssid);
        jsonArray.put(bssid);
        jsonArray.put(ip);

        return jsonArray;
    }
}
