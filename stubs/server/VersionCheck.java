// Stand-in for the server's version service (version/check on the base host, as
// SupportApi.checkVersion asks it): it compares the version the app sends with the newest release
// published to it and tells whether, and how, the app should update.
package server;

import org.json.JSONObject;

public class VersionCheck implements StubServer.Part {

    private String version;
    private String changelog;
    private String url;
    private boolean force;

    /** Makes a release the newest one; until then every app version is current. */
    public synchronized void publish(String version, String changelog, String url, boolean force) {
        this.version = version;
        this.changelog = changelog;
        this.url = url;
        this.force = force;
    }

    @Override
    public void install(StubServer server) {
        server.register("version/check", this::check);
    }

    private synchronized void check(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String appVersion = call.param("version");
        if (appVersion == null) {
            reply.fail(400, "version is missing");
            return;
        }
        if (version == null || compare(appVersion, version) >= 0) {
            reply.put("update", "NO");
            return;
        }
        reply.put("update", force ? "FORCE" : "OPTIONAL");
        JSONObject latest = new JSONObject();
        latest.put("version", version);
        latest.put("changelog", changelog);
        latest.put("url", url);
        reply.put("latest", latest);
    }

    /** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
    static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0;
            int r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
