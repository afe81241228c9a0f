/*
 * Static helpers that read and update a contract's signatories, their attachments and their
 * workflow streams. Contract-level checks first find the current party with findTenantSignatory.
 * hasPendingSealStep and getReadStreamActStep then read that party's stream list, where a stream
 * whose operate type is "READ" marks the current position. Attachment helpers count or test
 * entries by their required and need-sign flags, and treat an attachment as uploaded when its file
 * key is non-empty. The helpers that take a selfId match it against each signatory's id, and
 * replaceSignatoryAttachments changes the passed signatory objects in place.
 */
package com.gy.jaltenia.util;

import android.text.TextUtils;

import com.gy.jaltenia.dal.jsonbean.Attachment;
import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.dal.jsonbean.Stream;

import java.util.ArrayList;
import java.util.List;

public class SignatoryUtils {

    /**
     * Keeps only signatories with at least one attachment, putting the one whose tenant id equals
     * selfTenantId at the front and the rest in input order. Example: [A(other, 2 attachments),
     * B(self, 1), C(other, none)] gives [B, A]. If several signatories match, each is inserted at
     * index 0, so the last match ends up first.
     */
    public static ArrayList<Signatory> listSignatoriesWithAttachments(ArrayList<Signatory> signatories, String selfTenantId) {
        ArrayList<Signatory> list = new ArrayList<>();
        Signatory s;
        for(int i = 0; i < signatories.size(); i++) {
            s = signatories.get(i);
            List<Attachment> attachList = signatories.get(i).getAttachments();
            if (attachList != null && attachList.size() > 0) {
                if (TextUtils.equals(s.getTenantId(), selfTenantId)) {
                    list.add(0, s);
                } else {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /**
     * Counts attachments flagged required; the list itself must not be null.
     */
    public static int countRequiredAttachments(List<Attachment> attachments) {
        int count = 0;
        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachment = attachments.get(i);
            if (attachment.isRequired()) {
                count++;
            }
        }
        return count;
    }

    /**
     * A required attachment counts as missing when its file key is null or empty.
     */
    public static int countRequiredAttachmentsMissingFile(List<Attachment> attachments) {
        int count = 0;
        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachment = attachments.get(i);
            if (attachment.isRequired() && TextUtils.isEmpty(attachment.getFileKey())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Tells whether the current party still has a SEAL or LEGAL_PERSON step, judged from where its
     * READ stream sits in the stream list. Returns false when no party is found or the party's
     * type is null.
     */
    public static boolean hasPendingSealStep(Contract contract) {
        Signatory selfSignatory = findTenantSignatory(contract);
        if (selfSignatory == null || selfSignatory.getType() == null) {
            return false;
        }

        selfSignatory.getType();
        List<Stream> streams = selfSignatory.getStreams();
        if (streams != null && streams.size() > 0) {
            // Find current stream
            Stream current = null;
            // When the branch chosen for a READ stream returns nothing and that stream is not the
            // last one, the loop goes on and a later READ stream is evaluated in turn.
            for (int i = 0; i < streams.size(); i++) {
                if (streams.get(i) != null
                        && TextUtils.equals(streams.get(i).getOperateType(), "READ")) {
                    current = streams.get(i);

                    if (streams.size() > i + 1) {
                        // Current step SEAL with streams after it: pending only if another SEAL
                        // stream follows.
                        if (TextUtils.equals(current.getActStep(), "SEAL")) {
                            for (int j = i + 1; j < streams.size(); j++) {
                                Stream s = streams.get(j);
                                String stepType = s.getActStep();
                                if (TextUtils.equals(s.getActStep(), "SEAL")) {
                                    return true;
                                }
                            }
                        } else if (TextUtils.equals(current.getActStep(), "LEGAL_PERSON")) {
                            // Current step LEGAL_PERSON: pending if any later stream is SEAL or
                            // LEGAL_PERSON.
                            for (int j = i + 1; j < streams.size(); j++) {
                                Stream stream = streams.get(j);
                                if (TextUtils.equals(stream.getActStep(), "SEAL")
                                        || TextUtils.equals(stream.getActStep(), "LEGAL_PERSON")) {
                                    return true;
                                }
                            }

                            // Failing that, an earlier SEAL also counts. Example: [SEAL,
                            // LEGAL_PERSON(READ), OTHER] finds SEAL at index 0 and returns true.
                            for (int j = 0; j < i; j++) {
                                Stream s = streams.get(j);
                                if (TextUtils.equals(s.getActStep(), "SEAL")) {
                                    return true;
                                }
                            }
                        } else {
                            // Any other current step that has streams after it counts as pending.
                            return true;
                        }
                    } else if (streams.size() == i + 1) {
                        if (TextUtils.equals(current.getActStep(), "SEAL")) {
                            return false;
                        } else if (TextUtils.equals(current.getActStep(), "LEGAL_PERSON")) {
                            for (int j = 0; j < streams.size() - 1; j++) {
                                Stream s = streams.get(j);
                                if (TextUtils.equals(s.getActStep(), "SEAL")) {
                                    return true;
                                }
                            }
                        } else {
                            for (int j = 0; j < streams.size() - 1; j++) {
                                Stream s = streams.get(j);
                                if (TextUtils.equals(s.getActStep(), "SEAL")
                                        || TextUtils.equals(s.getActStep(), "LEGAL_PERSON")) {
                                    return true;
                                }
                            }
                        }


                        return false;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Scans the whole list without stopping early; true if any non-null stream has act step SEAL
     * or LEGAL_PERSON.
     */
    public static boolean hasSealStream(Signatory signatory) {
        if (signatory == null) {
            return false;
        }

        boolean hasSeal = false;
        List<Stream> streams = signatory.getStreams();
        if (streams != null && streams.size() > 0) {
            for (int i = 0; i < streams.size(); i++) {
                Stream s = streams.get(i);
                if (s != null
                        && (TextUtils.equals(s.getActStep(), "SEAL")
                        || TextUtils.equals(s.getActStep(), "LEGAL_PERSON"))) {
                    hasSeal = true;
                }
            }
        }
        return hasSeal;
    }

    /**
     * Only the final stream decides the result: it must be non-null with operate type READ. A READ
     * stream anywhere earlier does not count, so [READ, X] gives false when X is not READ.
     */
    public static boolean isLastStreamRead(Signatory signatory) {
        if (signatory == null) {
            return false;
        }

        boolean lastStreamIsRead = false;
        List<Stream> streams = signatory.getStreams();
        if (streams != null && streams.size() > 0) {
            for (int i = 0; i < streams.size(); i++) {
                Stream s = streams.get(i);
                if (s != null
                        && TextUtils.equals(s.getOperateType(), "READ")
                        && i == streams.size() - 1) {
                    lastStreamIsRead = true;
                }
            }
        }

        return lastStreamIsRead;
    }

    /**
     * An attachment counts as uploaded when its file key is non-empty; the list must not be null.
     */
    public static int countUploadedFiles(List<Attachment> attachments) {
        int count = 0;
        for(int i = 0; i < attachments.size(); i++) {
            if (!TextUtils.isEmpty(attachments.get(i).getFileKey())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Formats as uploaded over total. Example: three attachments with two file keys gives "2/3".
     */
    public static String getUploadProgress(List<Attachment> attachments) {
        int uploaded = countUploadedFiles(attachments);
        return uploaded + "/" + attachments.size();
    }

    /**
     * Only signatories whose id equals selfId are checked. The method returns false at the first
     * of their need-sign attachments without a file key. It returns true for an empty list or when
     * no signatory matches.
     */
    public static boolean allNeedSignFilesUploaded(String selfId, ArrayList<Signatory> signatories) {
        Signatory s;
        for(int i = 0; i < signatories.size(); i++) {
            s = signatories.get(i);
            if (!TextUtils.equals(selfId, s.getId())) {
                continue;
            }
            List<Attachment> attachments = s.getAttachments();
            if (attachments != null && attachments.size() > 0) {
                Attachment a;
                for(int j = 0; j < attachments.size(); j++) {
                    a = attachments.get(j);
                    if (a.isNeedSign() && TextUtils.isEmpty(a.getFileKey())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same walk as allNeedSignFilesUploaded, but it tests the required flag instead of the
     * need-sign flag.
     */
    public static boolean allRequiredFilesUploaded(String selfId, ArrayList<Signatory> signatories) {
        Signatory s;
        for(int i = 0; i < signatories.size(); i++) {
            s = signatories.get(i);
            if (!TextUtils.equals(selfId, s.getId())) {
                continue;
            }
            List<Attachment> attachments = s.getAttachments();
            if (attachments != null && attachments.size() > 0) {
                Attachment a;
                for(int j = 0; j < attachments.size(); j++) {
                    a = attachments.get(j);
                    if (a.isRequired() && TextUtils.isEmpty(a.getFileKey())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Since && binds tighter than ||, this is true when status is FILLING, or the act step is null
     * or empty, or status is REQUIRED together with step CONFIG_FLOW.
     */
    public static boolean canEditContract(Contract contract) {
        return TextUtils.equals(contract.getStatus(), "FILLING")
                || TextUtils.isEmpty(contract.getActStep())
                || TextUtils.equals(contract.getStatus(), "REQUIRED")
                && TextUtils.equals(contract.getActStep(), "CONFIG_FLOW");
    }

    /**
     * Only the first signatory whose id equals the contract's signatory id is checked; false when
     * none matches.
     */
    public static boolean currentSignatoryHasAttachments(Contract contract) {
        ArrayList<Signatory> signatories = contract.getSignatories();
        String selfId = contract.getSignatoryId();
        if (signatories != null && signatories.size() > 0) {
            Signatory s;
            for (int i = 0; i < signatories.size(); i++) {
                s = signatories.get(i);
                if (!TextUtils.equals(selfId, s.getId())) {
                    continue;
                }
                return hasAttachments(s);
            }
        }
        return false;
    }

    /**
     * The signatory must not be null; an empty or null attachment list gives false.
     */
    public static boolean hasAttachments(Signatory signatory) {
        List<Attachment> attachments = signatory.getAttachments();
        return (attachments != null && attachments.size() > 0);
    }

    /**
     * True once a matching signatory has a need-sign attachment with a file key. A matching
     * signatory with no attachments ends the search at once with false, while one whose
     * attachments merely lack such a file lets the loop go on.
     */
    public static boolean hasUploadedSignFile(Contract contract) {
        ArrayList<Signatory> signatories = contract.getSignatories();
        String selfId = contract.getSignatoryId();
        if (signatories != null && signatories.size() > 0) {
            Signatory s;
            for (int i = 0; i < signatories.size(); i++) {
                s = signatories.get(i);
                if (!TextUtils.equals(selfId, s.getId())) {
                    continue;
                }
                List<Attachment> attachments = s.getAttachments();
                if (attachments == null || attachments.isEmpty()) {
                    return false;
                }
                for (int j = 0; j < attachments.size(); j++) {
                    Attachment a = attachments.get(j);
                    if (a.isNeedSign() && !TextUtils.isEmpty(a.getFileKey())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the given attachment list on every signatory whose id equals selfId, changing those
     * objects in place. The returned list is new but holds the same signatory objects in the same
     * order.
     */
    public static ArrayList<Signatory> replaceSignatoryAttachments(String selfId,
                                                                   ArrayList<Signatory> signatories,
                                                                   List<Attachment> attachments) {
        Signatory s;

        ArrayList<Signatory> result = new ArrayList<>();
        for (int i = 0; i < signatories.size(); i++) {
            s = signatories.get(i);
            if (TextUtils.equals(selfId, s.getId())) {
                s.setAttachments(attachments);
            }
            result.add(s);
        }
        return result;
    }

    /**
     * Collect all attachments which needs user to sign
     * @return list of attachments
     */
    public static ArrayList<Attachment> collectSignAttachments(Contract contract) {
        // Matching here uses the contract's tenant id rather than its signatory id. The need-sign
        // attachments of every signatory sharing that tenant id are gathered in list order.
        ArrayList<Signatory> signatories = contract.getSignatories();
        ArrayList<Attachment> attachmentsToSign = new ArrayList<>();
        String selfTenantId = contract.getTenantId();
        if (signatories != null && signatories.size() > 0) {
            Signatory signatory;
            for (int i = 0; i < signatories.size(); i++) {
                signatory = signatories.get(i);
                if (!TextUtils.equals(selfTenantId, signatory.getTenantId())) {
                    continue;
                }

                List<Attachment> attachments = signatory.getAttachments();
                for (int j = 0; attachments != null && j < attachments.size(); j++) {
                    Attachment a = attachments.get(j);
                    if (a.isNeedSign()) {
                        attachmentsToSign.add(a);
                    }
                }

            }
        }
        return attachmentsToSign;
    }

    /**
     * A signatory with a tenant id matches when that tenant id equals the contract's tenant id. A
     * signatory without one can match only by signatory id, and only when the contract's signatory
     * id is non-null. The first match in list order is returned, or null if none matches.
     */
    public static Signatory findTenantSignatory(Contract contract) {
        ArrayList<Signatory> signatories = contract.getSignatories();
        String selfTenantId = contract.getTenantId();
        String selfId = contract.getSignatoryId();
        if (signatories != null && signatories.size() > 0) {
            Signatory s;
            for (int i = 0; i < signatories.size(); i++) {
                s = signatories.get(i);
                if (s.getTenantId() != null) {
                    if (TextUtils.equals(selfTenantId, s.getTenantId())) {
                        return s;
                    }
                } else {
                    if (selfId != null && TextUtils.equals(selfId, s.getId())) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the act step of the first non-null READ stream of the party found by
     * findTenantSignatory. It returns null when there is no party, the party's type is null, or no
     * READ stream exists.
     */
    public static String getReadStreamActStep(Contract contract) {
        Signatory selfSignatory = findTenantSignatory(contract);
        if (selfSignatory != null && selfSignatory.getType() != null) {

            selfSignatory.getType();
            List<Stream> streams = selfSignatory.getStreams();
            if (streams != null && streams.size() > 0) {
                for (int i = 0; i < streams.size(); i++) {
                    Stream stream = streams.get(i);
                    if (stream == null) {
                        continue;
                    }

                    if (TextUtils.equals(stream.getOperateType(), "READ")) {
                        return stream.getActStep();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Counts need-sign attachments whose signed count is zero or below; a null signatory gives 0.
     */
    public static int countUnsignedAttachments(Signatory signatory) {
        if (signatory == null) {
            return 0;
        }

        int count = 0;
        List<Attachment> attachments = signatory.getAttachments();
        if (attachments != null && attachments.size() > 0) {
            for(int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);
                if (attachment.isNeedSign() && attachment.getSignedCount() <= 0) {
                    count++;
                }
            }
        }
        return count;
    }

}
