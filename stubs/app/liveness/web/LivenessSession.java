// Stand-in for the web liveness SDK's LivenessSession (one face check in progress), which can't be
// had: no check is possible, so no session is ever opened.
package app.liveness.web;

public class LivenessSession {
}
