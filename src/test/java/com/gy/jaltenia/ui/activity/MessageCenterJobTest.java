package com.gy.jaltenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.gy.jaltenia.JobServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Messages;

/**
 * The message job: a logged-in user opens the message centre, sees the unread message the server
 * holds for them, and taps it; the server then holds it as read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterJobTest {

    private final Messages messages = new Messages();
    @Rule
    public final JobServer jobs = new JobServer(messages);

    @Test
    public void unreadMessageIsListedAndTappingMarksItRead() throws Exception {
        jobs.logIn("13800000002", "secret123", "李四");
        String id = messages.deliver("13800000002", "系统维护通知", "今晚维护", "NOTICE", null);
        messages.deliver("13900000009", "别人的消息", "", "NOTICE", null);

        MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View decor = screen.getWindow().getDecorView();
        JobServer.waitFor(() -> JobServer.findText(decor, "系统维护通知") != null);
        View item = JobServer.findText(decor, "系统维护通知");
        assertNotNull(item);
        assertNull(JobServer.findText(decor, "别人的消息"));

        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        assertEquals(Boolean.FALSE, messages.isRead(id));
        item.performClick();
        JobServer.waitFor(() -> messages.isRead(id));
        assertEquals(Boolean.TRUE, messages.isRead(id));
    }
}
