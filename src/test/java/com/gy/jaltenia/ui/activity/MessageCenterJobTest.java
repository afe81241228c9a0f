/*
 * Exercises the message centre with a JobServer built around a Messages store. Messages are put
 * into the store directly, the screen is built, and rows are found by their text in the view tree.
 * The first test checks that only the logged-in user's message is listed and that tapping it marks
 * it read in the store. The second replaces the message-list endpoint to check that an empty later
 * page leaves the list shown. JobServer.waitFor polls until background loading reaches the views.
 */
package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynelin.jaltenia.R;

import com.gy.jaltenia.JobServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.json.JSONArray;

import server.Messages;
import server.StubServer;

/**
 * The message job: a logged-in user opens the message centre, sees the unread message the server
 * holds for them, and taps it; the server then holds it as read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterJobTest {

    /**
     * The store is created before the rule so the rule's server can serve it; the tests then write
     * to it and read it directly.
     */
    private final Messages messages = new Messages();
    @Rule
    public final JobServer jobs = new JobServer(messages);

    @Test
    public void unreadMessageIsListedAndTappingMarksItRead() throws Exception {
        jobs.logIn("13800000002", "secret123", "李四");
        // deliver returns the message's id, which is used later to ask the store whether that
        // message is read.
        String id = messages.deliver("13800000002", "系统维护通知", "今晚维护", "NOTICE", null);
        // This message goes to a different number, and it must not appear on this user's screen.
        messages.deliver("13900000009", "别人的消息", "", "NOTICE", null);

        MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View decor = screen.getWindow().getDecorView();
        JobServer.waitFor(() -> JobServer.findText(decor, "系统维护通知") != null);
        View item = JobServer.findText(decor, "系统维护通知");
        assertNotNull(item);
        assertNull(JobServer.findText(decor, "别人的消息"));

        // The text view may have no click listener of its own, so the test climbs the parents
        // until it reaches the row that handles the tap.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        // Boolean.FALSE rather than null shows that the store knows the id and holds the message
        // as unread.
        assertEquals(Boolean.FALSE, messages.isRead(id));
        item.performClick();
        JobServer.waitFor(() -> messages.isRead(id));
        assertEquals(Boolean.TRUE, messages.isRead(id));
    }

    @Test
    public void emptyLaterPageKeepsTheListShown() throws Exception {
        jobs.logIn("13800000003", "secret123", "李四");
        for (int i = 1; i <= 5; i++) {
            messages.deliver("13800000003", "通知" + i, "", "NOTICE", null);
        }
        // A server that tells of more messages by a full page: the page after these five is empty.
        StubServer.Endpoint list = jobs.server.endpoint("message/messages");
        // The counter sits in a one-element array so the lambda can change it.
        int[] unreadPages = {0};
        // The new handler keeps the original endpoint's answer and sets isHaveNext to true only
        // when the page holds exactly 5 items. Five messages give a first page of 5, which claims
        // more; the next page holds 0 and claims none.
        jobs.server.register("message/messages", (call, reply) -> {
            list.answer(call, reply);
            reply.put("isHaveNext", ((JSONArray) reply.result()).length() == 5);
            // Only requests for unread messages are counted, so loads of the read list do not
            // change the count.
            if ("false".equals(call.param("read"))) {
                unreadPages[0]++;
            }
        });

        MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View decor = screen.getWindow().getDecorView();
        JobServer.waitFor(() -> JobServer.findText(decor, "通知5") != null);
        View item = JobServer.findText(decor, "通知5");
        while (!(item instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        RecyclerView shown = (RecyclerView) item;
        // Scrolling to the last row is what makes the screen ask for the next page.
        shown.scrollToPosition(shown.getAdapter().getItemCount() - 1);
        // After the second unread page arrives, ten more letRun turns give any late reaction to
        // the empty page time to show. The count must then still be 2, which means no third
        // request was made.
        JobServer.waitFor(() -> unreadPages[0] == 2);
        for (int i = 0; i < 10; i++) {
            JobServer.letRun();
        }

        assertEquals(2, unreadPages[0]);
        // custom_empty stays GONE: the empty later page did not swap the filled list for the empty
        // view.
        assertEquals(View.GONE, ((View) shown.getParent()).findViewById(R.id.custom_empty).getVisibility());
    }
}
