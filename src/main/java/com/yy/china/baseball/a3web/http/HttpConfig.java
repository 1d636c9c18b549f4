package com.yy.china.baseball.a3web.http;

import android.text.TextUtils;

import com.yy.china.baseball.BBApplication;
import com.yy.china.baseball.a3web.BB3Config;
import com.yy.china.baseball.util.YYUDALocal;

public class HttpConfig {
    private static final String PREFIX = "#" ;
    private static final String HTTP = "http://" ;
    private static final String IP = "app.example:9218/";
    private static final String debugIp = "test.example:92/";

    public  static  String getOrigin(){
        StringBuilder builder = new StringBuilder();
        builder.append(HTTP) ;
        if (BB3Config.isDebuggable()){
            String debug_ip = (String)YYUDALocal.getAppLocal(BBApplication.getInstance(),"_debug_ip",debugIp) ;
            if (TextUtils.isEmpty(debug_ip)){
                debug_ip = debugIp ;
            }
            builder.append(debug_ip) ;
        }else{
            builder.append(IP) ;
        }
        builder.append(BB3Config.getAppPrefix()) ;
        builder.append(PREFIX) ;
        return  builder.toString() ;
    }

    /**
     * Same host choice as getOrigin but without the "#" marker, for ordinary page files rather
     * than routes.
     */
    public  static  String getOriginNotPrefix(){
        StringBuilder builder = new StringBuilder();
        builder.append(HTTP) ;
        if (BB3Config.isDebuggable()){
            String debug_ip = (String)YYUDALocal.getAppLocal(BBApplication.getInstance(),"_debug_ip",debugIp) ;
            if (TextUtils.isEmpty(debug_ip)){
                debug_ip = debugIp ;
            }
            builder.append(debug_ip) ;
        }else{
            builder.append(IP) ;
        }
        builder.append(BB3Config.getAppPrefix()) ;
        return  builder.toString() ;
    }

    /**
     * Computed once when the class is first initialised, so a debug host saved after that is not
     * picked up by these two constants.
     */
    public static final String BB_PRIVATE = getOriginNotPrefix()+"/privacy-policy.html";
    public static final String BB_PRIVATE_USER = getOriginNotPrefix()+"/privacy-user.html";
    public static final String BB_SHOP_URL = "/store/main";
    public static final String BB_VIDEO_URL = "/video/main";
    public static final String BB_ME = "/user/center";
    public static final String BB_HOME_URL = "/tabHome";

    public static  String getUrlPath(String url){
        if (url.startsWith("http")){
            return url ;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(getOrigin()) ;
        builder.append(url) ;
        return  builder.toString() ;
    }
}
