/*
 * Geometry helpers for placing seal and signature images on a rendered contract page. All methods
 * are static and stateless and work on int[]{width, height} or int[]{x, y} pairs. A stored
 * position is a pair of ratios of the contract size, measured from the bottom-left corner to the
 * seal's left and bottom edges. The view instead uses the seal's pixel centre with y growing
 * downward, and toViewPosition, toViewPositionFromRatio and toRatioPosition convert between the
 * two. Seal and signing-area sizes are derived from the longer contract edge treated as 297 page
 * units, and the clamp and fit methods keep a placed centre inside the contract or board.
 */
package com.gy.jaltenia.business.contract;

import android.graphics.Point;
import android.graphics.PointF;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.jsonbean.LocationSign;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.dal.jsonbean.SealSpec;
import com.gy.jaltenia.frame.widget.doc.SignGeometry;
import com.gy.jaltenia.frame.widget.doc.SignView;
import com.gy.jaltenia.ui.model.type.LocationSealType;

public class SealLayout {
    /**
     * 计算签署好后的印章位置在合同中的实际坐标
     */
    public static int[] clampSignY(Point ponitF, int[] sealSize, int contractHeight) {
        // Only y is clamped; x is returned unchanged.
        int x = ponitF.x;
        int y = ponitF.y;
        // The half-height includes one padding unit. The lower bound lets the centre sit one
        // padding unit closer to the top than this half-height, while the upper bound keeps the
        // full padded half-height above contractHeight.
        int halfSealHeight = (sealSize[1] + SignView.paddingUnit) / 2;
        // 验证y不能小于印文图片的高度的一半
        if ((y - halfSealHeight + SignView.paddingUnit) < 0) {
            y = halfSealHeight - SignView.paddingUnit;
        }
        // 验证y不能大于合同高度的减去印文图片高度的一半
        if (y + halfSealHeight > contractHeight) {
            y = contractHeight - halfSealHeight;
        }
        int[] pos = new int[2];
        pos[0] = x;
        pos[1] = y;
        return pos;
    }

    /**
     * 计算左右上下居中的印章位置居中显示在合同中的实际坐标
     */
    public static int[] clampSignCenter(Point ponitF, int[] sealSize, int contractWidth, int contractHeight) {
        int x = ponitF.x;
        int y = ponitF.y;
        // Example: a 100x60 seal, an 800x1000 contract and point (20, 990) give halves of 50 and
        // 30. x is raised to 50, and 990 + 30 > 1000 pulls y down to 970, so the result is (50,
        // 970).
        int halfSealWidth = sealSize[0] / 2;
        int halfSealHeight = sealSize[1] / 2;
        //验证x不能小于印文图片宽度的一半
        if (x - halfSealWidth < 0) {
            x = halfSealWidth;
        }
        //验证y不能小于印文图片高度的一半
        if (y - halfSealHeight < 0) {
            y = halfSealHeight;
        }
        //验证x不能大于合同宽度减去印文图片宽度的一半
        if (x + halfSealWidth > contractWidth) {
            x = contractWidth - halfSealWidth;
        }
        //验证y不能大于合同高度的减去印文图片高度的一半
        if (y + halfSealHeight > contractHeight) {
            y = contractHeight - halfSealHeight;
        }
        int[] pos = new int[2];
        pos[0] = x;
        pos[1] = y;
        return pos;
    }

    /**
     * 调整旋转后的印章位置，使旋转后的四个角不超出画板
     */
    public static int[] fitRotatedSignBounds(Point center, int[] sealSize, float angle, int boardW, int boardH) {
        PointF centerF = new PointF(center);
        // These are the corners of the unrotated seal around the centre, using integer halves of
        // the size. Each corner is then rotated about the centre by angle through
        // SignGeometry.rotatePoint.
        PointF leftUp = new PointF(center.x - sealSize[0] / 2, center.y - sealSize[1] / 2);
        PointF leftDown = new PointF(center.x - sealSize[0] / 2, center.y + sealSize[1] / 2);
        PointF rightUp = new PointF(center.x + sealSize[0] / 2, center.y - sealSize[1] / 2);
        PointF rightDown = new PointF(center.x + sealSize[0] / 2, center.y + sealSize[1] / 2);
        leftUp = SignGeometry.rotatePoint(centerF, leftUp, angle);
        leftDown = SignGeometry.rotatePoint(centerF, leftDown, angle);
        rightUp = SignGeometry.rotatePoint(centerF, rightUp, angle);
        rightDown = SignGeometry.rotatePoint(centerF, rightDown, angle);

        int newX = center.x;
        int newY = center.y;

        // The axis-aligned box around the rotated corners is what must fit the board, and each
        // overflow shifts the centre by exactly the overhang.
        float minX = SignGeometry.minOfFour(leftUp.x, leftDown.x, rightUp.x, rightDown.x);
        float minY = SignGeometry.minOfFour(leftUp.y, leftDown.y, rightUp.y, rightDown.y);

        float maxX = SignGeometry.maxOfFour(leftUp.x, leftDown.x, rightUp.x, rightDown.x);
        float maxY = SignGeometry.maxOfFour(leftUp.y, leftDown.y, rightUp.y, rightDown.y);

        // Example: a centre x of 30 with a rotated minX of -10 moves the centre to 40, so the
        // leftmost corner lands on 0.
        if (minX < 0) {
            newX = (int) (center.x - minX);
        }

        if (minY < 0) {
            newY = (int) (center.y - minY);
        }

        // The right and bottom checks come last and overwrite any left or top shift, so a box
        // larger than the board ends up aligned to the right or bottom edge. The float-to-int
        // casts truncate toward zero.
        if (maxX > boardW) {
            newX = (int) (center.x - maxX + boardW);
        }

        if (maxY > boardH) {
            newY = (int) (center.y - maxY + boardH);
        }
        int[] pos = new int[2];
        pos[0] = newX;
        pos[1] = newY;
        return pos;
    }

    /**
     * 合同内位置转ui位置
     */
    public static int[] toViewPosition(float x, float y, int[] sealSize, int[] contractSize) {
        // Ratio x is the seal's left edge, so half the seal width is added to reach the centre.
        // Ratio y is the bottom edge measured up from the page bottom, so it is flipped into
        // downward view coordinates and half the seal height is subtracted. Example: x = y = 0.5
        // with a 100x60 seal on an 800x1000 contract gives (450, 470).
        int positX = (int) (x * contractSize[0] + sealSize[0] / 2);
        int positY = (int) (contractSize[1] - y * contractSize[1] - sealSize[1] / 2);

        int[] position = new int[2];
        position[0] = positX;
        position[1] = positY;
        return position;
    }

    /**
     * 按签署位置类型计算签署区在合同中的显示尺寸
     */
    public static int[] getLocationSize(float x, float y, LocationSealType type, int[] contractSize, double[] pageSize) {
        int[] size = new int[2];
        float[] ratio = getLocationSizeRatio(type, contractSize, pageSize);
        // Each side is the contract dimension times the ratio from getLocationSizeRatio, truncated
        // to int. A type with no ratio case yields 0x0.
        size[0] = (int) (contractSize[0] * ratio[0]);
        size[1] = (int) (contractSize[1] * ratio[1]);
        return size;
    }

    /**
     * 按签署位置类型计算签署区宽高占合同宽高的比例，页面尺寸缺省时按A4纸(210x297)计算
     */
    public static float[] getLocationSizeRatio(LocationSealType type, int[] contractSize, double[] pageSize) {
        float[] ratio = new float[2];
        double pageWidth = pageSize[0] > 0.0 ? pageSize[0] : 210.0;
        double pageHeight = pageSize[1] > 0.0 ? pageSize[1] : 297.0;
        // scale is pixels per page unit, taking the longer contract side as the page height.
        // a4Scale adjusts the fixed ratios below, which assume a page height of 297.
        float scale = (float) ((float) Math.max(contractSize[0], contractSize[1]) / pageHeight);
        float a4Scale = (float) (297.0 / pageHeight);
        float widthRatio;
        float heightRatio;
        switch (type) {
            case PERSONAL:
            case OPERATOR:
            case AUDIT_SIGN:
            case LEGAL_PERSON:
                widthRatio = 0.175F;
                heightRatio = 0.05F;
                break;
            case ACROSS_PAGE:
            case ACROSS_PAGE_ODD:
            case SEAL:
                widthRatio = 0.2F;
                heightRatio = 0.141F;
                break;
            case TIMESTAMP:
                widthRatio = 0.133F;
                heightRatio = 0.025F;
                break;
            // Any other type returns {0, 0}.
            default:
                return ratio;
        }
        // Example: a landscape 1188x840 contract with no page size gives a scale of 4. For SEAL
        // the width ratio is then 0.2*4*210/1188 ≈ 0.141 and the height ratio is 4*0.141*297/840 ≈
        // 0.199. In portrait with the default page a4Scale is 1, so PERSONAL gives exactly 0.175
        // and 0.05.
        if (contractSize[0] > contractSize[1]) {
            // 横向页面按实际页面尺寸换算
            ratio[0] = (float) (widthRatio * scale * pageWidth / contractSize[0]);
            ratio[1] = (float) (scale * heightRatio * pageHeight / contractSize[1]);
        } else {
            ratio[0] = a4Scale * widthRatio;
            ratio[1] = a4Scale * heightRatio;
        }
        return ratio;
    }

    public static String getLocationLabel(LocationSealType type) {
        String label = "";
        // type must be non-null, because switching on a null enum throws NullPointerException.
        // Types without a case, such as ACROSS_PAGE_ODD, return the empty string. The text is read
        // from the application resources through MyApp.getInstance().
        switch (type) {
            case PERSONAL:
            case OPERATOR:
            case AUDIT_SIGN:
            case LEGAL_PERSON:
                label = MyApp.getInstance().getResources().getString(R.string.location_sign);
                break;
            case SEAL:
                label = MyApp.getInstance().getResources().getString(R.string.location_seal);
                break;
            case TIMESTAMP:
                label = MyApp.getInstance().getResources().getString(R.string.location_date);
                break;
            case ACROSS_PAGE:
                label = MyApp.getInstance().getResources().getString(R.string.location_across);
                break;
        }

        return label;
    }

    /**
     * @param offset 偏移量
     */
    public static int[] scaleByOffset(LocationSign offset, int[] v) {
        int[] pos = new int[2];
        // Each component is multiplied by its own offset factor and truncated toward zero. For
        // example, v {400, 300} with offsets 0.5 and 0.25 gives {200, 75}.
        pos[0] = (int) (v[0] * offset.getOffsetX());
        pos[1] = (int) (v[1] * offset.getOffsetY());
        return pos;
    }


    /**
     * 合同内位置转ui位置
     *
     * @param r     印章在坐标系中的比例位置（0~1）
     * @param b     合同的尺寸
     * @param start 印章的尺寸
     */
    public static int[] toViewPositionFromRatio(float[] r, int[] start, int[] b) {
        int[] position = new int[2];
        // Same formula as toViewPosition with the ratios passed as an array; start is the seal
        // size and b is the contract size.
        position[0] = (int) (r[0] * b[0] + start[0] / 2);
        position[1] = (int) (b[1] - start[1] / 2 - r[1] * b[1]);
        return position;
    }

    /**
     * ui位置转合同内位置
     */
    public static float[] toRatioPosition(int[] pa, int[] sealSize, int[] contractSize) {
        float[] p = new float[2];
        // position x in contract
        int positX = pa[0] - sealSize[0] / 2;
        //contract height - position Y - seal height/2
        int positY = contractSize[1] - pa[1] - sealSize[1] / 2;

        // Inverse of toViewPosition: view centre (450, 470) with a 100x60 seal in an 800x1000
        // contract gives a left edge of 400 and a bottom edge of 500, so the ratios are (0.5,
        // 0.5). The float cast on the divisor avoids integer division.
        p[0] = positX / (float) contractSize[0];
        p[1] = positY / (float) contractSize[1];
        return p;
    }

    public static int[] getSealSize(Seal seal, int[] contrustSize){
        // Same as getSealSizeScaled with no extra scaling.
        return getSealSizeScaled(seal, contrustSize, 1.0f);
    }

    /**
     * @param seal          印章信息
     * @param contractSize  合同尺寸
     * @param sealScale     印章尺寸缩放比例
     */
    public static int[] getSealSizeScaled(Seal seal, int[] contractSize, float sealScale) {
        int[] pa = new int[2];
        // 以A4纸长边297为基准
        int contractWidth = Math.max(contractSize[0], contractSize[1]);

        // A null seal is replaced by a fresh Seal so that the spec and type lookups below run on
        // an object.
        if (null == seal) {
            seal = new Seal();
        }

        SealSpec spec = seal.getSpec();

        if (spec != null) {
            // Spec dimensions use the same units as the 297 long edge, so they scale linearly with
            // the contract's longer side. For example, a 42x42 spec on an 800x1131 contract gives
            // 42/297*1131 ≈ 159.9, truncated to 159.
            pa[0] = (int) (spec.getWidth() / 297.0F * contractWidth);
            pa[1] = (int) (contractWidth * (spec.getHeight() / 297.0F));
        } else {
            // 根据印章类型设置默认宽高
            switch (seal.getType()) {
                case PERSONAL:
                    pa[0] = (int) (contractWidth * 0.175F);
                    pa[1] = (int) (contractWidth * 0.05F);
                    break;
                case LP:
                    pa[0] = (int) (contractWidth * 0.067F);
                    pa[1] = (int) (contractWidth * 0.067F);
                    break;
                case TIMESTAMP:
                    pa[0] = (int) (contractWidth * 0.133F);
                    pa[1] = (int) (contractWidth * 0.025F);
                    break;
                case ENTERPRISE:
                    pa[0] = (int) (contractWidth * 0.141F);
                    pa[1] = (int) (contractWidth * 0.141F);
                    break;
                // Types not listed above fall back to the PERSONAL proportions.
                default:
                    pa[0] = (int) (contractWidth * 0.175F);
                    pa[1] = (int) (contractWidth * 0.05F);
                    break;
            }
        }
        // The compound assignment multiplies as float and casts back to int with truncation, so
        // 159 at scale 0.5 becomes 79.
        pa[0] *= sealScale;
        pa[1] *= sealScale;

        return pa;
    }

    public static int[] getSealSizeWithDivisor(Seal seal, int[] contractSize, float sealScale, float divisor){
        int[] wh = getSealSizeScaled(seal, contractSize, sealScale);
        // A zero or negative divisor leaves the scaled size untouched. Otherwise each side is
        // divided and truncated, so 159 divided by 2 gives 79.
        if(divisor > 0){
            wh[0] = (int)(wh[0]/divisor);
            wh[1] = (int)(wh[1]/divisor);
        }
        return wh;
    }
}
