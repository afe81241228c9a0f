/*
 * Fragment that serves as the view side of the contract-sign contract. After the base class
 * supplies the view hierarchy, onViewCreated looks up the controls by id and keeps them in fields.
 * These controls are the back and function buttons, the tip and confirm area, the document list
 * and the page seek bar with its location indicator. The presenter talks to the screen only
 * through the four contract methods (document, tip, progress shown or hidden).
 */
package com.gy.jaltenia.contract.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.ui.fragment.BaseFragment;
import com.gy.jaltenia.ui.view.VerticalSeekBar;
import com.gy.jaltenia.ui.view.doc.SignDocumentView;

public class ContractSignFragment extends BaseFragment implements ContractSignContract.ContractSignView {

    /**
     * Views below are filled only in onViewCreated, so they are null before the view exists and
     * must not be touched earlier.
     */
    private View rootView;
    private ImageView backButton;
    private ImageView functionButton;
    private ImageView functionExtraButton;

    /**
     * Holders for the event, confirm and tip controls that sit around the document.
     */
    private RelativeLayout eventHolder;
    private RelativeLayout confirmHolder;
    private LinearLayout tipHolder;
    private TextView tipText;
    private Button confirmButton;

    /**
     * Container, animation holder and list used to present the document's entries.
     */
    private RelativeLayout documentHolder;
    private LinearLayout documentAnimHolder;
    private ListView documentList;

    /**
     * Seek bar, document view and location indicator (icon plus index text) for moving through the
     * document.
     */
    private VerticalSeekBar seekBar;
    private SignDocumentView documentView;
    private LinearLayout locationHolder;
    private ImageView locationIcon;
    private TextView locationIndexText;

    /**
     * Takes no arguments, so every instance starts with no state until its view is created.
     */
    public static ContractSignFragment newInstance() {
        return new ContractSignFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is left to BaseFragment; onViewCreated depends on it returning a view that
        // contains the contract-detail ids.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lookup returns null if the id is missing from the view returned above, so the
        // layout and these ids must stay in step.
        rootView = view.findViewById(R.id.root_contract_detail);
        backButton = view.findViewById(R.id.back_contract_detail);
        functionButton = view.findViewById(R.id.function_contract_detail);
        functionExtraButton = view.findViewById(R.id.function_extra_contract_detail);

        eventHolder = view.findViewById(R.id.event_holder_contract_detail);
        confirmHolder = view.findViewById(R.id.confirm_holder_contract_detail);
        tipHolder = view.findViewById(R.id.tip_holder_contract_detail);
        tipText = view.findViewById(R.id.tip_contract_detail);
        confirmButton = view.findViewById(R.id.confirm_contract_detail);
        documentHolder = view.findViewById(R.id.document_holder_contract_detail);
        documentAnimHolder = view.findViewById(R.id.document_anim_contract_detail);
        documentList = view.findViewById(R.id.document_contract_detail);

        seekBar = view.findViewById(R.id.seek_contract_detail);
        documentView = view.findViewById(R.id.content_contract_detail_new);
        locationHolder = view.findViewById(R.id.location_holder_contract_detail);
        locationIcon = view.findViewById(R.id.location_contract_detail);
        locationIndexText = view.findViewById(R.id.location_index_contract_detail);
    }

    /**
     * Contract callback through which the presenter hands over the document to display.
     */
    @Override
    public void showDocument(ContractSignContract.SignDocument document) {

    }

    /**
     * Contract callback for the tip text, which matches the tipHolder and tipText controls.
     */
    @Override
    public void showTip(String tip) {

    }

    /**
     * Contract callbacks the presenter uses to show and hide a loading state.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }
}
