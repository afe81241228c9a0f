package com.gy.jaltenia.business.contract.details.listener;

import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;

/**
 * Callbacks from contract detail views to their host for signatory, message and signing events.
 */
public interface DetailActionListener {
    void onSignatorySelected(Signatory signatory);

    void onMessage(String text);

    void onSignatoryRemoved(Signatory signatory);

    void onSignatoryStatusChanged(boolean hasLayout, boolean removeFromAllSignatories, Signatory signatory);

    void onContractSigned(Contract contract, Signatory signatory);
}
