/*
 * Tests the custom page rule that a user enters on the seal-position settings screen. submit
 * builds a draft holding one document, d1, and an entity in CUSTOM cover mode for d1. It types the
 * rule into cet_custom, triggers the header's right action and drains the main looper. An accepted
 * rule finishes with RESULT_OK and the updated entity in the result intent; a refused rule leaves
 * no result intent.
 */
package com.gy.jaltenia.business.contract.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.Document;
import com.gy.jaltenia.frame.contract.sign.model.ApplyPage;
import com.gy.jaltenia.ui.model.LocationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The custom page rule of a seal position: pages and ascending ranges, full-width separators allowed. */
@RunWith(RobolectricTestRunner.class)
public class AppointSignSettingActivityTest {

    private ShadowActivity submit(String rule) {
        Document document = new Document();
        document.setId("d1");
        ArrayList<Document> documents = new ArrayList<>();
        documents.add(document);
        ContractDraft draft = new ContractDraft();
        draft.setDocuments(documents);
        LocationEntity entity = new LocationEntity();
        entity.setDocumentId("d1");
        entity.setSealCoverModel(ApplyPage.CUSTOM);
        Map<String, ArrayList<Integer>> attach = new HashMap<>();
        attach.put("d1", new ArrayList<>());
        entity.setAttachMap(attach);
        Intent intent = new Intent()
                .putExtra("INTENT_EXTRA", draft)
                .putExtra("INTENT_SIGNENTITY", entity);
        Activity screen = Robolectric.buildActivity(AppointSignSettingActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.cet_custom)).setText(rule);
        ((AppointSignSettingActivity) screen).onRightClick();
        // Without idling, work that the click posts to the main looper would not have run yet, so
        // no result would be set even for a valid rule.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen);
    }

    @Test
    public void aValidRuleIsKeptWithRangesStoredAsTilde() {
        // The full-width comma is accepted as a separator; the stored rule uses an ASCII comma and
        // writes ranges with a tilde, so "1，3-5" becomes "1,3~5".
        ShadowActivity result = submit("1，3-5");
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        LocationEntity saved = (LocationEntity) result.getResultIntent().getSerializableExtra("INTENT_SIGNENTITY");
        assertEquals("1,3~5", saved.getCustomRule());
    }

    @Test
    public void aDescendingRangeOrAnEmptySegmentIsRefused() {
        // "5-3" runs backwards and "1,,2" has an empty segment between its commas; in both cases
        // no result intent is set.
        assertNull(submit("5-3").getResultIntent());
        assertNull(submit("1,,2").getResultIntent());
    }

    @Test
    public void aRuleWithAPageThatIsNoNumberIsRefused() {
        assertNull(submit("1,a").getResultIntent());
    }
}
