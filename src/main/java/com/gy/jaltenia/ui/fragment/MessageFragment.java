/*
 * Shows a paged list of messages, filtered by the read flag from the arguments and by the chosen
 * category, and lets the user open messages and answer invitations. Pages of five come from
 * MessageApi and are appended both to the local messages list and to the adapter. The first page
 * is requested from onCreate through initData with no anchor id. Later pages are requested by the
 * adapter's load listener and anchored on the id of the last loaded item. setCategory and a
 * successful onTitleClick clear all state and reload from the first page. Item clicks mark the
 * message read and then open a web view or a screen chosen by category.
 */
package com.gy.jaltenia.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.api.MessageApi;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.business.contract.details.ContractDetailActivity;
import com.gy.jaltenia.business.mine.companyauth.CompanyAuthUtil;
import com.gy.jaltenia.business.physical.IntelligentSealActivity;
import com.gy.jaltenia.callback.ListCallback;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.MessageItem;
import com.gy.jaltenia.frame.common.webview.CommonWebViewActivity;
import com.gy.jaltenia.ui.adapter.MessageListAdapter;
import com.gy.jaltenia.ui.adapter.PullToLoadAdapter;
import com.gy.jaltenia.ui.model.type.MessageCategory;
import com.gy.jaltenia.ui.view.EmptyView;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.utils.toast.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements MessageListAdapter.MessageActionListener {
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private MessageApi messageApi;
    private ArrayList<MessageItem> messages = new ArrayList<>();
    private MessageListAdapter messageAdapter;
    /**
     * Taken from the "INTENT_IS_READ" argument in onCreate, and false when there are no arguments.
     * It is sent as the "read" parameter and also given to the adapter.
     */
    private boolean isRead;
    /**
     * Starts true so that the first request goes out. Each successful page overwrites it, and
     * setCategory sets it back to true.
     */
    private boolean hasMore = true;
    private MessageCategory category = MessageCategory.ALL;

    /**
     * A null or empty messageId means the first page, anchored on the current time. Any other
     * value is the id of the last loaded item. For example, with three items loaded, a load-more
     * passes the third item's id.
     */
    private void loadMessages(final String messageId) {
        // Once the server has reported no more pages, a toast is shown instead of sending a
        // request.
        if (!hasMore) {
            ToastUtils.show(getString(R.string.common_no_more_data));
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("pageSize", 5);
            param.put("read", isRead);
            // With ALL the "category" key is left out entirely, so the request carries no category
            // filter.
            if (category != MessageCategory.ALL) param.put("category", category);
            if (TextUtils.isEmpty(messageId)) {
                param.put("appTime", System.currentTimeMillis());
            } else {
                param.put("id", messageId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Creates the API object if the field is null when this runs.
        if (messageApi == null) messageApi = new MessageApi(getContext());
        messageApi.getMessageList(logTag, param, new ListCallback<ArrayList<MessageItem>>() {
            @Override
            public void onFailure(int errorNo, String errorMsg) {
                hideProgressDialog();
                updateEmptyView();
                // A failure with nothing loaded shows the NONE footer, leaving the empty view
                // alone on screen. A failure with items already loaded shows the ERROR footer
                // instead.
                messageAdapter.setRecyclerStatus(messages.size() == 0 ? PullToLoadAdapter.RecyclerStatus.NONE : PullToLoadAdapter.RecyclerStatus.ERROR);
            }

            @Override
            public void onSuccess(ArrayList<MessageItem> result, boolean hasMore, String message) {
                hideProgressDialog();
                // The qualified name is needed because the callback parameter hasMore shadows the
                // field.
                MessageFragment.this.hasMore = hasMore;
                // messages holds every loaded page. Its last id anchors the next request.
                messages.addAll(result);
                messageAdapter.addMessages(result);
                if (hasMore) {
                    // Clears the adapter's loading flag and shows the LOADING footer so that
                    // another page can be requested.
                    messageAdapter.setLoading(false);
                    messageAdapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.LOADING);
                } else {
                    messageAdapter.setRecyclerStatus(PullToLoadAdapter.RecyclerStatus.NONE);
                }
                updateEmptyView();
            }
        });
    }

    /**
     * Fire-and-forget call. A failure is only logged, the result of a success is ignored, and the
     * local list is never changed here.
     */
    private void markItemRead(String messageId) {
        if (messageApi == null) messageApi = new MessageApi(getContext());
        messageApi.readSingleMessage(logTag, messageId, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(int errorNo, String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) LogUtils2.logVerboseTagged(logTag, errorMsg);
            }

            @Override
            public void onSuccess(Boolean result, String resultMsg) {
            }
        });
    }

    /**
     * The empty view is visible only while no message has been loaded.
     */
    private void updateEmptyView() {
        emptyView.setVisibility(messages.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The adapter is built here, before any view exists, so that onCreateView can attach it to the
     * list.
     */
    private void initData() {
        messageAdapter = new MessageListAdapter(isRead, this);
        showProgressDialog();
        loadMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageApi = new MessageApi(getContext());
        if (getArguments() != null) isRead = getArguments().getBoolean("INTENT_IS_READ");
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        Context context = rootView.getContext();
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(messageAdapter);
        emptyView = rootView.findViewById(R.id.custom_empty);
        emptyView.setBackgroundResource(com.jaltenia.library.R.color.color_bg);
        emptyView.setEmptyContent(getString(R.string.message_empty_title), "", R.drawable.icon_empty_message);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reload and load-more both ask for the page after the last loaded item. With an empty
        // list they pass "", which loadMessages treats as the first page.
        messageAdapter.bindRecyclerView(recyclerView);
        messageAdapter.setOnLoadListener(new PullToLoadAdapter.LoadListener() {
            @Override
            public void onReload() {
                loadMessages(messages.size() > 0 ? messages.get(messages.size() - 1).getId() : "");
            }

            @Override
            public void onLoadMore() {
                loadMessages(messages.size() > 0 ? messages.get(messages.size() - 1).getId() : "");
            }
        });
    }

    @Override
    public void onItemClick(MessageItem messageItem) {
        // The message is marked read before routing, whichever branch is taken.
        markItemRead(messageItem.getId());
        // A non-empty URL takes priority over the category and opens the common web view.
        if (!TextUtils.isEmpty(messageItem.getUrl())) {
            Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
            intent.putExtra("intent_webview_url", messageItem.getUrl());
            startActivity(intent);
        } else {
            // A message without a category opens nothing.
            if (messageItem.getCategory() == null) return;
            Intent intent = null;
            switch (messageItem.getCategory()) {
                case ENTERPRISE:
                    // ENTERPRISE starts the authorization flow directly and leaves intent null, so
                    // the check below starts no activity.
                    CompanyAuthUtil.getInstance(((AppCompatActivity) getActivity()), logTag).startAuth(messageItem.getBusiness());
                    break;
                case CONTRACT:
                    intent = new Intent(getActivity(), ContractDetailActivity.class);
                    break;
                case PHYSICAL:
                    intent = new Intent(getActivity(), IntelligentSealActivity.class);
                    break;
            }
            // The contract and physical screens open only when the message has a non-empty
            // business value, which they receive as "INTENT_EXTRA".
            if (!TextUtils.isEmpty(messageItem.getBusiness()) && intent != null) {
                intent.putExtra("INTENT_EXTRA", messageItem.getBusiness());
                startActivity(intent);
            }
        }
    }

    /**
     * Resets hasMore, the list and the adapter before reloading, so that pages from different
     * categories never mix. onTitleClick also calls this with the unchanged category to refetch
     * after marking messages read.
     */
    public void setCategory(MessageCategory category) {
        hasMore = true;
        messages.clear();
        messageAdapter.reset();
        this.category = category;
        loadMessages(null);
    }

    @Override
    public void onAbortClick(final int position, final MessageListAdapter.MessageHolder holder) {
        // The UserApi is created on first use.
        if (userTask == null) userTask = new UserApi(getContext());
        // Marks the message read before answering the invitation.
        markItemRead(holder.message.getId());
        userTask.rejectInvitationRequest(logTag, holder.message.getBusiness(), new ResultCallback() {
            @Override
            public void onFailure(int errorNo, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(Object result, String resultMsg) {
                // The row changes only after the server accepts the request. Rejecting passes
                // state 2 and agreeing passes state 1.
                messageAdapter.updateState(position, holder, 2);
            }
        });
    }

    @Override
    public void onTitleClick() {
        if (messageApi == null) messageApi = new MessageApi(getContext());
        JSONObject param = new JSONObject();
        try {
            if (category != MessageCategory.ALL) param.put("category", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failures are only logged, so the list keeps its old content.
        messageApi.readMessageCategory(logTag, param, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(int errorNo, String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) LogUtils2.logVerboseTagged(logTag, errorMsg);
            }

            @Override
            public void onSuccess(Boolean result, String resultMsg) {
                setCategory(category);
            }
        });
    }

    @Override
    public void onAgreeClick(final int position, final MessageListAdapter.MessageHolder holder) {
        if (userTask == null) userTask = new UserApi(getContext());
        markItemRead(holder.message.getId());
        userTask.passInvitationRequest(logTag, holder.message.getBusiness(), new ResultCallback() {
            @Override
            public void onFailure(int errorNo, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onSuccess(Object result, String resultMsg) {
                messageAdapter.updateState(position, holder, 1);
            }
        });
    }
}
