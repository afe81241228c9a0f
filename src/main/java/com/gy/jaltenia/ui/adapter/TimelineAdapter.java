/*
 * Shows a list of TimeLineModel entries in one of two row styles, chosen once by the layoutId
 * given at construction. A nonzero id inflates that layout as a timeline row; zero inflates
 * view_timeline_item as a status row. Status rows show a title, info and a badge picked by the
 * entry's ConfirmType. Timeline rows show a numbered dot, a title, link-enabled info text, and
 * connector lines above and below the dot. The lines are coloured by the sign of the entry's
 * status and hidden at the ends of the list, so the line begins at the first entry and stops at
 * the last.
 */
package com.gy.jaltenia.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.TimeLineModel;
import com.gy.jaltenia.ui.model.type.ConfirmType;
import com.gy.jaltenia.ui.view.NumCircleView;
import com.gy.jaltenia.ui.view.VerticalLineView;

import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<TimeLineModel> items;
    /**
     * Zero selects status rows. Any other value is used as the layout resource for timeline rows.
     */
    int layoutId;

    public TimelineAdapter(Context context, List<TimeLineModel> models, int layoutId) {
        this.items = models;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatusViewHolder) {
            StatusViewHolder statusHolder = (StatusViewHolder) holder;
            statusHolder.titleView.setText(items.get(position).getTitle());
            statusHolder.infoView.setText(items.get(position).getInfo());
            // getConfirmType must not return null here, because switching on a null enum throws
            // NullPointerException. Confirmed, bound and real-named states use the
            // set_mine_info_auth background, and their negatives use set_mine_info_auth0. NONE
            // hides the badge.
            ConfirmType type = items.get(position).getConfirmType();
            switch (type) {
                case NONE:
                    statusHolder.statusView.setVisibility(View.GONE);
                    break;
                case CONFIRM:
                    statusHolder.statusView.setVisibility(View.VISIBLE);
                    statusHolder.statusView.setBackgroundResource(R.drawable.set_mine_info_auth);
                    statusHolder.statusView.setText(context.getString(R.string.auth_company_authenticated));
                    break;
                case UNCONFIRM:
                    statusHolder.statusView.setVisibility(View.VISIBLE);
                    statusHolder.statusView.setBackgroundResource(R.drawable.set_mine_info_auth0);
                    statusHolder.statusView.setText(context.getString(R.string.auth_company_unauthenticated));
                    break;
                case BIND:
                    statusHolder.statusView.setVisibility(View.VISIBLE);
                    statusHolder.statusView.setBackgroundResource(R.drawable.set_mine_info_auth);
                    statusHolder.statusView.setText(context.getString(R.string.auth_personal_bind));
                    break;
                case UNBIND:
                    statusHolder.statusView.setVisibility(View.VISIBLE);
                    statusHolder.statusView.setBackgroundResource(R.drawable.set_mine_info_auth0);
                    statusHolder.statusView.setText(context.getString(R.string.auth_personal_unbind));
                    break;
                case REALNAMED:
                    statusHolder.statusView.setVisibility(View.VISIBLE);
                    statusHolder.statusView.setBackgroundResource(R.drawable.set_mine_info_auth);
                    statusHolder.statusView.setText(context.getString(R.string.auth_personal_realname));
                    break;
                case UNREALNAMED:
                    statusHolder.statusView.setVisibility(View.VISIBLE);
                    statusHolder.statusView.setBackgroundResource(R.drawable.set_mine_info_auth0);
                    statusHolder.statusView.setText(context.getString(R.string.auth_personal_not_realname));
                    break;
                default:
                    statusHolder.statusView.setVisibility(View.GONE);
                    break;
            }
        } else if (holder instanceof TimelineViewHolder) {
            TimelineViewHolder viewHolder = (TimelineViewHolder) holder;
            TimeLineModel model = items.get(position);
            viewHolder.dotView.setState(model.getNum(), model.getType());
            viewHolder.titleView.setText(items.get(position).getTitle());
            // The text shown comes from getSpannableTitle, while visibility depends on getInfo
            // being non-empty. LinkMovementMethod lets clickable spans in that text respond to
            // taps.
            viewHolder.infoView.setText(items.get(position).getSpannableTitle());
            viewHolder.infoView.setMovementMethod(LinkMovementMethod.getInstance());
            if (!TextUtils.isEmpty(model.getInfo())) {
                viewHolder.infoView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.infoView.setVisibility(View.GONE);
            }
            int status = model.getStatus();
            // Tag visibility and title colour are first reset to the values the layout had when
            // the holder was created. The status 0 branch changes both, and the holder may be
            // reused for another entry.
            viewHolder.tagView.setVisibility(viewHolder.tagVisibility);
            viewHolder.titleView.setTextColor(viewHolder.titleColors);
            // A positive status draws both lines in the done colour, and a negative one draws both
            // in the waiting colour. Status 0 marks the current entry: the line above is done, the
            // line below is waiting, the tag shows and the title takes the primary text colour.
            if (status > 0) {
                viewHolder.belowLine.setBackgroundResource(com.jaltenia.library.R.color.timeline_done);
                viewHolder.aboveLine.setBackgroundResource(com.jaltenia.library.R.color.timeline_done);
            } else if (status < 0) {
                viewHolder.belowLine.setBackgroundResource(com.jaltenia.library.R.color.timeline_wait);
                viewHolder.aboveLine.setBackgroundResource(com.jaltenia.library.R.color.timeline_wait);
            } else if (status == 0) {
                viewHolder.tagView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setTextColor(context.getResources().getColor(com.jaltenia.network.R.color.text_primary));
                viewHolder.belowLine.setBackgroundResource(com.jaltenia.library.R.color.timeline_wait);
                viewHolder.aboveLine.setBackgroundResource(com.jaltenia.library.R.color.timeline_done);
            }
            // The first row hides the line above, and the last row hides the line below and the
            // divider. With 3 entries, position 0 loses its upper line and position 2 loses its
            // lower line and divider; a single entry loses both lines. INVISIBLE keeps the space
            // the lines take up.
            if (position == 0) {
                viewHolder.aboveLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.aboveLine.setVisibility(View.VISIBLE);
            }
            if (position == items.size() - 1) {
                viewHolder.belowLine.setVisibility(View.INVISIBLE);
                viewHolder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.belowLine.setVisibility(View.VISIBLE);
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The view type is ignored, so every row in one adapter uses the same holder type, which
        // onBindViewHolder tells apart with instanceof.
        if (layoutId != 0) {
            return new TimelineViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        } else {
            return new StatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_timeline_item, parent, false));
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    private class TimelineViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        NumCircleView dotView;
        TextView titleView;
        TextView infoView;
        VerticalLineView belowLine;
        VerticalLineView aboveLine;
        View dividerView;
        ImageView tagView;
        /**
         * Captured from the freshly inflated layout before any binding, so onBindViewHolder can
         * restore them.
         */
        ColorStateList titleColors;
        int tagVisibility;

        public TimelineViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            dotView = (NumCircleView) itemView.findViewById(R.id.left_dot);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
            belowLine = (VerticalLineView) itemView.findViewById(R.id.line_below);
            aboveLine = (VerticalLineView) itemView.findViewById(R.id.line_above);
            dividerView = itemView.findViewById(R.id.divider_view);
            tagView = (ImageView) itemView.findViewById(R.id.left_tag);
            titleColors = titleView.getTextColors();
            tagVisibility = tagView.getVisibility();
        }

    }

    private static class StatusViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView infoView;
        TextView statusView;

        public StatusViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            infoView = (TextView) itemView.findViewById(R.id.info);
            statusView = (TextView) itemView.findViewById(R.id.status);
        }

    }

}
