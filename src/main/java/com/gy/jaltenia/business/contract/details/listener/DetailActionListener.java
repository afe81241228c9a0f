/*
 * Receives user actions from contract detail views: WeChat and SMS notice, more and join-menu
 * clicks for a signatory, and title edit clicks.
 */
package com.gy.jaltenia.business.contract.details.listener;

import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.dal.jsonbean.Signatory;

public interface DetailActionListener {
    void onWechatNoticeClick(Signatory signatory);

    void onTitleEditClick(String title);

    void onSmsNoticeClick(Signatory signatory);

    void onSignatoryMoreClick(boolean hasLayout, boolean removeFromAllSignatories, Signatory signatory);

    void onJoinMenuClick(Contract contract, Signatory signatory);
}
