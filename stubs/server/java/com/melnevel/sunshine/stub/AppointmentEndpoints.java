package com.melnevel.sunshine.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Part of the stub server that stands in for the campus servers.
 * Appointments: publish one (for a known app account) and list them, newest first, a page at a
 * time, each with its publisher's nickname and sex. They start from appointments.json; new ones
 * live in memory while the server runs.
 */
final class AppointmentEndpoints {
    static final int PAGE_SIZE = 10;
    private static final String[] FIELDS = {"theme", "number", "place", "remark", "begindate", "enddate"};
    private static final String DATE = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?";

    private final StubServer server;
    private final JSONArray appointments;

    AppointmentEndpoints(StubServer server) throws Exception {
        this.server = server;
        appointments = server.readArray("appointments.json");
        server.route("appointment/submit", (p, rest) -> submit(p));
        server.route("appointment/list", (p, rest) -> list(p));
    }

    private synchronized JSONObject submit(Map<String, String> p) throws Exception {
        String uid = p.get("uid");
        if (uid == null || !uid.matches("\\d+") || !String.valueOf(p.get("begindate")).matches(DATE)
                || !String.valueOf(p.get("enddate")).matches(DATE)) {
            return UserEndpoints.status(-1);
        }
        if (server.users.account(uid) == null) {
            return UserEndpoints.status(-3);
        }
        JSONObject appointment = new JSONObject().put("userid", uid);
        for (String key : FIELDS) {
            appointment.put(key, p.containsKey(key) ? p.get(key) : "");
        }
        appointments.put(appointment);
        return UserEndpoints.status(1);
    }

    private synchronized JSONObject list(Map<String, String> p) throws Exception {
        String page = p.get("page");
        int first = (page == null || page.isEmpty() ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        JSONArray list = new JSONArray();
        for (int i = appointments.length() - 1 - first; i >= 0 && list.length() < PAGE_SIZE; i--) {
            JSONObject appointment = new JSONObject(appointments.getJSONObject(i).toString());
            JSONObject account = server.users.account(appointment.getString("userid"));
            appointment.put("nickname", account == null ? "" : account.optString("nickname"));
            appointment.put("gender", account != null && "1".equals(account.optString("sex")) ? "男" : "女");
            list.put(appointment);
        }
        return UserEndpoints.status(1).put("list", list);
    }
}
