/*
 * Builds one page per seal in the list, inflating item_seal_info and filling its status tag,
 * image, labels and action controls from the Seal at that index. Clicks are forwarded to
 * SealActionListener with the page's view holder and position, so the caller can later pass that
 * holder back to replaceSeal, replaceSealUsers or bindStatusTag to update the visible page. The
 * edit icon flips the seal's editable flag and animates the title, manager and user rows narrower
 * or back to full width. That full width is read once from the title label on a page's first
 * layout and kept in the adapter-wide pageWidth, which all pages share.
 */
package com.gy.jaltenia.ui.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gy.jaltenia.R;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.SealUser;
import com.gy.jaltenia.ui.model.type.SealStatusType;
import com.gy.jaltenia.ui.view.FrescoView;
import com.gy.jaltenia.ui.view.LabelView;
import com.gy.jaltenia.util.AnimationUtils2;
import com.gy.jaltenia.util.AvatarUrlUtils;

import java.util.ArrayList;

/**
 * 印章页面适配器
 */

public class SealPagerAdapter extends PagerAdapter {

    /**
     * Single slot shared by every page and written by each page's first layout pass, so the last
     * page laid out wins. It is 0 until a layout pass has run, and shrinkWidth and expandWidth
     * read it as the full label width.
     */
    private final int[] pageWidth = new int[1];
    final int animDuration = 250;
    /**
     * Adapter-wide, not per page: it becomes false after the first edit click on any page. From
     * then on, every newly laid-out page replays its seal's edit state.
     */
    private boolean firstLayout = true;

    private Context context;
    private ArrayList<Seal> seals;
    private SealActionListener listener;
    private boolean statusEnabled;

    public SealPagerAdapter(Context context, ArrayList<Seal> seals, boolean statusEnabled, SealActionListener listener) {
        this.context = context;
        this.seals = seals;
        this.listener = listener;
        this.statusEnabled = statusEnabled;
    }

    @Override
    public int getCount() {
        // The list is used directly, so it must be non-null and changes to it show up on the next
        // data-set change.
        return seals.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged makes the ViewPager destroy and
        // re-create all pages from the current list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent, so the view is attached by container.addView below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_seal_info, null);
        final SealViewHolder holder = new SealViewHolder(view);
        final Seal seal = seals.get(position);

        bindStatusTag(holder, seal);
        holder.sealImage.setImageURIWithMemory(Uri.parse(AvatarUrlUtils.getImageUrl(context, seal.getId())));
        holder.titleLabel.setInfo(seal.getSealName());
        // Admin is optional here; without one, the manager label keeps its layout default.
        if (seal.getAdmin() != null) {
            holder.managerLabel.setInfo(seal.getAdmin().getName());
        }
        holder.timeLabel.setInfo(seal.getCreateTime());
        if (!TextUtils.isEmpty(seal.getCheckMsg())) {
            holder.rejectReasonLabel.setInfo(seal.getCheckMsg());
        }
        // getUsers must be non-null, because showUserNames iterates it directly.
        showUserNames(seal.getUsers(), holder.userLabel);

        bindClickListeners(position, holder, seal);
        container.addView(view);
        return view;
    }

    /**
     * Each listener captures the position and holder of this page at bind time; the callbacks
     * carry them so the caller knows which seal was acted on.
     */
    private void bindClickListeners(final int position, final SealViewHolder holder, final Seal seal) {
        holder.processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProcessClick(holder, position);
                }
            }
        });
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(holder, position);
                }
            }
        });
        holder.managerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onManagerClick(holder, position);
                }
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });
        // Runs once per page, then removes itself. It records the title label's measured width as
        // the full width used by later animations.
        holder.userLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pageWidth[0] = holder.titleLabel.getWidth();
                holder.userLabel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Before any edit click, a new page shows its normal layout untouched. Afterwards,
                // a page created by a data-set change re-applies its seal's flag, animating to the
                // narrow or full width.
                if (!firstLayout) {
                    refreshEditState(holder, seal);
                }
            }
        });
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLayout = false;
                // The flag lives on the Seal in the list, so it survives the page being destroyed
                // and re-created.
                seal.setEditable(!seal.isEditable());
                refreshEditState(holder, seal);
            }
        });
    }

    private void refreshEditState(SealViewHolder holder, Seal seal) {
        holder.editIcon.setImageResource(seal.isEditable() ? R.drawable.icon_done : R.drawable.icon_edit);
        // DeviceConstants.DP is multiplied as an int, so the widths are whole pixels. At density 2 the
        // user and manager rows lose 80 px and the title row loses 104 px.
        animateToggle(seal.isEditable(), holder.userLabel, holder.userLayout, DeviceConstants.DP * 40);
        animateToggle(seal.isEditable(), holder.managerLabel, holder.managerLayout, DeviceConstants.DP * 40);
        animateToggle(seal.isEditable(), holder.titleLabel, holder.titleLayout, DeviceConstants.DP * 52);
    }

    /**
     * Editing narrows the rows by reducedWidth pixels; leaving edit mode restores the full width.
     */
    private void animateToggle(boolean edit, View label, View layout, int reducedWidth) {
        if (edit) {
            shrinkWidth(label, layout, reducedWidth);
        } else {
            expandWidth(label, layout, reducedWidth);
        }
    }

    private void shrinkWidth(final View label, final View layout, final int reducedWidth) {
        // The full width is the start value and the reduced width the end value, with the row
        // layout as the target. The label itself is narrowed in one step when the animation
        // starts: with pageWidth 600 and reducedWidth 80, it is set to 520 at once.
        ValueAnimator valueAnimator = AnimationUtils2.createAnimator(pageWidth[0], pageWidth[0] - reducedWidth, layout, animDuration, 0);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ViewGroup.LayoutParams params = label.getLayoutParams();
                params.width = pageWidth[0] - reducedWidth;
                label.setLayoutParams(params);
                label.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    private void expandWidth(final View label, final View layout, final int reducedWidth) {
        // This is the reverse order from shrinkWidth: the label stays narrow while the row widens
        // and only gets the full width when the animation ends. For example, it stays at 520 until
        // the end, then becomes 600.
        ValueAnimator valueAnimator = AnimationUtils2.createAnimator(pageWidth[0] - reducedWidth, pageWidth[0], layout, animDuration, 0);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams params = label.getLayoutParams();
                params.width = pageWidth[0];
                label.setLayoutParams(params);
                label.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    // 设置显示项
    public void updateVisibility(SealViewHolder holder, Seal seal) {
        // Only these five action controls are reset before each status decision. The reject label,
        // time label, divider and row layouts keep whatever visibility they were last given.
        holder.userIcon.setVisibility(View.GONE);
        holder.managerIcon.setVisibility(View.GONE);
        holder.processButton.setVisibility(View.GONE);
        holder.editIcon.setVisibility(View.GONE);
        holder.deleteIcon.setVisibility(View.GONE);

        SealStatusType status = seal.getStatus();
        // With status disabled, all five action controls stay hidden whatever the seal's status.
        if (statusEnabled) {
            // A null status throws here, because Java switches on an enum by its ordinal. Statuses
            // not listed leave every action control hidden.
            switch (status) {
                case NORMAL:
                    holder.editIcon.setVisibility(View.VISIBLE);
                    holder.managerIcon.setVisibility(View.VISIBLE);
                    holder.processButton.setVisibility(View.VISIBLE);
                    break;
                case FREEZE:
                    holder.editIcon.setVisibility(View.VISIBLE);
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    holder.processButton.setVisibility(View.VISIBLE);
                    break;
                case REJECT:
                    holder.rejectReasonLabel.setVisibility(View.VISIBLE);
                    holder.middleDivider.setVisibility(View.VISIBLE);
                    holder.timeLabel.setVisibility(View.VISIBLE);
                    holder.managerLayout.setVisibility(View.GONE);
                    holder.userLayout.setVisibility(View.GONE);
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    break;
                case UNCHECK:
                    holder.timeLabel.setVisibility(View.VISIBLE);
                    holder.managerLayout.setVisibility(View.GONE);
                    holder.userLayout.setVisibility(View.GONE);
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    holder.middleDivider.setVisibility(View.GONE);
                    break;
            }

            // NORMAL also gets the user icon; editIcon was already shown in the switch.
            if (status == SealStatusType.NORMAL) {
                holder.editIcon.setVisibility(View.VISIBLE);
                holder.userIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindStatusTag(SealViewHolder holder, Seal seal) {
        updateVisibility(holder, seal);

        // NORMAL and UNCHECK get a blue tag with white text and a freeze button. Every other
        // status gets a gray tag in the tag_disable color and an enable button.
        holder.statusText.setBackgroundResource((seal.getStatus() == SealStatusType.NORMAL || seal.getStatus() == SealStatusType.UNCHECK) ? R.drawable.icon_seal_status_tag_blue : R.drawable.icon_seal_status_tag_gray);
        holder.statusText.setText(context.getString(seal.getStatus().getDisplayRes()));
        if (seal.getStatus() == SealStatusType.NORMAL || seal.getStatus() == SealStatusType.UNCHECK) {
            holder.statusText.setTextColor(Color.WHITE);
            holder.processButton.setText(R.string.freeze);
        } else {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.tag_disable));
            holder.processButton.setText(R.string.enable);
        }
    }

    /**
     * Stores the new seal and refreshes only the manager label. Unlike instantiateItem, this
     * assumes getAdmin is non-null.
     */
    public void replaceSeal(SealViewHolder holder, Seal seal, int position) {
        seals.set(position, seal);
        holder.managerLabel.setInfo(seal.getAdmin().getName());
    }

    public void replaceSealUsers(SealViewHolder holder, Seal seal, int position) {
        seals.set(position, seal);
        // Cleared first because showUserNames leaves the label untouched for an empty list, which
        // would otherwise keep the old names.
        holder.userLabel.setInfo("");
        showUserNames(seal.getUsers(), holder.userLabel);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Joins the names with "、" and cuts the trailing separator: users A and B give "A、B、", which
     * becomes "A、B". An empty list produces an empty string, and the label is not changed.
     */
    private void showUserNames(ArrayList<SealUser> users, LabelView userLabel) {
        String userNames = "";
        for (SealUser u : users) {
            userNames += u.getName() + "、";
        }
        if (!TextUtils.isEmpty(userNames)) {
            userLabel.setInfo(userNames.substring(0, userNames.length() - 1));
        }
    }

    /**
     * Inner class holding one page's views, looked up once from the inflated layout. Listener
     * callbacks hand it out so the caller can refresh that page.
     */
    public class SealViewHolder {
        private FrescoView sealImage;
        private TextView statusText;

        private LabelView titleLabel;
        private LabelView timeLabel;
        private LabelView rejectReasonLabel;
        private LabelView managerLabel;
        private LabelView userLabel;

        public Button processButton;
        private ImageView userIcon;
        private ImageView managerIcon;
        private ImageView editIcon;
        private ImageView deleteIcon;

        private LinearLayout titleLayout;
        private LinearLayout userLayout;
        private LinearLayout managerLayout;

        private View middleDivider;

        public SealViewHolder(View converView) {
            sealImage = (FrescoView) converView.findViewById(R.id.fresco_seal);
            statusText = (TextView) converView.findViewById(R.id.tv_status);

            titleLabel = (LabelView) converView.findViewById(R.id.label_title);
            managerLabel = (LabelView) converView.findViewById(R.id.label_manager);
            rejectReasonLabel = (LabelView) converView.findViewById(R.id.label_reject_reason);
            processButton = (Button) converView.findViewById(R.id.btn_process);
            userLabel = (LabelView) converView.findViewById(R.id.label_user);
            timeLabel = (LabelView) converView.findViewById(R.id.label_time);

            userLayout = (LinearLayout) converView.findViewById(R.id.label_user_layout);
            titleLayout = (LinearLayout) converView.findViewById(R.id.label_title_layout);
            managerLayout = (LinearLayout) converView.findViewById(R.id.label_manager_layout);

            userIcon = (ImageView) converView.findViewById(R.id.iv_user);
            managerIcon = (ImageView) converView.findViewById(R.id.iv_manager);
            editIcon = (ImageView) converView.findViewById(R.id.iv_edit);
            deleteIcon = (ImageView) converView.findViewById(R.id.iv_delete);

            middleDivider = converView.findViewById(R.id.middle_divider);
        }
    }

    /**
     * Positions are indexes into the adapter's seal list as they were when the page was bound.
     */
    public interface SealActionListener {
        void onManagerClick(SealViewHolder holder, int position);

        void onUserClick(SealViewHolder holder, int position);

        void onProcessClick(SealViewHolder holder, int position);

        void onDeleteClick(int position);
    }

}
