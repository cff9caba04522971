package com.dorsavia.android.driver.fragment.officerequest;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsavia.android.driver.model.OfficeData;
import com.cylavik.util.AppUtils;

import mx.com.taxiseguro.android.driver.R;

/**
 * Rows of the offices in a cursor of OfficeData.openCursor; a row's id is the office's _id, which
 * OfficeRequestItemClickListener looks up.
 */
class OfficeRequestAdapter extends CursorAdapter {

    /** The owner of this adapter */
    final OfficeRequestListBaseFragment owner;

    OfficeRequestAdapter(OfficeRequestListBaseFragment owner, Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.owner = owner;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.office_search_list_entry, parent, false);
        AppUtils.loadFonts(context, (ViewGroup) view);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AppUtils.setTextById(view, R.id.name, new OfficeData(cursor).getName());
    }
}
