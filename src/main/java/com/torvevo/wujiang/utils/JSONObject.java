package com.torvevo.wujiang.utils;

import org.json.JSONException;

/**
 * org.json's JSONObject under the app's own name.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject(String json) throws JSONException {
        super(json);
    }
}
