package com.melnevel.sunshine.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;

/**
 * Part of the stub server that stands in for the campus servers.
 * App accounts: register (checked against the student roster), login and the chat token.
 * Accounts start from accounts.json; new ones live in memory while the server runs.
 */
final class UserEndpoints {
    private final StubServer server;
    private final JSONArray accounts;

    UserEndpoints(StubServer server) throws Exception {
        this.server = server;
        accounts = server.readArray("accounts.json");
        server.route("user/register", (p, rest) -> register(p));
        server.route("user/login", (p, rest) -> login(p));
        server.route("user/rongcloud_token", (p, rest) -> token(p));
    }

    /** The account of a user id, or null. */
    JSONObject account(String uid) {
        return find(accounts, "uid", uid);
    }

    private synchronized JSONObject register(Map<String, String> p) throws Exception {
        String sid = p.get("sid");
        for (String key : new String[]{"username", "nickname", "password", "email", "sid", "card"}) {
            if (p.get(key) == null || p.get(key).isEmpty()) {
                return status(-1);
            }
        }
        JSONObject student = server.student(sid);
        if (student == null || !student.getString("idcard").equalsIgnoreCase(p.get("card"))) {
            return status(-3);
        }
        if (find(accounts, "sid", sid) != null) {
            return status(-2);
        }
        accounts.put(new JSONObject()
                .put("uid", String.valueOf(1000 + accounts.length() + 1))
                .put("sid", sid)
                .put("username", p.get("username"))
                .put("nickname", p.get("nickname"))
                .put("password", p.get("password"))
                .put("email", p.get("email"))
                .put("sex", student.optString("sex")));
        return status(1);
    }

    private synchronized JSONObject login(Map<String, String> p) throws Exception {
        String sid = String.valueOf(p.get("sid"));
        JSONObject account = find(accounts, sid.contains("@") ? "email" : "sid", sid);
        if (account == null) {
            return status(-1);
        }
        if (!account.getString("password").equals(p.get("pwd"))) {
            return status(0);
        }
        return status(1).put("list", new JSONObject()
                .put("uid", account.getString("uid"))
                .put("username", account.getString("username"))
                .put("nickname", account.getString("nickname"))
                .put("sex", account.optString("sex")));
    }

    private synchronized JSONObject token(Map<String, String> p) throws Exception {
        JSONObject account = account(p.get("uid"));
        if (account == null) {
            return new JSONObject().put("code", 404);
        }
        String token = Base64.getEncoder().encodeToString(
                StubServer.md5(account.getString("uid") + p.get("name") + p.get("userpic")).getBytes("UTF-8"));
        return new JSONObject().put("code", 200).put("userId", account.getString("uid")).put("token", token);
    }

    static JSONObject status(int status) throws Exception {
        return new JSONObject().put("status", status);
    }

    static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }
}
