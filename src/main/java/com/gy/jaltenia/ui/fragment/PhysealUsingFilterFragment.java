/*
 * Filter panel over a list of seal usage images, with three single-choice tag grids for user, type
 * and source. Each choice is kept as an index into its filter list, and index 0 is always the
 * "all" entry. Confirm and reset run filterImages and hand the result, together with the chosen
 * user id, to the host PhysealUsingDetailActivity, which is reached by casting getActivity. The
 * views are found in onViewCreated. onActivityCreated then reads the arguments, builds the filters
 * and adapters in initData, and only after that calls bindListeners, which needs the adapters.
 */
package com.gy.jaltenia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.physical.PhysealUsingDetailActivity;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealUsageImage;
import com.gy.jaltenia.ui.adapter.FilterTagAdapter;
import com.gy.jaltenia.ui.model.FilterModel;
import com.gy.jaltenia.ui.view.FullyGridLayoutManager;
import com.gy.jaltenia.ui.view.GridDividerDecoration;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.PrefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhysealUsingFilterFragment extends BaseFragment {
    /**
     * Read from the "INTENT_SEAL_USER" argument and used as the main source of user tags.
     */
    private ArrayList<SealAuth> authList;
    private ArrayList<SealUsageImage> images;
    private RecyclerView useRecycler;
    private RecyclerView typeRecycler;
    private RecyclerView fromRecycler;
    /**
     * Maps a user id to a user name. As a HashMap it keeps one tag per id, and the tag order
     * follows map iteration rather than input order.
     */
    private Map<String, String> userNames;
    private List<FilterModel> userFilters = new ArrayList<>();
    private List<FilterModel> typeFilters = new ArrayList<>();
    private List<FilterModel> fromFilters = new ArrayList<>();
    private TextView confirmButton;
    private TextView resetButton;
    private FilterTagAdapter userAdapter;
    private FilterTagAdapter typeAdapter;
    private FilterTagAdapter fromAdapter;
    /**
     * Positions of the checked tag in each list.
     */
    private int userIndex;
    private int typeIndex;
    private int fromIndex;

    /**
     * The user index 0 passes "" to isTarget. Any other index passes that tag's data, which is a
     * user id; for example, userIndex 2 passes the id stored in the third user tag. The type and
     * source indices are passed as they are.
     */
    private List<SealUsageImage> filterImages() {
        List<SealUsageImage> targetImages = new ArrayList<>();
        for (SealUsageImage image : images) {
            if (image.isTarget(userIndex == 0 ? "" : (String) userFilters.get(userIndex).getData(), typeIndex, fromIndex)) {
                targetImages.add(image);
            }
        }
        return targetImages;
    }

    private void bindListeners() {
        // Called only after initData, because the adapters must already exist.
        resetButton.setOnClickListener(v -> onResetClick(v));
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
        userAdapter.setOnFilterClickListener((position, filterModel) -> onUserSelected(position, filterModel));
        typeAdapter.setOnFilterClickListener((position, filterModel) -> onTypeSelected(position, filterModel));
        fromAdapter.setOnFilterClickListener((position, filterModel) -> onFromSelected(position, filterModel));
    }

    /**
     * Puts every grid back on its "all" tag and clears the host's filterSelected flag. It shows
     * the unfiltered images with user id "0". Unlike confirm, it does not hide the panel.
     */
    private void onResetClick(View v) {
        userIndex = 0;
        updateChecked(0, userFilters, userAdapter);
        typeIndex = 0;
        updateChecked(0, typeFilters, typeAdapter);
        fromIndex = 0;
        updateChecked(0, fromFilters, fromAdapter);
        ((PhysealUsingDetailActivity) getActivity()).filterSelected = false;
        ((PhysealUsingDetailActivity) getActivity()).showImages(filterImages(), userIndex == 0 ? "0" : (String) userFilters.get(userIndex).getData());
    }

    private void onConfirmClick(View v) {
        ((PhysealUsingDetailActivity) getActivity()).filterSelected = userIndex != 0 || typeIndex != 0 || fromIndex != 0;
        ((PhysealUsingDetailActivity) getActivity()).showImages(filterImages(), userIndex == 0 ? "0" : (String) userFilters.get(userIndex).getData());
        ((PhysealUsingDetailActivity) getActivity()).hideConditionFilter();
    }

    /**
     * A selection is only recorded here. The images are filtered again only on confirm or reset.
     */
    private void onUserSelected(int position, FilterModel filterModel) {
        updateChecked(position, userFilters, userAdapter);
        userIndex = position;
    }

    private void onTypeSelected(int position, FilterModel filterModel) {
        updateChecked(position, typeFilters, typeAdapter);
        typeIndex = position;
    }

    private void onFromSelected(int position, FilterModel filterModel) {
        updateChecked(position, fromFilters, fromAdapter);
        fromIndex = position;
    }

    private void initData() {
        userNames = new HashMap<>();
        for (SealAuth auth : authList) {
            userNames.put(auth.getUserId(), auth.getUserName());
        }
        // The uploaders found in the images are used for user tags only when the auth list is
        // empty.
        if (authList.isEmpty() && images.size() > 0) {
            for (SealUsageImage image : images) {
                userNames.put(image.getUserId(), image.getUserName());
            }
        }
        // The "all" tag comes first, is checked, and has empty data, which makes index 0 mean "all
        // users".
        userFilters.add(new FilterModel(0, getString(R.string.common_all), true, ""));
        for (Map.Entry entry : userNames.entrySet()) {
            userFilters.add(new FilterModel(0, (String) entry.getValue(), false, (Serializable) entry.getKey()));
        }
        // When the host reports an image from the current user, the tag whose data equals the
        // stored user id is checked and every other tag, including "all", is unchecked. If no tag
        // matches, nothing is checked and userIndex stays 0.
        if (((PhysealUsingDetailActivity) getActivity()).hasCurrentUserImage()) {
            for (int i = 0; i < userFilters.size(); i++) {
                if (TextUtils.equals(PrefUtils.getUserId(MyApp.getAppContext()), (String) userFilters.get(i).getData())) {
                    userFilters.get(i).setChecked(true);
                    userIndex = i;
                } else {
                    userFilters.get(i).setChecked(false);
                }
            }
        }

        // Type tags come from a string array, with the first entry checked and null data. Their
        // index is what filterImages passes on.
        String[] types = getResources().getStringArray(R.array.physeal_using_type);
        for (int i = 0; i < types.length; i++) {
            typeFilters.add(new FilterModel(0, types[i], i == 0, null));
        }
        String[] froms = getResources().getStringArray(R.array.physeal_using_from);
        for (int i = 0; i < froms.length; i++) {
            fromFilters.add(new FilterModel(0, froms[i], i == 0, null));
        }
        // Each grid has four columns.
        useRecycler.setLayoutManager(new FullyGridLayoutManager(getContext(), 4));
        typeRecycler.setLayoutManager(new FullyGridLayoutManager(getContext(), 4));
        fromRecycler.setLayoutManager(new FullyGridLayoutManager(getContext(), 4));
        userAdapter = new FilterTagAdapter(getContext(), userFilters);
        typeAdapter = new FilterTagAdapter(getContext(), typeFilters);
        fromAdapter = new FilterTagAdapter(getContext(), fromFilters);
        // Adds 12 dp spacing. Change animations are turned off so that redrawing the checked state
        // does not crossfade the cells.
        useRecycler.addItemDecoration(new GridDividerDecoration(getContext(), DeviceConstants.DP * 12, 0));
        ((DefaultItemAnimator) useRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        typeRecycler.addItemDecoration(new GridDividerDecoration(getContext(), DeviceConstants.DP * 12, 0));
        ((DefaultItemAnimator) typeRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        fromRecycler.addItemDecoration(new GridDividerDecoration(getContext(), DeviceConstants.DP * 12, 0));
        ((DefaultItemAnimator) fromRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        useRecycler.setAdapter(userAdapter);
        typeRecycler.setAdapter(typeAdapter);
        fromRecycler.setAdapter(fromAdapter);
    }

    /**
     * The images go under "INTENT_EXTRA" and the auth list under "INTENT_SEAL_USER", the keys that
     * onActivityCreated reads.
     */
    public static PhysealUsingFilterFragment newInstance(ArrayList<SealUsageImage> images, ArrayList<SealAuth> authList) {
        PhysealUsingFilterFragment fragment = new PhysealUsingFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("INTENT_EXTRA", images);
        args.putSerializable("INTENT_SEAL_USER", authList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves exactly one model checked when the index is in range, and none when it is not. The
     * whole grid is then redrawn.
     */
    private void updateChecked(int index, List<FilterModel> filterModels, FilterTagAdapter adapter) {
        for (int i = 0; i < filterModels.size(); i++) {
            filterModels.get(i).setChecked(i == index);
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings(value = "unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            images = (ArrayList<SealUsageImage>) getArguments().getSerializable("INTENT_EXTRA");
            authList = (ArrayList<SealAuth>) getArguments().getSerializable("INTENT_SEAL_USER");
        }
        // A missing image list becomes an empty one.
        if (images == null) images = new ArrayList<>();
        initData();
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_physeal_using_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        useRecycler = view.findViewById(R.id.use_holder);
        typeRecycler = view.findViewById(R.id.type_holder);
        fromRecycler = view.findViewById(R.id.from_holder);
        confirmButton = view.findViewById(R.id.confirm);
        resetButton = view.findViewById(R.id.reset);
    }
}
