package com.melnevel.sunshine.stub;

import org.json.JSONObject;

import java.io.FileNotFoundException;

/**
 * Part of the stub server that stands in for the campus servers.
 * App updates: the newest release from update.json (version, description and the absolute address
 * of its package on this server) and that package file itself.
 */
final class UpdateEndpoints {
    private final StubServer server;

    UpdateEndpoints(StubServer server) {
        this.server = server;
        server.route("update", (p, rest) -> release());
        server.route("download", (p, rest) -> apk(rest));
    }

    private JSONObject release() throws Exception {
        JSONObject release = server.readObject("update.json");
        return new JSONObject()
                .put("version", release.getString("version"))
                .put("apkurl", server.base() + "download/" + release.getString("apk"))
                .put("description", release.getString("description"));
    }

    /** Only the package update.json names is served. */
    private byte[] apk(String rest) throws Exception {
        String apk = server.readObject("update.json").getString("apk");
        if (!rest.equals("/" + apk)) {
            throw new FileNotFoundException(rest);
        }
        return server.readBytes(apk);
    }
}
