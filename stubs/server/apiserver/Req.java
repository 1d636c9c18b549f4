/*
 * A request to the API server stand-in (see ApiServer): the normalised path, the parameters of
 * the query string and of the urlencoded or multipart body merged, the uploads (already kept by
 * the server, the parameter holding the url it is served at) and the sign-in token (xtoken).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    public final ApiServer server;
    public final String method;
    public final String path;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    /** Parameter name -> url of the file uploaded under it (ApiServer.file gives its bytes). */
    public final Map<String, String> uploads = new LinkedHashMap<>();
    public final String token;
    /** The Host header, e.g. "127.0.0.1:PORT". */
    public final String host;

    Req(ApiServer server, String method, String target, Map<String, String> headers, byte[] body) {
        this.server = server;
        this.method = method;
        int q = target.indexOf('?');
        this.path = ApiServer.normalise(decode(q < 0 ? target : target.substring(0, q)));
        this.token = headers.get("xtoken");
        this.host = headers.get("host");
        parseForm(q < 0 ? null : target.substring(q + 1));
        String type = headers.getOrDefault("content-type", "");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            parseMultipart(body, boundary.group(1));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void add(String key, String value) {
        params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || body[start] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // CRLF before --
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    String url = keep(file.group(1), content);
                    uploads.put(name.group(1), url);
                    add(name.group(1), url);
                } else {
                    add(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    /** Keeps a file (ApiServer.keepFile) and gives the url it is served at on this request's host. */
    String keep(String fileName, byte[] bytes) {
        return "http://" + host + "/chnsb/sso/" + server.keepFile(fileName, bytes);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    /** The (first) value of the parameter, or null. */
    public String param(String key) {
        List<String> values = params.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String param(String key, String def) {
        String value = param(key);
        return value == null ? def : value;
    }

    /** The parameter as an int; 0 when absent or not a number. */
    public int intParam(String key) {
        try {
            return Integer.parseInt(param(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The parameter as a long; 0 when absent or not a number. */
    public long longParam(String key) {
        try {
            return Long.parseLong(param(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The parameter, refusing the request with msg when it is absent or blank. */
    public String need(String key, String msg) {
        String value = param(key);
        if (value == null || value.trim().isEmpty()) throw new ApiServer.Fail(msg);
        return value;
    }

    /**
     * The parameter's values as one JSON array: a value that is a JSON array gives its elements,
     * any other JSON value itself, a blank value nothing.
     */
    public JsonArray array(String key) {
        JsonArray array = new JsonArray();
        for (String value : params.getOrDefault(key, List.of())) {
            if (value.trim().isEmpty()) continue;
            JsonElement e = JsonParser.parseString(value);
            if (e.isJsonArray()) array.addAll(e.getAsJsonArray()); else array.add(e);
        }
        return array;
    }

    /** All parameters as a record: integers as numbers, repeated keys as arrays, uploads as urls. */
    public JsonObject record() {
        JsonObject record = new JsonObject();
        params.forEach((key, values) -> {
            if (values.size() == 1) {
                record.add(key, value(values.get(0)));
            } else {
                JsonArray array = new JsonArray();
                values.forEach(v -> array.add(value(v)));
                record.add(key, array);
            }
        });
        return record;
    }

    private static JsonPrimitive value(String v) {
        return v.matches("-?(0|[1-9][0-9]{0,8})") ? new JsonPrimitive(Integer.parseInt(v)) : new JsonPrimitive(v);
    }

    /** The signed-in user's record (header xtoken), or Fail("请先登录"). */
    public JsonObject user() {
        Integer pkid = token == null ? null : server.sessions.get(token);
        JsonObject user = pkid == null ? null : server.table("user").get(pkid);
        if (user == null) throw new ApiServer.Fail("请先登录");
        return user;
    }

    /** The signed-in user's pkid, or Fail("请先登录"). */
    public int userId() {
        return Table.id(user());
    }
}
