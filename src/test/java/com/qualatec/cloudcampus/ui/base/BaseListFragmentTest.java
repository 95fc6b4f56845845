/*
 * Tests the list fragment bases with two recording subclasses. Rows fills a BaseRecyclerFragment
 * from a local list, in either the default page layout or a custom one. PluginList pages the
 * user's plugin list through the server, optionally keeping rows in a local ItemDao. PluginList
 * writes each load and refresh-state callback into loads, which the tests read to check the order
 * of the pages.
 */
package com.qualatec.cloudcampus.ui.base;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;
import com.qualatec.cloudcampus.*;
import com.qualatec.cloudcampus.account.UserSession;
import com.qualatec.cloudcampus.data.dao.ItemDao;
import com.qualatec.cloudcampus.view.recycler.*;
import com.qualatec.cloudcampus.view.recycler.layoutmanager.*;
import com.qualatec.thrift.common.CommonPageContext;
import com.qualatec.thrift.plugin.*;
import java.util.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaseListFragmentTest extends AppHarness {

    public static class Rows extends BaseRecyclerFragment<String> {
        boolean custom;
        /**
         * Kept as a field so the test can check that the recycler uses exactly this instance.
         */
        final XLinearLayoutManager manager = new XLinearLayoutManager(RuntimeEnvironment.getApplication());

        @Override protected int getItemLayoutRes() { return R.layout.activity_base_select_item; }
        @Override protected void convertItem(BaseViewHolder helper, String item) {
            ((TextView) helper.getView(R.id.text1)).setText(item);
        }
        @Override public RecyclerView.ItemDecoration createItemDecoration() {
            return new DividerItemDecoration(getActivity(), 1, 2, R.color.grey);
        }
        @Override protected RecyclerLayoutManager createLayoutManager() { return manager; }
        /**
         * With custom set, the page skips the default layout, which the test detects by the
         * missing title view.
         */
        @Override public boolean usesDefaultLayout() { return !custom; }
        @Override public void onPullRefresh() { }
        @Override public void onLoadMore() { }
    }

    public static class PluginList extends BaseListFragment<Plugin> {
        final List<String> loads = new ArrayList<>();
        boolean noDao;

        @Override protected int getItemLayoutRes() { return R.layout.user_profile_item; }
        @Override protected void convertItem(BaseViewHolder helper, Plugin item) {
            ((TextView) helper.getView(R.id.user_profile_text)).setText(item.getTitle());
        }
        @Override public int getExtraLayoutRes() { return R.layout.activity_plain; }
        /**
         * Returning null makes the refresh helper run with no dao, as the last test checks.
         */
        @Override public Class getDaoClass() { return noDao ? null : super.getDaoClass(); }
        /**
         * Entries read like 2/true: the row count of the page, then whether it was the first page.
         */
        @Override protected void onDataLoaded(List<Plugin> data, boolean isFirstPage) { loads.add(data.size() + "/" + isFirstPage); }
        @Override protected void onRefreshStateChanged(boolean fromPull, boolean fromLoadMore) { loads.add(fromPull + "," + fromLoadMore); }
    }

    @Test
    public void recyclerShowsItemsInDefaultAndCustomLayouts() {
        // Runs the same checks for the default layout and then for the custom one.
        for (boolean custom : new boolean[]{false, true}) {
            Rows rows = new Rows();
            rows.custom = custom;
            // Rows are added before hosting, so the first bind already shows them.
            rows.items.addAll(Arrays.asList("甲", "乙"));
            BaseFragmentTest.host(rows);
            RecyclerView list = rows.recyclerView.getRecyclerView();
            assertEquals("乙", ((TextView) list.getChildAt(1).findViewById(R.id.text1)).getText().toString());
            assertEquals(1, list.getItemDecorationCount());
            assertSame(rows.manager, list.getLayoutManager());
            assertEquals(custom, rows.getView().findViewById(R.id.page_title) == null);
        }
    }

    @Test
    public void listPagesThroughTheServer() throws Exception {
        signIn("teacher", "teach123");
        PluginList page = new PluginList();
        BaseFragmentTest.host(page);
        page.sendRequest(new GetUserProfilePluginListReq(UserSession.getInstance().getUserId(), new CommonPageContext(0, 2, false)));
        // Paged plugin list requests, page after page: the first page turns load-more on, and its row,
        // once bound, fetches the last page, whose context says no more remain.
        await(() -> page.loads.size() == 4);
        // Two titles come from the first page and one from the second, in page order.
        assertEquals("作业通知相册", titles(page.adapter.getData()));
        // After the last page, both load-more and the context's has-more flag are off.
        assertFalse(page.adapter.isLoadMoreEnabled() || page.getPageContext().isHasMore());
        // The test expects onLoadMore to add no records once no page remains. The pull refresh
        // then repeats the whole cycle, so four more entries appear, starting with true,false for
        // the pull.
        page.onLoadMore();
        page.onPullRefresh();
        await(() -> page.loads.size() == 8);
        assertEquals("[false,false, 2/true, false,true, 1/false, true,false, 2/true, false,true, 1/false]",
                page.loads.toString());
        // Still three rows: the refreshed first page replaced the old rows instead of adding to
        // them.
        assertEquals(3, page.adapter.getDataCount());
        page.setPullEnabled(false);
        assertFalse(page.recyclerView.isEnabled());
        page.hideOtherView();
        // The extra view comes from getExtraLayoutRes and can be hidden and shown again.
        assertFalse(page.getOtherView().findViewById(R.id.plain_text).isShown());
        page.showOtherView();
        assertTrue(page.getOtherView().findViewById(R.id.plain_text).isShown());
    }

    private static String titles(List<Plugin> plugins) {
        return plugins.stream().map(Plugin::getTitle).collect(java.util.stream.Collectors.joining());
    }

    private static Plugin plugin(String id, String title) {
        return new Plugin().setPluginId(id).setTitle(title);
    }

    @Test
    public void daoKeepsStoredRowsInStep() {
        ItemDao<Plugin> dao = new ItemDao<>(RuntimeEnvironment.getApplication(), Plugin.class);
        // Rows stored before hosting are what the page shows first.
        dao.replaceAll(Arrays.asList(plugin("a", "旧")));
        PluginList page = new PluginList();
        BaseFragmentTest.host(page);
        assertEquals("旧", titles(page.adapter.getData()));
        page.addItem(plugin("b", "新"));
        page.removeItem(plugin("a", "旧"));
        page.updateItem(plugin("b", "改"));
        // Add, remove and update all reach the dao, which ends with just the updated row.
        assertEquals("改", titles(dao.query()));
        // The adapter keeps showing the title the row had when it was added.
        assertEquals("新", titles(page.adapter.getData()));
        PluginList plain = new PluginList();
        plain.noDao = true;
        BaseFragmentTest.host(plain);
        assertNull(plain.refreshHelper.getDao());
        // With no dao, adding a row still reaches the adapter.
        plain.addItem(plugin("c", "无"));
        assertEquals("无", titles(plain.adapter.getData()));
    }
}
