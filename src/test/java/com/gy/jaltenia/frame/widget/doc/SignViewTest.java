package com.gy.jaltenia.frame.widget.doc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gy.jaltenia.dal.jsonbean.Seal;
import com.gy.jaltenia.ui.model.SignEntity;
import com.gy.jaltenia.ui.model.type.SealType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Resizing a personal signature on the page by its handle.
 */
@RunWith(RobolectricTestRunner.class)
public class SignViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void touch(SignView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** Places one selected signature of the type on a 600x800 page, its left edge at xPer. */
    private SignView placeSign(SignEntity entity, SealType type, int x, float xPer) {
        PaperView page = new PaperView(context, null);
        page.setPageInfo(0, 600, 800, 210, 297);
        page.setOnSignViewRefreshListener(() -> { });
        Seal seal = new Seal();
        seal.setType(type);
        entity.setSeal(seal);
        entity.setImgUrl("file:///sign.png");
        entity.setOriginalSize(new int[]{140, 40});
        entity.setPosition(new int[]{x, 400});
        entity.setPositionPer(new float[]{xPer, 0.45f});
        entity.setDocPageSize(new int[]{600, 800});
        entity.setSelect(true);
        page.setSignList(Collections.singletonList(entity));
        return (SignView) page.getChildAt(0);
    }

    /** A drag that would push the signature past the page edge leaves its size as it was. */
    @Test
    public void resizePastThePageEdgeKeepsTheSize() {
        SignView sign = placeSign(new SignEntity(), SealType.PERSONAL, 490, 0.7f);
        int width = sign.getCalculatedWidth();

        // The handle sits at the bottom-right corner; the drag doubles the distance from the centre.
        int padding = sign.getPaddingWidth();
        float cx = sign.getWidth() / 2f;
        float cy = sign.getHeight() / 2f;
        touch(sign, MotionEvent.ACTION_DOWN, sign.getWidth() - padding, sign.getHeight() - padding);
        touch(sign, MotionEvent.ACTION_MOVE, cx + 2 * (cx - padding), cy + 2 * (cy - padding));

        assertEquals(width, sign.getCalculatedWidth());
    }

    /** Lifting the finger after a resize keeps the position ratio that fits the new size. */
    @Test
    public void resizeThenLiftStoresTheNewPositionRatio() {
        SignEntity entity = new SignEntity();
        SignView sign = placeSign(entity, SealType.TIMESTAMP, 300, 0.4f);

        int padding = sign.getPaddingWidth();
        float cx = sign.getWidth() / 2f;
        float cy = sign.getHeight() / 2f;
        touch(sign, MotionEvent.ACTION_DOWN, sign.getWidth() - padding, sign.getHeight() - padding);
        touch(sign, MotionEvent.ACTION_MOVE, cx + 1.2f * (cx - padding), cy + 1.2f * (cy - padding));
        touch(sign, MotionEvent.ACTION_UP, cx + 1.2f * (cx - padding), cy + 1.2f * (cy - padding));

        int[] position = entity.getPosition();
        int[] size = entity.getSize();
        assertEquals((float) (position[0] - size[0] / 2) / 600, entity.getPositionPer()[0], 1e-4f);
    }
}
