package com.melnevel.sunshine.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stub server that stands in for the campus servers.
 * Campus photos: the list (signed) with each picture's full address, and the picture files
 * photos.json names.
 */
final class PhotoEndpoints {
    private final StubServer server;
    private final JSONArray photos;

    PhotoEndpoints(StubServer server) throws Exception {
        this.server = server;
        photos = server.readArray("photos.json");
        server.signed("photos", (p, rest) -> list());
        server.route("photos/picture/", (p, rest) -> picture(rest));
    }

    /** {status: 1, list: [{title, url}, ...]}. */
    private JSONObject list() throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < photos.length(); i++) {
            JSONObject photo = photos.getJSONObject(i);
            list.put(new JSONObject().put("title", photo.getString("title"))
                    .put("url", server.base() + "photos/picture/" + photo.getString("picture")));
        }
        return UserEndpoints.status(1).put("list", list);
    }

    private byte[] picture(String name) throws Exception {
        if (UserEndpoints.find(photos, "picture", name) == null) {
            throw new IllegalArgumentException("no picture " + name);
        }
        return server.readBytes(name);
    }
}
