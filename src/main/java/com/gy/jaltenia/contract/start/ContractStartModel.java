/*
 * Holds the state of one contract or seal-usage draft while it is being prepared, and turns that
 * state into request JSON. The fields `draft`, `contractFiles` and the upload queue are shared by
 * every method. Nearly all methods dereference `draft`, so `setDraft` or `newDraft` has to run
 * first. `setDraft` merges uploaded files into the incoming draft; `normalizeDraft` then fills
 * defaults, turns server `Signatory` records into `SignatoryItem` view models, and calls
 * `rebuildLocations` to file each action's `LocationSign` into per-document, per-page maps. Most
 * network calls are wrapped in RxJava Observables that subscribe on the io scheduler and deliver
 * on the Android main thread. File-list changes are announced through `fileSubject`, and
 * `buildDraftParams`, `buildDraftSaveParams` and `buildSignConfigParams` serialise the state for
 * the save, send and flow-config requests.
 */
package com.gy.jaltenia.contract.start;

import android.text.TextUtils;
import android.util.Log;

import com.cynelin.jaltenia.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.api.UserApi;
import com.gy.jaltenia.business.contract.SignLocationUtils;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.CustomField;
import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.Category;
import com.gy.jaltenia.dal.jsonbean.CategoryDetail;
import com.gy.jaltenia.dal.jsonbean.CompanyCategory;
import com.gy.jaltenia.dal.jsonbean.ContractCopySendBean;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.dal.jsonbean.LocationSign;
import com.gy.jaltenia.dal.jsonbean.SealUsage;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.dal.jsonbean.SignatoryOperator;
import com.gy.jaltenia.dal.jsonbean.TemplateParam;
import com.gy.jaltenia.util.DateUtils;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.ResUtils;
import com.gy.jaltenia.util.UploadQueue;
import com.gy.jaltenia.ui.model.ContractFile;
import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignatoryItem;
import com.gy.jaltenia.ui.model.SignatoryPickerItem;
import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.gy.jaltenia.ui.model.type.LocationSealType;
import com.gy.jaltenia.ui.model.type.SealAssign;
import com.jaltenia.library.utils.LogUtils;
import com.jaltenia.library.utils.PrefUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractStartModel {
    /**
     * Passed as the request tag to every `contractApi` and `companyCategoryApi` call made by this
     * class.
     */
    private final String tag = "ContractStartModel";
    /**
     * Ordered list behind the file rows. Index-based methods (`replaceTemplateFile`,
     * `requeueUpload`, `removeContractFile`, `syncDocuments`) assume this order matches the order
     * of the documents they pair with. `getContractFiles` hands out this same list object.
     */
    private List<ContractFile> contractFiles = new ArrayList<>();
    /**
     * Set by `validateDraft` and `validateSendSettings` at the first failing check. A later
     * successful validation never clears it, so it keeps the last failure message until another
     * failure overwrites it.
     */
    private String tip;
    /**
     * Null until `setDraft`, `newDraft` or `replaceDraft` runs. Almost every other method
     * dereferences it without a null check.
     */
    private ContractDraft draft;
    /**
     * Serialized so that `onNext` calls from upload callbacks and from the UI thread are not
     * interleaved. It emits either the `ContractFile` that changed or a freshly built empty
     * `ContractFile`, which only signals that the list changed.
     */
    private Subject fileSubject;
    /**
     * Shares `fileSubject` with this class. Its business type is switched between CONTRACT and
     * SEALUSAGE by `resetDraft` and `normalizeDraft` according to the draft type.
     */
    private UploadQueue tracker;
    /**
     * Starts true, so personal signatories added or replaced get `allowBasicAuthSign` false until
     * `setBasicAuthDisabled(false)` is called.
     */
    private boolean basicAuthDisabled = true;
    /**
     * Set in `normalizeDraft` when the own-company signatory is both sponsor and configured.
     * `addSignatory` reads it to mark a re-added own-company signatory as configured.
     */
    private boolean sponsorConfigured = false;
    /**
     * Collects the action types of a configured own-company sponsor. It is cleared whenever a
     * non-configured own-company signatory is met during normalisation.
     */
    private ArrayList<String> sponsorActionNames = new ArrayList<>();
    /**
     * Taken from the draft in `normalizeDraft`. The same `SignatoryAction` objects are reused by
     * `buildSelfSignatory` and `addDefaultSignatory`, so the `readonly` flag those methods set is
     * shared by every list holding them.
     */
    private ArrayList<SignatoryAction> sponsorActions;
    private ContractBizHandler contractApi;
    private UserApi companyCategoryApi;
    private String companyId;
    private String companyName;
    private String userName;
    private String loginUserName;
    /**
     * Mirrors the contract config's `isSignDefine` after `normalizeDraft`; `resetDraft` sets it
     * back to false.
     */
    private boolean signDefined = false;
    /**
     * Filled asynchronously by `loadSealPermissions`. It stays false until a successful response
     * arrives and is left unchanged when the request or parsing fails.
     */
    private boolean sealAllowed = false;
    private boolean contractAllowed = false;
    /**
     * Must be set before `setDraft`. When true, `normalizeDraft` never marks a personal signatory
     * as self, even when its tenant name equals the user name.
     */
    public boolean skipSelfCheck = false;
    /**
     * Read once from preferences in the constructor. It decides the default signatory type,
     * whether a category is required, and whether flow settings and company categories apply.
     */
    public boolean personalMode;
    /**
     * Set by `replaceSignatory` or `setLocationsDirty`. While true, a passing `validateDraft` or
     * `canSend` rebuilds the location maps. Inside this class it goes back to false only through
     * `setLocationsDirty(false)`.
     */
    private boolean locationsDirty;
    /**
     * Holds the documents the incoming draft carried in `setDraft`, before uploaded documents are
     * appended. It is a separate list, so later changes to the draft's document list do not alter
     * it.
     */
    private ArrayList<Document> originalDocuments = new ArrayList<>();

    /**
     * Reads user and company identity from preferences once, so later preference changes are not
     * seen by this instance. The subject is created before the upload queue because the queue is
     * constructed with it.
     */
    public ContractStartModel() {
        personalMode = PrefUtils.isUserActive(MyApp.getAppContext());
        userName = PrefUtils.getUserName(MyApp.getAppContext());
        loginUserName = PrefUtils.getLoginUserName(MyApp.getAppContext());
        companyId = PrefUtils.getCompanyId(MyApp.getAppContext());
        companyName = PrefUtils.getCompanyName(MyApp.getAppContext());
        contractApi = new ContractBizHandler(MyApp.getAppContext());
        companyCategoryApi = new UserApi(MyApp.getAppContext());
        fileSubject = PublishSubject.create().toSerialized();
        tracker = new UploadQueue(fileSubject);
        tracker.setBizType("CONTRACT");
        // Logs the company id under the literal tag TAG.
        LogUtils2.logErrorTagged("TAG", companyId);
    }

    /**
     * Clears every document's location map, then walks the signatory view models, their actions
     * and each action's `LocationSign`, and rebuilds the maps through `addLocation`. If the draft
     * has no documents it returns without clearing or rebuilding anything. The signatory view
     * model list must already be set, since its size is read without a null check.
     */
    private void rebuildLocations() {
        ArrayList<Document> documents = draft.getDocuments();
        // 先清空文档关联的所有位置信息
        if (documents != null && documents.size() != 0) {
            for (Document document : documents) {
                if (document.getLocations() != null) {
                    document.getLocations().clear();
                }
            }
            ArrayList<SignatoryItem> signatoryViewModels = draft.getSignatoryViewModels();
            // The current time is the id base and a running counter is added to it. Example: base
            // 1000 with two signatories holding two and one locations gives ids 1000, 1001 and
            // 1002, unique within this rebuild.
            long id = System.currentTimeMillis();
            // 再根据ContractDraft对象重新生成指定位置的字典结构
            int size = signatoryViewModels.size();
            int locationId = 0;
            for (int i = 0; i < size; i++) {
                SignatoryItem signatoryViewModel = signatoryViewModels.get(i);
                ArrayList<SignatoryAction> actions = signatoryViewModel.getSignatoryActions();
                if (actions != null && actions.size() != 0) {
                    int actionsSize = actions.size();
                    for (int j = 0; j < actionsSize; j++) {
                        SignatoryAction action = actions.get(j);
                        ArrayList<LocationSign> locations = action.getLocations();
                        if (locations != null && locations.size() != 0) {
                            int locationSize = locations.size();
                            for (int index = 0; index < locationSize; index++) {
                                LocationSign location = locations.get(index);
                                // The action index `j` is passed as `sIndex`. This makes SEAL and
                                // AUDIT_SIGN keys carry the same suffix that
                                // `buildSignatoryPickerItems` and `buildDraftParams` append, for
                                // example T_SEAL1 for the second action of tenant T.
                                addLocation(j, id + locationId, location, signatoryViewModel, action.getActionType());
                                locationId++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the company config and, when `code` is 0, copies the boolean `contract` and `seal`
     * values into the permission flags. Both values are read before either field is assigned, so
     * if one key is missing the thrown `JSONException` leaves both flags unchanged. An empty
     * `onFailure` also leaves them unchanged.
     */
    private void loadSealPermissions(String companyId) {
        contractApi.getCompanyConfig(tag, companyId, new ResultCallback() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(Object object, String message) {
                // Assumes the untyped callback delivers a `JSONObject`; any other type would throw
                // `ClassCastException` here.
                JSONObject result = (JSONObject) object;
                Log.e("SealAndContrac", "onResponse: " + result.toString());
                try {
                    int code = result.getInt("code");
                    if (code == 0) {
                        JSONObject resultObject = result.getJSONObject("result");
                        if (resultObject != null) {
                            boolean contractOption = resultObject.getBoolean("contract");
                            boolean sealOption = resultObject.getBoolean("seal");
                            contractAllowed = contractOption;
                            sealAllowed = sealOption;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the id of the draft's `Signatory` whose ordinal equals the argument. When there is
     * no match, or the match has no id, it falls back to "0" for ordinal 0 and to `ordinal +
     * 10000` otherwise. Example: ordinal 2 with no matching signatory gives "10002".
     */
    private String signatoryIdByOrdinal(int ordinal) {
        ArrayList<Signatory> signatories = draft.getSignatories();
        String val = ordinal == 0 ? "0" : String.valueOf(ordinal + 10000);
        if (signatories != null && !signatories.isEmpty()) {
            for (Signatory signatory : signatories) {
                if (signatory.getOrdinal() == ordinal) {
                    String id = signatory.getId();
                    return id == null ? val : id;
                }
            }
        }
        return val;
    }

    /**
     * Maps a template param's signatory reference to the value sent to the server. "0" is kept as
     * "0"; in sign-config mode the value is returned unchanged; a value longer than 8 characters
     * is taken as a real id. A shorter value is parsed as an ordinal and offset by 10000, matching
     * the fallback in `signatoryIdByOrdinal`, so "3" becomes "10003". A short non-numeric value
     * throws `NumberFormatException`.
     */
    private String paramSignatoryId(TemplateParam param, boolean isSignConfig) {
        if (param.getSignatory().equals("0")) {
            return "0";
        }
        if (isSignConfig) {
            return param.getSignatory();
        }
        if (param.getSignatory().length() > 8) {
            return param.getSignatory();
        } else {
            return String.valueOf(Integer.valueOf(param.getSignatory()) + 10000);
        }
    }

    /**
     * Puts a fresh draft into a blank state: empty strings, expiry 30 days ahead, count 1,
     * contract type, and CONTRACT upload type. It then adds the default self signatory. The view
     * model list is replaced before `addDefaultSignatory`, so that signatory is the only entry.
     */
    private void resetDraft() {
        draft.setId("");
        draft.setSubject("");
        draft.setSn("");
        draft.setDescription("");
        draft.setCategoryId("");
        draft.setSealId("");
        draft.setSealName("");
        draft.setExpireTime(DateUtils.formatDate(DateUtils.addDays(30)));
        draft.setReceiveType("");
        draft.setDocuments(new ArrayList<>());
        draft.setSignatories(new ArrayList<>());
        draft.setSignatoryViewModels(new ArrayList<>());
        draft.setCount(1);
        draft.setType(Category.TYPE_CONTRACT);
        tracker.setBizType("CONTRACT");
        signDefined = false;
        addDefaultSignatory();
    }

    /**
     * Compares by the long id rather than by object reference, so two `LocationEntity` objects
     * with the same id count as the same location. A null or empty list returns false.
     */
    private boolean containsLocation(ArrayList<LocationEntity> entities, LocationEntity target) {
        if (entities == null || entities.size() <= 0) {
            return false;
        }
        for (LocationEntity entity : entities) {
            if (entity.getId() == target.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns one `LocationSign` into a `LocationEntity` and files it under the matching document's
     * page key. It returns without doing anything when the item has no page (page below 1) and no
     * seal page type, or when `actionType` is not the name of a `LocationSealType` constant.
     */
    private void addLocation(int sIndex, long uid, LocationSign item, SignatoryItem signatoryViewModel, String actionType) {
        int size;
        ArrayList<Document> documents;
        LocationSealType type;

        String documentId = item.getDocumentId();
        // `LocationSign` pages are 1-based and the map keys are 0-based; a location on page 1 is
        // stored under key 0.
        int page = item.getPage() - 1;
        if (page < 0 && TextUtils.isEmpty(item.getSealPageType())) {
            return;
        }
        LogUtils.e("指定位置：===>    " + item.toString());
        HashMap<Integer, ArrayList<LocationEntity>> locationMap;

        try {
            // `valueOf` throws for an unknown name and `NullPointerException` for null; both are
            // caught, and the location is skipped.
            type = LocationSealType.valueOf(actionType);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        documents = draft.getDocuments();
        size = documents.size();
        for (int i = 0; i < size; i++) {
            Document document = documents.get(i);
            if (documentId.equals(document.getId())) {
                if (document.getLocations() == null) {
                    document.setLocations(new HashMap<>());
                }
                locationMap = document.getLocations();
                LocationEntity lEntity = null;
                // For an item with a `samePositionId` that did not come from config, every
                // document is searched for an entity already carrying that id, so one entity
                // object is shared across documents instead of a new one being created per
                // document.
                if (!TextUtils.isEmpty(item.getSamePositionId()) && !item.isFromConfig()) {
                    for (int j = 0; j < size; j++) {
                        Document d = documents.get(j);
                        lEntity = SignLocationUtils.findLocationBySamePositionId(d.getLocations(), item.getSamePositionId());
                        if (lEntity != null) {
                            break;
                        }
                    }
                    if (lEntity != null) {
                        // The attach-page computation runs while the log message string is being
                        // built, because the argument is evaluated before `LogUtils.e` is called.
                        // Deleting this log line would therefore also drop that call.
                        LogUtils.e("更新指定位置的attachMap 个数 == " + SignLocationUtils.computeAttachPages(lEntity.getAttachMap(), lEntity, document));
                    }
                }
                if (lEntity == null) {
                    lEntity = new LocationEntity();
                    lEntity.setId(uid);
                    lEntity.setType(item.getRectType());
                    // The `tenantLocalId` key depends on the signatory type. Personal: tenant,
                    // underscore, random id, then contact. SEAL and AUDIT_SIGN: tenant,
                    // underscore, action, then action index, such as T_SEAL1. Anything else:
                    // tenant, underscore, action. `tallyLocations` and `buildLocationsJson` look
                    // entities up by this key, so it must match the ids built in
                    // `buildSignatoryPickerItems` and `buildDraftParams`.
                    if (signatoryViewModel.isPersonalType()) {
                        lEntity.setTenantLocalId(signatoryViewModel.getTenantName() + "_" + signatoryViewModel.getRandomId() + signatoryViewModel.getContact());
                    } else if (type == LocationSealType.AUDIT_SIGN || "SEAL".equals(actionType)){
                        lEntity.setTenantLocalId(signatoryViewModel.getTenantName() + "_" + actionType + String.valueOf(sIndex));
                    } else {
                        lEntity.setTenantLocalId(signatoryViewModel.getTenantName() + "_" + actionType);
                    }
                    lEntity.setSignatoryId(signatoryViewModel.getId());
                    lEntity.setSignatoryName(signatoryViewModel.getTenantName());
                    lEntity.setSignatoryType(type);
                    lEntity.setDocumentId(documentId);
                    lEntity.setDocumentPage(item.getPage());
                    // The percentage arrays and the plain width, height and offset fields receive
                    // the same item values.
                    lEntity.setSizePer(new float[]{item.getWidth(), item.getHeight()});
                    lEntity.setWidth(item.getWidth());
                    lEntity.setHeight(item.getHeight());
                    lEntity.setPositionPer(new float[]{item.getOffsetX(), item.getOffsetY()});
                    lEntity.setOffsetX(item.getOffsetX());
                    lEntity.setOffsetY(item.getOffsetY());
                    lEntity.setComplete(false);
                    lEntity.setFromConfig(item.isFromConfig());
                    lEntity.setKeyword(item.getKeyword());
                    lEntity.setSamePositionId(item.getSamePositionId());
                    lEntity.setSameDocuments(item.getSameDocuments());
                    // When a seal page type is present, `SignLocationUtils.buildLocationEntity`
                    // may return a different object, which replaces the entity built above.
                    if (!TextUtils.isEmpty(item.getSealPageType())) {
                        lEntity = SignLocationUtils.buildLocationEntity(lEntity, item, document);
                    }
                }

                // Entities with a seal page type are added under every page listed for this
                // document in their attach map, using those numbers as keys unchanged. Pages at or
                // beyond the document's page count are skipped. The same entity object ends up in
                // several page lists, which is why `rebuildLocationMap` deduplicates by id.
                if (!TextUtils.isEmpty(item.getSealPageType())) {
                    Map<String, ArrayList<Integer>> attacheMap = lEntity.getAttachMap();
                    ArrayList<Integer> pageList = attacheMap.get(document.getId());
                    for (int page1 : pageList) {
                        if (page1 < document.getPages()) {
                            ArrayList<LocationEntity> entities = locationMap.get(page1);
                            if (entities == null) {
                                entities = new ArrayList<>();
                            }
                            entities.add(lEntity);
                            locationMap.put(page1, entities);
                        }
                    }
                } else {
                    // An ordinary location goes under the single 0-based page key computed above,
                    // creating the page list on first use.
                    ArrayList<LocationEntity> entities = locationMap.get(page);
                    if (entities == null) {
                        entities = new ArrayList<>();
                    }
                    entities.add(lEntity);
                    locationMap.put(page, entities);
                }
            }
        }
    }

    /**
     * Builds the `locations` array for one action from two sources. The first is the given
     * `LocationSign` entries, of which only those with a non-empty keyword are included. The
     * second is the entities stored in `draft.getLocationMap()` under `tenantLocalId`. An entity
     * with an attach map yields one object per document key in that map; any other entity yields
     * one object for its own document.
     */
    private JSONArray buildLocationsJson(ArrayList<LocationSign> locations, String tenantLocalId) {
        JSONArray jsons = new JSONArray();

        if (locations != null) {
            for (LocationSign location : locations) {
                if (!TextUtils.isEmpty(location.getKeyword())) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("documentId", location.getDocumentId());
                        json.put("rectType", location.getRectType().getName());
                        json.put("page", location.getPage());
                        json.put("width", location.getWidth());
                        json.put("height", location.getHeight());
                        json.put("offsetX", location.getOffsetX());
                        json.put("offsetY", location.getOffsetY());
                        json.put("fromConfig", location.isFromConfig());
                        json.put("keyword", location.getKeyword());
                        if (!TextUtils.isEmpty(location.getSamePositionId())) {
                            json.put("samePositionId", location.getSamePositionId());
                        }
                        if (!TextUtils.isEmpty(location.getSameDocuments())) {
                            json.put("sameDocuments", location.getSameDocuments());
                        }

                        jsons.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The draft's location map exists only after `rebuildLocationMap` has run. Without it,
        // only the keyword entries are returned.
        if (draft.getLocationMap() == null) {
            return jsons;
        }

        ArrayList<LocationEntity> taskNodeLocations = draft.getLocationMap().get(tenantLocalId);

        if (taskNodeLocations != null) {
            int nodeLocationSize = taskNodeLocations.size();

            for (int index = 0; index < nodeLocationSize; index++) {
                LocationEntity entity = taskNodeLocations.get(index);
                Map<String, ArrayList<Integer>> maps = entity.getAttachMap();

                if (maps != null) {
                    for (String documentId : maps.keySet()) {
                        JSONObject json = buildLocationJson(entity, documentId, true);

                        if (json != null) {
                            jsons.put(json);
                        }
                    }
                } else {
                    JSONObject json = buildLocationJson(entity, entity.getDocumentId(), false);

                    if (json != null) {
                        jsons.put(json);
                    }
                }
            }
        }

        return jsons;
    }

    /**
     * Serialises one entity for one document. When `acrossPage` is true the page is sent as 0, and
     * every type except `ACROSS_PAGE` also carries `sealPageType` and `sealPageConfig`. Otherwise
     * the entity's 1-based page is sent. It returns null on `JSONException`, and both callers skip
     * a null result.
     */
    private JSONObject buildLocationJson(LocationEntity entity, String documentId, boolean acrossPage) {
        JSONObject json = new JSONObject();

        try {
            if (acrossPage) {

                json.put("page", 0);

                if (entity.getType() != LocationSealType.ACROSS_PAGE) {
                    json.put("sealPageType", entity.getSealPageType());
                    json.put("sealPageConfig", entity.getCustomRule());
                }

            } else {

                json.put("page", entity.getDocumentPage());

            }

            json.put("documentId", documentId);
            json.put("rectType", entity.getType().name());
            json.put("width", entity.getWidth());
            json.put("height", entity.getHeight());
            json.put("offsetX", entity.getOffsetX());
            json.put("offsetY", entity.getOffsetY());
            json.put("fromConfig", entity.isFromConfig());

            if (!TextUtils.isEmpty(entity.getKeyword())) {
                json.put("keyword", entity.getKeyword());
            }
            if (!TextUtils.isEmpty(entity.getSamePositionId())) {
                json.put("samePositionId", entity.getSamePositionId());
            }
            if (!TextUtils.isEmpty(entity.getSameDocuments())) {
                json.put("sameDocuments", entity.getSameDocuments());
            }
        } catch (JSONException e) {
            json = null;
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Gives the signatory whose tenant name equals the stored tenant name ordinal 0. All others
     * are numbered from 1 in list order, and each ordinal is resolved through
     * `signatoryIdByOrdinal`. Example: [other A, self, other B] uses ordinals 1, 0 and 2.
     */
    private String[] buildSignatoryIds(List<SignatoryItem> signatoryViewModels, boolean isSignConfig) {
        int i;
        int size = signatoryViewModels.size();
        String[] ids = new String[size];
        int ordinal = 1;

        for (i = 0; i < size; i++) {
            if (signatoryViewModels.get(i).getTenantName().equals(PrefUtils.getTenantName(MyApp.getAppContext()))) {
                ids[i] = signatoryIdByOrdinal(0);
            } else {
                ids[i] = signatoryIdByOrdinal(ordinal);
                ordinal++;
            }
        }

        return ids;
    }

    /**
     * Counts the entities of one page list into the matching picker items and removes entities
     * that match no picker. An entity is counted by the first picker whose `localId` equals its
     * `tenantLocalId`. A type match, or an `ACROSS_PAGE` entity under a SEAL picker, raises
     * `signCount`. A `TIMESTAMP` entity raises `dateCount`. Any other type, or no matching picker,
     * removes the entity from the list.
     */
    private void tallyLocations(ArrayList<LocationEntity> taskNodeLocations, ArrayList<SignatoryPickerItem> pickerViewModels) {
        if (taskNodeLocations == null || taskNodeLocations.size() == 0
                || pickerViewModels == null || pickerViewModels.size() == 0) {
            return;
        }

        int locationCount = taskNodeLocations.size();

        int pickerCount = pickerViewModels.size();

        // Iterates from the end so that removing the current entity does not shift the positions
        // of entries not yet visited.
        for (int index = locationCount - 1; index >= 0; index--) {
            boolean isEffectLocation = false;
            LocationEntity entity = taskNodeLocations.get(index);

            for (int iterator = 0; iterator < pickerCount; iterator++) {
                SignatoryPickerItem pickerViewModel = pickerViewModels.get(iterator);

                if (entity.getTenantLocalId().equals(pickerViewModel.getLocalId())) {
                    isEffectLocation = true;
                    LocationSealType type = entity.getType();

                    // `ACROSS_PAGE` entities are counted under a SEAL picker, and they also raise
                    // `acrossCount` and set `sameDocumentsCount`.
                    if (type == pickerViewModel.getType() || (pickerViewModel.getType()==LocationSealType.SEAL && type==LocationSealType.ACROSS_PAGE)) {
                        pickerViewModel.setSignCount(pickerViewModel.getSignCount() + 1);
                        if (type == LocationSealType.ACROSS_PAGE) {
                            Map<String, ArrayList<Integer>> attachMap = entity.getAttachMap();
                            // A non-empty `sameDocuments` string sets the count to 1. Without it,
                            // the number of document keys in the attach map is used. Example: an
                            // attach map with three document keys and no `sameDocuments` gives 3.
                            if (!TextUtils.isEmpty(entity.getSameDocuments())) {
                                String[] ad = entity.getSameDocuments().split(",");
                                if (ad != null && ad.length > 0) {
                                    pickerViewModel.setSameDocumentsCount(1);
                                } else if (attachMap != null && attachMap.size() > 0) {
                                    pickerViewModel.setSameDocumentsCount(attachMap.size());
                                }
                            } else {

                                if (attachMap != null && attachMap.size() > 0) {
                                    pickerViewModel.setSameDocumentsCount(attachMap.size());
                                }
                            }
                            pickerViewModel.setAcrossCount(pickerViewModel.getAcrossCount() + 1);
                        }
                    } else if (type == LocationSealType.TIMESTAMP) {
                        pickerViewModel.setDateCount(pickerViewModel.getDateCount() + 1);
                    } else {
                        isEffectLocation = false;
                    }

                    break;
                }
            }

            if (!isEffectLocation) {
                // The removal changes the list held inside the document's page map, so counting
                // also prunes, from the draft itself, locations whose signatory or action no
                // longer exists.
                taskNodeLocations.remove(entity);
            }
        }
    }

    /**
     * Builds fresh picker items and runs `tallyLocations` over every page list of every document.
     * The returned items carry the counts, and locations matching no picker have been removed from
     * the documents.
     */
    public ArrayList<SignatoryPickerItem> getPickerItemsWithCounts() {
        ArrayList<SignatoryPickerItem> pickerViewModels = buildSignatoryPickerItems();
        ArrayList<Document> documents = draft.getDocuments();

        int size = documents.size();

        for (int i = 0; i < size; i++) {
            Document document = documents.get(i);
            HashMap<Integer, ArrayList<LocationEntity>> locationMap = document.getLocations();
            if (locationMap != null) {
                for (Map.Entry<Integer, ArrayList<LocationEntity>> pageLocationsEntry : locationMap.entrySet()) {
                    ArrayList<LocationEntity> taskNodeLocations = pageLocationsEntry.getValue();
                    tallyLocations(taskNodeLocations, pickerViewModels);
                }
            }
        }

        return pickerViewModels;
    }

    /**
     * Regroups the per-document, per-page entities into `draft.getLocationMap()`, keyed by
     * `tenantLocalId`. The map is cleared first, so it reflects only the current document maps.
     * Entities are deduplicated by id because a cross-page entity appears on several pages; an
     * entity with id 5 on pages 0, 1 and 2 is listed once. It must run before `buildLocationsJson`
     * if placed locations are to be sent.
     */
    public void rebuildLocationMap() {
        if (draft.getLocationMap() == null) {
            draft.setLocationMap(new HashMap<>());
        }

        HashMap<String, ArrayList<LocationEntity>> locationMap = draft.getLocationMap();
        locationMap.clear();

        ArrayList<Document> documents = draft.getDocuments();
        int size = documents.size();

        for (int i = 0; i < size; i++) {
            Document document = documents.get(i);
            HashMap<Integer, ArrayList<LocationEntity>> documentLocations = document.getLocations();

            if (documentLocations != null) {
                for (Map.Entry<Integer, ArrayList<LocationEntity>> pageLocationsEntry : documentLocations.entrySet()) {
                    ArrayList<LocationEntity> taskNodeLocations = pageLocationsEntry.getValue();
                    int geSize = taskNodeLocations.size();

                    for (int index = 0; index < geSize; index++) {
                        LocationEntity entity = taskNodeLocations.get(index);
                        String uid = entity.getTenantLocalId();

                        if (locationMap.get(uid) == null) {
                            locationMap.put(uid, new ArrayList<>());
                        }

                        ArrayList<LocationEntity> locations = locationMap.get(uid);
                        if (!containsLocation(locations, entity)) {
                            locations.add(entity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends one `ContractFile` per document, marked as already uploaded, without clearing
     * existing entries. Calling it twice for the same documents therefore duplicates rows. A null
     * or empty list returns before anything changes, including the subject.
     */
    public void loadContractFiles(ArrayList<Document> documents) {
        int size;

        if (documents == null || (size = documents.size()) <= 0) {
            return;
        }
        // An empty subject takes the title of the first document.
        if (TextUtils.isEmpty(draft.getSubject())) {
            draft.setSubject(documents.get(0).getTitle());
        }
        for (int i = 0; i < size; i++) {
            Document document = documents.get(i);
            ContractFile contractFile = new ContractFile();
            contractFile.setId(document.getId());
            contractFile.setOriginId(document.getOrigin());
            contractFile.setName(document.getTitle());
            contractFile.setDocument(document);
            contractFile.setStep(ContractFile.UPLOAD_SUCCESS);
            ArrayList<TemplateParam> params = document.getParams();
            // An editable template becomes an HTML file. A document with params becomes a PARAM
            // file whose flags record whether required params are filled and whether any param
            // belongs to signatory "0". Everything else is a normal file.
            if (document.isTemplate() && document.isEditable()) {
                contractFile.setType(ContractFile.TYPE_HTML);
            } else if (params != null && params.size() > 0) {
                contractFile.setType(ContractFile.TYPE_PARAM);
                contractFile.setParamComplete(documentParamsFilled(document));
                contractFile.setParamNeedEdit(hasSignatoryParam(document));
            } else {
                contractFile.setType(ContractFile.TYPE_NORMAL);
            }

            contractFile.setReadOnly(document.isReadOnly());
            contractFiles.add(contractFile);
        }

    }

    /**
     * Fetches a category's detail and builds a new draft from it. The draft comes from the seal
     * usage part when the type is the seal type, and from the contract part otherwise, including a
     * null type. Seal, config, usage and push-category data are copied onto it. The result is only
     * emitted, not stored, so callers pass it to `setDraft` themselves.
     */
    public Observable<ContractDraft> loadCategoryDraft(final String categoryId) {

        return Observable.create(new ObservableOnSubscribe<ContractDraft>() {
            @Override
            public void subscribe(final ObservableEmitter<ContractDraft> emitter) throws Exception {

                contractApi.getCategoryDetail(tag, categoryId, new ResultCallback<CategoryDetail>() {
                    @Override
                    public void onFailure(int code, String message) {
                        // Code -1 is replaced by the generic server error string; any other code
                        // keeps the server's message.
                        message = code == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        // Skipping `onError` after disposal keeps RxJava from routing the
                        // undeliverable error to its global error handler.
                        if(!emitter.isDisposed()){
                            emitter.onError(new Throwable(message));
                        }

                    }

                    @Override
                    public void onSuccess(CategoryDetail categoryDetail, String message) {
                        ContractDraft newDraft;

                        String type = categoryDetail.getType();

                        if (type != null && type.equals(Category.TYPE_SEAL)) {
                            newDraft = categoryDetail.getSealUsage();
                            newDraft.setType(Category.TYPE_SEAL);
                        } else {
                            newDraft = categoryDetail.getContractDetail();
                            newDraft.setType(Category.TYPE_CONTRACT);
                        }
                        newDraft.setSealId(categoryDetail.getSealId());
                        newDraft.setSealName(categoryDetail.getSealName());

                        newDraft.setSeals(categoryDetail.getSeals());
                        newDraft.setContractConfig(categoryDetail.getContractConfig());
                        newDraft.setSealUsage(categoryDetail.getUsage());
                        newDraft.setDocPushCategories(categoryDetail.getDocPushCategories());
                        emitter.onNext(newDraft);
                        emitter.onComplete();
                        // The permission request starts only after the draft has been emitted, and
                        // its flags are set later by a separate callback. Reading `isSealAllowed`
                        // right after `onNext` can still return the previous values.
                        loadSealPermissions(companyId);
                    }
                });

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    /**
     * Marks the document as coming from a template and points the existing row at `index` to it,
     * then emits that row. The row's step and type are kept. An index outside the list is logged
     * and ignored.
     */
    public void replaceTemplateFile(int index, Document document) {
        try {
            document.setDocumentFrom("TEMPLATE");
            ContractFile contractFile = contractFiles.get(index);
            contractFile.setId(document.getId());
            contractFile.setOriginId(document.getOrigin());
            contractFile.setName(document.getTitle());
            contractFile.setDocument(document);
            fileSubject.onNext(contractFile);
        } catch (IndexOutOfBoundsException e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * Personal mode emits an empty list without a request. Otherwise the company's categories for
     * the SEND purpose are fetched.
     */
    public Observable<ArrayList<CompanyCategory>> loadCompanyCategories() {
        return Observable.create(new ObservableOnSubscribe<ArrayList<CompanyCategory>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<CompanyCategory>> emitter) throws Exception {
                if (personalMode) {
                    ArrayList<CompanyCategory> categories = new ArrayList<>();
                    emitter.onNext(categories);
                    emitter.onComplete();
                } else {
                    companyCategoryApi.getAvailableCategories(tag, "SEND", companyId, new ResultCallback<ArrayList<CompanyCategory>>() {
                        @Override
                        public void onFailure(int code, String message) {
                            message = code == -1 ?
                                    MyApp.getAppContext().getString(R.string.common_error_server) : message;
                            if(!emitter.isDisposed()){
                                emitter.onError(new Throwable(message));
                            }
                        }

                        @Override
                        public void onSuccess(ArrayList<CompanyCategory> categories, String message) {

                            emitter.onNext(categories);
                            emitter.onComplete();


                        }
                    });
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Pairs rows and documents by position and replaces each row's document. If the two sizes
     * differ, nothing is changed.
     */
    public void syncDocuments(ArrayList<Document> documents) {
        if (contractFiles.size() != documents.size()) {
            return;
        }
        for (int i = 0; i < contractFiles.size(); i++) {
            ContractFile contractFile = contractFiles.get(i);
            Document document = documents.get(i);
            contractFile.setDocument(document);
        }
    }

    public String getTip() {
        return tip;
    }

    /**
     * Replaces the signatory at `index`, unless another position already holds the same company
     * (matched by tenant name among company items) or the same person (matched by contact among
     * personal items). An empty name or contact never counts as a duplicate. Example: replacing
     * index 2 with a person whose contact equals that of index 0 returns false and leaves the list
     * as it was. The basic-auth flag is still set on the rejected item.
     */
    public boolean replaceSignatory(SignatoryItem item, int index) {
        ArrayList<SignatoryItem> signatories = draft.getSignatoryViewModels();
        String target = item.getTenantName();
        String contact = item.getContact();
        boolean sameTenantExists = false;

        if (item.isCompanyType()) {
            item.setAllowBasicAuthSign(false);
            for (int position = 0; position < signatories.size(); position++) {
                if (position != index) {
                    SignatoryItem signatory = signatories.get(position);

                    if (signatory.isCompanyType() && !TextUtils.isEmpty(target) && TextUtils.equals(signatory.getTenantName(), target)) {
                        sameTenantExists = true;
                        break;
                    }
                }
            }
        } else {
            if (basicAuthDisabled) {
                item.setAllowBasicAuthSign(false);
            } else {
                item.setAllowBasicAuthSign(true);
            }
            for (int position = 0; position < signatories.size(); position++) {
                if (position != index) {
                    SignatoryItem signatory = signatories.get(position);

                    if (signatory.isPersonalType() && !TextUtils.isEmpty(contact) && TextUtils.equals(signatory.getContact(), contact)) {
                        sameTenantExists = true;
                        break;
                    }
                }
            }
        }

        if (!sameTenantExists) {
            signatories.remove(index);
            signatories.add(index, item);
            // The replaced signatory may carry different actions, so location keys have to be
            // rebuilt before sending.
            locationsDirty = true;
            return true;
        }

        return false;
    }

    /**
     * Replaces only the action type strings. The `SignatoryAction` list is untouched, and
     * `buildDraftParams` indexes both lists with the same position, so the action list must be at
     * least as long as the new type list.
     */
    public void setSignatoryActionTypes(ArrayList<String> actionTypes, int position) {
        SignatoryItem item = draft.getSignatoryViewModels().get(position);
        item.setActions(actionTypes);
    }


    public String getContractEndDate() {
        return draft.getContractEndDate();
    }

    /**
     * Uses the current draft id, so a draft must already be set and saved for the list to belong
     * to it.
     */
    public Observable<ArrayList<ContractCopySendBean>> loadCopySendList() {
        return Observable.create(new ObservableOnSubscribe<ArrayList<ContractCopySendBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<ContractCopySendBean>> emitter) throws Exception {

                contractApi.getCopySendList(draft.getId(), new ResultCallback<ArrayList<ContractCopySendBean>>() {
                    @Override
                    public void onFailure(int code, String message) {
                        message = code == -1 ? MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        if(!emitter.isDisposed()){
                            emitter.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<ContractCopySendBean> contractCopySendBeans, String message) {


                        emitter.onNext(contractCopySendBeans);
                        emitter.onComplete();


                    }
                });

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Returns null until a draft has been set or created.
     */
    public ContractDraft getDraft() {
        return draft;
    }

    /**
     * Builds an own-company signatory with the company and user identity. When sponsor actions
     * exist they are reused as shared objects, and each is made read-only only when a contract
     * config exists with the flow switch off; without a config they stay editable. Otherwise a
     * single SEAL action with the localized seal name is created.
     */
    public SignatoryItem buildSelfSignatory() {
        SignatoryItem itemSelf = new SignatoryItem();
        itemSelf.setId(companyId);
        itemSelf.setTenantName(companyName);
        itemSelf.setName(userName);
        itemSelf.setContact(loginUserName);
        itemSelf.addAction("SEAL");
        itemSelf.setMySelf(true);
        itemSelf.setType("COMPANY");
        ArrayList<SignatoryAction> sponsorActions = new ArrayList<>();
        if (this.sponsorActions != null && this.sponsorActions.size() != 0) {
            for (SignatoryAction action : this.sponsorActions) {
                action.setReadonly((draft.getContractConfig() != null) && !draft.getContractConfig().isFlowSwitch());
            }
            sponsorActions.addAll(this.sponsorActions);
        } else {
            SignatoryAction action = new SignatoryAction();
            action.setActionType("SEAL");
            action.setName(ResUtils.getString(R.string.location_type_seal));
            sponsorActions.add(action);
        }
        itemSelf.setSignatoryActions(sponsorActions);
        return itemSelf;
    }

    /**
     * Fetches a draft for the given activity and category without storing it; callers pass the
     * emitted draft on themselves.
     */
    public Observable<ContractDraft> loadDraftFromTemplate(final String activityId, final String categoryId, final boolean isTemplate) {
        return Observable.create(new ObservableOnSubscribe<ContractDraft>() {
            @Override
            public void subscribe(final ObservableEmitter<ContractDraft> emitter) throws Exception {

                contractApi.getDraft(tag, activityId, categoryId, isTemplate, new ResultCallback<ContractDraft>() {
                    @Override
                    public void onFailure(int code, String message) {
                        message = code == -1 ? MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        if(!emitter.isDisposed()){
                            emitter.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onSuccess(ContractDraft draft, String message) {
                        emitter.onNext(draft);
                        emitter.onComplete();

                    }
                });

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public String getExpireTime() {
        return draft.getExpireTime();
    }

    /**
     * Returns the live list, so changes made by callers change this model's rows without any
     * emission.
     */
    public List<ContractFile> getContractFiles() {
        return contractFiles;
    }

    /**
     * False in personal mode or when the draft has no contract config; otherwise the config's
     * `isFlowAddable` decides.
     */
    public boolean canAddFlow() {
        if (personalMode) {
            return false;
        }
        if (draft.getContractConfig() != null) {
            return draft.getContractConfig().isFlowAddable();
        } else {
            return false;
        }
    }

    /**
     * Same rule as `canAddFlow`, but it reads the config's flow switch.
     */
    public boolean isFlowSwitchOn() {
        if (personalMode) {
            return false;
        }
        if (draft.getContractConfig() != null) {
            return draft.getContractConfig().isFlowSwitch();
        } else {
            return false;
        }
    }

    /**
     * Counts required params that the sender still has to fill. A param counts when it belongs to
     * signatory "0", is required, has no related data source, has an empty value and has no
     * default value in its extension JSON. Params are deduplicated by documentId plus name, so the
     * same param listed twice in one document counts once. A required "price" param in two
     * different documents counts twice.
     */
    public int countRequiredUnfilledParams() {
        List<Document> documentList = draft.getDocuments();
        int size = documentList.size();
        int count = 0;

        ArrayList<String> fileParams = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            Document document = documentList.get(i);
            ArrayList<TemplateParam> params = document.getParams();

            if (params == null || params.size() == 0) {
                continue;
            }

            int paramSize = params.size();

            for (int j = 0; j < paramSize; j++) {
                TemplateParam param = params.get(j);

                boolean mustFilled = "0".equals(param.getSignatory()) && param.isRequired() && TextUtils.isEmpty(param.getRelatedDataSource());
                String extensionParam = param.getExtensionParam();
                String defalu = "";
                try {
                    if (!TextUtils.isEmpty(extensionParam)) {
                        // Extension JSON without a `defaultValue` key makes `getString` throw. The
                        // exception is caught, the default stays empty, and the param is counted.
                        defalu = new JSONObject(extensionParam).getString("defaultValue");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mustFilled && TextUtils.isEmpty(params.get(j).getValue()) && TextUtils.isEmpty(defalu)) {

                    boolean filledInList = false;

                    // The whole list is scanned even after a match; this changes only speed, not
                    // the result.
                    for (int index = 0; index < fileParams.size(); index++) {
                        if (TextUtils.equals(fileParams.get(index), param.getDocumentId() + "," + param.getName())) {
                            filledInList = true;
                        }
                    }

                    if (!filledInList) {
                        count++;
                        fileParams.add(param.getDocumentId() + "," + param.getName());
                    }

                }
            }
        }

        return count;
    }

    /**
     * This is the list captured in `setDraft`, returned directly.
     */
    public ArrayList<Document> getOriginalDocuments() {
        return originalDocuments;
    }

    /**
     * Returns the documents of PARAM-type rows in row order; HTML and normal rows are left out.
     */
    public ArrayList<Document> getTemplateDocuments() {
        ArrayList<Document> documents = new ArrayList<>();
        int size = contractFiles.size();
        for (int index = 0; index < size; index++) {
            ContractFile file = contractFiles.get(index);
            if (file.getType() == ContractFile.TYPE_PARAM) {
                documents.add(file.getDocument());
            }
        }
        return documents;
    }

    /**
     * SUBMITTER is the default, kept when there is no seal usage and for any value other than
     * AUDITOR.
     */
    public SealAssign getSealAssign() {
        SealAssign sealAssign = SealAssign.SUBMITTER;
        SealUsage usage = draft.getSealUsage();
        if (usage != null) {
            if (TextUtils.equals(usage.getSealAssign(), "SUBMITTER")) {
                sealAssign = SealAssign.SUBMITTER;
            } else if (TextUtils.equals(usage.getSealAssign(), "AUDITOR")) {
                sealAssign = SealAssign.AUDITOR;
            }
        }
        return sealAssign;
    }

    /**
     * Emits the first string the seal info callback delivers and ignores the second.
     */
    public Observable<String> loadSealName(final String sealId) {
        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                contractApi.getSealInfo(tag, sealId, new ResultCallback<String>() {
                    @Override
                    public void onFailure(int code, String message) {
                        message = code == -1 ? MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        if(!emitter.isDisposed()){
                            emitter.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onSuccess(String sealId, String tenantId) {

                        emitter.onNext(sealId);
                        emitter.onComplete();


                    }
                });

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Builds one picker item per recognised action type of each signatory; unrecognised types are
     * skipped. `localId` follows the same scheme as `tenantLocalId` in `addLocation`. `showTenant`
     * is true only on a signatory's first picker. `sameDocumentsCount` starts as the total number
     * of `LocationSign` entries across that signatory's actions. The action name is read from
     * `getSignatoryActions()` at the same index, so that list must be at least as long as the type
     * list whenever it is non-null.
     */
    public ArrayList<SignatoryPickerItem> buildSignatoryPickerItems() {
        ArrayList<SignatoryPickerItem> models = new ArrayList<>();

        ArrayList<SignatoryItem> items = draft.getSignatoryViewModels();
        int itemSize = items.size();

        for (int i = 0; i < itemSize; i++) {
            SignatoryItem item = items.get(i);
            ArrayList<String> actions = item.getActions();
            int actionsSize = actions.size();
            ArrayList<SignatoryAction> signatoryActions = item.getSignatoryActions();
            // 当前签署人所有签署动作的指定位置总数
            int total = 0;
            if (signatoryActions != null && signatoryActions.size() > 0) {
                for (int act = 0; act < signatoryActions.size(); act++) {
                    SignatoryAction action = signatoryActions.get(act);
                    if (action == null) {
                        continue;
                    }
                    if (action.getLocations() != null) {
                        ArrayList<LocationSign> ss = action.getLocations();
                        total += ss.size();
                    }
                }
            }

            boolean first = true;

            for (int index = 0; index < actionsSize; index++) {

                String actionType = actions.get(index);
                LocationSealType signatoryType;
                if ("SEAL".equals(actionType)) {
                    signatoryType = LocationSealType.SEAL;
                    // SEAL and AUDIT_SIGN get their position as a suffix. Example: types [SEAL,
                    // AUDIT_SIGN, SEAL] give keys T_SEAL0, T_AUDIT_SIGN1 and T_SEAL2, so two seals
                    // of one tenant stay apart.
                    actionType = actionType + String.valueOf(index);
                } else if ("LEGAL_PERSON".equals(actionType)) {
                    signatoryType = LocationSealType.LEGAL_PERSON;
                } else if ("OPERATOR".equals(actionType)) {
                    signatoryType = LocationSealType.OPERATOR;
                } else if ("AUDIT_SIGN".equals(actionType)) {
                    signatoryType = LocationSealType.AUDIT_SIGN;
                    actionType = actionType + String.valueOf(index);
                } else if ("PERSONAL".equals(actionType)) {
                    signatoryType = LocationSealType.PERSONAL;
                } else {
                    continue;
                }

                SignatoryPickerItem model = new SignatoryPickerItem();

                // Personal signatories are keyed by tenant, random id and contact, and do not
                // depend on the action type.
                String uid = item.isPersonalType() ? item.getTenantName() + "_" + item.getRandomId() + item.getContact() : item.getTenantName() + "_" + actionType;

                model.setLocalId(uid);
                model.setId(item.getId());
                if (!TextUtils.isEmpty(item.getTenantName())) {
                    model.setName(item.getTenantName());
                } else {
                    // An empty tenant name shows a fixed placeholder name, one literal for
                    // personal signatories and one from `ProprietaryNames` for companies.
                    if (item.isPersonalType()) {
                        model.setName("未知个人");
                    } else {
                        model.setName(ProprietaryNames.getUnknownCompanyLabel());
                    }
                }
                model.setType(signatoryType);
                model.setShowTenant(first);
                model.setSameDocumentsCount(total);
                // The picker is flagged as alone when there are no documents, or exactly one
                // document that has one page.
                if (draft.getDocuments() == null || draft.getDocuments().size() == 0) {
                    model.setAloneDocument(true);
                } else if (draft.getDocuments().size() == 1 && draft.getDocuments().get(0).getPages() == 1) {
                    model.setAloneDocument(true);
                } else {
                    model.setAloneDocument(false);
                }

                // 设置flow节点
                if (item.getSignatoryActions() != null && item.getSignatoryActions().get(index) != null) {
                    String name = item.getSignatoryActions().get(index).getName();
                    model.setActionName(name);
                }

                models.add(model);

                first = false;
            }
        }

        return models;
    }

    public ArrayList<SignatoryItem> getSignatoryViewModels() {
        return draft.getSignatoryViewModels();
    }

    /**
     * Subscribers receive the changed row from replace and requeue operations, and an empty
     * `ContractFile` as a plain change signal after add, remove or bulk set.
     */
    public Subject getFileSubject() {
        return fileSubject;
    }

    /**
     * True when every document passes `documentParamsFilled`, including when there are no
     * documents.
     */
    public boolean allParamsFilled() {
        List<Document> documentList = draft.getDocuments();
        int size = documentList.size();

        for (int i = 0; i < size; i++) {
            if (!documentParamsFilled(documentList.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Fails on the first required param of signatory "0" that has no related data source and an
     * empty value. Unlike `countRequiredUnfilledParams`, it does not look at `defaultValue`, so a
     * param that has only a default counts as unfilled here.
     */
    public boolean documentParamsFilled(Document doc) {
        ArrayList<TemplateParam> params = doc.getParams();
        if (params == null || params.size() == 0) {
            return true;
        }
        int paramSize = params.size();
        for (int j = 0; j < paramSize; j++) {
            TemplateParam param = params.get(j);
            boolean mustFilled = "0".equals(param.getSignatory()) && param.isRequired() && TextUtils.isEmpty(param.getRelatedDataSource());

            if (mustFilled && TextUtils.isEmpty(params.get(j).getValue())) {
                return false;
            }
        }

        return true;
    }

    /**
     * True as soon as any document holds a param assigned to signatory "0".
     */
    public boolean hasSignatoryParams() {
        List<Document> documentList = draft.getDocuments();
        int size = documentList.size();

        for (int i = 0; i < size; i++) {
            Document document = documentList.get(i);
            if (hasSignatoryParam(document)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Brings a freshly set draft into the shape the rest of the class expects. It fills empty text
     * fields, normalises the expiry date and creates the file rows. It converts server signatories
     * into view models, rebuilds locations, ensures at least one signatory and a count of at least
     * 1, and fixes the type and the upload business type.
     */
    public void normalizeDraft() {
        // `JSONObject.put` with a null value removes the key, so empty strings keep these keys
        // present in the serialised request.
        if (TextUtils.isEmpty(draft.getSubject())) {
            draft.setSubject("");
        }
        if (TextUtils.isEmpty(draft.getSn())) {
            draft.setSn("");
        }
        if (TextUtils.isEmpty(draft.getDescription())) {
            draft.setDescription("");
        }
        if (TextUtils.isEmpty(draft.getCategoryId())) {
            draft.setCategoryId("");
        }
        if (TextUtils.isEmpty(draft.getSealId())) {
            draft.setSealId("");
        }
        if (TextUtils.isEmpty(draft.getSealName())) {
            draft.setSealName("");
        }
        // An empty expiry becomes today plus 30 days. Any other value is reduced to its date part,
        // and a value that fails to parse also falls back to today plus 30 days.
        if (TextUtils.isEmpty(draft.getExpireTime())) {
            draft.setExpireTime(DateUtils.formatDate(DateUtils.addDays(30)));
        } else {
            try {
                String expire = DateUtils.formatDateOnly(draft.getExpireTime());
                draft.setExpireTime(expire);
            } catch (ParseException e) {
                e.printStackTrace();
                draft.setExpireTime(DateUtils.formatDate(DateUtils.addDays(30)));
            }

        }
        signDefined = (draft.getContractConfig() != null) ? draft.getContractConfig().isSignDefine() : false;
        // File rows are appended, not replaced. `setDraft` clears the rows first; any other caller
        // must do the same to avoid duplicates.
        if (draft.getDocuments() != null) {
            loadContractFiles(draft.getDocuments());
        } else {
            draft.setDocuments(new ArrayList<>());
        }

        sponsorActions = draft.getSponsorActions();

        // Sponsor actions are read-only while the flow switch is off, and are all marked as coming
        // from the server.
        if (draft.getContractConfig() != null && sponsorActions != null) {
            for (SignatoryAction action : sponsorActions) {
                action.setReadonly(!draft.getContractConfig().isFlowSwitch());
                action.setFromNet(true);
            }
        }

        if (draft.getSignatories() != null) {
            ArrayList<SignatoryItem> viewModels = new ArrayList<>();
            ArrayList<Signatory> signatories = draft.getSignatories();

            for (int index = 0; index < signatories.size(); index++) {
                Signatory signatory = signatories.get(index);
                String recipientName = signatory.getRecipientName();
                String contact = signatory.getContact();
                SignatoryItem signatoryViewModel = new SignatoryItem();
                signatoryViewModel.setSponsor(signatory.isSponsor());
                String tenantName = (signatory.getTenantName());
                String type = signatory.getType();

                List<Attachment> attachments = signatory.getAttachments();

                if (attachments != null && attachments.size() > 0) {
                    signatoryViewModel.setAttachments(attachments);
                }

                // Signatories with a tenant name that are not pre-signatories are taken as real.
                // The rest become placeholders in the else branch.
                if (!TextUtils.isEmpty(tenantName) && !signatory.isPreSignagory()) {
                    signatoryViewModel.setId(signatory.getId());
                    signatoryViewModel.setTenantName(tenantName);
                    signatoryViewModel.setType(signatory.getType());
                    // An empty recipient name or contact falls back to the current user's name or
                    // login name.
                    signatoryViewModel.setName(!TextUtils.isEmpty(recipientName) ? recipientName : userName);
                    signatoryViewModel.setContact(!TextUtils.isEmpty(contact) ? contact : loginUserName);
                    if (signatory.isCompanyType()) {
                        signatoryViewModel.setAllowBasicAuthSign(false);
                        ArrayList<SignatoryAction> actions = signatory.getActions();
                        if (actions != null) {
                            // Each action type is recorded; read-only ones are also added to the
                            // list kept by `addCppyAction`.
                            for (int actionIndex = 0; actionIndex < actions.size(); actionIndex++) {
                                String actionType = actions.get(actionIndex).getActionType();
                                signatoryViewModel.addAction(actionType);
                                actions.get(actionIndex).setFromNet(true);
                                if (actions.get(actionIndex).isReadonly()) {
                                    signatoryViewModel.addCppyAction(actionType);
                                }
                            }
                            signatoryViewModel.setSignatoryActions(actions);
                        }

                        // The own company is recognised only by an exact match with the stored
                        // company name. `sponsorConfigured` is overwritten by every own-company
                        // signatory met, so the last one decides. Action names are accumulated
                        // only while configured.
                        if (signatoryViewModel.getTenantName().equals(companyName)) {
                            signatoryViewModel.setMySelf(true);
                            if (signatory.isSponsor() && signatory.isConfigured()) {
                                signatoryViewModel.setConfigured(true);
                                sponsorConfigured = true;
                                sponsorActionNames.addAll(signatoryViewModel.getActions());
                            } else {
                                sponsorConfigured = false;
                                sponsorActionNames.clear();
                            }
                            if (draft.getContractConfig() != null) {
                                // With the flow switch on, the contents of the self signatory's
                                // action list are replaced in place by the sponsor actions. That
                                // list is the same object the server `Signatory` holds.
                                if (draft.getContractConfig().isFlowSwitch()) {
                                    if (sponsorActions != null) {
                                        signatoryViewModel.getSignatoryActions().clear();
                                        signatoryViewModel.getSignatoryActions().addAll(sponsorActions);
                                    }
                                }
                            }
                            ArrayList<SignatoryAction> sisActions = signatory.getActions();
                            if (sisActions != null && sisActions.size() != 0) {
                                ArrayList<String> names = new ArrayList<>();
                                for (SignatoryAction action : sisActions) {
                                    names.add(action.getName());
                                }
                                signatoryViewModel.setActionName(names);
                            }
                        } else {
                            signatoryViewModel.setMySelf(false);
                        }
                    } else {
                        // Basic-auth signing is allowed only for a BASIC auth level. The person
                        // counts as self only when the tenant name equals the user name and
                        // `skipSelfCheck` is off.
                        if (signatory.getAuthLevel() == AuthLevelType.BASIC) {
                            signatoryViewModel.setAllowBasicAuthSign(true);
                        } else {
                            signatoryViewModel.setAllowBasicAuthSign(false);
                        }
                        if (signatoryViewModel.getTenantName().equals(userName) && !skipSelfCheck) {
                            signatoryViewModel.setMySelf(true);
                        } else {
                            signatoryViewModel.setMySelf(false);
                        }
                        signatoryViewModel.setSignatoryActions(signatory.getActions());
                        signatoryViewModel.addAction("PERSONAL");
                    }

                    viewModels.add(signatoryViewModel);

                } else {
                    signatoryViewModel.setTenantName("");
                    signatoryViewModel.setType(signatory.getType());

                    // This is a placeholder random id for tenantLocalId keys. The signatory index
                    // keeps it distinct for placeholders built within the same millisecond.
                    String id = "" + System.currentTimeMillis() + "_" + index;

                    // Placeholder company and personal signatories get a fixed fallback name when
                    // none is given, a NO_RECEIVER type and a random id. A sponsor placeholder
                    // takes the own company or user name and keeps its type. `isCompanyType` here
                    // depends on the type set just above.
                    if (!signatory.isSponsor() && signatoryViewModel.isCompanyType()) {
                        tenantName = TextUtils.isEmpty(tenantName) ? "未知企业" : tenantName;
                        signatoryViewModel.setTenantName(tenantName);
                        signatoryViewModel.setType("C_NO_RECEIVER");
                        signatoryViewModel.setRandomId(id);
                    } else if (!signatory.isSponsor() && signatoryViewModel.isPersonalType()) {
                        tenantName = TextUtils.isEmpty(tenantName) ? "未知个人" : tenantName;
                        signatoryViewModel.setTenantName(tenantName);
                        signatoryViewModel.setType("P_NO_RECEIVER");
                        signatoryViewModel.setRandomId(id);
                    } else {
                        signatoryViewModel.setTenantName(signatoryViewModel.isCompanyType() ? companyName : userName);
                        signatoryViewModel.setType(type);
                    }

                    // Every placeholder, sponsor included, gets the random id, which is part of
                    // the personal `tenantLocalId` key.
                    signatoryViewModel.setRandomId(id);
                    signatoryViewModel.setName((recipientName != null ? recipientName : ""));
                    signatoryViewModel.setContact((contact != null ? contact : ""));

                    ArrayList<SignatoryAction> actions = signatory.getActions();

                    // Placeholder action types are copied into both the action list and the
                    // copy-action list.
                    if (actions != null && actions.size() != 0) {
                        ArrayList<String> actionTypes = new ArrayList<>();
                        for (SignatoryAction action : actions) {
                            actionTypes.add(action.getActionType());
                        }
                        signatoryViewModel.setActions(actionTypes);
                        signatoryViewModel.setCopyActions(actionTypes);
                    }

                    signatoryViewModel.setSignatoryActions(actions);
                    viewModels.add(signatoryViewModel);

                }
            }

            draft.setSignatoryViewModels(viewModels);

            // The view models must be stored first, because `rebuildLocations` reads them from the
            // draft.
            rebuildLocations();
        } else {
            draft.setSignatories(new ArrayList<>());
            draft.setSignatoryViewModels(new ArrayList<>());
        }

        // An empty or missing signatory list gets the default self signatory.
        if (draft.getSignatoryViewModels().size() == 0) {
            addDefaultSignatory();
        }
        if (draft.getCount() == 0) {
            draft.setCount(1);
        }

        String type = draft.getType();
        // Any type other than contract or seal, including null, is forced to contract. The upload
        // business type then follows the final type.
        boolean valid = (type != null) && (Category.TYPE_CONTRACT.equals(type) || Category.TYPE_SEAL.equals(type));

        if (!valid) {
            draft.setType(Category.TYPE_CONTRACT);
        }

        if (Category.TYPE_SEAL.equals(draft.getType())) {
            tracker.setBizType("SEALUSAGE");
        } else {
            tracker.setBizType("CONTRACT");
        }
    }

    /**
     * A null draft starts a new blank one. Otherwise the current draft's id is carried over when
     * it has one. Documents of rows marked UPLOAD are kept and all rows are cleared, which also
     * removes their upload tasks. The incoming documents are recorded as originals, the uploaded
     * ones are appended, and `normalizeDraft` rebuilds the rows. Example: old rows [uploaded A,
     * template B] and a new draft with [C] give originals [C] and documents [C, A].
     */
    public void setDraft(ContractDraft newDraft) {
        if (newDraft == null) {
            newDraft();
        } else {
            if (draft != null && !TextUtils.isEmpty(draft.getId())) {
                newDraft.setId(draft.getId());
            }
            draft = newDraft;
            List<ContractFile> files = contractFiles;
            // 过滤出通过上传得来的新的已上传的文件
            ArrayList<Document> documents = new ArrayList<>();
            if (files != null && files.size() > 0) {
                int size = contractFiles.size();
                for (int index = 0; index < size; index++) {
                    Document document = contractFiles.get(index).getDocument();
                    if (document != null && "UPLOAD".equals(document.getDocumentFrom())) {
                        documents.add(document);
                    }
                }
                clearContractFiles();
            }
            // 先清除, 后续会判断新的草稿是否有文件, 如果有将作为原始文件处理
            originalDocuments.clear();
            // 如果没有原始文件. 暂时先置一个空列表, 防止为空
            if (draft.getDocuments() == null) {
                originalDocuments.clear();
                draft.setDocuments(new ArrayList<>());
            } else {
                originalDocuments.addAll(draft.getDocuments());
            }
            // 将上传的文档加入草稿
            draft.getDocuments().addAll(documents);

            normalizeDraft();
        }
    }

    /**
     * Clearing the rows first removes their upload tasks and emits change signals before the blank
     * draft is built.
     */
    public void newDraft() {
        clearContractFiles();

        draft = new ContractDraft();
        resetDraft();

    }

    /**
     * A plain callback version with no scheduler switching, unlike the Observable methods. Code -1
     * maps to the generic server error string as elsewhere.
     */
    public void checkNeedRealname(final ResultCallback<Boolean> callback) {
        contractApi.checkNeedRealname(tag, companyId, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(int code, String message) {
                message = code == -1 ? MyApp.getAppContext().getString(R.string.common_error_server) : message;
                callback.onFailure(code, message);
            }

            @Override
            public void onSuccess(Boolean need, String message) {
                callback.onSuccess(need, message);
            }
        });
    }

    /**
     * Replaces the rows without touching the upload queue, then emits one empty change signal.
     */
    public void setContractFiles(ArrayList<ContractFile> files) {
        contractFiles.clear();
        contractFiles.addAll(files);
        ContractFile contractFile = new ContractFile();
        fileSubject.onNext(contractFile);
    }

    /**
     * The change signal is emitted before queueing. Only rows without an id, meaning not yet
     * uploaded, are put on the upload queue.
     */
    public void addContractFile(ContractFile file) {
        contractFiles.add(file);

        ContractFile contractFile = new ContractFile();
        fileSubject.onNext(contractFile);

        if (TextUtils.isEmpty(file.getId())) {
            tracker.enqueue(file);
        }
    }

    public boolean isContractAllowed() {
        return contractAllowed;
    }

    public boolean isSealAllowed() {
        return sealAllowed;
    }

    /**
     * Appends a signatory unless a company with the same tenant name, or a person with the same
     * contact, is already listed. Company items have their action types reset, and the own company
     * gets SEAL, marked as configured when the sponsor was configured. Personal items get
     * PERSONAL; they count as self only in personal mode when both the name and the login contact
     * match, and then basic auth is turned off. The `SignatoryAction` objects are not changed
     * here.
     */
    public boolean addSignatory(SignatoryItem signatoryItem) {
        List<SignatoryItem> items = draft.getSignatoryViewModels();
        boolean exists;
        String company = signatoryItem.getTenantName();
        String contact = signatoryItem.getContact();

        if (signatoryItem.isCompanyType()) {
            signatoryItem.setAllowBasicAuthSign(false);
            signatoryItem.clearActions();
            exists = false;
            for (int i = 0; i < items.size(); i++) {
                SignatoryItem item = items.get(i);
                if (item.isCompanyType() && !TextUtils.isEmpty(company) && TextUtils.equals(item.getTenantName(), company)) {
                    exists = true;
                    break;
                }
            }
            if (TextUtils.equals(company, companyName)) {
                signatoryItem.setMySelf(true);
                if (sponsorConfigured) {
                    signatoryItem.clearActions();
                    signatoryItem.addAction("SEAL");
                    signatoryItem.setConfigured(true);
                } else {
                    signatoryItem.addAction("SEAL");
                }
            } else {
                signatoryItem.setMySelf(false);
            }
        } else {
            if (basicAuthDisabled) {
                signatoryItem.setAllowBasicAuthSign(false);
            } else {
                signatoryItem.setAllowBasicAuthSign(true);
            }
            signatoryItem.clearActions();
            signatoryItem.addAction("PERSONAL");
            exists = false;
            for (int i = 0; i < items.size(); i++) {
                SignatoryItem item = items.get(i);
                if (item.isPersonalType() && !TextUtils.isEmpty(contact) && TextUtils.equals(item.getContact(), contact)) {
                    exists = true;
                    break;
                }
            }
            if (TextUtils.equals(company, userName) && TextUtils.equals(loginUserName, contact) && personalMode) {
                signatoryItem.setMySelf(true);
                signatoryItem.setAllowBasicAuthSign(false);
            } else {
                signatoryItem.setMySelf(false);
            }
        }

        if (!exists) {
            items.add(signatoryItem);
            return true;
        }

        return false;
    }

    public boolean isSignDefined() {
        return signDefined;
    }

    /**
     * Runs the send checks in order and stores the message of the first failure in `tip`. The
     * checks are: subject (unless the draft has no contract theme), category (outside personal
     * mode), at least one document, at least one signatory, a name and type for every non-pre
     * signatory, filled sender params, and required custom fields. Locations are rebuilt only when
     * every check passes and they are dirty.
     */
    public boolean validateDraft() {
        List<Document> documentList = draft.getDocuments();
        List<SignatoryItem> signatoryList = draft.getSignatoryViewModels();

        if (TextUtils.isEmpty(draft.getSubject()) && !draft.isNoContractTheme()) {
            tip = MyApp.getAppContext().getString(R.string.contract_send_tip_name);
            return false;
        }
        if (!personalMode && TextUtils.isEmpty(draft.getCategoryId())) {
            tip = MyApp.getAppContext().getString(R.string.contract_send_tip_category);
            return false;
        }
        if (documentList.size() == 0) {
            tip = MyApp.getAppContext().getString(R.string.contract_send_tip_doc);
            return false;
        }
        if (signatoryList.size() == 0) {
            tip = MyApp.getAppContext().getString(R.string.contract_send_tip_signatory);
            return false;
        }

        int signatorySize = signatoryList.size();

        for (int i = 0; i < signatorySize; i++) {
            SignatoryItem signatory = signatoryList.get(i);
            // Pre-signatories are exempt, since their identity is filled in later.
            if (!signatory.isPreSignatory() && (TextUtils.isEmpty(signatory.getTenantName()) || signatory.getType() == null)) {
                tip = MyApp.getAppContext().getString(R.string.contract_send_tip_signatory_incomplete);
                return false;
            }
        }


        int docSize = documentList.size();

        for (int i = 0; i < docSize; i++) {
            Document doc = documentList.get(i);
            if (!documentParamsFilled(doc)) {
                tip = MyApp.getAppContext().getString(R.string.param_template_need_edit);
                return false;
            }
        }

        // 扩展字段
        if (draft.getContractConfig() != null && draft.getContractConfig().getCustomFields() != null) {
            List<CustomField> customFields = draft.getContractConfig().getCustomFields();

            int customFieldSize = customFields.size();

            // All custom fields are scanned, and any required field with an empty view value fails
            // the whole check.
            boolean mustFilled = true;
            for (int index = 0; index < customFieldSize; index++) {
                CustomField field = customFields.get(index);
                boolean neccesary = field.getNecessary();
                String name = field.getViewValue();
                if (neccesary && TextUtils.isEmpty(name)) {
                    mustFilled = false;
                }
            }

            if (!mustFilled) {
                tip = MyApp.getAppContext().getString(R.string.param_template_need_edit);
                return false;
            }
        }

        if (locationsDirty) {
            rebuildLocations();
        }

        return true;
    }

    public boolean hasPreSignatory() {
        List<SignatoryItem> signatories = draft.getSignatoryViewModels();

        for (int index = 0; index < signatories.size(); index++) {
            if (signatories.get(index).isPreSignatory()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Signatory "0" is the value `buildSignatoryIds` assigns to the signatory matching the stored
     * tenant name, so these params are the ones that signatory fills.
     */
    public boolean hasSignatoryParam(Document document) {
        ArrayList<TemplateParam> params = document.getParams();

        if (params == null || params.size() == 0) {
            return false;
        }

        for (int index = 0; index < params.size(); index++) {
            TemplateParam param = params.get(index);
            if ("0".equals(param.getSignatory())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the self signatory and appends it, creating the list if needed. Personal mode uses
     * the user id and a PERSONAL action. Company mode uses the company identity. With sponsor
     * actions, those shared objects are reused, their types become the action list, and they are
     * read-only only when a config exists with the flow switch off. Without them there is a single
     * SEAL action.
     */
    public void addDefaultSignatory() {
        String userId = PrefUtils.getUserId(MyApp.getAppContext());

        SignatoryItem signatoryItem = new SignatoryItem();
        if (personalMode) {
            signatoryItem.setId(userId);
            signatoryItem.setTenantName(userName);
            signatoryItem.setName(userName);
            signatoryItem.setContact(loginUserName);
            signatoryItem.addAction("PERSONAL");
            signatoryItem.setMySelf(true);
            signatoryItem.setType("PERSONAL");
        } else {
            signatoryItem.setId(companyId);
            signatoryItem.setTenantName(companyName);
            signatoryItem.setName(userName);
            signatoryItem.setContact(loginUserName);
            signatoryItem.addAction("SEAL");
            signatoryItem.setMySelf(true);
            signatoryItem.setType("COMPANY");
            ArrayList<SignatoryAction> signatoryActions = new ArrayList<>();
            if (sponsorActions != null && sponsorActions.size() != 0) {
                ArrayList<String> actionTypes = new ArrayList<>();
                for (SignatoryAction action : sponsorActions) {
                    action.setReadonly((draft.getContractConfig() != null) && !draft.getContractConfig().isFlowSwitch());
                    actionTypes.add(action.getActionType());
                }
                signatoryActions.addAll(sponsorActions);
                signatoryItem.setActions(actionTypes);
            } else {

                SignatoryAction action = new SignatoryAction();
                action.setActionType("SEAL");
                action.setName(ResUtils.getString(R.string.location_type_seal));
                signatoryActions.add(action);
            }
            signatoryItem.setSignatoryActions(signatoryActions);
        }

        if (draft.getSignatoryViewModels() == null) {
            draft.setSignatoryViewModels(new ArrayList<>());
        }

        draft.getSignatoryViewModels().add(signatoryItem);
    }

    /**
     * Repeats the first checks of `validateDraft` without setting `tip`. It then returns true only
     * if some document carries a signatory "0" param, rebuilding dirty locations just before
     * returning. Drafts whose documents carry no such param return false.
     */
    public boolean canSend() {
        List<Document> documentList = draft.getDocuments();
        List<SignatoryItem> signatoryList = draft.getSignatoryViewModels();

        if (TextUtils.isEmpty(draft.getSubject()) && !draft.isNoContractTheme()) {
            return false;
        }
        if (!personalMode && TextUtils.isEmpty(draft.getCategoryId())) {
            return false;
        }
        if (documentList.size() == 0) {
            return false;
        }
        if (signatoryList.size() == 0) {
            return false;
        }

        int size = signatoryList.size();

        for (int i = 0; i < size; i++) {
            SignatoryItem signatory = signatoryList.get(i);
            if (!signatory.isPreSignatory() && (TextUtils.isEmpty(signatory.getTenantName()) || signatory.getType() == null)) {

                return false;
            }
        }


        int docSize = documentList.size();

        for (int i = 0; i < docSize; i++) {
            if (hasSignatoryParams()) {
                if (locationsDirty) {
                    rebuildLocations();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * For each incoming document with params, it copies the params, page images and page count
     * onto the first draft document with the same id. Incoming documents without params, or with
     * no matching id, change nothing.
     */
    public void mergeDocumentParams(ArrayList<Document> documents) {
        if (draft.getDocuments() == null || draft.getDocuments().isEmpty() || documents == null || documents.isEmpty()) {
            return;
        }

        for (Document document : documents) {
            if (document.getParams() != null && !document.getParams().isEmpty()) {
                for (Document itemDoc : draft.getDocuments()) {
                    if (TextUtils.equals(itemDoc.getId(), document.getId())) {
                        itemDoc.setParams(document.getParams());
                        itemDoc.setDocimgs(document.getDocimgs());
                        itemDoc.setPageCount(document.getPageCount());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Checks the subject, a non-zero count, a chosen seal when the seal is assigned by the
     * submitter, and the category outside personal mode, storing the first failure in `tip`.
     * Example: a usage whose seal assign is AUDITOR passes with an empty seal id.
     */
    public boolean validateSendSettings() {

        if (TextUtils.isEmpty(draft.getSubject()) && !draft.isNoContractTheme()) {
            tip = MyApp.getAppContext().getString(R.string.contract_send_tip_name);
            return false;
        }
        if (TextUtils.isEmpty("" + draft.getCount()) || draft.getCount() == 0) {
            tip = MyApp.getAppContext().getString(R.string.contract_send_count);
            return false;
        }
        if (getSealAssign() == SealAssign.SUBMITTER && TextUtils.isEmpty(draft.getSealId())) {
            tip = MyApp.getAppContext().getString(R.string.contract_send_seal_assign);
            return false;
        }
        if (!personalMode && TextUtils.isEmpty(draft.getCategoryId())) {
            tip = MyApp.getAppContext().getString(R.string.contract_send_tip_category);
            return false;
        }


        return true;
    }

    /**
     * Saves the draft and copies only the returned id into the current draft, so later saves
     * update the same record. The full returned draft is emitted.
     */
    public Observable<ContractDraft> createDraft(final JSONObject params) {
        return Observable.create(new ObservableOnSubscribe<ContractDraft>() {
            @Override
            public void subscribe(final ObservableEmitter<ContractDraft> emitter) throws Exception {


                contractApi.saveDraft(tag, params, new ResultCallback<ContractDraft>() {
                    @Override
                    public void onFailure(int code, String message) {
                        message = code == -1 ? MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        if(!emitter.isDisposed()){
                            emitter.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onSuccess(ContractDraft draft, String message) {

                        String id = draft.getId();


                        ContractStartModel.this.draft.setId(id);


                        emitter.onNext(draft);

                        emitter.onComplete();


                    }
                });

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Starts the seal usage flow with the given params and emits the server's result string
     * unchanged.
     */
    public Observable<String> submitDraft(final JSONObject params) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                contractApi.startSealUsage(tag, params, new ResultCallback<String>() {
                    @Override
                    public void onFailure(int code, String message) {
                        message = code == -1 ? MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        if(!emitter.isDisposed()){
                            emitter.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onSuccess(String s, String message) {

                        emitter.onNext(s);

                        emitter.onComplete();


                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Saves the draft and copies both the returned id and the returned server signatories into the
     * current draft, then emits the id. The signatory view models are not regenerated from them
     * here.
     */
    public Observable<String> updateDraftSignatories(final JSONObject params, boolean isSend) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                contractApi.saveDraft(tag, params, new ResultCallback<ContractDraft>() {
                    @Override
                    public void onFailure(int code, String message) {
                        message = code == -1 ? MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        if(!emitter.isDisposed()){
                            emitter.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onSuccess(ContractDraft contractIdBean, String message) {
                        String id = contractIdBean.getId();
                        ContractStartModel.this.draft.setSignatories(contractIdBean.getSignatories());
                        ContractStartModel.this.draft.setId(id);
                        emitter.onNext(contractIdBean.getId());
                        emitter.onComplete();


                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Saves the flow configuration and emits true on success; the response body is not read.
     */
    public Observable<Boolean> confirmDraft(final JSONObject params) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {

                contractApi.saveContractConfig(tag, params, new ResultCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        message = code == -1 ? MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        if(!emitter.isDisposed()){
                            emitter.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onSuccess(Object object, String message) {

                        emitter.onNext(true);
                        emitter.onComplete();

                    }
                });

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * Sends the draft with the given id and emits true on success; failures arrive as errors with
     * the mapped message.
     */
    public Observable<Boolean> checkDraftState(final String id) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {


                contractApi.sendContract(tag, id, new ResultCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        message = code == -1 ?
                                MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        if(!emitter.isDisposed()){
                            emitter.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onSuccess(Object result, String message) {

                        emitter.onNext(true);
                        emitter.onComplete();


                    }
                });

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void setCategoryId(String categoryId) {
        draft.setCategoryId(categoryId);
    }

    /**
     * Builds the flow-config request from the first signatory view model, which this code treats
     * as self; an empty list returns null. Each action carries its ordinal, type, name, optional
     * autoOperate, sealId and readonlyType, and its operators. Locations come only from
     * `draft.getLocationMap()`, so `rebuildLocationMap` must have run for placed locations to be
     * included.
     */
    public JSONObject buildSignConfigParams(String id, String categoryId) {
        JSONObject params = null;

        SignatoryItem selfSignatory = null;
        try {
            selfSignatory = draft.getSignatoryViewModels().get(0);

        } catch (Exception e) {
            LogUtils2.logInfo("配置签署流程-生成参数-签署列表数量出错");
            e.printStackTrace();
        }

        if (selfSignatory == null) {
            return null;
        }


        try {
            params = new JSONObject();
            params.put("activityId", id);
            params.put("categoryId", categoryId);
            JSONArray actionArray = new JSONArray();
            for (int j = 0; j < selfSignatory.getActions().size(); j++) {
                String actionType = selfSignatory.getActions().get(j);
                JSONObject actionJSON = new JSONObject();
                actionJSON.put("ordinal", j);
                actionJSON.put("actionType", actionType);
                actionJSON.put("name", selfSignatory.getSignatoryActions().get(j).getName());
                if (selfSignatory.getSignatoryActions().get(j).isAutoOperate()) {
                    actionJSON.put("autoOperate", true);
                }
                if (!TextUtils.isEmpty(selfSignatory.getSignatoryActions().get(j).getSealId())) {
                    actionJSON.put("sealId", selfSignatory.getSignatoryActions().get(j).getSealId());
                }
                if ("AUDIT_SIGN".equals(actionType) || "SEAL".equals(actionType)) {
                    // The key must equal the `tenantLocalId` built in `addLocation`, including the
                    // index suffix for SEAL and AUDIT_SIGN.
                    actionJSON.put("locations", buildLocationsJson(null, selfSignatory.getTenantName() + "_" + actionType + String.valueOf(j)));
                } else {
                    actionJSON.put("locations", buildLocationsJson(null, selfSignatory.getTenantName() + "_" + actionType));
                }
                ArrayList<SignatoryOperator> operators = null;

                try {

                    // Operators go through a Gson round trip into an org.json array. Gson writes a
                    // null list as the text null, which `JSONArray` rejects. The caught exception
                    // then leaves `operators` out of this action.
                    operators = selfSignatory.getSignatoryActions().get(j).getOperators();
                    Gson gson = new Gson();
                    String temp = gson.toJson(operators);
                    JSONArray jsonArray = new JSONArray(temp);
                    actionJSON.put("operators", jsonArray);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                String readonlyType = selfSignatory.getSignatoryActions().get(j).getReadonlyType();
                if (!TextUtils.isEmpty(readonlyType)) {
                    actionJSON.put("readonlyType", readonlyType);
                }

                actionArray.put(actionJSON);
            }
            params.put("actions", actionArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils2.logError(params.toString());

        return params;
    }

    public void setContractEndDate(String endTime) {
        draft.setContractEndDate(endTime);
    }

    /**
     * Builds the full save or send request. It contains the custom fields, every document with its
     * params and mapped signatory references, every signatory with ids from `buildSignatoryIds`,
     * actions, locations and attachments, the copy-send receivers when present, and the
     * draft-level settings.
     */
    public JSONObject buildDraftParams(boolean isSignConfig) {
        List<Document> documentList = draft.getDocuments();
        List<SignatoryItem> signatoryList = draft.getSignatoryViewModels();
        // Custom fields are read from the contract config, when the draft has one.
        List<CustomField> customFields = draft.getContractConfig() != null ? draft.getContractConfig().getCustomFields() : null;
        JSONObject jsonObject;
        JSONArray params = new JSONArray();

        if (customFields != null) {
            for (int index = 0; index < customFields.size(); index++) {
                CustomField field = customFields.get(index);
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", field.getName());
                    jsonObject.put("viewValue", field.getViewValue());
                    jsonObject.put("key", field.getKey());
                    jsonObject.put("type", field.getType());
                    jsonObject.put("visible", field.getVisible());
                    jsonObject.put("necessary", field.getNecessary());
                    JSONArray options = new JSONArray();
                    if (field.getOptions() != null) {
                        for (int i = 0; i < field.getOptions().size(); i++) {
                            options.put(field.getOptions().get(i));
                        }
                    }
                    jsonObject.put("options", options);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put(jsonObject);
            }
        }

        JSONArray documents = new JSONArray();
        int size;
        size = documentList.size();
        for (int i = 0; i < size; i++) {
            Document document = documentList.get(i);

            ArrayList<TemplateParam> templateParams = document.getParams();

            try {
                JSONObject object = new JSONObject();
                object.put("id", document.getId());
                object.put("title", document.getTitle());
                object.put("documentFrom", document.getDocumentFrom());
                if (!TextUtils.isEmpty(document.getAuthorityType())) {
                    object.put("authorityType", document.getAuthorityType());
                }
                JSONArray documentParams = new JSONArray();
                if (templateParams != null && templateParams.size() > 0) {
                    int templateSize = templateParams.size();
                    for (int j = 0; j < templateSize; j++) {
                        JSONObject paramObj = new JSONObject();
                        paramObj.put("name", templateParams.get(j).getName());
                        paramObj.put("id", templateParams.get(j).getId());
                        paramObj.put("value", templateParams.get(j).getValue());
                        paramObj.put("required", templateParams.get(j).isRequired());
                        if (!isSignConfig) {
                            paramObj.put("signatory", paramSignatoryId(templateParams.get(j), isSignConfig));
                        } else {
                            paramObj.put("signatory", paramSignatoryId(templateParams.get(j), isSignConfig));
                        }

                        documentParams.put(paramObj);
                    }
                }
                object.put("params", documentParams);

                documents.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray signatories = new JSONArray();
        JSONObject object;
        size = signatoryList.size();

        // Ids follow list positions, so signatory order must not change between this call and
        // reading the array.
        String[] ids = buildSignatoryIds(signatoryList, isSignConfig);

        for (int i = 0; i < size; i++) {
            SignatoryItem signatory = signatoryList.get(i);
            try {
                object = new JSONObject();
                // The id "0" is turned into null, and `JSONObject.put` drops a null value. The
                // self signatory is therefore sent without an id key.
                object.put("id", ids[i].equals("0") ? null : ids[i]);
                object.put("ordinal", "" + i);

                if (signatory.isCompanyType()) {
                    object.put("type", TextUtils.isEmpty(signatory.getType()) ? "COMPANY" : signatory.getType());
                    object.put("tenantName", TextUtils.isEmpty(signatory.getTenantName()) ? "未知企业" : signatory.getTenantName());
                    object.put("recipientName", signatory.getName());
                    object.put("contact", signatory.getContact());
                    // `configured` is sent only for the self signatory.
                    if (signatory.isMySelf()) {
                        object.put("configured", signatory.isConfigured());
                    }
                    JSONArray actionArray = new JSONArray();
                    ArrayList<String> actions = signatory.getActions();
                    ArrayList<SignatoryAction> signActions = signatory.getSignatoryActions();

                    JSONObject actionJSON;
                    // Action type strings and `SignatoryAction` objects are paired by position, so
                    // both lists must have matching lengths.
                    for (int j = 0; j < actions.size(); j++) {
                        ArrayList<LocationSign> locations = signActions.get(j).getLocations();
                        String actionType = actions.get(j);
                        actionJSON = new JSONObject();
                        actionJSON.put("ordinal", j);
                        actionJSON.put("actionType", actionType);
                        actionJSON.put("readonly", signActions.get(j).isReadonly());
                        actionJSON.put("name", signActions.get(j).getName());
                        if (signActions.get(j).isAutoOperate()) {
                            actionJSON.put("autoOperate", true);
                        }
                        actionJSON.put("editable", signActions.get(j).isEditable());
                        if (!TextUtils.isEmpty(signActions.get(j).getBackType())) {
                            actionJSON.put("backType", signActions.get(j).getBackType());
                        }
                        if (!TextUtils.isEmpty(signActions.get(j).getSealId())) {
                            actionJSON.put("sealId", signActions.get(j).getSealId());
                        }
                        // Location keys mirror `addLocation`'s `tenantLocalId`; for example the
                        // second SEAL action of tenant T looks up T_SEAL1.
                        if ("AUDIT_SIGN".equals(actionType) || "SEAL".equals(actionType)) {
                            actionJSON.put("locations", buildLocationsJson(locations, signatory.getTenantName() + "_" + actionType + String.valueOf(j)));
                        } else {
                            actionJSON.put("locations", buildLocationsJson(locations, signatory.getTenantName() + "_" + actionType));
                        }

                        // Unconfigured signatories send operators only when the list exists.
                        // Configured ones always try, and a null list ends in a caught exception
                        // that leaves `operators` out.
                        if (!signatory.isConfigured()) {
                            ArrayList<SignatoryOperator> operators = signatory.getSignatoryActions().get(j).getOperators();
                            if (operators != null) {

                                try {

                                    ArrayList<SignatoryOperator> op = signatory.getSignatoryActions().get(j).getOperators();
                                    Gson gson = new Gson();
                                    String temp = gson.toJson(op);
                                    if (temp == null) {
                                        temp = new JsonArray().toString();
                                    }
                                    JSONArray jsonArray = new JSONArray(temp);
                                    actionJSON.put("operators", jsonArray);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {

                            try {

                                ArrayList<SignatoryOperator> operators = signatory.getSignatoryActions().get(j).getOperators();
                                Gson gson = new Gson();
                                String temp = gson.toJson(operators);
                                if (temp == null) {
                                    temp = new JsonArray().toString();
                                }
                                JSONArray jsonArray = new JSONArray(temp);
                                actionJSON.put("operators", jsonArray);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        actionArray.put(actionJSON);
                    }

                    object.put("actions", actionArray);
                } else {
                    // Personal signatories always send a single PERSONAL action with ordinal "0".
                    // Its locations come from the first `SignatoryAction`, and `authLevel` is
                    // BASIC or FULL according to the basic-auth flag.
                    object.put("type", TextUtils.isEmpty(signatory.getType()) ? "PERSONAL" : signatory.getType());
                    object.put("tenantName", TextUtils.isEmpty(signatory.getTenantName()) ? "未知个人" : signatory.getTenantName());
                    object.put("contact", signatory.getContact());
                    object.put("authLevel", signatory.isAllowBasicAuthSign() ? "BASIC" : "FULL");
                    JSONArray actionArray = new JSONArray();
                    JSONObject actionJSON = new JSONObject();
                    actionJSON.put("ordinal", "0");
                    actionJSON.put("actionType", "PERSONAL");
                    ArrayList<LocationSign> locations = null;

                    if (signatory.getActions() != null && signatory.getSignatoryActions() != null && signatory.getSignatoryActions().size() > 0) {
                        locations = signatory.getSignatoryActions().get(0).getLocations();
                    }
                    // Same key scheme as the personal `tenantLocalId` in `addLocation`: tenant,
                    // underscore, random id, then contact.
                    String localId = signatory.getTenantName() + "_" + signatory.getRandomId() + signatory.getContact();
                    actionJSON.put("locations", buildLocationsJson(locations, localId));
                    actionArray.put(actionJSON);
                    object.put("actions", actionArray);
                }

                if (signatory.getAttachments() != null && signatory.getAttachments().size() > 0) {
                    List<Attachment> attachments = signatory.getAttachments();
                    JSONArray assetArray = new JSONArray();
                    for (int k = 0; k < attachments.size(); k++) {
                        Attachment attachment = attachments.get(k);
                        JSONObject assetObj = new JSONObject();
                        assetObj.put("title", attachment.getTitle());
                        assetObj.put("required", attachment.isRequired());
                        assetObj.put("needSign", attachment.isNeedSign());
                        assetObj.put("viewable", attachment.isViewable());
                        assetObj.put("count", attachment.getCount());
                        assetArray.put(assetObj);
                    }
                    object.put("attachments", assetArray);
                }

                signatories.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray copySends = null;

        // Copy receivers are sent only when the draft has at least one; otherwise the key is
        // absent.
        if (draft.getCopySends() != null && draft.getCopySends().size() > 0) {
            copySends = new JSONArray();

            List<ContractCopySendBean> csb = draft.getCopySends();
            for (int i = 0; i < csb.size(); i++) {
                ContractCopySendBean c = csb.get(i);

                try {
                    JSONObject o = new JSONObject();
                    o.put("receiverName", c.receiverName);
                    o.put("receiverContact", c.receiverContact);
                    copySends.put(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject paramString = new JSONObject();

        try {
            paramString.put("id", draft.getId());
            paramString.put("sn", draft.getSn());
            // The subject key is left out entirely for drafts without a contract theme.
            if (!draft.isNoContractTheme()) {
                paramString.put("subject", draft.getSubject());
            }
            paramString.put("description", draft.getDescription());
            if (!personalMode) {
                paramString.put("categoryId", draft.getCategoryId());
            }
            // Expects a date-only value, which `normalizeDraft` produces. A date string D is sent
            // as D followed by " 00:00:00".
            paramString.put("expireTime", draft.getExpireTime() + " 00:00:00");
            String endTime = draft.getContractEndDate();
            // An empty end date is sent as an empty string rather than a midnight timestamp.
            if (TextUtils.isEmpty(endTime)) {
                paramString.put("endTime", "");
            } else {
                paramString.put("endTime", draft.getContractEndDate() + " 00:00:00");
            }
            paramString.put("receiveType", draft.getReceiveType());
            paramString.put("documents", documents);
            paramString.put("signatories", signatories);
            paramString.put("joinType", "SINGLE");
            if (copySends != null) {
                paramString.put("copySends", copySends);
            }
            paramString.put("customFields", params);
            paramString.put("changeParamReceiver", draft.isChangeParamReceiver());
            paramString.put("usePersonalSeal", draft.isUsePersonalSeal());
            paramString.put("needReadAllPages", draft.isNeedReadAllPages());
            paramString.put("transmitSwitch", draft.isTransmitSwitch());
            if (!TextUtils.isEmpty(draft.getContractType())) {
                paramString.put("contractType", draft.getContractType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils2.logInfoTagged("createDraftParams", paramString.toString());

        return paramString;
    }

    /**
     * Swaps in a draft without normalising it. File rows, location maps and the sponsor flags keep
     * their earlier state.
     */
    public void replaceDraft(ContractDraft draft) {
        this.draft = null;
        this.draft = draft;
    }

    public void setExpireTime(String time) {
        draft.setExpireTime(time);
    }

    /**
     * Builds the seal-usage save request: documents with only the name and value of each param,
     * plus seal, count, category, away flag and applicant. Unlike `buildDraftParams`, it carries
     * no signatories and always includes the category.
     */
    public JSONObject buildDraftSaveParams() {
        List<Document> documentList = draft.getDocuments();
        JSONArray documents = new JSONArray();
        int size;
        size = documentList.size();
        for (int i = 0; i < size; i++) {
            Document document = documentList.get(i);
            ArrayList<TemplateParam> params = document.getParams();
            try {
                JSONObject object = new JSONObject();
                object.put("id", document.getId());
                object.put("title", document.getTitle());
                object.put("documentFrom", document.getDocumentFrom());
                object.put("binding", document.isBinding());
                JSONArray array = new JSONArray();
                if (params != null && params.size() > 0) {
                    int templateSize = params.size();
                    for (int j = 0; j < templateSize; j++) {
                        JSONObject templateParam = new JSONObject();
                        templateParam.put("name", params.get(j).getName());
                        templateParam.put("value", params.get(j).getValue());
                        array.put(templateParam);
                    }
                }
                object.put("params", array);
                documents.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject paramString = new JSONObject();
        try {
            paramString.put("id", draft.getId());
            paramString.put("sealId", draft.getSealId());
            paramString.put("sealName", draft.getSealName());
            paramString.put("sn", draft.getSn());
            if (!draft.isNoContractTheme()) {
                paramString.put("subject", draft.getSubject());
            }
            paramString.put("description", draft.getDescription());
            paramString.put("categoryId", draft.getCategoryId());
            paramString.put("count", draft.getCount());
            paramString.put("away", draft.isAway());
            paramString.put("documents", documents);
            paramString.put("applyer", draft.getApplyerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils2.logError(paramString.toString());

        return paramString;
    }

    public void setLocationsDirty(boolean locationsDirty) {
        this.locationsDirty = locationsDirty;
    }

    public void setBasicAuthDisabled(boolean basicAuthDisabled) {
        this.basicAuthDisabled = basicAuthDisabled;
    }

    /**
     * Removes from the end so indices stay valid. Each removal drops the row's upload tasks and
     * emits its own change signal.
     */
    public void clearContractFiles() {
        for (int index = contractFiles.size() - 1; index >= 0; index--) {
            removeContractFile(index);
        }
    }

    public Observable<Boolean> removeCopySend(final String subjectJoinId) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {


                contractApi.removeCopySend(subjectJoinId, new ResultCallback<Boolean>() {
                    @Override
                    public void onFailure(int code, String message) {
                        message = code == -1 ? MyApp.getAppContext().getString(R.string.common_error_server) : message;
                        if(!emitter.isDisposed()){
                            emitter.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onSuccess(Boolean result, String message) {

                        emitter.onNext(result);

                        emitter.onComplete();


                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Resets the row to the waiting step, emits it so the UI updates, then queues it again. An
     * index outside the list throws.
     */
    public void requeueUpload(int index) {
        ContractFile file = contractFiles.get(index);
        file.setStep(ContractFile.UPLOAD_WAIT);
        fileSubject.onNext(file);
        tracker.enqueue(file);
    }

    /**
     * Upload tasks are removed before the row leaves the list, so the queue stops working on it.
     * An empty change signal is emitted and the removed row is returned.
     */
    public ContractFile removeContractFile(int index) {
        ContractFile file = contractFiles.get(index);
        tracker.removeTasks(file);
        contractFiles.remove(index);
        ContractFile contractFile = new ContractFile();
        fileSubject.onNext(contractFile);
        return file;
    }

    /**
     * Rebuilds the draft's document list in row order, skipping rows that have no document yet.
     * The list is cleared in place, while `originalDocuments`, being a separate list, is
     * unaffected.
     */
    public void syncDraftDocuments() {
        draft.getDocuments().clear();
        int size = contractFiles.size();
        for (int index = 0; index < size; index++) {
            Document document = contractFiles.get(index).getDocument();
            if (document != null) {
                draft.getDocuments().add(document);
            }
        }
    }
}
