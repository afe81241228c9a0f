package com.gy.jaltenia.ui.model.type;

import com.cynelin.jaltenia.R;

/**
 * State of a request to join the company, with the text the review list shows for it.
 */
public enum InviteStatusType {

    NONE(R.string.invite_status_none),
    WAIT(R.string.invite_status_wait),
    PASSED(R.string.invite_status_passed),
    IGNORE(R.string.invite_status_ignore);

    private final int displayName;

    InviteStatusType(int displayName) {
        this.displayName = displayName;
    }

    public int getDisplayName() {
        return displayName;
    }
}
