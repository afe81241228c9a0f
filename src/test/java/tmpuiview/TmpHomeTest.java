package tmpuiview;

import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.gy.jaltenia.ui.adapter.HomeAdapter;
import com.gy.jaltenia.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TmpHomeTest {
    @Test
    public void holders() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).get();
        a.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        List<MainFragment.ListItem> items = new ArrayList<>();
        items.add(new MainFragment.ListItem(1, null));
        items.add(new MainFragment.ListItem(3, null));
        items.add(new MainFragment.ListItem(5, null));
        HomeAdapter h = new HomeAdapter(a, items, "t");
        FrameLayout parent = new FrameLayout(a);
        for (int t : new int[]{1, 2, 3, 4, 5}) {
            h.onCreateViewHolder(parent, t);
        }
        for (int i = 0; i < 3; i++) {
            h.onBindViewHolder(h.onCreateViewHolder(parent, h.getItemViewType(i)), i);
        }
    }
}
