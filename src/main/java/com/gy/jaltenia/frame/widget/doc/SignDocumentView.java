/*
 * Shows a document as a zoomable, scrollable list of pages, each with its placed seals, signing
 * locations and certificate-signature markers. These are kept in maps keyed by page index and
 * handed to each page in onItemLaidOut. A gesture starts in onDown, which finds the touched page
 * and hit-tests its children to set one pressed flag and the matching selection. onTouchMove then
 * drags the selected seal through moveSign, onScroll pans only while no seal is pressed, and
 * onSingleTapUp reports the tap to the listener that matches the pressed flag. The methods that
 * change seals, locations or selection end with requestLayout so the pages re-read their lists.
 */
package com.gy.jaltenia.frame.widget.doc;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gy.jaltenia.business.contract.SealLayout;
import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignEntity;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.model.type.SealType;
import com.gy.jaltenia.ui.view.scale.ScaleItem;
import com.gy.jaltenia.ui.view.scale.ScaleListView;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses ScaleListView's scale, scrollOffsetX/Y, touchEnabled and tap-tracking fields directly in
 * the touch handlers below.
 */
public class SignDocumentView extends ScaleListView {



  /**
   * Callbacks for press start and end, for panning with the index of the most visible page, and
   * for taps on a page area that holds no seal, location or cert marker.
   */
  public interface PageEventListener {

    void onPageScroll(int index, float distanceX, float distanceY);

    void onPressStart();

    void onPressEnd();

    void onPageTouch(PaperView view, int[] position, int[] globalOffset);
  }

  /**
   * onSignPlaced fires when a seal is tapped and gets a screen position; onSignSelected fires on
   * every drag step from moveSign.
   */
  public interface SignEventListener {

    void onSignPlaced(int index, PaperView view, SignEntity signEntity, int[] position,
        boolean isTimeStamp);

    void onSignSelected(SignEntity signEntity);
  }

  /**
   * The position passed is in the page's initial pixel size, with the y ratio measured from the
   * bottom edge.
   */
  public interface LocationEventListener {
    void onLocationClick(PaperView paperView, int[] position, LocationEntity locationEntity,boolean isTimeStamp);
  }

  /**
   * Receives the tapped cert marker together with the whole per-page cert map.
   */
  public interface CertSignatureEventListener {
    void onCertSignatureClick(CertListBean locationEntity,Map<Integer, List<CertListBean>> map );
  }

  /**
   * Set by the hit test in onDown and null when the press missed every page; moveSign and
   * notifySignClick read it.
   */
  protected PaperView touchedPage;
  /**
   * Kept across gestures; onDown clears its select and moving flags before a new hit test replaces
   * it.
   */
  protected SignEntity selectedSign;
  protected LocationEntity selectedLocation;
  protected CertListBean selectedCert;
  /**
   * Keyed by the same page index that onItemLaidOut passes to each page.
   */
  private Map<Integer, List<SignEntity>> signMap = new HashMap<>();//签章map
  /**
   * True only after setSignLocationMaps got a non-null map; while true, seals with a locationId
   * above 0 cannot be dragged.
   */
  private boolean hasLocationMap = false;//是否有签章位置信息map
  private boolean hasCertLocationMap = false;//是否有签章位置信息map
  private Map<Integer, List<LocationEntity>> locationMap = new HashMap<>();//签章位置信息map
  private Map<Integer, List<CertListBean>> certLocationMap = new HashMap<>();//签章位置信息map
  protected int currentPage = 0;
  /**
   * The seal's position in the page's unscaled coordinates at press time; drag deltas are added to
   * it.
   */
  protected int signOrigin[] = new int[2];
  /**
   * Raw view coordinates of the press, the reference point for drag deltas.
   */
  protected float downX = 0, downY = 0;
  /**
   * onDown sets at most one of the three pressed flags per press, and onSingleTapUp uses them to
   * choose which listener to call.
   */
  protected boolean signPressed = false;
  private boolean certPressed = false;
  protected boolean locationPressed = false;
  private PageEventListener pageListener = null;
  private SignEventListener signListener = null;
  private LocationEventListener locationListener = null;
  private CertSignatureEventListener certListener = null;



  public SignDocumentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SignDocumentView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }



  /**
   * Appends to the page's list and creates the list if it is missing. When locations exist, any
   * location on that page whose id equals the seal's locationId is marked signed and takes the
   * seal's size.
   */
  public void addSign(int page, SignEntity signEntity) {
    List<SignEntity> list = signMap.get(page);
    if (list == null) {
      list = new ArrayList<>();
    }
    list.add(signEntity);
    signMap.put(page, list);
    if (hasLocationMap) {
      List<LocationEntity> locationList = locationMap.get(page);
      if (locationList != null) {
        for (int i = 0; i < locationList.size(); i++) {
          if (signEntity.getLocationId() == locationList.get(i).getId()) {
            locationList.get(i).setHasSigned(true);
            locationList.get(i).setSealSize(signEntity.getSize());
          }
        }
        locationMap.put(page, locationList);
      }
    }
    requestLayout();
  }


  /**
   * 在其他页面进行合同文档，插入已有综合印章和时间戳
   */
  public void mergeSignMap(Map<Integer, List<SignEntity>> map){
    // Does nothing unless locations were set. The caller's map is changed in place and then copied
    // into signMap.
    if (!hasLocationMap){
      return;
    }
    if (map == null||map.isEmpty()){
      return;
    }
    // Takes the first seal of the first non-empty page list. Its size is then given to every
    // non-timestamp location on every page, and each of those is marked signed.
    SignEntity signEntity = null;
    for (Map.Entry<Integer, List<SignEntity>> entry : map.entrySet()) {
      for (SignEntity sign : entry.getValue()) {
        signEntity = sign;
        break;
      }
      if (signEntity!=null){
        break;
      }
    }
    if (signEntity==null){
      return;
    }
    for (Map.Entry<Integer, List<LocationEntity>> entry : locationMap.entrySet()) {
      List<LocationEntity> locationEntityList = entry.getValue();
      if (locationEntityList==null||locationEntityList.isEmpty()){
        continue;
      }
      for (LocationEntity locationEntity : locationEntityList) {
        if (locationEntity.getType()==LocationSealType.TIMESTAMP){
          continue;
        }
        locationEntity.setHasSigned(true);
        locationEntity.setSealSize(signEntity.getSize());
      }
    }
    // For each page that already holds local seals: if the incoming list for that page is empty,
    // the local list is used. Otherwise the local seals that are free (locationId 0) or timestamps
    // are appended to the incoming list. Example: local page 2 holds [free A, located B] and
    // incoming page 2 holds [C], so the result is [C, A].
    for (Map.Entry<Integer, List<SignEntity>> entry : signMap.entrySet()) {
      List<SignEntity> signEntityList = map.get(entry.getKey());
      if (signEntityList==null||signEntityList.isEmpty()){
        map.put(entry.getKey(),entry.getValue());
        continue;
      }
      for (SignEntity sign : entry.getValue()) {
        if (sign.getLocationId()==0||sign.getSeal().getType()==SealType.TIMESTAMP){
          signEntityList.add(sign);
        }
      }
      map.put(entry.getKey(),signEntityList);
    }
    signMap.putAll(map);
    requestLayout();
  }

  /**
   * Only the current page's seals are reset, and no layout is requested here; onPopupDismiss
   * follows it with clearSelection, which does request one.
   */
  public void clearMoving() {
    List<SignEntity> list = signMap.get(currentPage);
    if (list == null) {
      return;
    }
    int count = list.size();
    for (int i = 0; i < count; i++) {
      SignEntity sign = list.get(i);
      sign.setMoving(false);
    }
    signMap.put(currentPage, list);
  }

  /**
   * The popup of a selected sign was closed: the current page's signs are neither selected nor
   * moving any more.
   */
  public void onPopupDismiss() {
    clearMoving();
    clearSelection();
  }

  /**
   * Drops the signs, locations and listeners when the screen goes away. Safe to call twice.
   */
  public void release() {
    stopFling();
    signMap.clear();
    locationMap.clear();
    certLocationMap.clear();
    pageListener = null;
    signListener = null;
    locationListener = null;
    certListener = null;
  }

  /**
   * Resets the select flag only for the page of the last press, not for every page.
   */
  public void clearSelection() {
    List<SignEntity> list = signMap.get(currentPage);
    if (list == null) {
      return;
    }
    int count = list.size();
    for (int i = 0; i < count; i++) {
      SignEntity sign = list.get(i);
      sign.setSelect(false);
    }
    signMap.put(currentPage, list);
    requestLayout();
  }



  /**
   * 按id查询移除指定印章
   */
  public void removeSignById(SignEntity signEntity) {
    // Matches by getId and removes the first match on each page, so the same id is removed from
    // every page that holds it.
    if (signEntity==null){
      return;
    }
    for (Map.Entry<Integer, List<SignEntity>> entry : signMap.entrySet()) {
      if (entry.getValue()==null||entry.getValue().isEmpty()){
        continue;
      }
      SignEntity tempSignEntity = null;
      for (SignEntity sign : entry.getValue()) {
        if (sign.getId()==signEntity.getId()){
          tempSignEntity = sign;
          break;
        }
      }
      if (tempSignEntity!=null){
        entry.getValue().remove(tempSignEntity);
        signMap.put(entry.getKey(),entry.getValue());
      }
    }
    requestLayout();
  }

  /**
   * @param remove 是否移除全文位置
   */
  public void removeSign(int currentPage,boolean remove){
    // Acts on selectedSign, not on a passed seal; the parameter currentPage shadows the field.
    if (selectedSign == null) {
      return;
    }
    // A seal tied to a location frees that location on the given page and gives it back its own
    // size.
    if (hasLocationMap&&selectedSign.getLocationId()>0){
      List<LocationEntity> locationList = locationMap.get(currentPage);
      if (locationList!=null){
        for (LocationEntity locationEntity : locationList) {
          if (selectedSign.getLocationId()==locationEntity.getId()){
            locationEntity.setHasSigned(false);
            locationEntity.setSealSize(locationEntity.getSize());
          }
        }
        locationMap.put(currentPage,locationList);
      }
    }
    // When remove is true, the selected seal is removed by equals from every page's list;
    // otherwise it is removed only from the given page.
    if (remove){
      for (Map.Entry<Integer, List<SignEntity>> entry : signMap.entrySet()) {
        List<SignEntity> signList = entry.getValue();
        if (signList!=null&&!signList.isEmpty()){
          if(signList.remove(selectedSign)) {
            signMap.put(entry.getKey(), signList);
          }
        }
      }
    }else {
      List<SignEntity> signList = signMap.get(currentPage);
      if (signList!=null){
        signList.remove(selectedSign);
        signMap.put(currentPage,signList);
      }
    }
    requestLayout();
  }

  /**
   * translatedPosition is in the touched page's unscaled coordinates, and selectedSign and
   * touchedPage must have been set by onDown.
   */
  public void moveSign(int[] translatedPosition) {
    List<SignEntity> list = signMap.get(currentPage);
    if (list == null) {
      return;
    }
    int[] docPageSize = selectedSign.getDocPageSize();
    int[] signSize = null;
    // For seals with an attach map, the page's initial size is written into the array returned by
    // getDocPageSize, and the size is recomputed for this page.
    if (selectedSign.getAttachMap()!=null){
      docPageSize[0] = touchedPage.getInitialWidth();
      docPageSize[1] = touchedPage.getInitialHeight();
      float pageRate = touchedPage.getRateWithA4();
      signSize = SealLayout.getSealSizeWithDivisor(selectedSign.getSeal(), docPageSize, selectedSign.getSelfScale(),pageRate);
    }else {
      signSize = selectedSign.getSize();
    }
    int[] signPosition = null;
    // Across-page seals are clamped by the page itself. Other seals are fitted inside the page
    // bounds with their rotation taken into account.
    if (SealType.ACROSS_PAGE == selectedSign.getSeal().getType()){
      signPosition = touchedPage.clampPosition(new Point(translatedPosition[0],translatedPosition[1]),signSize);
    }else{
      signPosition = SealLayout.fitRotatedSignBounds(new Point(translatedPosition[0],translatedPosition[1]),signSize,selectedSign.getRotateDegrees(),docPageSize[0],docPageSize[1]);
    }
    // The ratio position is stored next to the pixel one; onDown rebuilds the pixel position from
    // it with toViewPositionFromRatio.
    float[] signPositionPer = SealLayout.toRatioPosition(signPosition, signSize, docPageSize);
    selectedSign.setMoving(true);
    selectedSign.setSelect(true);
    selectedSign.setPosition(signPosition);
    selectedSign.setPositionPer(signPositionPer);
    LogUtils.i("TestsignSize_move:("+signSize[0]+","+signSize[1]+")");
    LogUtils.i("TestsignPosition_move:("+signPosition[0]+","+signPosition[1]+")");
    LogUtils.i("TestsignsignPositionPer_move:("+signPositionPer[0]+","+signPositionPer[1]+")");
    if (signListener != null) {
      signListener.onSignSelected(selectedSign);
    }
    requestLayout();
  }


  protected void notifyLocationClick(PaperView paperView, LocationEntity locationEntity) {
    if (locationListener == null) {
      return;
    }
    // Example: on a 600x800 page with positionPer (0.5, 0.25), the position is (300, 800 - 200 =
    // 600).
    int currentWidth = paperView.getInitialWidth();
    int currentHeight = paperView.getInitialHeight();
    float[] positionPer = locationEntity.getPositionPer();
    int[] position = new int[2];
    position[0] = (int) (currentWidth * positionPer[0]);
    position[1] = (int) (currentHeight - currentHeight * positionPer[1]);
    // The flag passed as isTimeStamp is true here for ACROSS_PAGE locations.
    boolean isTimeStamp = locationEntity.getType() == LocationSealType.ACROSS_PAGE;
    locationListener.onLocationClick(paperView, position, locationEntity,isTimeStamp);
  }

  protected void notifySignClick(int index, SignEntity signEntity) {
    if (signListener == null) {
      return;
    }
    // isTimeStamp is true only for timestamp seals tied to a location while locations are set.
    boolean isTimeStamp = false;
    if (hasLocationMap&&signEntity!=null&&signEntity.getLocationId()>0){
      if (signEntity.getSeal().getType() == SealType.TIMESTAMP){
        isTimeStamp = true;
      }
    }

    int[] signPosition = signEntity.getPosition();
    LogUtils.d("position = [" + signPosition[0] + "," + signPosition[1] + "]");
    LogUtils.d("signSize = [" + signEntity.getSize()[0] + "," + signEntity.getSize()[1] + "]");
    // The anchor moves up by half the seal height before it is mapped to the screen; for example,
    // position (100, 400) with height 60 becomes (100, 370).
    int[] signPositionOffset = new int[2];
    signPositionOffset[0] = signPosition[0];
    signPositionOffset[1] = signPosition[1] - signEntity.getSize()[1]/2;
    int[] screenSignPosition = scaledToScreen(touchedPage,signPositionOffset);
    LogUtils.d("position = [" + screenSignPosition[0] + "," + screenSignPosition[1] + "]");
    signListener.onSignPlaced(index, touchedPage,  signEntity, screenSignPosition,
        isTimeStamp);
    //选择签章的时候要去掉多余签的选中
    if (certLocationMap !=null&&certLocationMap.size()>0){
      // Every page key in the map is visited.
      for (List<CertListBean> value : certLocationMap.values()) {
        if (value!=null&&value.size()>0){
          for (int j = 0; j < value.size(); j++) {
            value.get(j).setChecked(false);
          }
        }
      }
    }
    requestLayout();
  }



  /**
   * Reports the most visible page, which can differ from currentPage, the page of the last press.
   */
  protected void notifyPageScroll(float distanceX, float distanceY) {
    if (pageListener != null) {
      pageListener.onPageScroll(getMostVisibleItemIndex(), distanceX, distanceY);
    }
  }

  public void scrollToPage(int pageNumber) {
    scrollToItem(pageNumber);
  }

  public void setCertLocationMap(Map<Integer, List<CertListBean>> certLocationMap) {
    // A null or empty map only clears the flag and leaves earlier entries in place. Otherwise
    // putAll replaces the lists of pages that already had entries.
    if (certLocationMap == null||certLocationMap.size()==0){
      hasCertLocationMap = false;
      return;
    }
    hasCertLocationMap = true;
    this.certLocationMap.putAll(certLocationMap);
    requestLayout();
  }

  /**
   * A null location map turns location handling off but keeps the stored maps. Seals are merged
   * only together with a non-null location map, and no layout is requested here.
   */
  public void setSignLocationMaps(Map<Integer, List<LocationEntity>> locationEntityList, Map<Integer, List<SignEntity>> signEntityList) {
    if (locationEntityList == null) {
      hasLocationMap = false;
      return;
    }
    hasLocationMap = true;
    this.locationMap.putAll(locationEntityList);
    if (signEntityList != null) {
      this.signMap.putAll(signEntityList);
    }
  }

  /**
   * Seals tied to a location never move. Example: at scale 2, a finger moved 40 px right and 20 px
   * down gives a delta of (20, 10), which is added to signOrigin. Across-page seals keep their
   * original x and move only vertically.
   */
  @Override
  protected void onTouchMove(MotionEvent event) {
    boolean currentSignLocation = false;
    if (hasLocationMap&&selectedSign!=null&&selectedSign.getLocationId()>0){
      currentSignLocation = true;
    }
    if (currentSignLocation) {
      return;
    }
    if (signPressed && touchEnabled) {
      float x = event.getX();
      float y = event.getY();
      int[] position = new int[2];
      position[0] = (int) ((x - downX)/scale);
      position[1] = (int) ((y - downY)/scale);
      position[0] = signOrigin[0] + position[0];
      position[1] = signOrigin[1] + position[1];
      if (selectedSign.getSeal().getType()==SealType.ACROSS_PAGE){
        position[0] = signOrigin[0];
      }
      moveSign(position);
    }
  }

  /**
   * Press end is reported even when the current page has no seal list; the seals on that page stop
   * moving.
   */
  @Override
  protected void onTouchUp() {
    if (pageListener != null) {
      pageListener.onPressEnd();
    }
    List<SignEntity> list = signMap.get(currentPage);
    if (list == null) {
      return;
    }
    int count = list.size();
    for (int i = 0; i < count; i++) {
      SignEntity sign = list.get(i);
      sign.setMoving(false);
    }
    signMap.put(currentPage, list);
    requestLayout();
  }

  /**
   * The refresh callback redraws the sign views of the pages just before and after this one; any
   * exception there is caught and printed. The page then receives its lists for this index, which
   * may be null.
   */
  @Override
  protected void onItemLaidOut(final int index, ScaleItem child) {
    LogUtils2.logInfoThrowable("devtag232", "设置指定页面" + index, null);
    PaperView paperView = (PaperView) child;
    paperView.setOnSignViewRefreshListener(new PaperView.OnSignViewRefreshListener() {
      @Override
      public void onRefresh() {
        try {
          if (index -1>=0){
            ((PaperView) getItemView(index -1)).refreshSignViews();
          }
          if (index + 1 < getAdapter().getCount()){
            ((PaperView) getItemView(index + 1)).refreshSignViews();
          }
        } catch (Exception e){e.printStackTrace();}
      }
    });
    if (hasCertLocationMap){
      paperView.setCertLocationList(certLocationMap.get(index));
    }
    if (hasLocationMap) {
      paperView.setLocationList(locationMap.get(index));
    }
    PaperViewModel paperViewModel = (PaperViewModel) getAdapter().getItem(index);
    paperView.setSignList(signMap.get(index));
  }

  /**
   * Returns the live map, so changes made by the caller affect this view.
   */
  public Map<Integer, List<SignEntity>> getSignMap() {
    return signMap;
  }


  /**
   * pageCoords is the tap mapped into the touched page's coordinates; globalCoords ends up equal
   * to the raw tap position.
   */
  @Override
  protected void onSingleTap(float tapX, float tapY) {
    if (touchedPage != null && pageListener != null) {
      int[] position = toGlobalPoint(tapX, tapY);
      int[] pageCoords = screenToScaled(touchedPage, position);
      int[] globalCoords = new int[2];
      globalCoords[0] += (int) tapX;
      globalCoords[1] += (int) tapY;
      pageListener.onPageTouch(touchedPage, pageCoords, globalCoords);
    }
  }

  /**
   * While touch is disabled the press is consumed and nothing changes. A press that misses every
   * page leaves touchedPage null and all pressed flags false.
   */
  @Override
  public boolean onDown(MotionEvent e) {
    if (!touchEnabled) {
      return true;
    }
    if (pageListener != null) {
      pageListener.onPressStart();
    }
    signPressed = false;
    locationPressed = false;
    certPressed = false;
    stopFling();
    downX = e.getX();
    downY = e.getY();
    int[] position = toGlobalPoint(downX, downY);
    touchedPage = (PaperView) findChildAt(position[0], position[1]);
    if (touchedPage==null){
      return true;
    }
    currentPage = touchedPage.getPageNumber();
    if (selectedCert!=null){
      selectedCert.setChecked(false);
    }
    if (selectedSign!=null){
      selectedSign.setMoving(false);
      selectedSign.setSelect(false);
    }
    // Children are walked from last to first, so when views overlap the one drawn on top wins.
    for (int i = touchedPage.getChildCount() - 1; i >= 0; i--) {
      View childView = touchedPage.getChildAt(i);
      if (childView instanceof SignView) {
        Rect childRect = new Rect();
        childView.getGlobalVisibleRect(childRect);
        if (childRect.contains(position[0], position[1])) {
          signPressed = true;
          selectedSign = ((SignView) childView).getSignInfo();
          signOrigin[0] = selectedSign.getPosition()[0];
          signOrigin[1] = selectedSign.getPosition()[1];
          selectedSign.setSelect(true);
          // For seals with an attach map, the size and position are rebuilt from the ratio for
          // this page's size, so the drag starts from an origin that matches the page.
          if (selectedSign.getAttachMap()!=null){
            int[] pageSize = new int[]{touchedPage.getInitialWidth(),touchedPage.getInitialHeight()};
            float pageRate = touchedPage.getRateWithA4();
            int[] signSize = SealLayout.getSealSizeWithDivisor(selectedSign.getSeal(),pageSize,selectedSign.getSelfScale(),pageRate);
            int []signPosition = SealLayout.toViewPositionFromRatio(selectedSign.getPositionPer(), signSize, pageSize);
            signOrigin[0] = signPosition[0];
            signOrigin[1] = signPosition[1];
            selectedSign.setSize(signSize);
            selectedSign.setPosition(signPosition);
            LogUtils.i("TestsignSize_Down:("+signSize[0]+","+signSize[1]+")");
            LogUtils.i("TestsignPosition_Down:("+signPosition[0]+","+signPosition[1]+")");
            LogUtils.i("TestsignsignPositionPer_move:("+selectedSign.getPositionPer()[0]+","+selectedSign.getPositionPer()[1]+")");
          }
          // While locations exist, pressing a seal selects it but does not mark it moving.
          if (!hasLocationMap){
            selectedSign.setMoving(true);
            requestLayout();
          }
          return true;
        }
      } else if (childView instanceof LocationView){
        Rect childRect = new Rect();
        childView.getGlobalVisibleRect(childRect);
        if (childRect.contains(position[0], position[1])) {
          locationPressed = true;
          selectedLocation = ((LocationView) childView).getLocationInfo();
          return true;
        }
      }else if (childView instanceof CertSignatureView){
        Rect childRect = new Rect();
        childView.getGlobalVisibleRect(childRect);
        if (childRect.contains(position[0], position[1])) {
          certPressed = true;
          selectedCert = ((CertSignatureView) childView).getLocationInfo();
          return true;
        }
      }
    }
    // Nothing was hit: the flags stay false and every cert marker on every page is unchecked.
    signPressed = false;
    locationPressed = false;
    certPressed = false;
    if (certLocationMap !=null&&certLocationMap.size()>0){
      for (List<CertListBean> value : certLocationMap.values()) {
        if (value!=null&&value.size()>0){
          for (int j = 0; j < value.size(); j++) {
            value.get(j).setChecked(false);
          }
        }
      }
    }
    requestLayout();
    return true;
  }

  /**
   * Panning is skipped while a seal is pressed, so dragging a seal does not move the pages; it is
   * also skipped while isReset() is true.
   */
  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    if (!touchEnabled) {
      return true;
    }
    if (isReset()) {
      return true;
    }
    //移动印章时，不能翻页
    if (!signPressed) {
      scrollOffsetX -= distanceX;
      scrollOffsetY -= distanceY;
      requestLayout();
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
    long tapInterval = currentTime - lastTapTime;

    if (lastTapTime != 0 && tapInterval < 300) {
      onDoubleTap(touchDownX, touchDownY);
      lastTapTime = 0;
    } else {
      lastTapTime = currentTime;
      touchDownX = e.getX();
      touchDownY = e.getY();

      if (signPressed) {
        notifySignClick(currentPage, selectedSign);
      } else if (locationPressed){
        notifyLocationClick(touchedPage,selectedLocation);
      } else if (certPressed){
        if (certListener!=null){
          certListener.onCertSignatureClick(selectedCert,certLocationMap);
        }
      }else {
        onSingleTap(touchDownX, touchDownY);
      }
    }
    return false;
  }

  public void setOnCertSignatureEventListener(CertSignatureEventListener certListener){
    this.certListener = certListener;
  }

  public void setOnLocationEventListener(LocationEventListener locationListener){
    this.locationListener = locationListener;
  }
  public void setOnPageEventListener(PageEventListener pageListener) {
    this.pageListener = pageListener;
  }

  public void setOnSignEventListener(SignEventListener signListener) {
    this.signListener = signListener;
  }

  /**
   * Sets the gap between pages to 20 units of ScaleListView's itemSpacing.
   */
  @Override
  protected void onInit() {
    itemSpacing = 20;
  }



}
