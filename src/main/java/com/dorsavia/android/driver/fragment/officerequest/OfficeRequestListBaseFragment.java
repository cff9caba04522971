/*
 * Base for office request list screens. A subclass supplies the query through createCursorHandle,
 * and this class binds the resulting cursor to a ListView. It swaps in a fresh query on every
 * resume and toggles between the list and an empty placeholder. The open QueryResult in
 * cursorHandle belongs to this class, which closes the previous handle each time it is replaced
 * and the last one on destroy. Item clicks go to OfficeRequestItemClickListener.
 */
package com.dorsavia.android.driver.fragment.officerequest;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import logging.Logger;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.db.QueryResult;
import com.cylavik.util.AppUtils;

import mx.com.taxiseguro.android.driver.R;

public abstract class OfficeRequestListBaseFragment extends BaseFragment {

    //region Class members

    /**
     * Query result handle
     */
    protected QueryResult cursorHandle;

    /**
     * List adapter
     */
    protected OfficeRequestAdapter adapter;

    /**
     * Click listener
     */
    protected AdapterView.OnItemClickListener itemClickListener = new OfficeRequestItemClickListener(this);

    //endregion

    @Override
    protected int getLayoutId() {
        return R.layout.office_request_list_fragment;
    }

    @Override
    protected void bindViews(View view) {

        // init and set original adapter
        cursorHandle = createCursorHandle();
        // createCursorHandle must return a non-null handle at bind time, because getCursor is
        // called on it directly.
        adapter = new OfficeRequestAdapter(this, getActivity(), cursorHandle.getCursor(), 0);
        ListView list = (ListView)view.findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);
    }

    protected abstract QueryResult createCursorHandle();

    protected void refreshList() {
        // A null handle or null cursor leaves the current cursor and handle in place; only the
        // visibility toggle below still runs.
        QueryResult newCursorHandle = createCursorHandle();
        if (newCursorHandle != null && newCursorHandle.getCursor() != null) {
            Cursor cursor = newCursorHandle.getCursor();
            Logger.info("[OFFICE REQUEST LIST BASE FRAGMENT] " + this.getClass().getName() +
                    "cursor item count: " + cursor.getCount());
            // The new cursor goes into the adapter before the old handle is closed, so the adapter
            // is never left holding a closed cursor.
            adapter.swapCursor(cursor);
            adapter.notifyDataSetChanged();

            if (cursorHandle != null)
                cursorHandle.close();
            cursorHandle = newCursorHandle;
        }

        // Visibility follows the adapter's count, so with zero rows the list is hidden and the
        // empty container is shown.
        if (adapter.getCount() > 0) {
            AppUtils.setVisibilityById(getView(), R.id.list,  View.VISIBLE);
            AppUtils.setVisibilityById(getView(), R.id.list_empty_container, View.GONE);
        } else {
            AppUtils.setVisibilityById(getView(), R.id.list, View.GONE);
            AppUtils.setVisibilityById(getView(), R.id.list_empty_container, View.VISIBLE);
        }
    }

    //region Lifecycle

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onDestroy() {
        // Closes whichever handle is current; earlier ones were already closed as refreshList
        // replaced them.
        if (cursorHandle != null)
            cursorHandle.close();
        super.onDestroy();
    }

    //endregion
}
