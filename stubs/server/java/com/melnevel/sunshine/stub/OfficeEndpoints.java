package com.melnevel.sunshine.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

/**
 * Part of the stub server that stands in for the campus servers.
 * The academic office system: password check, timetable, exams and scores of the student whose
 * number and office password are sent, from office.json (keyed by student number).
 */
final class OfficeEndpoints {
    private final StubServer server;
    private final JSONObject office;

    OfficeEndpoints(StubServer server) throws Exception {
        this.server = server;
        office = server.readObject("office.json");
        server.signed("office/login", (p, rest) -> login(p));
        server.signed("office/course", (p, rest) -> course(p));
        server.signed("office/exam", (p, rest) -> exam(p));
        server.signed("office/score", (p, rest) -> score(p));
    }

    /** The office.json entry of the student when the office password is right, else null. */
    private JSONObject data(Map<String, String> p) {
        String sid = p.get("num");
        return server.student(sid, "office", p.get("password")) == null ? null : office.optJSONObject(sid);
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        JSONObject student = server.student(p.get("num"), "office", p.get("password"));
        return student == null ? UserEndpoints.status(-1) : UserEndpoints.status(1).put("Msg", student.getString("name"));
    }

    /**
     * list[0..4]: the day's periods (sections 1-2, 3-4/3-5, 6-7, 8-9 or 6-8, 10-11/10-12), each 7 days
     * of null or [name, weeks, teacher, room]; list[5][0]: the 21 section counts, key 3 * day + period:
     * the length of period 1 and of period 4, and for period 3 a 1 when the 6-7 class runs to 8
     * (that class then also fills period 3) or else 2.
     */
    private JSONObject course(Map<String, String> p) throws Exception {
        JSONObject data = data(p);
        if (data == null) {
            return UserEndpoints.status(-1);
        }
        JSONArray[] periods = new JSONArray[5];
        for (int i = 0; i < 5; i++) {
            periods[i] = new JSONArray();
            for (int day = 0; day < 7; day++) {
                periods[i].put(JSONObject.NULL);
            }
        }
        JSONObject counts = new JSONObject();
        for (int key = 0; key < 21; key++) {
            counts.put(String.valueOf(key), "2");
        }
        JSONArray courses = data.getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            JSONObject c = courses.getJSONObject(i);
            int day = c.getInt("day") - 1;
            int length = c.getInt("length");
            JSONArray cell = new JSONArray().put(c.getString("name")).put(c.getString("weeks"))
                    .put(c.getString("teacher")).put(c.getString("room"));
            switch (c.getInt("start")) {
                case 1: periods[0].put(day, cell); break;
                case 3: periods[1].put(day, cell); counts.put(String.valueOf(3 * day), String.valueOf(length)); break;
                case 6:
                    periods[2].put(day, cell);
                    if (length == 3) {
                        periods[3].put(day, cell);
                        counts.put(String.valueOf(3 * day + 1), "1");
                    }
                    break;
                case 8: periods[3].put(day, cell); break;
                default: periods[4].put(day, cell); counts.put(String.valueOf(3 * day + 2), String.valueOf(length));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONArray period : periods) {
            list.put(period);
        }
        return UserEndpoints.status(1).put("list", list.put(new JSONArray().put(counts)));
    }

    /** Rows [no, course, kind, time, room, form, seat] in the data's order; "&nbsp;" for what is not out yet; null when none. */
    private JSONObject exam(Map<String, String> p) throws Exception {
        JSONObject data = data(p);
        if (data == null) {
            return UserEndpoints.status(-1);
        }
        JSONArray exams = data.getJSONArray("exams");
        JSONArray list = new JSONArray();
        for (int i = 0; i < exams.length(); i++) {
            JSONObject e = exams.getJSONObject(i);
            list.put(new JSONArray().put(String.valueOf(i + 1)).put(e.getString("course")).put(e.getString("kind"))
                    .put(e.optString("time", "&nbsp;")).put(e.optString("room", "&nbsp;")).put("闭卷")
                    .put(e.optString("seat", "&nbsp;")));
        }
        return UserEndpoints.status(1).put("list", list.length() == 0 ? JSONObject.NULL : list);
    }

    /** list: year → term → course → the eight fields; jd from the score, fxbj 1 when a makeup was sat; null when there is none. */
    private JSONObject score(Map<String, String> p) throws Exception {
        JSONObject data = data(p);
        if (data == null) {
            return UserEndpoints.status(-1);
        }
        JSONArray scores = data.getJSONArray("scores");
        JSONObject list = new JSONObject();
        for (int i = 0; i < scores.length(); i++) {
            JSONObject s = scores.getJSONObject(i);
            JSONObject year = list.optJSONObject(s.getString("year"));
            if (year == null) {
                list.put(s.getString("year"), year = new JSONObject());
            }
            JSONObject term = year.optJSONObject(s.getString("term"));
            if (term == null) {
                year.put(s.getString("term"), term = new JSONObject());
            }
            double jd = Math.max(0, (Integer.parseInt(s.getString("cj")) - 50) / 10.0);
            term.put(s.getString("course"), new JSONObject()
                    .put("jd", String.format(Locale.ROOT, "%.1f", jd))
                    .put("kcxz", s.getString("kcxz"))
                    .put("xf", s.getString("xf"))
                    .put("cj", s.getString("cj"))
                    .put("fxbj", s.has("bkcj") ? "1" : "0")
                    .put("cqcj", s.optString("cqcj", "&nbsp;"))
                    .put("kkxy", s.optString("kkxy", "&nbsp;"))
                    .put("bkcj", s.optString("bkcj", "&nbsp;")));
        }
        return UserEndpoints.status(1).put("list", list.length() == 0 ? JSONObject.NULL : list);
    }
}
