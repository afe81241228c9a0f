/*
 * Shows a document's pages one per row in a scrollable list; each row sizes its container to that
 * page's own view width and height, then loads the page image from its URL stretched to fill that
 * box.
 */
package com.gy.jaltenia.contract.invalidity.paper;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.PaperViewModel;
import com.gy.jaltenia.frame.widget.adapter.GenericViewHolder;
import com.gy.jaltenia.frame.widget.adapter.StatusAdapter;
import com.gy.jaltenia.ui.view.FrescoView;

import java.util.List;

/**
 * 文档逐页预览,可滚动显示页面
 */
public class PaperAdapter extends StatusAdapter<PaperViewModel> {


    public PaperAdapter(Context context, List<PaperViewModel> showList) {
        super(context, showList);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new PaperViewHolder(inflateView(R.layout.item_invalidity_file_view, parent));
    }

    /**
     * Holds the page image view and its enclosing layout, looked up once per inflated row so that
     * bind only writes values.
     */
    private class PaperViewHolder extends GenericViewHolder<PaperViewModel> {

        private FrescoView docPage;
        private RelativeLayout paperLayout;

        public PaperViewHolder(View itemView) {
            super(itemView);
            docPage = (FrescoView) itemView.findViewById(R.id.doc_page);
            paperLayout = (RelativeLayout) itemView.findViewById(R.id.rl_paper);
        }

        @Override
        public void bind(int position, List<PaperViewModel> uiList) {
            PaperViewModel viewData = uiList.get(position);
            // The model's width and height are written straight into the row container's existing
            // layout params, so rows can differ in size page by page.
            ViewGroup.LayoutParams imageLayoutParams = paperLayout.getLayoutParams();
            imageLayoutParams.width = viewData.getViewWidth();
            imageLayoutParams.height = viewData.getViewHeight();
            // FIT_XY stretches the image to exactly that box and ignores its aspect ratio.
            docPage.setScaleType(ImageView.ScaleType.FIT_XY);
            docPage.setImageURIWithMemory(Uri.parse(viewData.getImgUrl()));
        }
    }
}
