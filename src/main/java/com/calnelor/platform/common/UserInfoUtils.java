/*
 * Turns role and server data, given either as a Hashtable or as a JSON string, into a HashMap with
 * the same fixed set of thirteen keys. Any key absent from the input maps to "0", and input keys
 * outside that set are dropped. Callers therefore always get a map of exactly thirteen entries,
 * whichever form the input took.
 */
package com.calnelor.platform.common;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUtils {
    /**
     * Hashtable rejects null values, so when containsKey is true, get returns a non-null string. A
     * missing key yields "0", even for the name fields. Example: a table holding only role_id=42
     * gives role_id "42" and "0" for the other twelve keys.
     */
    public static HashMap<String,String> getMapFromHashTable(Hashtable<String, String> mUserInfo){
        HashMap<String, String> mMap = new HashMap<>();
        String role_id = mUserInfo.containsKey("role_id") ? mUserInfo.get("role_id") : "0";
        String role_name = mUserInfo.containsKey("role_name") ? mUserInfo.get("role_name") : "0";
        String role_lever = mUserInfo.containsKey("role_lever") ? mUserInfo.get("role_lever") : "0";
        String server_id = mUserInfo.containsKey("server_id") ? mUserInfo.get("server_id") : "0";
        String server_name = mUserInfo.containsKey("server_name") ? mUserInfo.get("server_name") : "0";
        String area_id = mUserInfo.containsKey("area_id") ? mUserInfo.get("area_id") : "0";
        String area_name = mUserInfo.containsKey("area_name") ? mUserInfo.get("area_name") : "0";
        String society_id = mUserInfo.containsKey("society_id") ? mUserInfo.get("society_id") : "0";
        String society_name = mUserInfo.containsKey("society_name") ? mUserInfo.get("society_name") : "0";
        String power = mUserInfo.containsKey("power") ? mUserInfo.get("power") : "0";
        String rank = mUserInfo.containsKey("rank") ? mUserInfo.get("rank") : "0";
        String career = mUserInfo.containsKey("career") ? mUserInfo.get("career") : "0";
        String chapter = mUserInfo.containsKey("chapter") ? mUserInfo.get("chapter") : "0";
        // Output keys mirror the input key names exactly; no other entries from the input table
        // are copied.
        mMap.put("role_id",role_id);
        mMap.put("role_name",role_name);
        mMap.put("role_lever",role_lever);
        mMap.put("server_id",server_id);
        mMap.put("server_name",server_name);
        mMap.put("area_id",area_id);
        mMap.put("area_name",area_name);
        mMap.put("society_id",society_id);
        mMap.put("society_name",society_name);
        mMap.put("power",power);
        mMap.put("rank",rank);
        mMap.put("career",career);
        mMap.put("chapter",chapter);
        return mMap;
    }

    /**
     * Throws JSONException when the text is not a JSON object. Android's org.json getString turns
     * numeric values into text, so {"power":1200} yields "1200".
     */
    public static HashMap<String,String> getMapFromJSONString(String userInfoStr) throws JSONException {
        // Parsing happens before the map is created, so malformed text ends the method with the
        // exception and no partial map.
        JSONObject mUserInfo = new JSONObject(userInfoStr);
        HashMap<String, String> mMap = new HashMap<>();
        String role_id = mUserInfo.has("role_id") ? mUserInfo.getString("role_id") : "0";
        String role_name = mUserInfo.has("role_name") ? mUserInfo.getString("role_name") : "0";
        String role_lever = mUserInfo.has("role_lever") ? mUserInfo.getString("role_lever") : "0";
        String server_id = mUserInfo.has("server_id") ? mUserInfo.getString("server_id") : "0";
        String server_name = mUserInfo.has("server_name") ? mUserInfo.getString("server_name") : "0";
        String area_id = mUserInfo.has("area_id") ? mUserInfo.getString("area_id") : "0";
        String area_name = mUserInfo.has("area_name") ? mUserInfo.getString("area_name") : "0";
        String society_id = mUserInfo.has("society_id") ? mUserInfo.getString("society_id") : "0";
        String society_name = mUserInfo.has("society_name") ? mUserInfo.getString("society_name") : "0";
        String power = mUserInfo.has("power") ? mUserInfo.getString("power") : "0";
        String rank = mUserInfo.has("rank") ? mUserInfo.getString("rank") : "0";
        String career = mUserInfo.has("career") ? mUserInfo.getString("career") : "0";
        String chapter = mUserInfo.has("chapter") ? mUserInfo.getString("chapter") : "0";
        mMap.put("role_id",role_id);
        mMap.put("role_name",role_name);
        mMap.put("role_lever",role_lever);
        mMap.put("server_id",server_id);
        mMap.put("server_name",server_name);
        mMap.put("area_id",area_id);
        mMap.put("area_name",area_name);
        mMap.put("society_id",society_id);
        mMap.put("society_name",society_name);
        mMap.put("power",power);
        mMap.put("rank",rank);
        mMap.put("career",career);
        mMap.put("chapter",chapter);
        return mMap;
    }
}
