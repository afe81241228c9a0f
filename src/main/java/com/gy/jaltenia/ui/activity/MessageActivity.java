/*
 * Lists the user's messages in a RecyclerView with pull-to-refresh paging. Each load asks
 * MessageClient for pageSize items with the "appTime" key set to a time: the current time on the
 * first load, and on refresh the parsed createTime of the last loaded message. Results are
 * appended to messages, which the adapter shares. The server's hasMore flag stops further
 * requests, and the empty view shows while the list is empty.
 */
package com.gy.jaltenia.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.client.MessageClient;
import com.gy.jaltenia.dal.jsonbean.MessageItem;
import com.gy.jaltenia.dal.jsonbean.MessageList;
import com.gy.jaltenia.ui.adapter.MessageAdapter;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.util.DateUtils;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private EmptyView emptyView;
	private String requestTag;
	private MessageClient messageClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		requestTag = MessageActivity.class.getSimpleName();
		messageClient = new MessageClient(this);
		// The dialog is shown before setupViews issues the first load.
		progressDialog.show();
		setupViews();
	}

	SwipeRefreshLayout refreshLayout;
	RecyclerView messageList;
	List<MessageItem> messages;
	MessageAdapter messageAdapter;

	private void setupViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_messages);
		messageList = (RecyclerView) findViewById(R.id.rv_messages);
		messageList.setLayoutManager(new LinearLayoutManager(this));
		messages = new ArrayList<>();
		messageAdapter = new MessageAdapter(this, messages);
		messageList.setAdapter(messageAdapter);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_messages);
		refreshLayout.setColorSchemeResources(R.color.color_primary);
		refreshLayout.setOnRefreshListener(this);
		emptyView = (EmptyView) findViewById(R.id.custom_empty);
		emptyView.setEmptyContent(getString(R.string.message_empty_title), "", R.drawable.icon_empty_message);
		loadMessages(System.currentTimeMillis());

	}

	private final int pageSize = 10;
	private final String timeKey = "appTime";
	boolean hasMore = true;
	boolean pageLoaded = true;

	/**
	 * Once hasMore is false, this only stops the spinner and shows a toast. On success with items
	 * it appends them, stops the spinner and takes hasMore from the response. An empty page leaves
	 * hasMore as it was, unless the list is still empty, in which case it becomes false.
	 */
	private void loadMessages(Object time) {
		if (!hasMore) {
			refreshLayout.setRefreshing(false);
			ToastUtils.show(getString(R.string.no_more_data));
		} else {
			JSONObject loadParamJson = new JSONObject();
			try {
				loadParamJson.put("pageSize", pageSize);
				loadParamJson.put(timeKey, time);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			messageClient.getMessages(requestTag, loadParamJson, new FailureHandledCallback<MessageList>(refreshLayout) {
				@Override
				public void onSuccess(MessageList response, String tag) {
					List<MessageItem> items = response.getItems();
					if (items != null && items.size() > 0) {
						messages.addAll(items);
						messageAdapter.notifyDataSetChanged();
						refreshLayout.setRefreshing(false);
						hasMore = response.isHasMore();
					}
					if(messages.size() == 0){
						hasMore = false;
					}
					updateEmptyView();
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		try {
			// Parses the last item's createTime with "yyyy-MM-dd HH:mm:ss" into milliseconds. A
			// ParseException is only printed and no load is made.
			loadMessages(messages.size() > 0 ? DateUtils.parseMillis(messages.get(messages.size() - 1).getCreateTime(), "yyyy-MM-dd HH:mm:ss") : System.currentTimeMillis());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}


	final void updateEmptyView() {
		emptyView.setVisibility(messages.size() > 0 ? View.GONE : View.VISIBLE);
	}
}
