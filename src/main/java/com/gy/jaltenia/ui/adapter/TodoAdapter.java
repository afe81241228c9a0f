package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.TodoModel;

import java.util.List;

/**
 * The seal-use to-dos, one row each with its business id; a tap hands the to-do to the listener.
 */
public class TodoAdapter extends RecyclerView.Adapter<TodoAdapter.TodoHolder> {
    private final Context context;
    private final List<TodoModel> todos;
    private OnTodoClickListener listener;

    public interface OnTodoClickListener {
        void onTodoClick(TodoModel model);
    }

    public TodoAdapter(Context context, List<TodoModel> todos) {
        this.context = context;
        this.todos = todos;
    }

    public void setOnTodoClickListener(OnTodoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TodoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodoHolder(LayoutInflater.from(context).inflate(R.layout.item_todo, parent, false));
    }

    @Override
    public void onBindViewHolder(TodoHolder holder, int position) {
        final TodoModel todo = todos.get(position);
        holder.businessText.setText(todo.getBusinessId());
        // Replacing the click listener on each bind keeps a recycled row from handing over the
        // to-do it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTodoClick(todo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return todos.size();
    }

    static class TodoHolder extends RecyclerView.ViewHolder {
        private final TextView businessText;

        TodoHolder(View itemView) {
            super(itemView);
            businessText = (TextView) itemView.findViewById(R.id.business_todo);
        }
    }
}
