/*
 * Renders an ordered chain of signatory roles as one spannable line, with an arrow icon between
 * each pair of roles and, optionally, a tappable add icon at the end. setActions turns action
 * codes into localized labels, and setActionsName takes the names from action objects. Both hand
 * the labels to setTenant, which builds the text. canAddMore is read only while the text is built,
 * so setCanAddMore must be called before the text is set for it to take effect.
 */
package com.gy.jaltenia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.SignatoryAction;
import com.gy.jaltenia.util.ResUtils;
import com.jaltenia.library.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * ClassName: [ArrowTextView]
 * Description: [显示箭头]
 */

@SuppressLint("AppCompatCustomView")
public class ArrowTextView extends TextView {

    private String operateText; //办理
    private String legalText; //法定代表人
    private String auditText; //审批
    private String auditSignText; //审批-盖章

    private boolean canAddMore;
    private int iconRes = R.drawable.icon_wfm_sequence;
    private String sealText = ResUtils.getString(R.string.action_seal);
    private OnAddClickListener addClickListener;

    public ArrowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        operateText = context.getString(R.string.action_operate);
        legalText = context.getString(R.string.action_legal);
        auditText = context.getString(R.string.action_audit);
        auditSignText = context.getString(R.string.action_audit_sign);
    }

    /**
     * Unknown codes are skipped, so the chain can be shorter than actions. Each element must be
     * non-null because equals is called on it.
     */
    public void setActions(ArrayList<String> actions) {
        if (actions == null) {
            return;
        }
        ArrayList<String> roles = new ArrayList<>();
        for (int i = 0, size = actions.size(); i < size; i++) {
            String action = actions.get(i);
            if (action.equals("SEAL")) {
                roles.add(sealText);
            } else if (action.equals("LEGAL_PERSON")) {
                roles.add(legalText);
            } else if (action.equals("OPERATOR")) {
                roles.add(operateText);
            } else if (action.equals("AUDIT")) {
                roles.add(auditText);
            } else if (action.equals("AUDIT_SIGN")) {
                roles.add(auditSignText);
            }
        }
        setTenant(roles);
    }

    public void setActionsName(ArrayList<SignatoryAction> actionList) {
        // A null or empty list shows only the add icon when canAddMore is set and clears the text
        // otherwise; this path does not go through setTenant.
        if(actionList == null || actionList.size() == 0) {
            if (canAddMore) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // An image span and a clickable span cover the same single placeholder character,
                // so the icon is both what is shown and what responds to taps.
                ssb.append("=");
                int size = DisplayUtil.dp2px(16);
                Drawable d = getContext().getResources().getDrawable(R.drawable.icon_signatory_add);
                d.setBounds(0, 0, size, size);
                ssb.setSpan(new ImageSpan(d), ssb.length()-1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (addClickListener != null) {
                            addClickListener.onAddClick();
                        }
                    }
                };
                ssb.setSpan(clickableSpan, ssb.length()-1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ssb.append(" ");
                // LinkMovementMethod is what lets the TextView pass touches to a ClickableSpan;
                // without it the add icon would not react.
                setMovementMethod(LinkMovementMethod.getInstance());
                setText(ssb, BufferType.SPANNABLE);
            } else {
                setText("");
            }
            return;
        }
        ArrayList<String> roles = new ArrayList<>();
        for (SignatoryAction action : actionList) {
            roles.add(action.getName());
        }
        setTenant(roles);
    }

    public void setCanAddMore(boolean canAddMore) {
        this.canAddMore = canAddMore;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        addClickListener = listener;
    }

    public void setTenant(ArrayList<String> roles) {
        if (roles == null) {
            return;
        }
        int size = roles.size();
        // indexs records where each separator starts. For roles A, B, C the text becomes A->B->C
        // and indexs holds 1 and 4; the last slot stays unused because no separator follows the
        // final role.
        int[] indexs = new int[size];
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < size; i++) {
            ssb.append(roles.get(i));
            if (i < size - 1) {
                indexs[i] = ssb.length();
                ssb.append("->");
            }
        }
        // Each two-character separator is drawn as an IconImageSpan, so the arrow icon appears in
        // place of the literal "->" characters.
        for (int i = 0; i < size - 1; i++) {
            IconImageSpan iconImageSpan = new IconImageSpan(iconRes);
            ssb.setSpan(iconImageSpan, indexs[i], indexs[i] + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (canAddMore) {
            // The spaces leave a gap before the add icon, and the icon and click spans again cover
            // only the final placeholder character.
            ssb.append("   =");
            int iconSize = DisplayUtil.dp2px(16);
            Drawable d = getContext().getResources().getDrawable(R.drawable.icon_signatory_add);
            d.setBounds(0, 0, iconSize, iconSize);
            ssb.setSpan(new ImageSpan(d), ssb.length()-1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            };
            ssb.setSpan(clickableSpan, ssb.length()-1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // A plain space ends the text in every case, so the last character carries no span.
        ssb.append(" ");
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(ssb, BufferType.SPANNABLE);

    }

    public interface OnAddClickListener {
        void onAddClick();
    }

}
