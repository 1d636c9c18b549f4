/*
 * Application subclass holding process-wide state reached through the static getInstance. That
 * state is a key/value map, the current user, a tab index, a message flag and the version name.
 * onCreate creates the map and registers the instance, so before it runs, getInstance returns null
 * and the map does not exist. All values live only in memory for as long as the process runs.
 */
package com.yy.china.baseball;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.yy.china.baseball.model.CSUser;

import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xutils.x;


public class BBApplication extends MultiDexApplication {

    private static final String TAG = "BBApplication";
    public static final String USER = "_user";
    /**
     * Holds String values from setValue and a Boolean under isFace from setFace. getValue casts to
     * String, so reading isFace through it throws ClassCastException.
     */
    private HashMap<String, Object> mCache = null;
    private CSUser user;

    private String versionName;
    private static BBApplication sInstance;

    private int tab_tag = 1;
    private boolean msgBoolean;


    public static synchronized BBApplication getInstance() {


        return sInstance;
    }

    @Override
    public void onCreate() {
        mCache = new HashMap<>();
        sInstance = this;
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void setDeftHostname() {
        // Installs a verifier for xUtils requests that hands every check to the platform's default
        // HTTPS hostname verifier.
        x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
    }


    public void setValue(String key, String value) {
        if (mCache != null) {
            mCache.put(key, value);
        }
    }

    public void setTag(int tag) {
        this.tab_tag = tag;
    }

    public int getTab_tag() {
        return tab_tag;
    }

    public String getValue(String key) {
        String str = "";
        // A missing key gives an empty string, not null.
        if (mCache != null && mCache.containsKey(key)) {
            return (String) mCache.get(key);
        }

        return str;
    }

    public void setUser(CSUser user) {

        if (this.user != null) {
            this.user = null;
        }

        this.user = user;
    }


    public CSUser getUser_2() {

        if (user == null) {
            // Never returns null. Without a user, a new empty CSUser is returned each time and is
            // not stored, so changes made to it are lost.
            return new CSUser();
        }
        return this.user;
    }


    public void setMsgBoolean(boolean is) {
        msgBoolean = is;
    }

    public boolean getMsgBoolean() {
        return msgBoolean;
    }

    /**
     * 获取版本名称
     */
    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setFace(boolean is) {
        if (mCache == null) {
            return;
        }
        mCache.put("isFace", is);

    }

    public boolean getFace() {
        // Boolean.TRUE.equals gives false for a missing key, so the default is false.
        return mCache != null && Boolean.TRUE.equals(mCache.get("isFace"));
    }

}
