/*
 * Drives paged Thrift list requests into a PullRecyclerView's adapter, with an optional local
 * cache. sendRequest stores a template request and loads the first page; loadData serves pulls and
 * load-more. Each load deep-copies the template. For a later page it writes the saved page context
 * into the request's first struct field. The response's first list field gives the rows and its
 * first struct field the next context. A loading flag allows one request at a time. First pages
 * also overwrite the cache.
 */
package com.qualatec.cloudcampus.view.recycler;

import com.qualatec.cloudcampus.data.dao.ItemDao;
import com.qualatec.cloudcampus.net.NetworkManager;
import com.qualatec.cloudcampus.ui.base.BaseFragment;
import com.qualatec.thrift.common.CommonPageContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.protocol.TType;

import rx.functions.Action1;

/**
 * Loads a paged list request into a PullRecyclerView's adapter. The request's struct field
 * carries the page context; the response's list field holds the rows and its struct field the
 * page context of the next page. The first page replaces the rows, later pages are appended, and
 * load-more stays on while the server says more remain.
 */
public class PullRecyclerHelper<T> {

    private final BaseFragment fragment;
    private final PullRecyclerView recyclerView;
    private final ItemDao<T> dao;
    private DataCallback<T> dataCallback;
    private TBase request;
    /**
     * Null until a response arrives. Each response replaces it, so a first-page response restarts
     * paging.
     */
    private CommonPageContext pageContext;
    /**
     * Set before the request goes out and cleared only in finishLoad, on success or on failure.
     */
    private boolean loading;

    @SuppressWarnings("unchecked")
    public PullRecyclerHelper(BaseFragment fragment, RefreshListener listener, PullRecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        Class<T> daoClass = listener.getDaoClass();
        // A listener that returns null means no cache, and getDao then returns null too.
        dao = daoClass == null ? null : new ItemDao<>(fragment.getActivity(), daoClass);
        if (dao != null) {
            // The stored rows show until the first page answers.
            recyclerView.getAdapter().replaceAll(dao.query());
        }
    }

    public void setDataCallback(DataCallback<T> dataCallback) {
        this.dataCallback = dataCallback;
    }

    public ItemDao<T> getDao() {
        return dao;
    }

    public CommonPageContext getPageContext() {
        return pageContext;
    }

    public void setPullEnabled(boolean pullEnabled) {
        recyclerView.setEnabled(pullEnabled);
    }

    public void sendRequest(TBase request) {
        this.request = request;
        // A new request loads the first page but not as a pull, which only changes the flags
        // passed to onLoadStateChanged.
        load(true, false);
    }

    /**
     * True loads the first page again (a pull), false the next page (load-more).
     */
    public void loadData(boolean firstPage) {
        load(firstPage, firstPage);
    }

    @SuppressWarnings("unchecked")
    private void load(final boolean firstPage, final boolean fromPull) {
        // Load-more is refused when no response has arrived yet or the last one said hasMore was
        // false. In every refused case the refresh spinner is stopped, so a pull never hangs.
        boolean noNextPage = !firstPage && (pageContext == null || !pageContext.isHasMore());
        if (request == null || loading || noNextPage) {
            recyclerView.setRefreshing(false);
            return;
        }
        loading = true;
        // Copying leaves the template untouched, so a later first-page load sends it exactly as
        // given.
        TBase pageRequest = request.deepCopy();
        if (!firstPage) {
            pageRequest.setFieldValue(field(pageRequest, TType.STRUCT), pageContext);
        }
        // bindToLifecycle from the fragment ties the subscription to the fragment's lifecycle.
        NetworkManager.getInstance().<TBase>request(pageRequest).compose(fragment.<TBase>bindToLifecycle())
                .subscribe(new Action1<TBase>() {
                    @Override
                    public void call(TBase response) {
                        List<T> rows = (List<T>) response.getFieldValue(field(response, TType.LIST));
                        // A missing list counts as an empty page, so the adapter and the callback
                        // never get null.
                        rows = rows != null ? rows : new ArrayList<T>();
                        pageContext = (CommonPageContext) response.getFieldValue(field(response, TType.STRUCT));
                        BaseRecyclerAdapter<T> adapter = recyclerView.getAdapter();
                        if (firstPage) {
                            adapter.replaceAll(rows);
                            if (dao != null) {
                                dao.replaceAll(rows);
                            }
                        } else {
                            adapter.addAll(rows);
                        }
                        boolean hasMore = pageContext != null && pageContext.isHasMore();
                        // Load-more is changed only when it differs from the adapter's current
                        // setting.
                        if (adapter.isLoadMoreEnabled() != hasMore) {
                            adapter.setLoadMoreEnabled(hasMore);
                        }
                        // finishLoad runs before onLoaded, so the callback sees loading already
                        // cleared.
                        finishLoad(fromPull, !firstPage);
                        if (dataCallback != null) {
                            dataCallback.onLoaded(rows, firstPage);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure, pageContext and the rows stay as they were, so the same page
                        // can be requested again.
                        finishLoad(fromPull, !firstPage);
                    }
                });
    }

    private void finishLoad(boolean fromPull, boolean fromLoadMore) {
        loading = false;
        recyclerView.setRefreshing(false);
        if (dataCallback != null) {
            dataCallback.onLoadStateChanged(fromPull, fromLoadMore);
        }
    }

    /**
     * The first field of that Thrift type in the struct.
     */
    @SuppressWarnings("unchecked")
    private static TFieldIdEnum field(TBase struct, byte type) {
        Map<? extends TFieldIdEnum, FieldMetaData> fields = FieldMetaData.getStructMetaDataMap(struct.getClass());
        for (Map.Entry<? extends TFieldIdEnum, FieldMetaData> entry : fields.entrySet()) {
            if (entry.getValue().valueMetaData.type == type) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException(struct.getClass() + " has no field of type " + type);
    }

    public interface RefreshListener {
        /**
         * Raw Class: the returned type is the cached row class passed to ItemDao.
         */
        Class getDaoClass();
    }

    public interface DataCallback<T> {

        void onLoaded(List<T> items, boolean isFirstPage);

        /**
         * fromLoadMore is just the inverse of firstPage, so a load started by sendRequest reports
         * both flags as false.
         */
        void onLoadStateChanged(boolean fromPull, boolean fromLoadMore);
    }
}
