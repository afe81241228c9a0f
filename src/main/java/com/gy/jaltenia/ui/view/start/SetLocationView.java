/*
 * Shows each document page in a zoomable, paged list and lets the user place, tap and drag the
 * signature and seal boxes drawn on those pages. onDown finds the page under the finger and checks
 * whether a box was hit, saving the box and its starting position. onScroll then pans the list,
 * onDragMove moves the box, and onSingleTapUp either reports a click or records a drop point. The
 * map `locations` holds each page's entities and is shared by every step; bindItem hands each page
 * its list, and refreshLocations marks the current signatory's boxes active. createLocation relies
 * on an earlier onDown over a page, a tap that set dropPosition, and setCurrTenant.
 */
package com.gy.jaltenia.ui.view.start;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignatoryPickerItem;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.view.scale.ScaleItem;
import com.gy.jaltenia.ui.view.scale.ScaleListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SetLocationView extends ScaleListView {
    /**
     * Page index to that page's entities; bindItem reads it by item position, and a page with no
     * entry yields null, which setLocationList treats as no boxes.
     */
    private HashMap<Integer, ArrayList<LocationEntity>> locations = new HashMap<>();

    /**
     * Page under the latest touch-down; stays null when that touch missed every page, and
     * createLocation and updateLocationPosition both read it.
     */
    protected StartPaperView startPaperView;
    //当前页码
    protected int pageNumber = 0;
    //drag的原始参照点
    protected int[] originPosition = new int[2];
    //点下去的位置
    protected float downX = 0;
    protected float downY = 0;
    //是否选中了location
    protected boolean hitLocation = false;
    //选中的Location对象
    protected LocationEntity selectedLocation;
    //当前签署方
    private SignatoryPickerItem currTenant;
    //签章是否可以移动
    private boolean movable;
    //签章是否可编辑
    private boolean active;
    //拖拽结束时的坐标(已转换到白纸坐标）
    private int[] dropPosition;

    /**
     * Optional listeners; every callback checks for null first.
     */
    private PageEventListener pageListener = null;
    private LocationEventListener locationListener = null;

    public SetLocationView(Context context) {
        super(context);
    }

    public SetLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindItem(int pos, ScaleItem view) {
        ((StartPaperView) view).setLocationList(locations.get(pos));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // With touch disabled the event is still consumed, but no state is reset.
        if (!touchEnabled) return true;
        if (pageListener != null) {
            pageListener.onTouchReset();
        }

        hitLocation = false;
        movable = false;
        active = false;
        stopScrolling();
        this.downX = e.getX();
        this.downY = e.getY();
        // Touch point converted to content coordinates so the list can find which page lies under
        // it.
        int[] point = toContentPoint(this.downX, this.downY);
        startPaperView = (StartPaperView) findItemAt(point[0], point[1]);
        if (startPaperView == null) {
            return true;
        }
        pageNumber = startPaperView.getPageNumber();
        //判断是否有选中的location
        for (int i = startPaperView.getChildCount() - 1; i >= 0; i--) {
            View child = startPaperView.getChildAt(i);
            if (child instanceof LocationItemView) {
                LocationEntity entity = ((LocationItemView) child).getLocationInfo();
                Rect rect = new Rect();
                child.getGlobalVisibleRect(rect);
                int[] windowPos = new int[2];
                // getGlobalVisibleRect is in window-level coordinates, so the touch point is
                // shifted by this view's window offset before comparing.
                getLocationInWindow(windowPos);
                if (rect.contains(windowPos[0] + (int) downX, windowPos[1] + (int) downY)) {
                    hitLocation = true;
                    // Boxes from configuration can never be dragged; active marks boxes owned by
                    // the current signatory, and only those can move.
                    movable = !entity.isFromConfig();
                    active = entity.isActive();
                    selectedLocation = entity;
                    originPosition[0] = selectedLocation.getPosition()[0];
                    originPosition[1] = selectedLocation.getPosition()[1];
                    return true;
                }
            }
        }
        hitLocation = false;
        movable = false;
        active = false;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!touchEnabled) return true;
        if (isScaling()) return true;
        // Pans only when no box was hit, so dragging a box never scrolls the pages. distanceX is
        // previous minus current, so subtracting it moves the content with the finger.
        if (!hitLocation) {
            offsetX -= distanceX;
            offsetY -= distanceY;
            requestLayout();
            notifyPageScrolled(distanceX, distanceY);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!touchEnabled) return false;
        long now = System.currentTimeMillis();
        // A second tap within 300 ms counts as a double tap at the first tap's point; resetting
        // lastTapTime makes a third tap start fresh. The first tap has already been handled as a
        // single tap.
        if (lastTapTime != 0 && now - lastTapTime < 300) {
            handleDoubleTap(lastTapX, lastTapY);
            lastTapTime = 0;
        } else {
            lastTapTime = now;
            lastTapX = e.getX();
            lastTapY = e.getY();
            if (hitLocation) {
                notifyLocationClicked(pageNumber, selectedLocation);
            } else {
                onPointTapped(lastTapX, lastTapY);
            }
        }
        return false;
    }

    /**
     * 刷新拖拽Location的位置
     */
    @Override
    protected void onPointTapped(float x, float y) {
        if (startPaperView != null && pageListener != null) {
            int[] point = toContentPoint(x, y);
            dropPosition = toItemPoint(startPaperView, point);
            int[] dragLocDrawPos = new int[2];
            getLocationInWindow(dragLocDrawPos);
            dragLocDrawPos[0] += (int) x;
            dragLocDrawPos[1] += (int) y;
            pageListener.onLocationDragged(startPaperView, dragLocDrawPos);
        }
    }

    /**
     * 通知页面刷新Location的位置
     */
    @Override
    protected void onDragMove(MotionEvent e2) {
        if (hitLocation) {
            // A hit box moves only when touch is enabled and the box is both movable and active.
            if (!touchEnabled || !movable || !active) return;
            float x2 = e2.getX();
            float y2 = e2.getY();
            int[] pos = new int[2];
            // Finger travel is divided by the zoom to give unscaled page units; 60 px at scale 2
            // moves the box 30 units.
            int offsetX2 = (int) ((x2 - downX) / currentScale);
            int offsetY2 = (int) ((y2 - downY) / currentScale);
            pos[0] = originPosition[0] + offsetX2;
            pos[1] = originPosition[1] + offsetY2;
            updateLocationPosition(pos);
        }
    }

    protected void notifyLocationClicked(final int pageNumber, final LocationEntity location) {
        if (locationListener != null) {
            locationListener.onLocationClicked(pageNumber, location);
        }
    }

    public void setOnPageEventListener(PageEventListener listener) {
        this.pageListener = listener;
    }

    public void setOnLocationEventListener(LocationEventListener listener) {
        this.locationListener = listener;
    }

    /**
     * Replaces the map's contents; the copied lists are the caller's own list objects. Active
     * flags are refreshed only for non-null input.
     */
    public void setLocationData(HashMap<Integer, ArrayList<LocationEntity>> locations) {
        this.locations.clear();
        if (locations != null) {
            this.locations.putAll(locations);
            refreshLocations();
        }
    }

    /**
     * Sizes are fractions of the page height: on an 800x1000 page a PERSONAL box is 125x50,
     * widthPer 125/800 = 0.15625 and heightPer 0.05. A type outside the switch gets zero size and
     * empty text.
     */
    public LocationEntity createLocation(LocationSealType sealType) {
        int[] docPageSize = new int[]{startPaperView.getInitialWidth(), startPaperView.getInitialHeight()};
        long currSeconds = System.currentTimeMillis();
        float widthPer = 0f;
        float heightPer = 0f;
        int width = 0;
        int height = 0;
        String text = "";

        switch (sealType) {
            case PERSONAL:
            case OPERATOR:
            case AUDIT_SIGN:
            case LEGAL_PERSON:
                width = (int) (docPageSize[1] * 0.125f);
                widthPer = docPageSize[1] * 0.125f / docPageSize[0];
                height = (int) (docPageSize[1] * 0.05f);
                heightPer = 0.05f;
                text = context.getResources().getString(R.string.location_sign);
                break;
            case SEAL:
                width = (int) (docPageSize[1] * 0.141f);
                height = (int) (docPageSize[1] * 0.141f);
                widthPer = docPageSize[1] * 0.141f / docPageSize[0];
                heightPer = 0.141f;
                text = context.getResources().getString(R.string.location_seal);
                break;
            case TIMESTAMP:
                width = (int) (docPageSize[1] * 0.09f);
                widthPer = docPageSize[1] * 0.09f / docPageSize[0];
                height = (int) (docPageSize[1] * 0.025f);
                heightPer = 0.025f;
                text = context.getResources().getString(R.string.location_date);
                break;
            case ACROSS_PAGE:
                width = (int) (docPageSize[1] * 0.141f);
                height = (int) (docPageSize[1] * 0.141f);
                widthPer = docPageSize[1] * 0.141f / docPageSize[0];
                heightPer = 0.141f;
                text = context.getResources().getString(R.string.location_across);
                break;
            default:
                break;
        }

        Point point = new Point(dropPosition[0], dropPosition[1]);
        // The dropped point and box size go through the paper data's constrainItemLayout, whose
        // result is stored as the box center.
        int[] position = startPaperView.getPaperData().constrainItemLayout(point, new int[]{width, height});
        float[] positionPer = new float[2];
        // Percentages give the top-left corner, with y flipped to a bottom-left origin. A center
        // of (400,500) with size 125x50 on 800x1000 gives x (400-62)/800 = 0.4225 and y
        // (1000-525)/1000 = 0.475.
        positionPer[0] = (float) (position[0] - width / 2) / docPageSize[0];
        positionPer[1] = (float) (docPageSize[1] - (position[1] + height / 2)) / docPageSize[1];
        LocationEntity locationEntity = new LocationEntity();
        // The id is the creation time in milliseconds; removeLocation and updateLocationPosition
        // match boxes by this id.
        locationEntity.setId(currSeconds);
        locationEntity.setType(sealType);
        locationEntity.setTenantLocalId(currTenant.getLocalId());
        locationEntity.setSignatoryId(currTenant.getId());
        locationEntity.setSignatoryName(currTenant.getName());
        locationEntity.setSignatoryType(currTenant.getType());
        locationEntity.setDocumentId(startPaperView.getPaperData().getDocId());
        locationEntity.setDocumentPage(startPaperView.getPaperData().getPageNumber());
        locationEntity.setPosition(position);
        locationEntity.setPositionPer(positionPer);
        locationEntity.setSize(new int[]{width, height});
        locationEntity.setSizePer(new float[]{widthPer, heightPer});
        locationEntity.setDocPageSize(docPageSize);
        locationEntity.setTipInfo(text);
        locationEntity.setActive(true);
        return locationEntity;
    }

    public void addLocation(LocationSealType sealType) {
        LocationEntity locationEntity = createLocation(sealType);
        // Adds to the page from the latest onDown, not necessarily the visible page.
        addLocationToPage(pageNumber, locationEntity);
    }

    public void addLocationToPage(int pageNumber, LocationEntity entity) {
        // Creates the page's list on first use; requestLayout lets the list rebind pages with the
        // new entity.
        ArrayList<LocationEntity> list = locations.get(pageNumber);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(entity);
        locations.put(pageNumber, list);
        requestLayout();
    }

    /**
     * Removes every entry with the id, scanning backward so removals do not shift unvisited
     * indices; a page with no list gets an empty one stored.
     */
    public void removeLocation(int pageNumber, long chop_id) {
        ArrayList<LocationEntity> list = locations.get(pageNumber);
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            LocationEntity entity = list.get(i);
            if (entity.getId() == chop_id) {
                list.remove(i);
            }
        }
        locations.put(pageNumber, list);
        requestLayout();
    }

    public void removeLocationEntity(int pageNumber, LocationEntity entity) {
        removeLocation(pageNumber, entity.getId());
    }

    /**
     * Moves the entity whose id matches selectedLocation on the page from onDown, recomputes its
     * percentages with the same formula as createLocation, and notifies the listener on each call.
     */
    public void updateLocationPosition(int[] pos) {
        ArrayList<LocationEntity> list = locations.get(pageNumber);
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            LocationEntity entity = list.get(i);
            long id = entity.getId();
            if (id == selectedLocation.getId()) {

                int[] docPageSize = entity.getDocPageSize();
                int[] size = entity.getSize();

                Point point = new Point(pos[0], pos[1]);
                int[] position = startPaperView.getPaperData().constrainItemLayout(point, size);
                entity.setPosition(position);
                float[] positionPer = new float[2];
                positionPer[0] = (float) (position[0] - size[0] / 2) / docPageSize[0];
                positionPer[1] = (float) (docPageSize[1] - (position[1] + size[1] / 2)) / docPageSize[1];
                entity.setPositionPer(positionPer);

                if (locationListener != null) {
                    locationListener.onLocationPositionChanged(entity);
                }
            }
        }
        locations.put(pageNumber, list);
        requestLayout();
    }

    public HashMap<Integer, ArrayList<LocationEntity>> getLocations() {
        return locations;
    }

    public void scrollToPage(int pageno) {
        scrollToItem(pageno);
    }

    /**
     * Reports the most visible page index, not the touched page.
     */
    protected void notifyPageScrolled(float xDistance, float yDistance) {
        if (pageListener != null) {
            pageListener.onPageScrolled(getMostVisibleItemIndex(), xDistance, yDistance);
        }
    }

    /**
     * A null signatory is ignored, so the previous one and its active flags stay.
     */
    public void setCurrTenant(SignatoryPickerItem currTenant) {
        if (currTenant != null) {
            this.currTenant = currTenant;
            refreshLocations();
        }
    }

    /**
     * For each item index, sets a box active only when its tenant local id equals the current one;
     * this needs currTenant set whenever any page has a list.
     */
    private void refreshLocations() {

        for (int i = 0; i < getItemCount(); i++) {
            ArrayList<LocationEntity> list = locations.get(i);
            if (list != null) {
                String currLocalId = currTenant.getLocalId();
                for (int j = 0; j < list.size(); j++) {
                    LocationEntity entity = list.get(j);
                    if (currLocalId.equals(entity.getTenantLocalId())) {
                        entity.setActive(true);
                    } else {
                        entity.setActive(false);
                    }
                }
                // Active boxes sort to the end, so setLocationList adds them last; they are drawn
                // on top and onDown's backward scan hits them first.
                Collections.sort(list, new LocationActiveComparator());
            }
        }
        requestLayout();
    }

    /**
     * Orders active entities after inactive ones: it returns 1 only when the left entity is active
     * and the right one is not, and -1 otherwise.
     */
    public static class LocationActiveComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            LocationEntity lhsEntity = (LocationEntity) lhs;
            LocationEntity rhsEntity = (LocationEntity) rhs;
            if (lhsEntity.isActive() && !rhsEntity.isActive())
                return 1;
            else
                return -1;
        }
    }

    /**
     * onTouchReset fires on each enabled touch-down, onPageScrolled on each pan step, and
     * onLocationDragged when a tap misses every box.
     */
    public interface PageEventListener {

        void onTouchReset();

        void onPageScrolled(int pageno, float xDistance, float yDistance);

        void onLocationDragged(StartPaperView startPaperView, int[] dropPosition);
    }

    /**
     * onLocationClicked fires on a single tap on a box; onLocationPositionChanged fires on every
     * drag step of an active, movable box.
     */
    public interface LocationEventListener {
        void onLocationClicked(int pageNumber, LocationEntity location);

        void onLocationPositionChanged(LocationEntity location);
    }

}
