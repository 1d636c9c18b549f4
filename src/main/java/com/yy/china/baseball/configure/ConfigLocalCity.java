/*
 * Loads provinceAndCity.json from the app assets once and exposes it as a province array and a
 * province-to-cities map. instance(Context) reads the whole asset into a string, parses it as a
 * JSONObject and builds the singleton. The constructor then fills two static collections from the
 * object's keys and arrays. Both getters return those shared static collections directly.
 */
package com.yy.china.baseball.configure;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地省市地址类<br>
 */
public class ConfigLocalCity {
    /**
     * Maps each province key to its cities in the JSON array's order; filled once in
     * initSpinnerData and shared by every caller.
     */
    static HashMap<String, String[]> cityMap = new HashMap<String, String[]>();
    /**
     * Holds province keys in the order json.keys() yields them; with fewer than 34 keys the
     * trailing slots stay null.
     */
    static String[] allProv = new String[34];

    private ConfigLocalCity(JSONObject json) {
        initSpinnerData(json);
    }

    private void initSpinnerData(JSONObject json) {

        Iterator<String> it = json.keys();
        int i = 0;
        while (it.hasNext()) {
            String prov = it.next();
            allProv[i] = prov;
            i++;
            JSONArray array = json.optJSONArray(prov);
            String[] city = new String[array.length()];
            for (int j = 0; j < array.length(); j++) {
                city[j] = array.optString(j);

            }
            cityMap.put(prov, city);
        }
        Log.d("jjjjj:", i + "");

    }


    public String[] getProvince() {
        if (allProv.length > 1)
            return allProv;
        else
            return new String[0];
    }


    /**
     * Returns null, not an empty map, when nothing was loaded, so callers must check for null.
     */
    public HashMap<String, String[]> getCity() {
        if (cityMap.size() > 0)
            return cityMap;
        else
            return null;
    }

    private static volatile ConfigLocalCity instance = null;

    /**
     * Locks on the class for the whole check, so concurrent first calls read the asset only once
     * and later calls return the cached instance.
     */
    public static ConfigLocalCity instance(Context context) {
        synchronized (ConfigLocalCity.class) {
            if (instance == null) {
                try {
                    String jsonString;
                    StringBuffer sb = new StringBuffer();
                    final InputStream in = context.getAssets().open("provinceAndCity.json");
                    final byte[] buffer = new byte[in.available()];
                    int offset = -1;
                    // Decodes each chunk with the platform default charset and appends it until
                    // read returns -1.
                    while ((offset = in.read(buffer)) != -1) {
                        sb.append(new String(buffer, 0, offset));
                    }
                    in.close();
                    jsonString = sb.toString();
                    JSONObject json = new JSONObject(jsonString);
                    synchronized (ConfigLocalCity.class) {
                        if (instance == null)
                            instance = new ConfigLocalCity(json);
                    }
                } catch (Exception e) {
                    // On any read or parse failure, instance stays null and is returned as null,
                    // so the next call tries again.
                    e.printStackTrace();
                }
            }
            return instance;
        }
    }


}
