/*
 * Dialog using the blank window config that lists seals in a PersonalSignatureView and reports a
 * pick, a delete or a modify request through a SealCallback. The host calls configure with the
 * list and flags before the views are set up. initData then sets the title and, for steps other
 * than SEAL, runs filterSeals. filterSeals decides whether the modify button shows and drops
 * PERSONAL_AUTO seals when autoSealAllowed is false. updateSeals applies the same filtering to a
 * new list and refreshes the view.
 */
package com.gy.jaltenia.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.business.contract.sign.callback.SealCallback;
import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.frame.contract.sign.PersonalSignatureView;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.gy.jaltenia.ui.model.type.SealType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SealChooseDialog extends BaseDialog implements View.OnClickListener {

    private List<Seal> sealList = new ArrayList<>();
    private ActStepType actStepType = null;
    private boolean companySealAllowed = false;
    private boolean legalPerson = false;
    private boolean autoSealAllowed = false;

    private ImageView backButton;
    private TextView titleText;
    private ImageView modifyButton;
    private PersonalSignatureView signatureView;

    private SealCallback signSelectListener;

    /**
     * Personal seals (PERSONALSEAL, PERSONAL, PERSONAL_AUTO) are counted before any removal, so
     * auto seals count toward the limit even when they are dropped afterwards. More than four
     * hides the modify button; five personal seals, for example, hide it. With four or fewer it is
     * hidden only on a LEGAL_PERSON step when legalPerson is false. The list passed in is changed
     * in place, so it must support remove.
     */
    private void filterSeals(List<Seal> list) {
        int personalCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == SealType.PERSONALSEAL ||
                    list.get(i).getType() == SealType.PERSONAL ||
                    list.get(i).getType() == SealType.PERSONAL_AUTO) {
                personalCount++;
            }
        }
        if (personalCount > 4) {
            modifyButton.setVisibility(View.GONE);
        } else if (actStepType == ActStepType.LEGAL_PERSON && !legalPerson) {

            modifyButton.setVisibility(View.GONE);
        } else {
            modifyButton.setVisibility(View.VISIBLE);
        }

        // Removing through the Iterator avoids the ConcurrentModificationException that a remove
        // inside a for-each loop would raise.
        for (Iterator<Seal> it = list.iterator(); it.hasNext(); ) {
            Seal seal = it.next();
            if (seal.getType() == SealType.PERSONAL_AUTO && !autoSealAllowed) {
                it.remove();
            }
        }
    }

    @Override
    protected void initData() {
        // Nothing is shown until configure has supplied a step type. For the SEAL step the list
        // goes to the view unfiltered and the modify button stays hidden.
        if (sealList != null && actStepType != null) {
            if (actStepType == ActStepType.SEAL) {
                titleText.setText(getString(R.string.contract_sign_choose_seal));
                modifyButton.setVisibility(View.GONE);
            } else {
                titleText.setText(MyApp.getAppContext().getString(R.string.contract_sign_choose_sign));
                filterSeals(sealList);
            }
            signatureView.setSeals(sealList, actStepType, companySealAllowed);
        }

    }

    @Override
    protected void initEvents() {
        backButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        signatureView.setSignatureClickListener(new PersonalSignatureView.OnSignatureClickListener() {
            @Override
            public void onSealDelete(Seal seal) {
                if (signSelectListener != null) {
                    signSelectListener.onSealDelete(seal);
                }
            }

            @Override
            public void onSealSelect(Seal seal) {
                // Picking a seal closes the dialog even when no listener is set, while deleting
                // one keeps it open.
                if (signSelectListener != null) {
                    signSelectListener.onSealClick(seal);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        backButton = (ImageView) contentView.findViewById(R.id.back_contract_sign);
        titleText = (TextView) contentView.findViewById(R.id.title_contract_sign);
        modifyButton = (ImageView) contentView.findViewById(R.id.modify_contract_sign);
        signatureView = (PersonalSignatureView) contentView.findViewById(R.id.content_contract_sign);
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.view_sign_contract;
    }

    @Override
    protected DialogConfig getWindowConfig() {
        return DialogConfig.createBlank();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_contract_sign:
                dismiss();
                break;
            case R.id.modify_contract_sign:
                // Modify closes the dialog only when a listener is there to receive the current
                // list.
                if (signSelectListener != null) {
                    signSelectListener.onModifySeals(sealList);
                    dismiss();
                }
                break;
        }
    }


    /**
     * Filters newSeals in place, so the caller's own list loses PERSONAL_AUTO entries when auto
     * seals are not allowed, and the view is refreshed with that same list. sealList then holds a
     * separate copy. Unlike initData, this filters whatever the step type.
     */
    public void updateSeals(List<Seal> newSeals) {
        filterSeals(newSeals);
        signatureView.refreshSeals(newSeals);
        sealList = new ArrayList<>(newSeals);
    }

    public void setSignListener(SealCallback listener) {
        this.signSelectListener = listener;
    }

    /**
     * Copies the given entries into sealList instead of keeping the caller's list; a null or empty
     * list leaves it empty. Must be called before initData, which reads all of these fields.
     */
    public void configure(
            List<Seal> list,
            ActStepType actStepType,
            boolean companySealAllowed,
            boolean legalPerson,
            boolean autoSealAllowed
    ) {
        sealList.clear();
        if (list != null && !list.isEmpty()) {
            this.sealList.addAll(list);
        }
        this.actStepType = actStepType;
        this.companySealAllowed = companySealAllowed;
        this.legalPerson = legalPerson;
        this.autoSealAllowed = autoSealAllowed;
    }
}
