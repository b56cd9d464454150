package in.welnevia.global.gym.software.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;

import static in.welnevia.global.gym.software.AppHarness.*;

/**
 * What the inquiry and follow-up tests share: the admin signed in, a server answering each action
 * with the JSON put under its name (the stand-in's shape) and keeping what was sent, and ways to
 * find a tab's fragment and read a screen's texts.
 */
abstract class FollowUpScreens {

    /**
     * Package-private so the subclasses' tests and helpers reach it directly.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
    }

    @After
    public void tearDown() throws Exception {
        backend.server.shutdown();
    }

    /** The page of a tabbed detail screen, after moving its pager there. */
    static <T extends Fragment> T tab(FragmentActivity activity, int position, Class<T> type) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position);
        // Settles after moving the pager so the page it moved to is created before the search.
        settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped. The first attached fragment of the type is
            // returned.
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static int currentTab(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    /** A list's rows once the answer is shown. */
    static RecyclerView list(View root, int count) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // The adapter may still be null before the answer has been applied.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Every text a view shows, one per line. */
    static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped with all its children, so hidden texts never count.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their texts appear as well.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
