/*
 * Area of the API server stand-in (see ApiServer): the sign-in service and the accounts, a plain
 * stand-in. Accounts registered through the app (registerUser, registerParty) sign in with their
 * password and get a token; getHashCode / exchangeToken renew it; the SMS code it "sends"
 * (kept in ApiServer.sms) is the one changePassword accepts. Users are the "user" table, in the
 * fields of model.CSUser, without the password (ApiServer.passwords).
 */
package apiserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

    /** The text of the app's asset chnsb.cer, which exchangeToken's code hashes (MD5 of it + timestamp). */
    public static String certificate = readCertificate();

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer s) {
        Table users = s.table("user");
        Set<Long> hashCodes = ConcurrentHashMap.newKeySet();

        s.route("UserManager/registerUser", req -> ApiServer.ok(addUser(s, req.record())));
        s.route("UserManager/registerParty", req -> ApiServer.ok(addUser(s, req.record())));

        s.route("UserManager/login", req -> {
            JsonObject user = users.first(u -> Table.str(u, "login").equals(req.param("login", "")));
            if (user == null || !Objects.equals(s.passwords.get(Table.id(user)), req.param("password"))) {
                return ApiServer.fail("用户名或密码错误");
            }
            JsonObject data = new JsonObject();
            data.add("object", user);
            data.addProperty("token", signIn(s, Table.id(user)));
            data.add("isFace", user.get("isFace"));
            return ApiServer.ok(data);
        });

        s.route("UserManager/getHashCode", req -> {
            long timestamp = System.currentTimeMillis();
            hashCodes.add(timestamp);
            return ApiServer.ok(timestamp);
        });
        s.route("UserManager/exchangeToken", req -> {
            JsonObject user = req.user();
            Long timestamp = hashCodes.stream()
                    .filter(t -> md5(certificate + t).equalsIgnoreCase(req.param("code", ""))).findFirst().orElse(null);
            if (timestamp == null) return ApiServer.fail("校验码错误");
            hashCodes.remove(timestamp);
            JsonObject data = new JsonObject();
            data.addProperty("token", signIn(s, Table.id(user)));
            return ApiServer.ok(data);
        });

        s.route("uu/sendVerificationCode", req -> {
            String phone = req.need("cellNumber", "请输入手机号");
            if (users.first(u -> Table.str(u, "cell").equals(phone)) == null) return ApiServer.fail("该手机号未注册");
            // No message is sent here: the six-digit code (zero-padded by %06d) is only kept in
            // s.sms under the phone number, where changePassword compares it and a test can read
            // it.
            s.sms.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return ApiServer.ok("");
        });
        s.route("uu/changePassword", req -> {
            String phone = req.need("cellNumber", "请输入手机号");
            if (!req.need("verCode", "请输入验证码").equals(s.sms.get(phone))) return ApiServer.fail("验证码错误");
            String password = req.need("password", "密码不能为空");
            JsonObject user = users.first(u -> Table.str(u, "cell").equals(phone));
            if (user == null) return ApiServer.fail("该手机号未注册");
            s.sms.remove(phone);
            s.passwords.put(Table.id(user), password);
            return ApiServer.ok(user);
        });

        s.route("UserManager/modifyPasswd", req -> {
            int pkid = req.userId();
            if (!Objects.equals(s.passwords.get(pkid), req.param("oldPassword"))) return ApiServer.fail("原密码错误");
            s.passwords.put(pkid, req.need("password", "新密码不能为空"));
            return ApiServer.ok("");
        });
        s.route("UserManager/logout", req -> {
            if (req.token != null) s.sessions.remove(req.token);
            return ApiServer.ok("");
        });

        s.route("UserManager/getUserDetails", req ->
                ApiServer.ok(req.has("id") ? users.need(req.intParam("id"), "用户不存在") : req.user()));
        s.route("UserManager/storeUser", req -> {
            int pkid = req.intParam("pkid") > 0 ? req.intParam("pkid") : req.userId();
            JsonObject changes = req.record();
            changes.remove("passwd");
            changes.remove("login");
            changes.remove("isFace"); // set by registerFace only
            return ApiServer.ok(users.update(pkid, changes));
        });

        s.route("uu/registerFace", req -> {
            JsonObject changes = new JsonObject();
            changes.addProperty("name", req.need("name", "请输入姓名"));
            changes.addProperty("idcard", req.need("idcard", "请输入身份证号"));
            changes.addProperty("facePhoto", req.need("file", "请拍摄照片"));
            changes.addProperty("isFace", true);
            return ApiServer.ok(users.update(req.userId(), changes));
        });
        s.route("uu/checkFace", req -> {
            JsonObject user = users.need(req.intParam("userId"), "用户不存在");
            byte[] face = s.file(Table.str(user, "facePhoto"));
            JsonObject data = new JsonObject();
            // No face matching is done here: similarity is 100.0 only when the uploaded file's
            // bytes equal the stored facePhoto's bytes exactly, and 0.0 otherwise, including when
            // no face photo was registered.
            data.addProperty("similarity", face != null && Arrays.equals(face, s.file(req.param("file"))) ? 100.0 : 0.0);
            return ApiServer.ok(data);
        });
    }

    /** Keeps a new account (the fields of CSUser, passwd its password); refuses a taken login. */
    public static JsonObject addUser(ApiServer s, JsonObject fields) {
        String login = Table.str(fields, "login");
        String passwd = Table.str(fields, "passwd");
        if (login.trim().isEmpty()) throw new ApiServer.Fail("账号不能为空");
        if (passwd.isEmpty()) throw new ApiServer.Fail("密码不能为空");
        Table users = s.table("user");
        if (users.first(u -> Table.str(u, "login").equals(login)) != null) throw new ApiServer.Fail("该账号已存在");
        fields.remove("passwd");
        fields.remove("pkid");
        fields.addProperty("isFace", false);
        fields.addProperty("datetime", System.currentTimeMillis());
        JsonObject user = users.add(fields);
        s.passwords.put(Table.id(user), passwd);
        return user;
    }

    /** A new token for the user (what login issues); a test may use it as the app's xtoken. */
    public static String signIn(ApiServer s, int userPkid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(token, userPkid);
        return token;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readCertificate() {
        try {
            return Files.readString(Path.of("src/main/assets/chnsb.cer"));
        } catch (IOException e) {
            return ""; // the app hashes "" too when its asset is missing
        }
    }
}
