/*
 * Builds a two-column name/value table by inflating row layouts into a TableLayout. Each row keeps
 * its name and value TextViews in a RowHolder stored as the row view's tag. Later bind calls reuse
 * that holder instead of searching the row's views again. addRowFromResource and addDefaultRow
 * both end in addRow with the default row layout.
 */
package com.ds.media.ijk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ds.launcher.db.R;

public class MediaInfoTable {
    private Context context;
    public TableLayout table;

    public MediaInfoTable(Context activity, TableLayout table) {
        this.context = activity;
        this.table = table;
    }

    public View addRow(int row_resource_id, String name, String value) {
        // Passing the table as parent gives the row matching layout params. attachToRoot is false
        // so the row is bound first and then attached exactly once by addView.
        ViewGroup rowView = (ViewGroup) LayoutInflater.from(context).inflate(row_resource_id, table, false);
        bindRow(rowView, name, value);
        table.addView(rowView);
        return rowView;
    }

    public View addRowFromResource(int nameId, String value) {
        String name = context.getString(nameId);
        return addDefaultRow(name, value);
    }

    public View addDefaultRow(String name, String value) {
        return addRow(R.layout.table_media_info_row2, name, value);
    }

    /**
     * Either view is null when the row layout lacks that id, so each setter skips a missing view
     * rather than failing.
     */
    private static class RowHolder {
        public TextView nameView;
        public TextView valueView;

        public void setName(String name) {
            if (nameView != null)
                nameView.setText(name);
        }

        public void setValue(String value) {
            if (valueView != null)
                valueView.setText(value);
        }
    }

    /**
     * The holder is created and tagged on first use; afterwards the tag is cast back. A row whose
     * tag already holds some other object would fail this cast.
     */
    public RowHolder getRowHolder(View rowView) {
        RowHolder holder = (RowHolder) rowView.getTag();
        if (holder == null) {
            holder = new RowHolder();
            holder.nameView = (TextView) rowView.findViewById(R.id.name);
            holder.valueView = (TextView) rowView.findViewById(R.id.value);
            rowView.setTag(holder);
        }

        return holder;
    }

    public void bindRow(View rowView, String name, String value) {
        RowHolder holder = getRowHolder(rowView);
        holder.setName(name);
        holder.setValue(value);
    }

    /**
     * Changes only the value text, for refreshing a row previously returned by addRow.
     */
    public void bindValue(View rowView, String value) {
        RowHolder holder = getRowHolder(rowView);
        holder.setValue(value);
    }
}
