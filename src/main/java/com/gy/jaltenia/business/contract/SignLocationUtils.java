/*
 * Helpers that build page coverage for signature locations in a document. The page types ALL_PAGE,
 * ODD_PAGE, EVEN_PAGE and PAGE_RANGE become lists of 0-based page indexes, stored on a
 * LocationEntity in an attach map keyed by document id. copyLocationToSign then carries that map,
 * the rule, the document id and the cover model onto a SignEntity. Two grouping helpers append
 * entities to per-signId lists, and a lookup finds a location by its same-position id.
 */
package com.gy.jaltenia.business.contract;

import android.text.TextUtils;

import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.LocationSign;
import com.gy.jaltenia.frame.contract.sign.PageRangeParser;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignEntity;
import com.jaltenia.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class SignLocationUtils {

    /**
     * Appends entity to the list for signId, creating the list on first use; the map passed in is
     * modified in place and returned.
     */
    public static Map<Integer, List<LocationEntity>> addLocationEntity(Map<Integer, List<LocationEntity>> locationMap,
        LocationEntity entity, int signId) {
        List<LocationEntity> entities = locationMap.get(signId);
        if (entities == null) {
            entities = new ArrayList<LocationEntity>();
        }
        entities.add(entity);
        locationMap.put(signId, entities);
        return locationMap;
    }

    /**
     * Works like addLocationEntity, but for SignEntity lists.
     */
    public static Map<Integer, List<SignEntity>> addSignEntity(Map<Integer, List<SignEntity>> signMap,
        SignEntity entity, int signId) {
        List<SignEntity> entities = signMap.get(signId);
        if (entities == null) {
            entities = new ArrayList<>();
        }
        entities.add(entity);
        signMap.put(signId, entities);
        return signMap;
    }

    /**
     * Scans every list for an entity whose samePositionId equals the given id; TextUtils.equals
     * also counts two nulls as equal. The break leaves only the inner loop, so a match in a
     * later-iterated list replaces an earlier one. Returns null for a null or empty map, or when
     * nothing matches.
     */
    public static LocationEntity findLocationBySamePositionId(HashMap<Integer, ArrayList<LocationEntity>> allLocations, String currentSamePositionId) {
        LocationEntity result = null;
        if (allLocations != null && !allLocations.isEmpty()) {
            for (Map.Entry<Integer, ArrayList<LocationEntity>> integerArrayListEntry : allLocations.entrySet()) {
                List<LocationEntity> entities = integerArrayListEntry.getValue();
                if (entities != null && entities.size() > 0) {
                    for (LocationEntity entity : entities) {
                        if (TextUtils.equals(currentSamePositionId, entity.getSamePositionId())) {
                            result = entity;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 计算跨页信息
     */
    public static int computeAttachPages(Map<String, ArrayList<Integer>> allLocations, LocationEntity data,
        Document document) {
        ArrayList<Integer> attachList = new ArrayList<Integer>();
        // A null seal page type makes the String switch throw NullPointerException; an unknown
        // type leaves the list empty and the result 0.
        switch (data.getSealPageType()) {
            //指定页范围
            case "PAGE_RANGE":
                // Only loop indexes below the page count that are in the parsed set are kept, so
                // parsed entries outside the document are dropped.
                TreeSet<Integer> indexList = PageRangeParser.parse(data.getCustomRule());
                for (int i = 0; i < document.getPages(); i++) {
                    if (indexList.contains(i)) {
                        attachList.add(i);
                    }
                }
                LogUtils.e("文档id__PAGE_RANGE" + document.getId() + "指定位置个数==" + attachList.size());
                break;
            //所有页
            case "ALL_PAGE":
                for (int i = 0; i < document.getPages(); i++) {
                    attachList.add(i);
                }
                LogUtils.e("文档id__ALL_PAGE" + document.getId() + "指定位置个数==" + attachList.size());
                break;
            //奇数页
            case "ODD_PAGE":
                // Indexes are 0-based, so ODD_PAGE keeps indexes 0, 2 and 4 (pages 1, 3 and 5);
                // for 5 pages the result is 3.
                for (int i = 0; i < document.getPages(); i++) {
                    if (i % 2 == 0) {
                        attachList.add(i);
                    }
                }
                LogUtils.e("文档id__ODD_PAGE" + document.getId() + "指定位置个数==" + attachList.size());
                break;
            //偶数页
            case "EVEN_PAGE":
                attachList = new ArrayList<Integer>();
                // EVEN_PAGE keeps the odd indexes; for 5 pages that is [1, 3], so the result is 2.
                for (int i = 0; i < document.getPages(); i++) {
                    if (i % 2 != 0) {
                        attachList.add(i);
                    }
                }
                LogUtils.e("文档id__EVEN_PAGE" + document.getId() + "指定位置个数==" + attachList.size());
                break;
        }

        //添加布局文件列表  用于提交覆盖范围
        if (allLocations == null) {
            // A null map is replaced by a new one, which is also attached to data so the result is
            // kept.
            allLocations = new HashMap<String, ArrayList<Integer>>();
            data.setAttachMap(allLocations);
        }
        // Keyed by document id, so a later call for the same document replaces its list; a
        // non-null map passed in is changed in place.
        allLocations.put(document.getId(), attachList);
        int attachPages = attachList.size();
        return attachPages;
    }

    /**
     * Sets the rule, document id, attach map and cover model on signEntity and returns that same
     * object.
     */
    public static SignEntity copyLocationToSign(LocationEntity data, SignEntity signEntity) {
        signEntity.setCustomRule(data.getCustomRule());
        signEntity.setDocId(data.getDocId());
        signEntity.setAttachMap(data.getAttachMap());
        signEntity.setSealCoverModel(data.getSealCoverModel());
        return signEntity;
    }

    public static LocationEntity buildLocationEntity(LocationEntity data, LocationSign locationSign, Document document) {
        Map<String, ArrayList<Integer>> allLocations = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> locations = new ArrayList<>();

        // An across-page signature is treated as covering all pages, and that type is written back
        // onto locationSign.
        if (locationSign.isAcrossPage()) {
            locationSign.setSealPageType("ALL_PAGE");
        }
        // Each case sets the matching cover model on data along with the page indexes; for 5
        // pages, ODD gives [0, 2, 4] and EVEN gives [1, 3].
        switch (locationSign.getSealPageType()) {
            //所有页
            case "ALL_PAGE":
                data.setSealCoverModel(ApplyPage.ALL);
                for (int i = 0; i < document.getPages(); i++) {
                    locations.add(i);
                }
                LogUtils.e("文档id__ALL_PAGE" + document.getId() + "指定位置个数==" + locations.size());
                break;
            //奇数页
            case "ODD_PAGE":
                data.setSealCoverModel(ApplyPage.ODD);
                for (int i = 0; i < document.getPages(); i++) {
                    if (i % 2 == 0) {
                        locations.add(i);
                    }
                }
                LogUtils.e("文档id__ODD_PAGE" + document.getId() + "指定位置个数==" + locations.size());
                break;
            //偶数页
            case "EVEN_PAGE":
                data.setSealCoverModel(ApplyPage.EVEN);
                locations = new ArrayList<Integer>();
                for (int i = 0; i < document.getPages(); i++) {
                    if (i % 2 != 0) {
                        locations.add(i);
                    }
                }
                LogUtils.e("文档id__EVEN_PAGE" + document.getId() + "指定位置个数==" + locations.size());
                break;
            // 指定页范围
            case "PAGE_RANGE":
                // The range comes from the seal page config and is also saved as data's custom
                // rule, the value computeAttachPages parses.
                String customRule = locationSign.getSealPageConfig();
                data.setSealCoverModel(ApplyPage.CUSTOM);
                data.setCustomRule(customRule);
                TreeSet<Integer> indexList = PageRangeParser.parse(customRule);
                for (int i = 0; i < document.getPages(); i++) {
                    if (indexList.contains(i)) {
                        locations.add(i);
                    }
                }
                LogUtils.e("文档id__PAGE_RANGE" + document.getId() + "指定位置个数==" + locations.size());
                break;
        }

        //添加修改数据布局文件列表  用于提交覆盖范围
        allLocations.put(document.getId(), locations);
        // Unlike computeAttachPages, a new single-entry map always replaces data's attach map, so
        // entries for other documents are not kept.
        data.setAttachMap(allLocations);
        data.setDocId(document.getId());
        return data;
    }
}
