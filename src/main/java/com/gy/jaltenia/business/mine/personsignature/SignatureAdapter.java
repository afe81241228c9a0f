/*
 * Binds each personal signature to a list row. The first row shows the default label, and the type
 * text reads as a system or personal signature. The image frame takes its aspect ratio from the
 * item's size spec or, when there is none, from its type, and the image is loaded from a remote
 * URL or decoded from a local file. Row clicks go to the inherited item-click listener together
 * with the bound position.
 */
package com.gy.jaltenia.business.mine.personsignature;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.frame.mine.bean.PersonalSealBean;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.util.ImageUrlUtils;
import com.gy.jaltenia.util.ImageUtils;
import com.gy.jaltenia.ui.view.FrescoView;

import java.util.List;

public class SignatureAdapter extends StatusAdapter<PersonalSealBean> {
    public SignatureAdapter(Context context, List<PersonalSealBean> items) {
        super(context, items);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignatureViewHolder(inflater.inflate(R.layout.view_item_personal_sign, parent, false));
    }

    private class SignatureViewHolder extends GenericViewHolder<PersonalSealBean> {
        private FrescoView signImage;
        private TextView defaultLabel;
        private TextView signTypeText;
        private final View itemView;

        public SignatureViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            signImage = itemView.findViewById(R.id.content_personal_sign);
            defaultLabel = itemView.findViewById(R.id.tv_default);
            signTypeText = itemView.findViewById(R.id.tv_sign_type);
        }

        @Override
        public void bind(int position, List<PersonalSealBean> items) {
            PersonalSealBean personalSealBean = items.get(position);
            // A null entry leaves the row as it was last bound, with its earlier click listener
            // unchanged.
            if (personalSealBean == null) {
                return;
            }
            String url = ImageUrlUtils.getSealImageUrl(context, personalSealBean.id);
            PersonalSealBean.SpecBean spec = personalSealBean.spec;
            // Only position 0 shows the default label, which matches the activity treating the
            // first item as the default.
            defaultLabel.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // Only "PERSONAL_AUTO" reads as a system signature ("系统签名"); every other type,
            // including null, reads as a personal signature ("个人签名").
            signTypeText.setText("PERSONAL_AUTO".equals(personalSealBean.type) ? "系统签名" : "个人签名");
            if (spec != null) {
                // Multiplying by 1.0f makes this a floating-point division, so a 600 by 200 spec
                // gives 3.0.
                signImage.setAspectRatio(spec.width * 1.0f / spec.height);
            } else {
                // Without a spec, "PERSONALSEAL" images get a square frame and all other types get
                // a 3:1 frame.
                if ("PERSONALSEAL".equals(personalSealBean.type)) {
                    signImage.setAspectRatio(1);
                } else {
                    signImage.setAspectRatio(3);
                }
            }

            // remote images are loaded by URL, local files are decoded directly
            if (url.startsWith("http")) {
                signImage.setImageURINoCache(Uri.parse(url));
            } else if (url.startsWith("/")) {
                // Local paths are decoded with the 300 and 100 size arguments; a URL matching
                // neither prefix sets no image.
                Bitmap bitmap = ImageUtils.decodeBitmap(url, 300, 100);
                signImage.setImageBitmap(bitmap);
            }
            // The position is captured at bind time and passed to the listener along with the
            // clicked view.
            itemView.setOnClickListener(v -> notifyItemClick(position, v));
        }

        private void notifyItemClick(int position, View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position);
            }
        }
    }
}
