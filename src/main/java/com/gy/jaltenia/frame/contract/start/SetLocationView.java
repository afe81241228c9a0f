/*
 * Shows the document pages as a scalable list and lets the user place, drag, select and remove
 * signature and seal locations on them. Locations are kept per page index in two maps, one for
 * ordinary locations and one for keyword-derived ones, and onItemLaidOut merges both for each page
 * view it lays out. Touches drive the state: onDown picks the page and the topmost location under
 * the finger, onTouchMove drags that location through moveSelectedLocation, and onSingleTapUp
 * reports either a location click or a page tap. A page tap also records the pending position that
 * buildLocation later uses, so a tap must come before a new location is created. setCurrTenant
 * marks the current signatory's locations active and sorts them last, so they are drawn on top and
 * found first when hit-testing.
 */
package com.gy.jaltenia.frame.contract.start;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gy.jaltenia.business.contract.SealLayout;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignatoryPickerItem;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.view.scale.ScaleItem;
import com.gy.jaltenia.ui.view.scale.ScaleListView;
import com.jaltenia.library.commons.constants.DeviceConstants;
import com.jaltenia.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 设置位置的view
 */

public class SetLocationView extends ScaleListView {
    /**
     * Page view under the most recent down event, or null when the touch landed between pages;
     * most methods below use it without a null check.
     */
    protected StartPaperView currentPage;
    protected LocationEntity selectedLocation;
    private boolean draggable;
    private boolean isActive;
    private boolean pageChanged;
    /**
     * Both maps are keyed by page index, which onItemLaidOut and refreshLocations compare against
     * list positions starting at 0.
     */
    private HashMap<Integer, ArrayList<LocationEntity>> locations = new HashMap<>();//展示的签、章位置集合
    private HashMap<Integer, ArrayList<LocationEntity>> keyWordLocations = new HashMap<>();//关键字集合
    protected int currPageIndex = 0;
    /**
     * Location position when the drag began; moves are applied as offsets from this point, not
     * from the previous move.
     */
    protected int[] dragStartPosition = new int[2];
    protected float downX = 0;
    protected float downY = 0;
    protected boolean touchingLocation = false;
    private PageEventListener pageListener = null;
    private LocationEventListener locationListener = null;
    private SignatoryPickerItem currTenant;
    /**
     * Page-space point of the last single tap, filled by onSingleTap and read by buildLocation as
     * the placement point for a new location.
     */
    private int[] pendingPosition;

    // 可操作的位置排在后面
    public static class EntityActiveComparator implements Comparator{

        /**
         * Returns 1 only when the first entry is active and the second is not, so sorting moves
         * active entries toward the end of the list, where they are added last to the page view
         * and hit-tested first in onDown.
         */
        @Override
        public int compare(Object o1, Object o2) {
            LocationEntity l1 = (LocationEntity) o1;
            LocationEntity l2 = (LocationEntity) o2;
            if(l1.isActive() && !l2.isActive()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Walks page indices from 0 up to the item count, so entries stored under larger keys are left
     * unchanged here.
     */
    private void refreshLocations(HashMap<Integer, ArrayList<LocationEntity>> initialLocation) {
        // 需要遍历所有页面上的所有位置信息来进行刷新
        int pageCount = getItemCount();
        for(int i = 0; i < pageCount; i++) {
            ArrayList<LocationEntity> locations = initialLocation.get(i);
            if(locations != null) {
                // 签署人相同则设置为可操作状态
                String selectedLocalId = currTenant.getLocalId();
                for(int j = 0; j < locations.size(); j++) {
                    LocationEntity location = locations.get(j);
                    String localId = location.getTenantLocalId();
                    if(selectedLocalId.equals(localId)) {
                        location.setActive(true);
                    } else {
                        location.setActive(false);
                    }
                }
                // Sorting in place changes the order of the caller's own lists, which are the ones
                // stored in the maps.
                Collections.sort(locations, new EntityActiveComparator());
            }
        }
        // The new active flags and order reach the page views only in the layout pass that
        // follows, through onItemLaidOut.
        requestLayout();
    }

    public interface LocationEventListener{
        void onLocationClick(StartPaperView pageView, int pageNumber, LocationEntity location, int[] position);
        void onLocationChanged(LocationEntity location);
    }

    public interface PageEventListener{
        void onPageDown();
        void onPageScroll(int pageNumber, float percentX, float percentY);
        void onPageTouched(StartPaperView pageView, int[] position);
    }

    public SetLocationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SetLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void notifyLocationClick(int pageNumber, LocationEntity location){
        if(locationListener != null){
            int[] position = location.getPosition();
            // The position is the location's centre, so subtracting half the height anchors the
            // reported point at the top-centre edge, where a popup arrow can point.
            int[] clickPosition = new int[]{position[0], position[1] - location.getSize()[1] / 2};
            int[] p = scaledToScreen(currentPage, clickPosition);
            locationListener.onLocationClick(currentPage, pageNumber, location, p);
        }
    }

    public void removeLocation(int pageNumber, LocationEntity location) {
        // Keyword locations live in their own map, so the id is searched only in the map the
        // entity came from.
        if (location.isFromKeyWord()) { //位置信息来自关键字
            removeLocationById(pageNumber, location.getId(), keyWordLocations);
        } else {
            removeLocationById(pageNumber, location.getId(), locations);
        }
    }

    public LocationEntity createLocation(LocationSealType type) {
        return buildLocation(type);
    }

    /**
     * Returns early when the current page has no ordinary locations, so keyword locations on a
     * page without any ordinary ones are not moved here.
     */
    public void moveSelectedLocation(int[] newPosition){
        ArrayList<LocationEntity> locationsOnpage = locations.get(currPageIndex);
        if(locationsOnpage == null)
            return;
        int[] documentPageSize;
        int[] location_size;
        documentPageSize = selectedLocation.getDocPageSize();
        location_size = selectedLocation.getSize();

        // 如果当前的位置信息已经绑定上了签署文件, 那么就当做整个图片就是页面大小.
        if (selectedLocation.getAttachMap() != null) {
            documentPageSize[0] = currentPage.getPaperData().getViewWidth();
            documentPageSize[1] = currentPage.getPaperData().getViewHeight();

            location_size = SealLayout.getLocationSize(
                    selectedLocation.getWidth(),
                    selectedLocation.getHeight(),
                    selectedLocation.getType(),
                    documentPageSize,
                    currentPage.getMeasureDocSize());
        }
        // The constraint keeps the whole location inside the page; an across-page location
        // replaces that result with its own constraint.
        int[] validPos = currentPage.getPaperData().constrainItemLayout(
                new Point(newPosition[0], newPosition[1]), location_size);
        if (LocationSealType.ACROSS_PAGE == selectedLocation.getType()) {
            validPos = currentPage.getPaperData().constrainAcrossSignLayout(
                    new Point(newPosition[0], newPosition[1]), location_size);
        }
        selectedLocation.setPosition(validPos);
        LogUtils.i("newPosition:" + newPosition[0] + "," + newPosition[1]);
        LogUtils.i("Position:" + validPos[0] + "," + validPos[1]);

        // 存储偏移百分比, 在UI层显示的时候需要使用.
        float offsetX = (float) (validPos[0] - location_size[0] / 2) / documentPageSize[0];
        float offsetY = (float) (documentPageSize[1] - (validPos[1] + location_size[1] / 2)) / documentPageSize[1];
        selectedLocation.setPositionPer(new float[]{offsetX, offsetY});
        selectedLocation.setOffsetX(offsetX);
        selectedLocation.setOffsetY(offsetY);
        // 通知刷新
        if(locationListener != null){
            locationListener.onLocationChanged(selectedLocation);
        }
        requestLayout();
    }

    protected void notifyPageScroll(float percentX, float percentY){
        if(pageListener != null){
            int pageNumber = getMostVisibleItemIndex();
            pageListener.onPageScroll(pageNumber, percentX, percentY);
        }
    }

    public void scrollToPage(int pageIndex){
        scrollToItem(pageIndex);
    }

    @Override
    protected void onItemLaidOut(int position, ScaleItem child) {
        // 合并该页的普通位置与关键字位置后交给页面展示
        List<LocationEntity> displayLocations = new ArrayList<>();
        ArrayList<LocationEntity> fromLocation = locations.get(position);
        if(fromLocation != null) {
            displayLocations.addAll(locations.get(position));
        }
        fromLocation = keyWordLocations.get(position);
        if(fromLocation != null) {
            displayLocations.addAll(keyWordLocations.get(position));
        }
        ((StartPaperView)child).setLocationList(displayLocations);
    }

    public HashMap<Integer, ArrayList<LocationEntity>> getLocations() {
        return locations;
    }

    public int getcurrTouchIndex(){
        return currPageIndex;
    }

    @Override
    protected void onSingleTap(float x, float y) {
        if(currentPage != null && pageListener != null){
            int[] p = toGlobalPoint(x, y);
            // Keeps the tap in page coordinates for a later buildLocation, while the listener
            // receives a window-relative point for placing UI such as a popup.
            pendingPosition = screenToScaled(currentPage, p);

            int[] position = new int[2];
            getLocationInWindow(position);
            position[0] += (int)x;
            position[1] += (int)y;
            pageListener.onPageTouched(currentPage, position);
        }
    }

    @Override
    protected void onTouchMove(MotionEvent e) {
        // A drag needs all four conditions: the down hit a location, the location is not from
        // config, it is active, and touch is enabled.
        if(touchingLocation && touchEnabled && draggable && isActive) {
            float x = e.getX();
            float y = e.getY();
            int[] newPosition = new int[2];
            // Dividing the finger's travel by the current scale converts screen pixels into page
            // units; for example, 60 pixels at scale 2 moves the location 30 units.
            int offsetX = (int) ((x - downX) / scale);
            int offsetY = (int) ((y - downY) / scale);
            // An across-page location keeps its starting x and can only slide vertically.
            if(selectedLocation.getType() == LocationSealType.ACROSS_PAGE) {
                newPosition[0] = dragStartPosition[0];
            } else {
                newPosition[0] = dragStartPosition[0] + offsetX;
            }
            newPosition[1] = dragStartPosition[1] + offsetY;
            moveSelectedLocation(newPosition);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if(!touchEnabled)
            return true;

        if(pageListener != null){
            pageListener.onPageDown();
        }
        // Resets the per-gesture state before hit-testing, so a down event that misses every
        // location leaves nothing selected for dragging.
        touchingLocation = false;
        draggable = false;
        isActive = false;
        stopFling();
        downX = e.getX();
        downY = e.getY();
        int[] globalV = toGlobalPoint(downX, downY);
        StartPaperView curr = (StartPaperView) findChildAt(globalV[0], globalV[1]);
        // pageChanged tells the hit-test below whether an attached location needs its start
        // position recomputed for a different page.
        if (currentPage != curr) {
            pageChanged = true;
        } else {
            pageChanged = false;
        }
        currentPage = curr;
        if(currentPage == null)
            return true;

        currPageIndex = currentPage.getPageNumber();

        // 从最上面一个view开始，判断是否点中了位置
        for(int index = currentPage.getChildCount() - 1; index >= 0; index--){
            View child = currentPage.getChildAt(index);
            if(child instanceof LocationItemView){
                LocationEntity location = ((LocationItemView)child).getLocationInfo();
                Rect childLocation = new Rect();
                child.getGlobalVisibleRect(childLocation);
                if(childLocation.contains(globalV[0], globalV[1])){
                    touchingLocation = true;
                    draggable = !location.isFromConfig();
                    isActive = location.isActive();
                    selectedLocation = location;
                    dragStartPosition[0] = selectedLocation.getPosition()[0];
                    dragStartPosition[1] = selectedLocation.getPosition()[1];
                    // On a new page an attached location's size is recomputed from its ratios, and
                    // the drag start comes from its stored offsets instead of its old pixel
                    // position.
                    if (selectedLocation.getAttachMap() != null && pageChanged) {
                        // 如果新被点中的需要使用page, 那么就进行 size 的重新计算
                        int[] viewSize = new int[]{
                                currentPage.getPaperData().getViewWidth(),
                                currentPage.getPaperData().getViewHeight()};
                        int[] location_size = SealLayout.getLocationSize(
                                selectedLocation.getWidth(),
                                selectedLocation.getHeight(),
                                selectedLocation.getType(),
                                viewSize,
                                currentPage.getMeasureDocSize());
                        dragStartPosition = SealLayout.toViewPosition(
                                selectedLocation.getOffsetX(),
                                selectedLocation.getOffsetY(),
                                location_size,
                                viewSize);
                    }
                    return true;
                }
            }
        }
        touchingLocation = false;
        draggable = false;
        isActive = false;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(!touchEnabled)
            return true;

        if(isReset()){
            return true;
        }
        // The page list pans only when the gesture did not start on a location; otherwise
        // onTouchMove is moving that location.
        if(!touchingLocation){
            scrollOffsetX -= distanceX;
            scrollOffsetY -= distanceY;
            requestLayout();
            notifyPageScroll(distanceX, distanceY);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // 双击和单击事件
        if(!touchEnabled)
            return false;

        long currentTime = System.currentTimeMillis();
        // A second tap within 300 milliseconds of the first counts as a double tap and clears
        // lastTapTime, so a third quick tap starts a new pair.
        if(lastTapTime != 0 && (currentTime - lastTapTime) < 300){
            // 双击事件
            onDoubleTap(touchDownX, touchDownY);
            lastTapTime = 0;
        } else {
            // 单击事件
            lastTapTime = currentTime;
            touchDownX = e.getX();
            touchDownY = e.getY();
            if(touchingLocation){
                notifyLocationClick(currPageIndex, selectedLocation);
            } else {
                onSingleTap(touchDownX, touchDownY);
            }
        }
        return false;
    }

    public void setCurrTenant(SignatoryPickerItem currTenant) {
        if (null != currTenant) {
            this.currTenant = currTenant;
            // 重新计算可操作和不能操作的位置点信息
            refreshLocations(locations);
            refreshLocations(keyWordLocations);
        }
    }

    /**
     * 设置关键字位置信息
     */
    public void setKeyWordLocation(HashMap<Integer, ArrayList<LocationEntity>> initialKeyWord) {
        // 先清除原有的
        keyWordLocations.clear();
        // A null or empty argument leaves the keyword map cleared without refreshing, so old
        // keyword locations disappear.
        if (null != initialKeyWord && !initialKeyWord.isEmpty()) {
            keyWordLocations.putAll(initialKeyWord);
            refreshLocations(keyWordLocations);
        }
    }

    public void setLocationData(HashMap<Integer, ArrayList<LocationEntity>> initialLocations) {
        // 先清除原已存在的
        locations.clear();
        if(initialLocations != null) {
            locations.putAll(initialLocations);
            // The refresh reads currTenant, so setCurrTenant has to be called before loading
            // non-empty data.
            refreshLocations(locations);
        }
    }

    public void setOnLocationEventListener(LocationEventListener listener){
        locationListener = listener;
    }

    public void setOnPageEventListener(PageEventListener listener){
        pageListener = listener;
    }

    public void addLocation(int pageNumber, LocationEntity location) {
        ArrayList<LocationEntity> locationsOnPage = locations.get(pageNumber);
        if (locationsOnPage == null) {
            locationsOnPage = new ArrayList<>();
        }
        locationsOnPage.add(location);
        // Putting the list back is required when it was newly created, since only then is the list
        // missing from the map.
        locations.put(pageNumber, locationsOnPage);
        requestLayout();
    }

    public void addNewLocation(LocationSealType type){
        LocationEntity location = buildLocation(type);
        addLocation(currPageIndex, location);
    }

    /**
     * Requires currentPage, currTenant and pendingPosition to be set, which happens through a down
     * event, setCurrTenant and a single tap on a page. Size and offsets are computed against the
     * page's original, unscaled width and height.
     */
    public LocationEntity buildLocation(LocationSealType type){
        int[] pageSize = new int[]{
                currentPage.getInitialWidth(),
                currentPage.getInitialHeight()
        };

        long timeStamp = System.currentTimeMillis();
        float[] size_scale = SealLayout.getLocationSizeRatio(type, pageSize, currentPage.getMeasureDocSize());
        int[] location_size = SealLayout.getLocationSize(size_scale[0], size_scale[1], type, pageSize, currentPage.getMeasureDocSize());
        String tipInfo = SealLayout.getLocationLabel(type);

        int[] validPos;
        validPos = currentPage.getPaperData().constrainItemLayout(new Point(pendingPosition[0], pendingPosition[1]), location_size);
        if (type == LocationSealType.ACROSS_PAGE) {
            // An across-page location has its x pushed to the screen width before being
            // constrained, so the across-page rule places it at the page's side; pendingPosition
            // itself is changed too.
            validPos[0] = pendingPosition[0] = DeviceConstants.SCREEN_WIDTH;
            validPos = currentPage.getPaperData().constrainAcrossSignLayout(new Point(pendingPosition[0], pendingPosition[1]), location_size);
        }
        // Same fraction scheme as moveSelectedLocation, with the page's original size as the
        // denominator, so x is the left edge and y is the bottom edge from the page bottom.
        float offsetX = (float) (validPos[0] - location_size[0] / 2) / pageSize[0];
        float offsetY = (float) (pageSize[1] - (validPos[1] + location_size[1] / 2)) / pageSize[1];
        float[] offset = new float[]{offsetX, offsetY};
        LocationEntity location = new LocationEntity();
        // The id is the creation time in milliseconds, and removeLocationById matches on it.
        location.setId(timeStamp);
        location.setType(type);
        location.setTenantLocalId(currTenant.getLocalId());
        location.setSignatoryId(currTenant.getId());
        location.setSignatoryName(currTenant.getName());
        location.setSignatoryType(currTenant.getType());
        location.setDocumentId(currentPage.getPaperData().getDocId());
        location.setDocumentPage(currentPage.getPaperData().getPageNumber());
        location.setPosition(validPos);
        location.setPositionPer(offset);
        location.setOffsetX(offsetX);
        location.setOffsetY(offsetY);
        location.setSize(location_size);
        location.setSizePer(size_scale);
        location.setWidth(size_scale[0]);
        location.setHeight(size_scale[1]);
        location.setDocPageSize(pageSize);
        location.setTipInfo(tipInfo);
        location.setActive(true);
        return location;
    }

    public void removeLocationById(int pageNumber, long id, HashMap<Integer, ArrayList<LocationEntity>> locations) {
        ArrayList<LocationEntity> locationsOnpage = locations.get(pageNumber);
        // A missing page gets an empty list, which is still stored below, so the page key exists
        // after any removal attempt.
        if(locationsOnpage == null)
            locationsOnpage = new ArrayList<>();

        Iterator<LocationEntity> it = locationsOnpage.iterator();
        while(it.hasNext()) {
            LocationEntity l = it.next();
            // Every entry with a matching id is removed, not just the first one.
            if (l.getId() == id)
                it.remove();
        }
        locations.put(pageNumber, locationsOnpage);
        requestLayout();
    }
}
