/*
 * Gives signatory row holders a shared DetailActionListener field. The adapter fills it through
 * setListener right after it creates a holder, subclasses read it in their click handlers, and
 * each subclass supplies its own bind.
 */
package com.gy.jaltenia.business.contract.details.stream;

import android.view.View;

import com.gy.jaltenia.business.contract.details.listener.DetailActionListener;
import com.gy.jaltenia.dal.jsonbean.Signatory;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;

public abstract class BaseSignatoryHolder extends GenericViewHolder<Signatory> {

    protected DetailActionListener listener;


    public BaseSignatoryHolder(View itemView) {
        super(itemView);
    }

    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }
}
