// Stand-in for the server's message centre (api host: message/messages, message/count,
// message/single/{id}, message/category): each account's messages live in memory, newest first,
// with a read flag the app's reads and "mark read" calls change; an invitation's message (TEAM)
// shows the invitation's state as Companies holds it. Messages arrive the way the server's own
// events send them (deliver); the caller's account is the one its token (X-AUTH-QID) belongs to,
// as the account part (Accounts.accountOf) knows it.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Messages implements StubServer.Part {

    private static class Message {
        String id;
        String account;
        String title;
        String content;
        String category;
        String business;
        String createTime;
        boolean read;
    }

    /** All messages, newest first. */
    private final List<Message> messages = new ArrayList<>();
    private int nextId = 1;
    private StubServer server;

    /** Sends a message to an account (the user name it logs in with), as a server event does. */
    public synchronized String deliver(String account, String title, String content, String category, String business) {
        Message message = new Message();
        message.id = String.valueOf(nextId++);
        message.account = account;
        message.title = title;
        message.content = content;
        message.category = category;
        message.business = business;
        message.createTime = StubServer.now();
        messages.add(0, message);
        return message.id;
    }

    /** Whether the message has been read; null when there is no such message. */
    public synchronized Boolean isRead(String id) {
        Message message = find(id);
        return message == null ? null : message.read;
    }

    @Override
    public void install(StubServer server) {
        this.server = server;
        server.register("message/messages", this::list);
        server.register("message/count", this::count);
        server.register("message/single/*", this::readOne);
        server.register("message/category", this::readCategory);
    }

    /**
     * One page: the caller's messages with the asked read state (and category, when given),
     * starting after the message `id` when that is given, else from the newest.
     */
    private void list(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        boolean read = Boolean.parseBoolean(call.param("read"));
        String category = call.param("category");
        String after = call.param("id");
        String size = call.param("pageSize");
        int pageSize = size == null ? 10 : Integer.parseInt(size);
        JSONArray page = new JSONArray();
        boolean more = false;
        synchronized (this) {
            boolean started = after == null || after.isEmpty();
            for (Message message : messages) {
                if (!started) {
                    started = message.id.equals(after);
                    continue;
                }
                if (!message.account.equals(account) || message.read != read
                        || (category != null && !category.equals(message.category))) {
                    continue;
                }
                if (page.length() == pageSize) {
                    more = true;
                    break;
                }
                page.put(json(message));
            }
        }
        reply.result(page);
        reply.put("isHaveNext", more);
    }

    private void count(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        int unread = 0;
        synchronized (this) {
            for (Message message : messages) {
                if (message.account.equals(account) && !message.read) {
                    unread++;
                }
            }
        }
        reply.result(new JSONObject().put("count", unread));
    }

    private void readOne(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        synchronized (this) {
            Message message = find(call.pathRest);
            if (message == null || !message.account.equals(account)) {
                reply.fail(404, "消息不存在");
                return;
            }
            message.read = true;
        }
        reply.result(true);
    }

    /** Marks every message of the category (all of them when none is given) read. */
    private void readCategory(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String category = call.param("category");
        synchronized (this) {
            for (Message message : messages) {
                if (message.account.equals(account) && (category == null || category.equals(message.category))) {
                    message.read = true;
                }
            }
        }
        reply.result(true);
    }

    private Message find(String id) {
        for (Message message : messages) {
            if (message.id.equals(id)) {
                return message;
            }
        }
        return null;
    }

    private JSONObject json(Message message) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", message.id);
        json.put("title", message.title);
        json.put("content", message.content);
        json.put("category", message.category);
        json.put("business", message.business);
        json.put("createTime", message.createTime);
        json.put("read", message.read);
        Companies companies = server.part(Companies.class);
        if ("TEAM".equals(message.category) && companies != null) {
            // An invitation waits (0) until it is agreed to (1) or rejected (2).
            String status = companies.invitationStatus(message.business);
            json.put("state", "CHECKED".equals(status) ? 1 : "REJECTED".equals(status) ? 2 : 0);
        }
        return json;
    }
}
