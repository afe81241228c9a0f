/*
 * Works out which action buttons the current user sees for a seal request, and builds a location
 * JSON in BD-09 coordinates. Call init first, because hasUserAuth passes its context to
 * PrefUtils.getUserId to identify the user. Then call setSealRequest, which reruns updateButtons
 * to refill the primary, secondary and "more" slots from the request's status key and flags. The
 * getters only return the result of the last update.
 */
package com.gy.jaltenia.business.physical;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.gy.jaltenia.dal.jsonbean.SealAuth;
import com.gy.jaltenia.dal.jsonbean.SealRequest;
import com.gy.jaltenia.util.LogUtils2;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysealActionHelper {
    /**
     * Primary and secondary stay null until setSealRequest first runs. After that, an unused slot
     * holds BtnType.NONE.
     */
    private BtnType primaryButton;
    private BtnType secondaryButton;
    /**
     * getMoreButtons returns this same list, which is cleared and refilled on each update, so a
     * list a caller holds changes with it.
     */
    private ArrayList<BtnType> moreButtons = new ArrayList<>();
    private Context context;
    public SealRequest sealRequest;
    public String businessId;
    public String tenantId;

    /**
     * 坐标转换为百度 BD-09 坐标
     *
     * @return 依次为纬度、经度
     */
    public static double[] gcj02ToBd09(double gg_lat, double gg_lon) {
        // Traced with input (0, 0): z is 0, theta is 0.000003, so the result is {0.006, 0.0065},
        // which is just the fixed offsets.
        double x = gg_lon;
        double y = gg_lat;
        // The radius and angle are nudged by tiny sine and cosine terms scaled by
        // IntelligentSealUsingActivity.X_PI, and the fixed offsets are added after that.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * IntelligentSealUsingActivity.X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * IntelligentSealUsingActivity.X_PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }

    /**
     * Returns true when an auth log for the logged-in user has a usedCount above zero or a
     * non-empty completeTime. It returns false when the request has no auth logs. Both sealRequest
     * and context must already be set.
     */
    private boolean hasUserAuth() {
        if (sealRequest.getAuthLogs() != null) {
            for (SealAuth auth : sealRequest.getAuthLogs()) {
                if (TextUtils.equals(auth.getUserId(), PrefUtils.getUserId(context))) {
                    // 当前用户已用印或已完成用印
                    if (auth.getUsedCount() > 0 || !TextUtils.isEmpty(auth.getCompleteTime())
                            || (sealRequest.getDevice() == null && !TextUtils.isEmpty(auth.getCompleteTime()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every run starts from NONE and an empty "more" list, then branches on the status key.
     * getStatus() must be non-null, and an unknown status leaves every slot empty.
     */
    private void updateButtons() {
        moreButtons.clear();
        primaryButton = secondaryButton = BtnType.NONE;
        String status = sealRequest.getStatus().getKey();
        // A draft gets delete in the primary slot and edit in the secondary slot, whoever is
        // viewing it.
        if (status.equals("DRAFT")) {
            primaryButton = BtnType.DRAFT_DELETE;
            secondaryButton = BtnType.DRAFT_EDIT;
        } else if (status.equals("ENABLE")) {
            if (sealRequest.isCurrentAuditor()) {
                if (sealRequest.getDevice() == null) {
                    secondaryButton = BtnType.COMPLETE_SEAL;

                } else {
                    secondaryButton = BtnType.USE_SEAL;
                }
            }
        } else if (status.equals("AUTHED")) {
            // Only the current author gets buttons for an authed request. A request without a
            // device offers only complete-seal.
            if (sealRequest.isCurrentAuthor()) {
                if (sealRequest.getDevice() == null) {
                    secondaryButton = BtnType.COMPLETE_SEAL;
                } else {
                    // A missing sealAuth counts as zero uses.
                    int usedCount = sealRequest.getSealAuth() != null ? sealRequest.getSealAuth().getUsedCount() : 0;
                    boolean hasVerifyCode = hasVerifyCode();
                    boolean hasUserAuth = hasUserAuth();
                    // A version-two device shows buttons only while a verify code exists. With no
                    // code, both slots stay NONE.
                    if (isDeviceVersionTwo()) {
                        if (hasVerifyCode) {
                            secondaryButton = BtnType.USE_SEAL;
                            primaryButton = BtnType.MORE;
                            moreButtons.add(BtnType.VERIFY_CODE);
                            moreButtons.add(BtnType.COMPLETE_SEAL);
                            if (hasUserAuth) {
                                moreButtons.add(BtnType.PASS_PHOTO);
                            }
                        }
                    } else {
                        // 存在有效验证码
                        if (hasVerifyCode) {
                            secondaryButton = BtnType.COMPLETE_SEAL;
                            primaryButton = BtnType.CANCEL_SEAL;
                        } else {
                            secondaryButton = BtnType.USE_SEAL;
                            // 1.已用印
                            if (usedCount > 0) {
                                if (hasUserAuth) {
                                    primaryButton = BtnType.MORE;
                                    moreButtons.add(BtnType.PASS_PHOTO);
                                    moreButtons.add(BtnType.COMPLETE_SEAL);
                                } else {
                                    primaryButton = BtnType.COMPLETE_SEAL;
                                }
                            } else { // 2.未用印
                                primaryButton = BtnType.CANCEL_SEAL;
                            }
                        }
                    }
                }
            }
        } else if (status.equals("FILE_AUDIT") || status.equals("SEAL_AUDIT")) {
            if (sealRequest.isCurrentAuditor()) {
                secondaryButton = TextUtils.equals(sealRequest.getStatus().getKey(), "FILE_AUDIT")
                        ? BtnType.FILE_AUDIT_CONFIRM : BtnType.SEAL_AUDIT_CONFIRM;
                primaryButton = TextUtils.equals(sealRequest.getStatus().getKey(), "FILE_AUDIT")
                        ? BtnType.FILE_AUDIT_REFUSE : BtnType.SEAL_AUDIT_REFUSE;
                if (sealRequest.isRecall()) {
                    moreButtons.add(BtnType.SEAL_AUDIT_REVOKE);
                }

                if (sealRequest.isAlter()) {
                    moreButtons.add(BtnType.SEAL_AUDIT_MODIFY);
                }

                if (moreButtons.size() > 0) {
                    moreButtons.add(0, primaryButton);
                    primaryButton = BtnType.MORE;
                }
            } else if (sealRequest.isRecall()) {
                secondaryButton = BtnType.SEAL_AUDIT_REVOKE;
                if (sealRequest.isAlter()) {
                    primaryButton = BtnType.SEAL_AUDIT_MODIFY;
                }
            } else if (sealRequest.isAlter()) {
                secondaryButton = BtnType.SEAL_AUDIT_MODIFY;
            }
        } else if (status.equals("RECALLED")) {
            // A recalled request offers delete and restart, but only when it is deletable.
            if (sealRequest.isDeletable()) {
                secondaryButton = BtnType.DRAFT_DELETE;
                primaryButton = BtnType.SEAL_RESTART;
            }
        } else if (status.equals("COMPLETE")) {
            if (hasUserAuth()) {
                secondaryButton = BtnType.PASS_PHOTO;
            }
        }
    }

    /**
     * True only when sealAuth exists and its verify code is non-empty.
     */
    private boolean hasVerifyCode() {
        return sealRequest.getSealAuth() != null && !TextUtils.isEmpty(sealRequest.getSealAuth().getVertifyCode());
    }

    /**
     * Converts the GCJ-02 fix to BD-09 and records coordinateType BD_09 to match.
     */
    public String buildLocationJson(BDLocation location) {
        JSONObject jsonObject = new JSONObject();
        try {
            double[] bdLatLng = gcj02ToBd09(location.getLatitude(), location.getLongitude());
            // Concatenating with "" turns each value into text, so a null field becomes the string
            // "null".
            jsonObject.put("latTude", "" + bdLatLng[0]);
            jsonObject.put("lonTude", "" + bdLatLng[1]);
            jsonObject.put("radius", "" + location.getRadius());
            jsonObject.put("country", "" + location.getCountry());
            jsonObject.put("province", "" + location.getProvince());
            jsonObject.put("city", "" + location.getCity());
            jsonObject.put("address", location.getAddrStr());
            jsonObject.put("cityCode", "" + location.getCityCode());
            jsonObject.put("district", location.getDistrict());
            jsonObject.put("coordinateType", "BD_09");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils2.logError(jsonObject.toString());
        return jsonObject.toString();
    }

    public BtnType getPrimaryButton() {
        return primaryButton;
    }

    public ArrayList<BtnType> getMoreButtons() {
        return moreButtons;
    }

    public BtnType getSecondaryButton() {
        return secondaryButton;
    }

    /**
     * Must run before setSealRequest, since the context it stores is read by hasUserAuth during
     * updateButtons.
     */
    public void init(Context context, String businessId, String tenantId) {
        this.context = context;
        this.businessId = businessId;
        this.tenantId = tenantId;
    }


    /**
     * True only for a present device whose version is exactly "VERSION_TWO".
     */
    public boolean isDeviceVersionTwo() {
        return sealRequest.getDevice() != null && "VERSION_TWO".equals(sealRequest.getDevice().getVersion());
    }

    /**
     * Setting the request is the only trigger that recomputes buttons. Passing null makes
     * updateButtons throw a NullPointerException.
     */
    public void setSealRequest(SealRequest sealRequest) {
        this.sealRequest = sealRequest;
        updateButtons();
    }
}
