/*
 * Describes one signature field for listing and selection: identity, signer, a double-valued box,
 * page numbers, a checked flag and two int arrays. Setters assign fields one at a time with no
 * cross-checks, so nothing keeps position or size consistent with x, y, width and height. The
 * nested SpecBean is a separate Serializable record with both integer and pixel dimensions and
 * holds no reference to an outer CertListBean.
 */
package com.gy.jaltenia.dal;

import java.io.Serializable;
import java.util.Arrays;

public class CertListBean implements Serializable {
    private String id;
    private String fieldName;
    private String signerName;
    private double x;
    private double y;
    private double height;
    private double width;
    private String signCertType;

    /**
     * page and localPage are separate ints; nothing here derives one from the other, so whoever
     * fills the bean must set both.
     */
    private int page;

    private String documentId;
    /**
     * The field is named isChecked but the accessors are isChecked and setChecked, so bean-style
     * mappers see the property as checked.
     */
    private boolean isChecked;
    /**
     * position and size are stored and returned by reference with no length check, so changing a
     * returned array changes this bean's state.
     */
    private int[] position;

    private int[] size;
    private int localPage;

    public String getDocumentId() {
        return documentId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public double getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public int getLocalPage() {
        return localPage;
    }

    public int getPage() {
        return page;
    }

    public int[] getPosition() {
        return position;
    }

    public String getSignCertType() {
        return signCertType;
    }

    public String getSignerName() {
        return signerName;
    }

    public int[] getSize() {
        return size;
    }

    public double getWidth() {
        return width;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalPage(int localPage) {
        this.localPage = localPage;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Null is accepted; toString then prints position=null.
     */
    public void setPosition(int[] position) {
        this.position = position;
    }

    public void setSignCertType(String signCertType) {
        this.signCertType = signCertType;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    public void setSize(int[] size) {
        this.size = size;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array contents, e.g. position=[10, 20], where plain
        // concatenation would print only the array's type and hash.
        return "CertListBean{" +
                "id='" + id + '\'' +
                ", fieldName='" + fieldName + '\'' +
                ", signerName='" + signerName + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", height=" + height +
                ", width=" + width +
                ", signCertType='" + signCertType + '\'' +
                ", page=" + page +
                ", documentId='" + documentId + '\'' +
                ", isChecked=" + isChecked +
                ", position=" + Arrays.toString(position) +
                ", size=" + Arrays.toString(size) +
                ", localPage=" + localPage +
                '}';
    }

    /**
     * Static nested, so instances serialize on their own without an enclosing CertListBean; height
     * and width are ints while pixelHeight and pixelWidth are doubles, and nothing converts
     * between the two pairs.
     */
    public static class SpecBean implements Serializable {
        private int height;
        private String key;
        private String label;
        private double pixelHeight;
        private double pixelWidth;
        private String type;
        private int width;

        public int getHeight() {
            return height;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        public double getPixelHeight() {
            return pixelHeight;
        }

        public double getPixelWidth() {
            return pixelWidth;
        }

        public String getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPixelHeight(double pixelHeight) {
            this.pixelHeight = pixelHeight;
        }

        public void setPixelWidth(double pixelWidth) {
            this.pixelWidth = pixelWidth;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            // Prints fields in a different order from their declaration, height and width first,
            // so log readers should not assume field order.
            return "SpecBean{" +
                    "height=" + height +
                    ", width=" + width +
                    ", type='" + type + '\'' +
                    ", pixelWidth=" + pixelWidth +
                    ", pixelHeight=" + pixelHeight +
                    ", label='" + label + '\'' +
                    ", key='" + key + '\'' +
                    '}';
        }
    }
}
