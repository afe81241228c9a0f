// Stand-in for the server's mobile-certificate services (api host), which can't be had. In memory:
// the face-liveness sessions the certificate apply opens. Endpoints: contract/face/ukey/check
// (a liveness page's address as result, its session as tokenId), contract/face/ukey/result. The
// liveness page is an outside face service that isn't rebuilt, so no session passes: the result
// is 0 (not passed) for a session handed out. The caller's account is the one its token
// (X-AUTH-QID) belongs to (Accounts).
package server;

import java.util.HashSet;
import java.util.Set;

public class Certs implements StubServer.Part {

    /** Liveness sessions handed out. */
    private final Set<String> faces = new HashSet<>();
    private int nextId = 1;

    @Override
    public void install(StubServer server) {
        server.register("contract/face/ukey/check", this::check);
        server.register("contract/face/ukey/result", this::result);
    }

    private synchronized void check(StubServer.Call call, StubServer.Reply reply) {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        String token = "f" + nextId++;
        faces.add(token);
        reply.result("http://" + call.header("Host") + "/m./face/ukey?tokenId=" + token);
        reply.put("tokenId", token);
    }

    private synchronized void result(StubServer.Call call, StubServer.Reply reply) {
        if (!faces.contains(call.param("tokenId"))) {
            reply.fail(100, "认证不存在");
            return;
        }
        reply.result(0);
    }
}
