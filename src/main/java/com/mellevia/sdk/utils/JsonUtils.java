/*
 * Turns a JSON object into its compact text form; a null argument throws.
 */
package com.mellevia.sdk.utils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * The data object as the JSON text that callers pass on.
     */
    public static String toDataString(JSONObject data) {
        return data.toString();
    }
}
