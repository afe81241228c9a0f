/*
 * Builds the URLs for server-rendered images and for mobile web pages. Most methods join
 * UrlHelper's API base with a path whose ids are filled in by String.format or plain
 * concatenation. The contract parameter and template edit pages use the mobile base instead and
 * append the token saved in preferences. Values go into paths and queries exactly as given. Only
 * the template title is URL-encoded.
 */
package com.gy.jaltenia.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.config.UrlHelper;
import com.gy.jaltenia.frame.mine.bean.SealStyleBean;
import com.jaltenia.library.utils.PrefUtils;

public class ImageUrlUtils {

    /**
     * 获取印章生成预览图url
     */
    public static String getSealPreviewUrl(SealStyleBean sealBean) {
        // Without a companyId there is no base query, so the result is an empty string rather than
        // a partial URL.
        if (sealBean == null || TextUtils.isEmpty(sealBean.companyId)) {
            return "";
        }
        // companyId opens the query with "?", so every later field can be joined with "&" by
        // appendParam.
        String baseUrl = UrlHelper.getApiBaseUrl() + "seal/autocreate/preview?companyId=" + sealBean.companyId + "";
        String url = appendParam(baseUrl, "spec", sealBean.spec);
        url = appendParam(url, "sealCategory", sealBean.sealCategoty);
        if (!TextUtils.isEmpty(sealBean.content)) {
            // childContent is appended straight after content, and is left out entirely when
            // content is empty. For example, content "A" with a null childContent gives "A".
            String content = sealBean.content + (sealBean.childContent == null ? "" : sealBean.childContent);
            url = appendParam(url, "content", content);
        }
        url = appendParam(url, "enterpriseCode", sealBean.enterpriseCode);
        url = appendParam(url, "head", sealBean.head);
        url = appendParam(url, "foot", sealBean.foot);
        // Concatenating with "" turns sealLogo into text, so appendParam can test it like the
        // string fields.
        url = appendParam(url, "sealLogo", "" + sealBean.sealLogo);
        url = appendParam(url, "logoSize", sealBean.logoSize);
        url = appendParam(url, "edgeWidth", sealBean.edgeWidth);
        url = appendParam(url, "innerEdgeWidth", sealBean.innerEdgeWidth);
        url = appendParam(url, "innerContent", sealBean.innerContent);

        LogUtils2.logDebug(url);
        return url;
    }


    /**
     * This assumes url already contains a query. A null or empty value leaves the url unchanged,
     * and the value is not encoded. For example, "x?a=1" with spec "40" gives "x?a=1&spec=40".
     */
    public static String appendParam(String url, String fieldName, String fieldVal) {
        if (!TextUtils.isEmpty(fieldVal)) {
            url = url + "&" + fieldName + "=" + fieldVal;
        }
        return url;
    }

    /**
     * 获取合同附件第一页大图url
     */
    public static String getAttachmentFirstPageUrl(String fileId) {
        String strUrl = "contract/attachment/image?attachmentId=%s&pageNo=1&thumb=false";
        return UrlHelper.getApiBaseUrl() + String.format(strUrl, fileId);
    }

    /**
     * 获取合同附件指定页大图url
     */
    public static String getAttachmentPageUrl(String fileId, int pageNo) {
        String strUrl = "contract/attachment/image?attachmentId=%s&pageNo=%s&thumb=false";
        // %s renders the int page number in decimal, so page 3 gives "pageNo=3".
        return UrlHelper.getApiBaseUrl() + String.format(strUrl, fileId, pageNo);
    }

    /**
     * 获取合同附件第一页缩略图url
     */
    public static String getAttachmentThumbUrl(String fileId) {
        String strUrl = "contract/attachment/image?attachmentId=%s&pageNo=%s&thumb=true";
        // The thumbnail is always taken from page 1.
        return UrlHelper.getApiBaseUrl() + String.format(strUrl, fileId, 1);
    }

    /**
     * 获取企业Logo图片URL
     */
    public static String getLogoImageUrl(String companyId) {
        String strUrl = "company/logo/image/%s";
        return UrlHelper.getApiBaseUrl() + String.format(strUrl, companyId);
    }

    /**
     * 获取企业营业执照图片URL
     */
    public static String getLicenseImageUrl(String companyId) {
        String strUrl = "company/image/license/%s";
        return UrlHelper.getApiBaseUrl() + String.format(strUrl, companyId);
    }


    /**
     * 获取签章图片URL
     *
     * @param sealId 印章id，为URL_LOCAL_ID时返回本地图片路径
     */
    public static String getSealImageUrl(Context context, String sealId) {
        // The "URL_LOCAL_ID" marker yields a local file path rather than a URL. The path is built
        // from ImageUtils.localDir and the saved user id, e.g. localDir + "/42.png" for user 42.
        if (sealId != null && sealId.equals("URL_LOCAL_ID")) {
            return ImageUtils.localDir + "/" + PrefUtils.getUserId(context) + ".png";
        }
        String strUrl = "seal/enterprise/img?sealId=%s";
        return UrlHelper.getApiBaseUrl() + String.format(strUrl, sealId);
    }

    public static String getMobileSealUrl(String sealKey) {
        String strUrl = "applycert/getmobileseal?sealKey=%s";
        return UrlHelper.getApiBaseUrl() + String.format(strUrl, sealKey);
    }

    /**
     * 获取文档指定页图片url
     */
    public static String getDocumentPageImageUrl(String docId, int pageNo) {
        String strUrl = "document/%s/image/%s";
        return UrlHelper.getApiBaseUrl() + String.format(strUrl, docId, pageNo);
    }


    /**
     * 获取签署之后的文档图片url
     */
    public static String getSealDocImageUrl(String docKey) {
        // Built by concatenation, so docKey becomes the last path segment.
        String strUrl = "seal/doc/after/image/" + docKey;
        return UrlHelper.getApiBaseUrl() + strUrl;
    }

    /**
     * 获取合同参数页url
     */
    public static String getParameterUrl(String conctractIdCard) {
        // The saved "TOKEN" preference is passed as a query field, together with app=android.
        String token = PrefUtils.getString(MyApp.getAppContext(), "TOKEN");
        String url = UrlHelper.getMobileBaseUrl() + "contract/parameter/" + conctractIdCard + "?token=" + token + "&app=android";
        return url;
    }

    /**
     * 模板编辑页url: the template's page on the mobile host, with its title, the saved token and
     * app=android, as the parameter page takes them.
     */
    public static String getTemplateEditUrl(String templateId, String title) {
        String token = PrefUtils.getString(MyApp.getAppContext(), "TOKEN");
        // Uri.encode keeps a title containing spaces, "&" or "?" from breaking the query. The id
        // and the token are inserted raw.
        return UrlHelper.getMobileBaseUrl() + "template/edit/" + templateId + "?title=" + Uri.encode(title)
                + "&token=" + token + "&app=android";
    }

    /**
     * 获取日期印章图片
     * 未指定时 pattern=Chinese
     */
    public static String getSealDateImageUrl(String pattern) {
        // A null or empty pattern falls back to "Chinese".
        if (TextUtils.isEmpty(pattern))
            pattern = "Chinese";
        String strUrl = "seal/img/0?datePattern=%s";

        return UrlHelper.getApiBaseUrl() + String.format(strUrl, pattern);
    }

    /**
     * A real-name photo that the server keeps, by its key (as uploaded for the manual review):
     * whole, or its preview.
     */
    public static String getFullUrl(String key) {
        // The key is appended unencoded as the last query field, and getPreviewUrl does the same.
        return UrlHelper.getApiBaseUrl() + "user/realname/image?key=" + key;
    }

    public static String getPreviewUrl(String key) {
        return UrlHelper.getApiBaseUrl() + "user/realname/image/preview?key=" + key;
    }

    /**
     * 获取用户头像
     */
    public static String getAvatarUrl(String userId) {
        String strUrl = "user/avatar/image/%s";

        return UrlHelper.getApiBaseUrl() + String.format(strUrl, userId);
    }


    /**
     * 获取合同二维码URL
     */
    public static String getQrCodeUrl(String docId) {
        String strUrl = "contract/transmit/public/qr/%s";

        return UrlHelper.getApiBaseUrl() + String.format(strUrl, docId);
    }
}
