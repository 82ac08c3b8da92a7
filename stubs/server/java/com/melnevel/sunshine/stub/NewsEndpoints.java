package com.melnevel.sunshine.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stub server that stands in for the campus servers.
 * Campus news: the header, the life feed, the campus list (paged by the offset it calls uid) and
 * the article pages, from news.json. Every picture name in news.json is served as news_picture.png.
 */
final class NewsEndpoints {
    private final StubServer server;
    private final JSONObject news;
    private final Set<String> pictures = new HashSet<>();

    NewsEndpoints(StubServer server) throws Exception {
        this.server = server;
        news = server.readObject("news.json");
        pictures.add(news.getJSONArray("header").getJSONObject(0).getString("p"));
        JSONArray life = news.getJSONArray("life");
        for (int i = 0; i < life.length(); i++) {
            pictures.add(life.getJSONObject(i).getString("picture"));
            JSONArray more = life.getJSONObject(i).getJSONObject("article").getJSONArray("pictures");
            for (int j = 0; j < more.length(); j++) {
                pictures.add(more.getString(j));
            }
        }
        server.route("news/header", (p, rest) -> news.getJSONArray("header"));
        server.route("news/life", (p, rest) -> life());
        server.route("news/campus", (p, rest) -> campus(p));
        server.route("news/picture/", (p, rest) -> picture(rest));
        server.route("news/content/", (p, rest) -> content(rest, p.get("uid")));
    }

    private String pictureUrl(String name) {
        return server.base() + "news/picture/" + name;
    }

    /** Rows [title, picture URL, summary, uid]. */
    private JSONArray life() throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray life = news.getJSONArray("life");
        for (int i = 0; i < life.length(); i++) {
            JSONObject item = life.getJSONObject(i);
            rows.put(new JSONArray().put(item.getString("title")).put(pictureUrl(item.getString("picture")))
                    .put(item.getString("content")).put(item.getString("uid")));
        }
        return rows;
    }

    /** Rows [uid, title, yyyyMMddHHmm] from offset uid, count of them. */
    private JSONArray campus(Map<String, String> p) throws Exception {
        JSONArray campus = news.getJSONArray("campus");
        int start = Integer.parseInt(p.get("uid"));
        int end = Math.min(campus.length(), start + Integer.parseInt(p.get("count")));
        JSONArray rows = new JSONArray();
        for (int i = start; i < end; i++) {
            JSONObject item = campus.getJSONObject(i);
            rows.put(new JSONArray().put(item.getString("uid")).put(item.getString("title")).put(item.getString("time")));
        }
        return rows;
    }

    private byte[] picture(String name) throws Exception {
        if (!pictures.contains(name)) {
            throw new IllegalArgumentException("no picture " + name);
        }
        return server.readBytes("news_picture.png");
    }

    /**
     * newscontent.php: the campus notice's paragraphs; zixun_chaoxuncontent.php: the life article's
     * "##"-separated text, then one picture URL per paragraph.
     */
    private JSONArray content(String script, String uid) throws Exception {
        boolean campus = script.equals("newscontent.php");
        if (!campus && !script.equals("zixun_chaoxuncontent.php")) {
            throw new IllegalArgumentException("no page " + script);
        }
        JSONObject item = UserEndpoints.find(news.getJSONArray(campus ? "campus" : "life"), "uid", uid);
        if (item == null) {
            throw new IllegalArgumentException("no article " + uid);
        }
        if (campus) {
            return item.getJSONArray("article");
        }
        JSONObject article = item.getJSONObject("article");
        JSONArray page = new JSONArray().put(article.getString("text"));
        for (int i = 0; i < article.getJSONArray("pictures").length(); i++) {
            page.put(pictureUrl(article.getJSONArray("pictures").getString(i)));
        }
        return page;
    }
}
