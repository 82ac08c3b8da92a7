/*
 * The constructor loads four JSON files once and registers six handlers on StubServer, two through
 * route and four through signed. Five of the handlers check the student's password for their
 * service with server.student and answer a failure as soon as it returns null. Catalogue search
 * checks no password. Record dates are worked out on each request from today minus each item's
 * daysAgo and kept when they fall inside the request's inclusive yyyyMMdd bounds. The shown
 * handlers only read the loaded data.
 */
package com.melnevel.sunshine.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stub server that stands in for the campus servers.
 * The student's own campus accounts: exercise records, school card, campus network, library
 * reader, loans and catalogue search. Data: exercise.json, schoolcard.json, net.json,
 * library.json; dates there are days before today, so "this month" always has records.
 */
final class AccountEndpoints {
    /**
     * Format of the sdate/edate and begin/end bounds in requests.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final int PAGE_SIZE = 5;

    private final StubServer server;
    private final JSONObject exercise, schoolcard, net, library;

    AccountEndpoints(StubServer server) throws Exception {
        this.server = server;
        exercise = server.readObject("exercise.json");
        schoolcard = server.readObject("schoolcard.json");
        net = server.readObject("net.json");
        library = server.readObject("library.json");
        server.route("exercise/query", (p, rest) -> exercise(p));
        server.route("schoolcard/query", (p, rest) -> schoolcard(p));
        server.signed("net/login", (p, rest) -> net(p));
        server.signed("library/userinfo", (p, rest) -> reader(p));
        server.signed("library/borrow", (p, rest) -> loans(p));
        server.signed("library/search", (p, rest) -> search(p));
    }

    /**
     * An item with daysAgo 3 dates to three days before the current day, so the data's dates move
     * with the clock.
     */
    private static LocalDate ago(JSONObject item) throws Exception {
        return LocalDate.now().minusDays(item.getInt("daysAgo"));
    }

    /**
     * Both bounds are inclusive; a missing or malformed bound makes LocalDate.parse throw.
     */
    private static boolean within(LocalDate day, String from, String to) {
        return !day.isBefore(LocalDate.parse(from, DAY)) && !day.isAfter(LocalDate.parse(to, DAY));
    }

    /** Sessions between sdate and edate, newest first, and their total hours ("共2小时" when whole) and score (one per session of 30 min or more). */
    private JSONObject exercise(Map<String, String> p) throws Exception {
        if (server.student(p.get("num"), "exercise", p.get("password")) == null) {
            return UserEndpoints.status(-1);
        }
        JSONObject reply = UserEndpoints.status(1);
        // getJSONArray throws JSONException when exercise.json has no entry for this number.
        JSONArray sessions = exercise.getJSONArray(p.get("num"));
        long minutes = 0;
        int n = 0, score = 0;
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject s = sessions.getJSONObject(i);
            if (within(ago(s), p.get("sdate"), p.get("edate"))) {
                // For example, "08:00" to "08:45" is 45 minutes and earns a point; "08:00" to
                // "08:20" is 20 minutes and earns none.
                long m = Duration.between(LocalTime.parse(s.getString("start")), LocalTime.parse(s.getString("end"))).toMinutes();
                minutes += m;
                score += m >= 30 ? 1 : 0;
                // n++ uses the old value as the key and count reads the new one, so the first
                // session sits at key "0" with count "1".
                reply.put(String.valueOf(n++), new JSONObject().put("day", ago(s).toString()).put("time", m + "分钟")
                        .put("count", String.valueOf(n)).put("fir", s.getString("start")).put("sec", s.getString("end")));
            }
        }
        // Locale.ROOT keeps a dot as the decimal separator, so the replace matches. 120 minutes
        // gives "共2.0小时" and then "共2小时", 90 minutes stays "共1.5小时", and no sessions gives "".
        String hours = n == 0 ? "" : String.format(Locale.ROOT, "共%.1f小时", minutes / 60.0).replace(".0小时", "小时");
        return reply.put("num", n).put("all", new JSONObject().put("alltime", hours).put("allscore", String.valueOf(score)));
    }

    /** Raw text: "密码错误", or the records between begin and end, newest first, each with the balance after it. */
    private Object schoolcard(Map<String, String> p) throws Exception {
        if (server.student(p.get("yktInput[user]"), "schoolcard", p.get("yktInput[pw]")) == null) {
            // A bad password answers with plain text rather than a status object.
            return "密码错误";
        }
        JSONObject card = schoolcard.getJSONObject(p.get("yktInput[user]"));
        JSONArray records = card.getJSONArray("records"), rows = new JSONArray();
        // Starts at the card's current balance and walks the records in file order, so each row
        // shows the running figure before that record's amount is added.
        BigDecimal balance = new BigDecimal(card.getString("balance"));
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            if (within(ago(r), p.get("yktInput[begin]"), p.get("yktInput[end]"))) {
                rows.put(new JSONArray().put(ago(r) + " " + r.getString("time")).put(r.getString("type"))
                        .put(r.getString("amount")).put(balance.toPlainString()).put(r.getString("terminal"))
                        .put(r.getString("merchant")).put(r.getString("place")));
            }
            // Runs for every record, in range or not, so rows after skipped records still carry
            // the right running figure. For example, balance "50.00" and a first amount of "5.00"
            // show 50.00 on that row and 55.00 on the next.
            balance = balance.add(new BigDecimal(r.getString("amount")));
        }
        return rows;
    }

    private JSONObject net(Map<String, String> p) throws Exception {
        JSONObject student = server.student(p.get("num"), "net", p.get("password"));
        if (student == null) {
            return UserEndpoints.status(-1);
        }
        JSONObject account = net.getJSONObject(p.get("num"));
        // The list order is name, port, ip, operator, balance.
        return UserEndpoints.status(1).put("list", new JSONArray().put(student.getString("name")).put(account.getString("port"))
                .put(account.getString("ip")).put(account.getString("operator")).put(account.getString("balance")));
    }

    /** Name, number, "<loans>册" at 10 and the fine at 12: 0.10 a day for each loan past its 30 days. */
    private JSONObject reader(Map<String, String> p) throws Exception {
        JSONObject student = server.student(p.get("num"), "library", p.get("password"));
        if (student == null) {
            return UserEndpoints.status(-1);
        }
        JSONArray loans = library.getJSONObject("loans").getJSONArray(p.get("num"));
        BigDecimal fine = BigDecimal.ZERO;
        for (int i = 0; i < loans.length(); i++) {
            // Each loan adds 0.10 for every day beyond 30: daysAgo 45 adds 1.50, and daysAgo 20
            // adds nothing.
            fine = fine.add(new BigDecimal("0.10").multiply(BigDecimal.valueOf(Math.max(0, loans.getJSONObject(i).getInt("daysAgo") - 30))));
        }
        JSONArray list = new JSONArray().put(student.getString("name")).put(student.getString("sid"));
        // Pads indexes 2 to 9 with empty strings, so the loan count lands at index 10 and the fine
        // at 12.
        for (int i = 2; i < 10; i++) {
            list.put("");
        }
        return UserEndpoints.status(1).put("list", list.put(loans.length() + "册").put("").put(fine.toPlainString()));
    }

    /** Each loan as [call number, "title-author", borrowed, due]; a null list when there is none. */
    private JSONObject loans(Map<String, String> p) throws Exception {
        if (server.student(p.get("num"), "library", p.get("password")) == null) {
            return UserEndpoints.status(-1);
        }
        JSONArray loans = library.getJSONObject("loans").getJSONArray(p.get("num")), list = new JSONArray();
        for (int i = 0; i < loans.length(); i++) {
            // Looks up the title and author by the loan's call number in the catalogue; the due
            // date is the borrowed day plus 30.
            JSONObject book = UserEndpoints.find(library.getJSONArray("books"), "call", loans.getJSONObject(i).getString("call"));
            LocalDate borrowed = ago(loans.getJSONObject(i));
            list.put(new JSONArray().put(book.getString("call")).put(book.getString("title") + "-" + book.getString("author"))
                    .put(borrowed.toString()).put(borrowed.plusDays(30).toString()));
        }
        // An empty list is sent as JSON null rather than [].
        return UserEndpoints.status(1).put("list", list.length() == 0 ? JSONObject.NULL : list);
    }

    /** Books whose title or author holds the keyword, PAGE_SIZE a page; status 0 for an empty page. */
    private JSONObject search(Map<String, String> p) throws Exception {
        // A missing keyword becomes "", which every title matches.
        String keyword = p.getOrDefault("keyword", "").toLowerCase();
        JSONArray books = library.getJSONArray("books");
        List<JSONArray> hits = new ArrayList<>();
        for (int i = 0; i < books.length(); i++) {
            JSONObject b = books.getJSONObject(i);
            // Title and author are joined with a space, so a keyword can also match across the end
            // of the title and the start of the author.
            if ((b.getString("title") + " " + b.getString("author")).toLowerCase().contains(keyword)) {
                int copies = b.getInt("copies");
                // The row is [title, call, copies, available, author, press], where available is
                // copies minus the loans of that call number by all students.
                hits.add(new JSONArray().put(b.getString("title")).put(b.getString("call")).put(String.valueOf(copies))
                        .put(String.valueOf(copies - onLoan(b.getString("call")))).put(b.getString("author")).put(b.getString("press")));
            }
        }
        // Page 1 starts at hit 0 and page 2 at hit 5. With 7 hits, page 2 returns hits 5 and 6,
        // while page 3 (from 10) and page 0 (from -5) answer status 0. A missing pagenumber makes
        // parseInt throw.
        int from = (Integer.parseInt(p.get("pagenumber")) - 1) * PAGE_SIZE;
        if (from < 0 || from >= hits.size()) {
            return UserEndpoints.status(0);
        }
        return UserEndpoints.status(1).put("list", new JSONArray(hits.subList(from, Math.min(from + PAGE_SIZE, hits.size()))));
    }

    /**
     * Counts every loan entry, across all student numbers in library.json, whose call number
     * equals call.
     */
    private int onLoan(String call) throws Exception {
        int n = 0;
        JSONObject loans = library.getJSONObject("loans");
        for (Iterator<String> sids = loans.keys(); sids.hasNext(); ) {
            String sid = sids.next();
            for (int i = 0; i < loans.getJSONArray(sid).length(); i++) {
                n += loans.getJSONArray(sid).getJSONObject(i).getString("call").equals(call) ? 1 : 0;
            }
        }
        return n;
    }
}
