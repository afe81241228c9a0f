package com.gy.jaltenia.api.client;

import android.content.Context;

import com.gy.jaltenia.api.MessageApi;
import com.gy.jaltenia.callback.ListCallback;
import com.gy.jaltenia.dal.jsonbean.MessageItem;
import com.gy.jaltenia.dal.jsonbean.MessageList;
import com.gy.jaltenia.ui.activity.BaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The older screens' message client. It sends the message list request of MessageApi
 * (message/messages with the caller's params) and hands one page to the screen's callback.
 */
public class MessageClient {

    private final MessageApi messageApi;

    public MessageClient(Context context) {
        messageApi = new MessageApi(context);
    }

    /**
     * The page arrives as a MessageList: the items and whether the server has more.
     */
    public void getMessages(final String requestTag, JSONObject params,
                            final BaseActivity.FailureHandledCallback<MessageList> callback) {
        messageApi.getMessageList(requestTag, params, new ListCallback<ArrayList<MessageItem>>() {
            @Override
            public void onSuccess(ArrayList<MessageItem> result, boolean hasNext, String message) {
                callback.handleSuccess(new MessageList(result, hasNext), requestTag);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.handleFailure(code, message);
            }
        });
    }
}
