package de.jaldanex.evaluator.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the update server says for a site: the latest version code and the message of the day.
 */
public class VersionInfo {
    private final int latestVersionCode;
    private final int motdId;
    private final String motdText;

    public VersionInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        latestVersionCode = object.getInt("versionCode");
        motdId = object.optInt("motdId");
        motdText = object.optString("motdText");
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public int getMotdId() {
        return motdId;
    }

    public String getMotdText() {
        return motdText;
    }
}
