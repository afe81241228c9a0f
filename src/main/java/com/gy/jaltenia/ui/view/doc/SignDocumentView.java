/*
 * Shows a scrollable, zoomable list of document pages and lets the user place, drag and select
 * seals (SignInfo) and location placeholders (DocStepController) on them. Both are kept in maps
 * keyed by page number; setupPage hands each page its lists and the add/remove/move methods change
 * those lists in place, then request a layout. A gesture starts in onDown, which finds the page
 * and the topmost sign or location under the finger; onScroll pans the list, dragSign moves the
 * chosen sign through moveSign, and onSingleTapUp zooms on a double tap or places the sign or
 * location. Results go out through the page, sign and location listeners.
 */
package com.gy.jaltenia.ui.view.doc;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.model.DocStepController;
import com.gy.jaltenia.ui.model.SignInfo;
import com.gy.jaltenia.ui.view.scale.Scalable;
import com.gy.jaltenia.ui.view.scale.ScaleListView;
import com.jaltenia.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignDocumentView extends ScaleListView {

    /**
     * Signs per page number; setupPage passes these same list objects to the pages, so changes
     * made here show up after the next layout.
     */
    private Map<Integer, List<SignInfo>> signMap = new HashMap<Integer, List<SignInfo>>();

    /**
     * Set only by setLocationSigns; turns on location display and the task rules in placeSign,
     * dragSign, addSign and removeSign.
     */
    private boolean locationEnabled = false;
    private Map<Integer, List<DocStepController>> locationMap = new HashMap<>();

    // 记录当前页面的编号
    protected int pageNumber = 0;
    // 手指按下时选中签章的坐标
    protected int[] selectedSignOffset = new int[2];
    // 手指按下时的坐标（相对于预览列表整体非单张图片）
    protected float downX = 0, downY = 0;
    /**
     * Set by onDown for the current gesture and read by onScroll, onSingleTapUp and dragSign.
     */
    protected boolean isSignSelected = false;
    protected boolean isLocationSelected = false;

    protected SignInfo selectedSign;
    protected DocStepController selectedLocation;
    protected PaperView currentPage;

    private OnPageEventListener pageListener = null;
    private OnSignEventListener signListener = null;
    private OnLocationEventListener locationListener = null;

    public SignDocumentView(Context context) {
        super(context);
    }

    public SignDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignDocumentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupPage(int position, Scalable v) {
        LogUtils.d("dev_user01", "设置指定页面" + position, null);
        // Either list may be null when a page has no entries in the map.
        PaperView paperView = (PaperView) v;
        paperView.setOnSignViewSelfScaleChangeListener(new PaperView.ScaleChangeListener() {
        });
        if (locationEnabled) {
            paperView.setLocationList(locationMap.get(position));
        }
        paperView.setSignList(signMap.get(position));
    }

    @Override
    protected void initScale() {
        scaleLimit = 20;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // With touch off the event is still consumed, but nothing is selected or scrolled.
        if (!touchEnabled) {
            return true;
        }

        if (pageListener != null) {
            pageListener.onPageStart();
        }
        // Cleared at the start of each gesture so a hit from the last gesture does not carry over.
        isSignSelected = false;
        isLocationSelected = false;
        stopScroll();

        downX = e.getX();
        downY = e.getY();

        // Converted to global coordinates because hit testing compares against each child's
        // getGlobalVisibleRect.
        int[] agjustPoint = toGlobalPoint(downX, downY);
        currentPage = (PaperView) findPageAt(agjustPoint[0], agjustPoint[1]);
        if (currentPage == null)
            return true;
        pageNumber = currentPage.getPageNumber();

        int childCount = currentPage.getChildCount();
        // The previous sign is cleared first, so at most one sign on screen stays highlighted.
        if (selectedSign != null) {
            selectedSign.setActive(false);
            selectedSign.setSelected(false);
        }
        // Walks from the last child to the first, so the child drawn on top wins when views
        // overlap.
        for (int i = childCount - 1; i >= 0; i--) {
            View childView = currentPage.getChildAt(i);
            if (childView instanceof SignView) {
                Rect frame = new Rect();
                childView.getGlobalVisibleRect(frame);
                if (frame.contains(agjustPoint[0], agjustPoint[1])) {
                    isSignSelected = true;
                    selectedSign = ((SignView) childView).getSignInfo();
                    // The position at finger-down is kept so dragSign can add the total finger
                    // movement to it instead of adding up small steps.
                    selectedSignOffset[0] = selectedSign.getPosition()[0];
                    selectedSignOffset[1] = selectedSign.getPosition()[1];
                    selectedSign.setSelected(true);
                    // In location mode a touched sign is only marked selected, not active, and no
                    // layout is requested.
                    if (!locationEnabled) {
                        selectedSign.setActive(true);
                        super.requestLayout();
                    }
                    return true;
                }
            } else if (childView instanceof LocationView) {
                Rect frame = new Rect();
                childView.getGlobalVisibleRect(frame);
                if (frame.contains(agjustPoint[0], agjustPoint[1])) {
                    isLocationSelected = true;
                    selectedLocation = ((LocationView) childView).getLocationInfo();
                    return true;
                }
            }

        }

        isSignSelected = false;
        isLocationSelected = false;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (!touchEnabled) {
            return true;
        }

        if (isScaling())
            return true;

        if (!isSignSelected) {
            // distanceX/Y are the previous position minus the current one, so subtracting them
            // moves the content with the finger.
            scrollOffsetX -= distanceX;
            scrollOffsetY -= distanceY;

            super.requestLayout();
            notifyPageScroll(distanceX, distanceY);
        }

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!touchEnabled) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // Two taps less than 300 ms apart zoom at the first tap's point. For example, taps at 1000
        // ms and 1200 ms zoom. lastTapTime is then reset to 0, so a third tap at 1400 ms starts a
        // new pair.
        if (lastTapTime != 0 && currentTime - lastTapTime < 300) {
            super.zoomAt(lastTapX, lastTapY);
            lastTapTime = 0;
        } else {
            lastTapTime = currentTime;
            lastTapX = e.getX();
            lastTapY = e.getY();
            // A single tap places the selected sign first, else the selected location, else it
            // reports a tap on the page.
            if (isSignSelected) {
                placeSign(pageNumber, selectedSign);
            } else if (isLocationSelected) {
                placeLocation(currentPage, selectedLocation);
            } else {
                onPageTouch(lastTapX, lastTapY);
            }
        }

        return false;
    }

    protected void placeSign(int pageIdx, SignInfo sign) {
        if (signListener == null) {
            return;
        }
        // In location mode, timestamp seals that belong to a task (taskId > 0) are not placed.
        if (locationEnabled && sign != null && sign.getTaskId() > 0 && sign.getSeal().getType() == SealType.TIMESTAMP) {
            return;
        }
        // The stored position is the sign's center; this gives its top-left corner, shifted by
        // half the display width. Example: center (200,300), size (100,60), display width 80 gives
        // (200-50+40, 300-30) = (190,270).
        int[] offset = selectedSign.getPosition();
        //左上角坐标
        int[] realOffset = new int[]{
                offset[0] - selectedSign.getSize()[0] / 2 + selectedSign.getDisplaySize()[0] / 2,
                offset[1] - selectedSign.getSize()[1] / 2
        };
        //在当前页面中的（非预览图）位置
        int[] convertPoint = toPagePoint(currentPage, realOffset);
        signListener.onSignPlace(pageIdx, currentPage, sign, convertPoint);
        // Marks the placed sign active and moves it to the end of the page's list.
        selectLastSign();
    }

    protected void placeLocation(PaperView page, DocStepController location) {
        if (locationListener == null) {
            return;
        }
        if (location.getSealType() == LocationSealType.TIMESTAMP) {
            return;
        }
        // The relative y counts from the bottom of the page. Example: page 800×1000 with ratio
        // (0.2,0.3) gives (160, 1000-300) = (160,700).
        int width = page.getInitialWidth();
        int height = page.getInitialHeight();
        float[] relative = location.getRelativePosition();
        int[] realOffset = new int[]{
                (int) (width * relative[0]),
                (int) (height - height * relative[1])
        };
        boolean isAcrossPage = location.getSealType() == LocationSealType.ACROSS_PAGE;
        locationListener.onPlaceLocation(page, realOffset, location.getTaskId(), isAcrossPage);
    }

    // 用户点击空白处的响应
    @Override
    protected void onPageTouch(float x, float y) {
        // Needs the page found in onDown and a listener; otherwise the tap is dropped.
        if (currentPage == null || pageListener == null) return;
        // 用户点击的坐标
        int[] agjustPoint = toGlobalPoint(x, y);
        // 转换为文档中的坐标
        int[] documentPoint = toDocumentPoint(currentPage, agjustPoint);
        // The view's position in the window plus the tap offset gives the tap in window
        // coordinates.
        int[] windowPoint = new int[2];
        getLocationInWindow(windowPoint);
        windowPoint[0] += (int) x;
        windowPoint[1] += (int) y;

        pageListener.onPageTouch(currentPage, documentPoint, windowPoint);
    }

    protected void notifyPageScroll(float distanceX, float distanceY) {
        if (pageListener != null) {
            pageListener.onPageScroll(getMostVisibleItemIndex(),
                    distanceX, distanceY);
        }
    }

    @Override
    protected void dragSign(MotionEvent event) {
        // In location mode, signs bound to a task cannot be dragged.
        if (locationEnabled && selectedSign != null && selectedSign.getTaskId() > 0) {
            return;
        }

        if (isSignSelected && touchEnabled) {
            float currentX = event.getX();
            float currentY = event.getY();
            int newX = 0;
            int newY = 0;
            // The finger movement is divided by the zoom to get page units. Example: 60 px at
            // scale 2 moves the sign 30.
            int offsetX = (int) ((currentX - downX) / scale);
            int offsetY = (int) ((currentY - downY) / scale);
            // Across-page seals keep their x position; only y follows the finger.
            if (SealType.ACROSS_PAGE.equals(selectedSign.getSeal().getType())) {
                newX = (int) (selectedSignOffset[0]);
            } else {
                newX = (int) (selectedSignOffset[0] + offsetX);
            }
            newY = selectedSignOffset[1] + offsetY;

            moveSign(new int[]{newX, newY});
        }

    }

    @Override
    protected void onPageEnd() {
        if (pageListener != null) {
            pageListener.onPageEnd();
        }

        // Clears the active flag on every sign of the last touched page and leaves the selected
        // flag unchanged.
        List<SignInfo> list = signMap.get(pageNumber);
        if (list == null) {
            return;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            list.get(i).setActive(false);
        }
        signMap.put(pageNumber, list);
        super.requestLayout();
    }

    // 添加签章
    public void addSignMap(Map<Integer, List<SignInfo>> signMap) {
        // Only used in location mode. The passed map is changed and then merged over this.signMap.
        if (!locationEnabled) {
            return;
        }

        //没有签章，直接返回
        if (signMap == null || signMap.isEmpty()) {
            return;
        }

        SignInfo sign = null;

        // Takes the first sign found; its display size becomes the size for all locations.
        for (Map.Entry<Integer, List<SignInfo>> entry : signMap.entrySet()) {
            for (SignInfo signInfo : entry.getValue()) {
                sign = signInfo;
                break;
            }
            if (sign != null) {
                break;
            }
        }

        if (sign == null) {
            return;
        }

        // Every non-timestamp location on every page is marked signed.
        for (Map.Entry<Integer, List<DocStepController>> entry : locationMap.entrySet()) {
            List<DocStepController> list = entry.getValue();
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (DocStepController locationInfo : list) {
                if (locationInfo.getSealType() == LocationSealType.TIMESTAMP) {
                    continue;
                }
                locationInfo.setSigned(true);
                locationInfo.setDisplaySize(sign.getDisplaySize());
            }
        }

        // For pages already held here: if the incoming map has no list for the page, the current
        // list is carried over. Otherwise, current signs with taskId 0 or a timestamp seal are
        // appended to the incoming list. putAll then replaces the page entries.
        for (Map.Entry<Integer, List<SignInfo>> entry : this.signMap.entrySet()) {
            List<SignInfo> list = signMap.get(entry.getKey());
            if (list == null || list.isEmpty()) {
                signMap.put(entry.getKey(), entry.getValue());
                continue;
            }
            for (SignInfo addSign : entry.getValue()) {
                if (addSign.getTaskId() == 0 ||
                        addSign.getSeal().getType() == SealType.TIMESTAMP) {
                    list.add(addSign);
                }
            }
            signMap.put(entry.getKey(), list);
        }

        this.signMap.putAll(signMap);

        super.requestLayout();
    }

    /**
     * Adds to the page's list, creating it if needed. In location mode, any location with the same
     * taskId is marked signed and takes the sign's display size.
     */
    public void addSign(int pageNumber, SignInfo sign) {
        List<SignInfo> list = signMap.get(pageNumber);
        if (list == null) {
            list = new ArrayList<SignInfo>();
        }
        list.add(sign);

        signMap.put(pageNumber, list);

        if (locationEnabled) {
            List<DocStepController> locationList = locationMap.get(pageNumber);
            if (locationList != null) {
                for (int i = 0; i < locationList.size(); i++) {
                    if (sign.getTaskId() ==
                            locationList.get(i).getTaskId()) {
                        locationList.get(i).setSigned(true);
                        locationList.get(i).setDisplaySize(sign.getDisplaySize());
                    }
                }
                locationMap.put(pageNumber, locationList);
            }
        }

        super.requestLayout();
    }

    /**
     * Removes every sign with this schemeId. taskId ends as the task of the removed sign nearest
     * the front of the list, or 0 if nothing matched. That taskId then decides which locations are
     * reset to unsigned at their original size.
     */
    public void removeSign(int pageNumber, long schemeId) {
        List<SignInfo> list = signMap.get(pageNumber);
        if (list == null) {
            list = new ArrayList<SignInfo>();
        }
        int size = list.size();
        long taskId = 0;
        for (int i = size - 1; i >= 0; i--) {
            if (list.get(i).getSchemeId() == schemeId) {
                taskId = list.get(i).getTaskId();
                list.remove(i);
            }
        }
        signMap.put(pageNumber, list);

        if (locationEnabled) {
            List<DocStepController> locationList = locationMap.get(pageNumber);
            if (locationList != null) {
                for (int i = 0; i < locationList.size(); i++) {
                    if (taskId == locationList.get(i).getTaskId()) {
                        locationList.get(i).setSigned(false);
                        locationList.get(i).setDisplaySize(locationList.get(i).getOriginalSize());
                    }
                }
                locationMap.put(pageNumber, locationList);
            }
        }

        super.requestLayout();
    }

    /**
     * Works on the page and sign chosen in onDown, so it needs currentPage and selectedSign to be
     * set.
     */
    public void moveSign(int[] coordinate) {
        List<SignInfo> list = signMap.get(pageNumber);
        if (list == null) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            SignInfo info = list.get(i);
            if (info.getSchemeId() == selectedSign.getSchemeId()) {
                int[] realSize = info.getPageSize();
                int[] maxPadding = info.getDisplaySize();
                // Keeps the new position inside the page, allowing for the display size.
                int[] realCoordinate = currentPage.clampWithinPage(new Point(coordinate[0], coordinate[1]),
                        maxPadding, info.getSize());
                if (SealType.ACROSS_PAGE.equals(selectedSign.getSeal().getType())) {
                    //正骑缝章只允许在Y轴上移动
                    realCoordinate = currentPage.clampYWithinPage(new Point(coordinate[0], coordinate[1]),
                            maxPadding);
                }
                info.setActive(true);
                info.setSelected(true);
                info.setPosition(realCoordinate);
                int width = info.getSize()[0];
                int height = info.getSize()[1];
                // The position ratio is the top-left x over the page width, and y measured from
                // the page bottom. Example: page 1000×1400, center (300,400), size 100×60, display
                // height 60 gives x = 250/1000 = 0.25 and y = (1400-430)/1400 ≈ 0.693.
                float[] coord = new float[]{
                        (float) (realCoordinate[0] - width / 2) / realSize[0],
                        (float) (realSize[1] - (realCoordinate[1] - height / 2 + maxPadding[1])) / realSize[1]
                };

                info.setPositionRatio(coord);
                if (signListener != null) {
                    signListener.onSignUpdate(info);
                }
            }
        }
        signMap.put(pageNumber, list);
        super.requestLayout();
    }

    /**
     * A null location map turns location mode off and leaves the maps unchanged. Otherwise both
     * maps are merged in, and page keys already present are replaced. No layout is requested here.
     */
    public void setLocationSigns(Map<Integer, List<DocStepController>> locationMap, Map<Integer, List<SignInfo>> signMap) {
        if (locationMap == null) {
            locationEnabled = false;
            return;
        } else {
            locationEnabled = true;
            this.locationMap.putAll(locationMap);
            if (signMap != null) {
                this.signMap.putAll(signMap);
            }
        }
    }

    public void refreshPage(int pageNumber) {
        refreshItem(pageNumber);
    }

    // 返回签章集合
    public Map<Integer, List<SignInfo>> getSignMap() {
        return signMap;
    }

    public void setOnPageEventListener(OnPageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setOnSignEventListener(OnSignEventListener signListener) {
        this.signListener = signListener;
    }

    public void setOnLocationEventListener(OnLocationEventListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Clears only the active flag and requests no layout.
     */
    public void unselectSigns() {
        List<SignInfo> list = signMap.get(pageNumber);
        if (list == null) {
            return;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            list.get(i).setActive(false);
        }
        signMap.put(pageNumber, list);
    }

    /**
     * Clears the selected flag on the current page's signs and lays out again.
     */
    public void clearSignSelection() {
        List<SignInfo> list = signMap.get(pageNumber);
        if (list == null) {
            return;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            list.get(i).setSelected(false);
        }
        signMap.put(pageNumber, list);
        super.requestLayout();
    }

    /**
     * Finds the first sign matching selectedSign's schemeId, makes it active and selected, and
     * swaps it to the end of the list.
     */
    public void selectLastSign() {
        List<SignInfo> list = signMap.get(pageNumber);
        if (list == null) {
            return;
        }
        int pos = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).getSchemeId() == selectedSign.getSchemeId()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            list.get(pos).setActive(true);
            list.get(pos).setSelected(true);
            Collections.swap(list, pos, size - 1);
        }
        signMap.put(pageNumber, list);
        super.requestLayout();
    }

    public interface OnPageEventListener {
        void onPageStart();

        /**
         * docLocation is in document coordinates; screenLocation is in window coordinates.
         */
        void onPageTouch(PaperView page, int[] docLocation, int[] screenLocation);

        void onPageScroll(int position, float distanceX, float distanceY);

        void onPageEnd();
    }

    public interface OnSignEventListener {
        void onSignPlace(int pageNumber, PaperView page, SignInfo signInfo, int[] coordinate);

        void onSignUpdate(SignInfo signInfo);
    }

    public interface OnLocationEventListener {
        /**
         * coordinate comes from the location's relative position, with y measured from the bottom
         * of the page.
         */
        void onPlaceLocation(PaperView page, int[] coordinate, long taskId, boolean isAcrossPage);
    }

}
