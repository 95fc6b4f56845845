/*
 * Exercises the recycler helpers: BaseRecyclerAdapter's special rows (header, footer, load-more,
 * load-done, empty view), its listeners and its change notices after edits, then grid span sizes,
 * the last-item spacing decoration, which drags VpSwipeRefreshLayout intercepts, and
 * NewsPagerAdapter's tab fragments. Most adapter checks build and bind rows through row alone,
 * with no RecyclerView. The decoration and click-after-insert checks instead put a real
 * RecyclerView on the activity and idle the main looper so rows exist. Each test uses the activity
 * and parent frame made for its own instance.
 */
package com.qualatec.cloudcampus.view.recycler;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.FrameLayout;
import com.qualatec.cloudcampus.*;
import com.qualatec.cloudcampus.ui.base.*;
import com.qualatec.cloudcampus.view.recycler.layoutmanager.XLinearLayoutManager;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class RecyclerPartsTest extends AppHarness {

    class Adapter extends BaseRecyclerAdapter<String> {
        Adapter(String... items) {
            // The items are copied into an ArrayList because Arrays.asList is fixed-size, and the
            // edit test inserts and removes items.
            super(activity, R.layout.activity_base_select_item, new ArrayList<>(Arrays.asList(items)));
        }

        /**
         * Binding is left empty since the tests check only which view sits at a position and what
         * the listeners receive, not row content.
         */
        @Override protected void bindViewHolder(BaseViewHolder vh, String item) { }
    }

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Serves as the parent for every created holder, and in the empty-view check its laid-out
     * height is what the empty view is sized against.
     */
    private final FrameLayout parent = new FrameLayout(activity);

    /**
     * Creates and binds a holder the way RecyclerView would, without one; for special rows the
     * returned view is the registered view itself, as the assertSame checks need.
     */
    private View row(Adapter adapter, int position) {
        BaseViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void adapterPlacesSpecialRowsAndItems() {
        Adapter adapter = new Adapter("a", "b");
        View header = new View(activity);
        View footer = new View(activity);
        adapter.setHeaderView(header);
        adapter.setFooterView(footer);
        assertSame(header, row(adapter, 0));
        // With a header and two items, positions run header 0, items 1 and 2, footer 3.
        assertSame(footer, row(adapter, 3));
        List<Integer> calls = new ArrayList<>();
        adapter.setOnLoadMoreListener(() -> calls.add(0));
        adapter.setLoadMoreEnabled(true);
        // Binding the last row while load-more is on fires the listener once, which is the leading
        // 0 in the expected calls.
        row(adapter, 3);
        adapter.setLoadMoreEnabled(false);
        adapter.setLoadDoneTipResId(R.string.state_empty);
        adapter.setLoadDoneEnabled(true);
        assertTrue(adapter.isLoadDoneItem(3));
        // Five rows: header, a, b, the load-done row at 3, then the footer.
        assertEquals(5, adapter.getItemCount());
        adapter.setOnItemClickListener((v, position) -> calls.add(position));
        adapter.setOnItemLongClickListener((v, position) -> calls.add(-position));
        View second = row(adapter, 2);
        second.performClick();
        second.performLongClick();
        // The click on position 2 reports 1 and the long click -1, so listeners get the data index
        // with the header row taken off.
        assertEquals("[0, 1, -1]", calls.toString());

        Adapter empty = new Adapter();
        View emptyView = new View(activity);
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
        empty.setEmptyView(true, emptyView);
        assertSame(emptyView, row(empty, 0));
        empty.setHeaderView(header);
        header.layout(0, 0, 100, 30);
        parent.layout(0, 0, 100, 120);
        assertSame(emptyView, row(empty, 1));
        // With the header 30 high and the parent 120, the empty view is expected to fill the rest:
        // 120 - 30 = 90.
        assertEquals(90, emptyView.getLayoutParams().height);
    }

    @Test
    public void adapterEditsNotifyShiftedPositions() {
        Adapter adapter = new Adapter("a", "b");
        adapter.setHeaderView(new View(activity));
        List<String> notes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notes.add("changed"); }
            @Override public void onItemRangeInserted(int start, int count) { notes.add("inserted " + start); }
            @Override public void onItemRangeRemoved(int start, int count) { notes.add("removed " + start); }
        });
        adapter.insertItem(1, "c");
        adapter.removeItem("a");
        adapter.removeItem("absent");
        adapter.insertItemBefore("b");
        adapter.replaceItem("c", "d");
        adapter.addAll(Arrays.asList("e"));
        assertEquals("[d, b, b, e]", adapter.getData().toString());
        adapter.setItem(0, "f");
        adapter.replaceAll(Arrays.asList("g"));
        adapter.clear();
        adapter.setLoadDoneEnabled(true);
        adapter.setLoadDoneEnabled(false);
        // Each notice is shifted by the header: inserting at data index 1 reports 2, removing a
        // (index 0) reports 1, and the absent item reports nothing. replaceItem, addAll, setItem,
        // replaceAll and clear each report a plain change, five in all; toggling load-done on the
        // emptied list inserts and then removes its row at 1.
        assertEquals("[inserted 2, removed 1, inserted 2, changed, changed, changed, changed, changed, inserted 1, removed 1]", notes.toString());
    }

    @Test
    public void gridSpanDecorationAndSwipeRefreshFollowTheirRules() {
        Adapter adapter = new Adapter("a", "b");
        adapter.setHeaderView(new View(activity));
        adapter.setLoadMoreEnabled(true);
        GridSpanSizeLookup lookup = new GridSpanSizeLookup(adapter, 3);
        // The header at 0 and load-more row at 3 span all 3 columns, while the two items take 1
        // each.
        assertEquals("3113", "" + lookup.getSpanSize(0) + lookup.getSpanSize(1) + lookup.getSpanSize(2) + lookup.getSpanSize(3));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new XLinearLayoutManager(activity));
        Adapter letters = new Adapter("a", "b", "c");
        List<Integer> taps = new ArrayList<>();
        letters.setOnItemClickListener((v, position) -> taps.add(position));
        list.setAdapter(letters);
        activity.setContentView(list);
        // Idling lets the list lay out so getChildAt returns rows.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        LastItemSpaceDecoration decoration = new LastItemSpaceDecoration(activity, 1);
        Rect first = new Rect(1, 1, 1, 1);
        Rect last = new Rect();
        decoration.getItemOffsets(first, list.getChildAt(0), list, new RecyclerView.State());
        decoration.getItemOffsets(last, list.getChildAt(2), list, new RecyclerView.State());
        // The first row starts as 1,1,1,1 and must come back all zero, so the decoration sets
        // every side, not just the bottom.
        assertEquals(new Rect(), first);
        assertTrue(last.bottom > 0);
        letters.insertItem(0, "z");
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tapped row was shifted to position 1 by the insert, and the listener must report
        // that new position.
        assertEquals("[1]", taps.toString());

        VpSwipeRefreshLayout refresh = new VpSwipeRefreshLayout(activity, null);
        refresh.addView(new View(activity));
        assertFalse(drag(refresh, 200, 10));
        assertTrue(drag(refresh, 0, 200));
    }

    /**
     * Sends a down at (10, 10), a move halfway, then a move to the end point, all with one
     * timestamp, and returns whether the last move was intercepted.
     */
    private static boolean drag(VpSwipeRefreshLayout layout, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + dx / 2, 10 + dy / 2, 0));
        return layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
    }

    @Test
    public void newsPagerServesTabFragmentsWithArguments() {
        NewsPagerAdapter.NewsTab tab = new NewsPagerAdapter.NewsTab("校园新闻", new BaseFragmentTest.Page());
        tab.categoryId = 7;
        NewsPagerAdapter adapter = new NewsPagerAdapter(activity.getSupportFragmentManager(), Arrays.asList(tab));
        Fragment item = adapter.getItem(0);
        // getItem hands back the tab's own fragment, with its title and category id put in its
        // arguments.
        assertSame(tab.fragment, item);
        assertEquals(7, item.getArguments().getLong("categoryId"));
        assertEquals("校园新闻校园新闻", item.getArguments().getString("newsTitle") + adapter.getPageTitle(0));
    }
}
