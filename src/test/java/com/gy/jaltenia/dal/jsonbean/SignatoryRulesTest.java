/*
 * Parses small signatory and contract replies with one Gson and checks the yes/no rules built on
 * them, trying several flag pairs on one parsed signatory where a rule takes flags.
 */
package com.gy.jaltenia.dal.jsonbean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the contract detail's signatory rows rest on, read from replies as the contract
 * detail call returns them.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatoryRulesTest {

    private final Gson gson = new Gson();

    private Signatory signatory(String json) {
        return gson.fromJson(json, Signatory.class);
    }

    @Test
    public void partyTypeTellsCompanyFromPerson() {
        Signatory company = signatory("{\"type\":\"COMPANY\"}");
        Signatory person = signatory("{\"type\":\"PERSONAL\"}");
        assertTrue(company.isCompanyType());
        assertFalse(company.isPersonal());
        assertTrue(person.isPersonal());
        assertFalse(person.isCompanyType());
    }

    @Test
    public void contactsAndOperatorsShowToTheSponsorForTheOtherParties() {
        Signatory other = signatory("{\"type\":\"PERSONAL\",\"present\":false}");
        Signatory self = signatory("{\"type\":\"PERSONAL\",\"present\":true}");
        // The contact shows only for a party that is not present and only when the flag is true;
        // the present party gets false even with the flag set.
        assertTrue(other.showSignatoryContact(true));
        assertFalse(other.showSignatoryContact(false));
        assertFalse(self.showSignatoryContact(true));

        Signatory sponsorCompany = signatory("{\"type\":\"COMPANY\",\"sponsor\":true}");
        // A sponsoring company hides its operator only when both flags are false; a company that
        // is not the sponsor shows it even then.
        assertFalse(sponsorCompany.showSignatoryOperator(false, false));
        assertTrue(sponsorCompany.showSignatoryOperator(false, true));
        assertTrue(sponsorCompany.showSignatoryOperator(true, false));
        assertTrue(signatory("{\"type\":\"COMPANY\"}").showSignatoryOperator(false, false));
        // For the sponsoring company the operator's contact needs both flags true.
        assertFalse(sponsorCompany.showSignatoryOperatorContact(true, false));
        assertTrue(sponsorCompany.showSignatoryOperatorContact(true, true));
        assertFalse(sponsorCompany.showSignatoryOperatorContact(false, true));
    }

    @Test
    public void onlyACompanyWithStepsShowsItsFlow() {
        Contract contract = new Contract();
        // A company needs at least one entry in showStreams; a person never shows a flow, even
        // with steps.
        assertTrue(signatory("{\"type\":\"COMPANY\",\"showStreams\":[{}]}").isShowStream(contract));
        assertFalse(signatory("{\"type\":\"COMPANY\",\"showStreams\":[]}").isShowStream(contract));
        assertFalse(signatory("{\"type\":\"PERSONAL\",\"showStreams\":[{}]}").isShowStream(contract));
    }

    @Test
    public void aCopySendRecordMarksTheUserAsCopyReceiver() {
        // Any contractCopySend object makes the user a copy receiver; without one the answer is
        // false.
        assertTrue(gson.fromJson("{\"contractCopySend\":{\"creatorName\":\"Li\"}}", Contract.class).currentIsCopySend());
        assertFalse(gson.fromJson("{\"id\":\"c-1\"}", Contract.class).currentIsCopySend());
    }
}
