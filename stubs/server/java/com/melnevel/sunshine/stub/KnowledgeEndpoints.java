package com.melnevel.sunshine.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stub server that stands in for the campus servers.
 * Campus activities (the app's "knowledge"): the list by page, ten to a page in the order of
 * knowledge.json, and one item's content by its id.
 */
final class KnowledgeEndpoints {
    private static final int PAGE_SIZE = 10;
    private final JSONArray items;

    KnowledgeEndpoints(StubServer server) throws Exception {
        items = server.readArray("knowledge.json");
        server.route("know/list/", (p, rest) -> list(Integer.parseInt(rest)));
        server.route("know/content/", (p, rest) -> content(rest));
    }

    /** {status: 1, list: [{id, title, date}, ...]} of page `page` (the first is 1). */
    private JSONObject list(int page) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(items.length(), page * PAGE_SIZE); i++) {
            JSONObject item = items.getJSONObject(i);
            list.put(new JSONObject().put("id", item.getString("id")).put("title", item.getString("title"))
                    .put("date", item.getString("date")));
        }
        return UserEndpoints.status(1).put("list", list);
    }

    /** {status: 1, id, title, date, content}, or status -1 for an id it does not have. */
    private JSONObject content(String id) throws Exception {
        JSONObject item = UserEndpoints.find(items, "id", id);
        return item == null ? UserEndpoints.status(-1) : new JSONObject(item.toString()).put("status", 1);
    }
}
