/*
 * Static helpers for turning a seal around its center on screen: rotatePoint turns a point about a
 * center by a number of degrees, while angleOf and quadrantOf give a touch point's raw angle and
 * side so a caller can tell which way it is turning. updateSealSize reports a seal's scaled size
 * through a service that is created once and shared by every call.
 */
package com.gy.jaltenia.frame.widget.doc;

import android.graphics.PointF;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.SealSpec;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名几何操作
 */
public class SignGeometry {
    private static ContractBizHandler sealService;

    /**
     * Returns the asin of the vertical offset over the distance, in degrees, so results lie in
     * -90..90 and do not show which side of the center the point is on; a point on the center
     * gives NaN. Example: (3, 4) about (0, 0) gives about 53.1.
     */
    public static float angleOf(float x1, float y1, float cx, float cy) {
        float angle = (float) (Math.asin((y1 - cy) / Math.hypot(x1 - cx, y1 - cy)) * 180.0D / 3.141592653589793D);
        return angle;
    }

    /**
     * 在数字 p, q, r, s 中找到最大的数字
     *
     * @return 最大的数字
     */
    public static float maxOfFour(float p, float q, float r, float s) {
        return Math.max(Math.max(Math.max(p, q), r), s);
    }

    public static float minOfFour(float p, float q, float r, float s) {
        return Math.min(Math.min(Math.min(p, q), r), s);
    }

    // 点绕中心点旋转
    public static PointF rotatePoint(PointF center, PointF originalPt, float angle) {
        PointF originalPoint = new PointF();
        originalPoint.x = (originalPt.x - center.x);
        originalPoint.y = (originalPt.y - center.y);
        PointF calOriginalPointAngle = new PointF();
        double hov1 = Math.sqrt(originalPoint.x * originalPoint.x + originalPoint.y * originalPoint.y);
        if (!(originalPoint.x == 0.0F && originalPoint.y == 0.0F)) {
            double a1;
            // Each branch finds the polar angle in 0..2π by measuring from the axis that starts
            // its quadrant and adding that quadrant's base angle. Example: offset (-3, 4) gives
            // asin(0.6) + π/2, about 2.21.
            if (originalPoint.x >= 0.0F && originalPoint.y >= 0.0F) {
                a1 = Math.asin(originalPoint.y / hov1);
            } else if (originalPoint.x < 0.0F && originalPoint.y >= 0.0F) {
                a1 = Math.asin(Math.abs(originalPoint.x) / hov1) + (1.5707963267948966D);
            } else
            if (originalPoint.x < 0.0F && originalPoint.y < 0.0F) {
                a1 = Math.asin(Math.abs(originalPoint.y) / hov1) + (3.141592653589793D);
            } else if (originalPoint.x >= 0.0F && originalPoint.y < 0.0F) {
                a1 = Math.asin(originalPoint.x / hov1) + (4.71238898038469D);
            } else {
                a1 = 0.0D;
            }
            // With y pointing down, a positive angle turns clockwise on screen: offset (10, 0)
            // turned by 90 becomes (0, 10), rounded to whole pixels.
            double a2 = toRadians(toDegrees(a1) + angle);
            calOriginalPointAngle.x = ((int) Math.round(hov1 * Math.cos(a2)));
            calOriginalPointAngle.y = ((int) Math.round(hov1 * Math.sin(a2)));
            calOriginalPointAngle.x += center.x;
            calOriginalPointAngle.y += center.y;
            return calOriginalPointAngle;
        }
        // Returned for a point on the center itself, as the same instance rather than a copy.
        return center;
    }

    public static double toDegrees(double angrad) {
        return angrad * 180.0D / 3.141592653589793D;
    }

    public static double toRadians(double angdeg) {
        return angdeg * 3.141592653589793D / 180.0D;
    }

    /**
     * With y pointing down, 1 is right-above, 2 right-below and 3 left-below; every other point,
     * including any point on an axis, is 4.
     */
    public static int quadrantOf(float x, float y) {
        if (x > 0.0F && y < 0.0F) {
            return 1;
        }

        if (x > 0.0F && y > 0.0F) {
            return 2;
        }

        if (x < 0.0F && y > 0.0F) {
            return 3;
        }

        return 4;
    }

    /**
     * Sends the spec size times selfScale as URL-encoded JSON; the callbacks are empty, so the
     * outcome never reaches the caller, and a JSON error sends nothing. Example: spec 100×50 at
     * scale 1.5 sends 150 and 75.
     */
    public static void updateSealSize(Seal seal, float selfScale) {
        if (null == sealService) {
            sealService = new ContractBizHandler(MyApp.getAppContext());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            SealSpec sealSpec = seal.getSpec();
            jsonObject.put("width", sealSpec.getWidth() * selfScale);
            jsonObject.put("height", sealSpec.getHeight() * selfScale);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String value = URLEncoder.encode(jsonObject.toString());
        sealService.addSealHistory("11", seal.getId(), value, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, String message) {
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }
}
