package tmpuiview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TmpViewsTest {
    @Test
    public void construct() throws Exception {
        Context ctx = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> names = Files.readAllLines(Paths.get("/tmp/uv-viewclasses.txt"));
        StringBuilder out = new StringBuilder();
        for (String n : names) {
            Class<?> c;
            try { c = Class.forName(n); } catch (Throwable t) { out.append("NOCLASS ").append(n).append('\n'); continue; }
            if (!View.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) continue;
            try {
                Constructor<?> k;
                Object v;
                try { k = c.getConstructor(Context.class, AttributeSet.class); v = k.newInstance(ctx, null); }
                catch (NoSuchMethodException e) { k = c.getConstructor(Context.class); v = k.newInstance(ctx); }
                View view = (View) v;
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, 1080, 800);
                view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 800, android.graphics.Bitmap.Config.ARGB_8888)));
                out.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                StackTraceElement at = null;
                for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("com.gy")) { at = e; break; }
                out.append("FAIL ").append(n).append(" : ").append(r).append(" at ").append(at).append('\n');
            }
        }
        Files.write(Paths.get("/tmp/uv-views-result.txt"), out.toString().getBytes());
    }
}
