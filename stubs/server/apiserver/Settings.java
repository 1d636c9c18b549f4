/*
 * Area of the API server stand-in (see ApiServer): the settings the app reads, kept in
 * ApiServer.settings (empty at start; a test or the start command puts them).
 * configure/get?key=K answers {code 0, data: setting K}; mobile/appcenter.json answers the
 * setting "appcenter" as the file itself ({versionCode, zgxh, organization, user}).
 */
package apiserver;

import com.google.gson.JsonElement;

public class Settings {

    static void register(ApiServer s) {
        s.route("configure/get", req -> ApiServer.ok(setting(s, req.need("key", "缺少key"))));
        s.route("mobile/appcenter.json", req -> setting(s, "appcenter"));
    }

    private static JsonElement setting(ApiServer s, String key) {
        JsonElement value = s.settings.get(key);
        if (value == null) throw new ApiServer.Fail("配置不存在: " + key);
        return value;
    }
}
