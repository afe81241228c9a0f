/*
 * Dropdown overlay that lists a department's children over a dimmed backdrop. setTotalDepartment
 * stores the root. toggle either hides the overlay or reloads the root's children and animates it
 * in. Tapping a row closes the overlay for a leaf, and with a listener set it also loads that
 * row's children and reports the row. show and hide fade the backdrop, slide the panel and rotate
 * an optional arrow view, and the animating flag blocks a second hide while one is sliding.
 */
package com.gy.jaltenia.frame.mine.organization;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Department;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.util.RotationAnimator;
import com.jaltenia.library.commons.constants.DeviceConstants;

import java.util.List;

/**
 * 部门切换View，包含蒙版，部门列表等
 */
public class DepartmentsView extends RelativeLayout {
    /**
     * Kept so show and hide can load their animation resources.
     */
    private Context context;
    private RelativeLayout rootLayout;
    private View backgroundView;
    private LinearLayout contentHolder;
    private RecyclerView contentRecycler;
    private DepartmentAdapter adapter;
    /**
     * Root whose children toggle reloads each time the overlay opens.
     */
    private Department totalDepartment;
    /**
     * Last department whose non-empty child list setData loaded; a childless or null department
     * leaves it unchanged.
     */
    private Department selectedDepartment;
    /**
     * True only between the start and end of the hide slide animation; show neither reads nor sets
     * it.
     */
    private boolean animating = false;
    private OnItemClickListener itemClickListener;
    /**
     * Optional view rotated to 180 on show and back to 0 on hide; while null, no rotation happens.
     */
    private View animView;

    public DepartmentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartmentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * With close true it rotates from 0 to 180, otherwise from 180 to 0, passing the same 300
     * value to RotationAnimator either way.
     */
    private void animateArrow(View arrow, boolean close) {
        if (close) {
            RotationAnimator.rotateView(0, 180, arrow, 300).start();
        } else {
            RotationAnimator.rotateView(180, 0, arrow, 300).start();
        }
    }

    /**
     * True only for a non-null, non-empty child list, so an empty list counts as a leaf; a null
     * department argument would throw.
     */
    private boolean hasChildren(Department department) {
        return department.getChildren() != null && department.getChildren().size() > 0;
    }

    /**
     * Inflates the layout attached to this view, so the findViewById calls below resolve inside
     * it. The adapter starts with a null list, yet setData calls clear and addAll on getDataList,
     * so that list must come back non-null and modifiable.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_organization_departments, this, true);
        rootLayout = (RelativeLayout) findViewById(R.id.depart_root);
        contentHolder = (LinearLayout) findViewById(R.id.content_holder);
        backgroundView = findViewById(R.id.bg);
        contentRecycler = (RecyclerView) findViewById(R.id.depart_content);
        adapter = new DepartmentAdapter(context, null);
        contentRecycler.setLayoutManager(new LinearLayoutManager(context));
        contentRecycler.setAdapter(adapter);
        backgroundView.setOnClickListener(this::onBackgroundClick);
        // The panel gets 40% of screen height with a 20% minimum; on a 2000-pixel screen that is
        // 800 and 400 pixels.
        contentHolder.setMinimumHeight((int) (DeviceConstants.SCREEN_HEIGHT * 0.2));
        contentHolder.getLayoutParams().height = (int) (DeviceConstants.SCREEN_HEIGHT * 0.4);
    }

    private void onBackgroundClick(View view) {
        hide();
    }

    /**
     * Returns early if already gone or a hide slide is running, so repeated backdrop taps do not
     * restart it. The root stays VISIBLE until the slide ends, so the panel is seen sliding out.
     */
    public void hide() {
        if (rootLayout.getVisibility() == View.GONE || animating) {
            return;
        }
        if (animView != null) {
            animateArrow(animView, false);
        }
        Animation alphaAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_hide_300);
        backgroundView.startAnimation(alphaAnim);

        Animation upAnim = AnimationUtils.loadAnimation(context, com.lorsalia.sdk.R.anim.pop_down_hide);
        upAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation and setting the root GONE wait until the slide finishes;
                // animating is reset first so the next hide is accepted.
                animating = false;
                contentHolder.clearAnimation();
                rootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentHolder.startAnimation(upAnim);
    }

    /**
     * While a hide slide runs the root is still VISIBLE, so show returns early then. The root is
     * made visible before the animations start, because a GONE view draws nothing.
     */
    public void show() {
        if (rootLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (animView != null) {
            animateArrow(animView, true);
        }
        rootLayout.setVisibility(View.VISIBLE);
        Animation alphaAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_show_300);
        backgroundView.startAnimation(alphaAnim);

        Animation downAnim = AnimationUtils.loadAnimation(context, com.lorsalia.sdk.R.anim.pop_down_show);
        contentHolder.startAnimation(downAnim);
    }

    /**
     * Reopening always reloads totalDepartment's children, which resets any drill-down from the
     * last session; with no root set, the list opens empty.
     */
    public void toggle() {
        if (rootLayout.getVisibility() == View.VISIBLE) {
            hide();
        } else {
            setData(totalDepartment);
            show();
        }
    }

    /**
     * Rows for the current department's children, backed by the StatusAdapter data list that
     * setData refills in place.
     */
    private class DepartmentAdapter extends StatusAdapter<Department> {

        public DepartmentAdapter(Context context, List<Department> list) {
            super(context, list);
        }

        @Override
        public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DepartmentViewHolder(inflateView(R.layout.item_department_vh, parent));
        }

        private class DepartmentViewHolder extends GenericViewHolder<Department> {
            private RelativeLayout rootLayout;
            private TextView nameView;
            private ImageView arrowView;
            public DepartmentViewHolder(View itemView) {
                super(itemView);
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_dep);
                nameView = (TextView) itemView.findViewById(R.id.tv_dep_name);
                arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow_right);
            }

            @Override
            public void bind(int position, List<Department> list) {
                if (list.get(position) == null) {
                    return;
                }
                final Department department = list.get(position);
                nameView.setText(department.getName());

                // INVISIBLE rather than GONE keeps the arrow's space, so leaf and parent rows stay
                // aligned.
                if (DepartmentsView.this.hasChildren(department)) {
                    arrowView.setVisibility(View.VISIBLE);
                } else {
                    arrowView.setVisibility(View.INVISIBLE);
                }
                // Example: tapping a leaf first toggles the visible overlay closed. If a listener
                // is set, setData then empties the list, since the leaf has no children, and the
                // listener gets the leaf. Tapping a parent keeps the overlay open. With a
                // listener, that parent's children replace the rows and the listener is told;
                // without one, the tap does nothing.
                rootLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DepartmentsView.this.hasChildren(department)) {
                            DepartmentsView.this.toggle();
                        }
                        if (DepartmentsView.this.itemClickListener != null) {
                            DepartmentsView.this.setData(department);
                            DepartmentsView.this.itemClickListener.onItemClick(department);
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the list first, so a null or childless department leaves it empty. Example: a
     * department with three children shows three rows and becomes selectedDepartment. One with
     * none shows zero rows, and selectedDepartment keeps its old value.
     */
    public void setData(Department department) {
        adapter.getDataList().clear();
        if (department != null && hasChildren(department)) {
            if (adapter != null) {
                selectedDepartment = department;
                adapter.getDataList().addAll(department.getChildren());
            }
        }
        // Refreshes the whole list in every case, including when it was just emptied.
        adapter.notifyDataSetChanged();
    }

    /**
     * A set listener is also what lets a tap on a parent row load that parent's children.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Called after setData has already loaded the tapped department's children, which is an empty
     * list for a leaf.
     */
    public interface OnItemClickListener {
        void onItemClick(Department department);
    }

    /**
     * Any view to rotate along with show and hide.
     */
    public void setAnimView(View view) {
        this.animView = view;
    }

    /**
     * Only stores the root; its children appear the next time toggle opens the overlay.
     */
    public void setTotalDepartment(Department department) {
        this.totalDepartment = department;
    }

}
