/*
 * Binds cursor rows to item views by pairing the i-th column name with the i-th view id. The
 * constructors, swapCursor and changeCursorAndColumns all resolve the names to column indices
 * through updateColumnIndices, and bindView uses those indices. For each view, bindView first
 * offers the value to an optional ViewBinder. If there is no binder, or the binder declines, it
 * falls back to setting text or an image from the column's string. convertToString chooses the
 * converter first, then a fixed string column, then the superclass default.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.cursoradapter.widget.ResourceCursorAdapter;

public class CursorBindingAdapter extends ResourceCursorAdapter {
    /**
     * Column names, parallel to viewIds; entry i feeds the view with id viewIds[i].
     */
    public String[] columnNames;

    /**
     * Resolved from columnNames against the current cursor; null while no cursor is set.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public int[] columnIndices;
    public CursorStringConverter stringConverter;
    public ViewBinder viewBinder;

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public int[] viewIds;
    /**
     * Column whose string convertToString returns; -1, the initial value, means unset.
     */
    public int stringColumn = -1;

    public interface CursorStringConverter {
        CharSequence convertToString(Cursor cursor);
    }

    /**
     * Return true when the view has been handled; false makes bindView apply its default text or
     * image binding.
     */
    public interface ViewBinder {
        boolean setViewValue(View view, Cursor cursor, int columnIndex);
    }

    @Deprecated
    public CursorBindingAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
        super(context, layout, cursor);
        this.viewIds = to;
        this.columnNames = from;
        updateColumnIndices(cursor, from);
    }

    public CursorBindingAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, flags);
        this.viewIds = to;
        this.columnNames = from;
        updateColumnIndices(cursor, from);
    }

    /**
     * Precedence runs converter, then stringColumn, then superclass. For example, with no
     * converter and stringColumn 2, the result is the cursor's string in column 2.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        CursorStringConverter converter = this.stringConverter;
        if (converter != null) {
            return converter.convertToString(cursor);
        }
        int column = this.stringColumn;
        return column > -1 ? cursor.getString(column) : super.convertToString(cursor);
    }

    /**
     * The i-th view id is paired with columnIndices[i]. Ids that are not found in the row view are
     * skipped silently.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewBinder binder = this.viewBinder;
        int[] ids = this.viewIds;
        int length = ids.length;
        int[] indices = this.columnIndices;
        for (int i = 0; i < length; i++) {
            View child = view.findViewById(ids[i]);
            if (child != null) {
                // Fall back to default binding when no binder is set or the binder did not handle the view
                if (binder != null ? !binder.setViewValue(child, cursor, indices[i]) : true) {
                    // A null column value becomes an empty string, so the setters never receive
                    // null.
                    String string = cursor.getString(indices[i]);
                    if (string == null) {
                        string = "";
                    }
                    // TextView is tested before ImageView, so any TextView subclass gets text. A
                    // view of any other type that reaches the default path throws
                    // IllegalStateException.
                    if (child instanceof TextView) {
                        setViewText((TextView) child, string);
                    } else if (child instanceof ImageView) {
                        setViewImage((ImageView) child, string);
                    } else {
                        throw new IllegalStateException(child.getClass().getName() + " is not a  view that can be bounds by this SimpleCursorAdapter");
                    }
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * The indices are recomputed before the cursor goes to the superclass, so they match the new
     * cursor by the time rows are bound.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        updateColumnIndices(cursor, this.columnNames);
        return super.swapCursor(cursor);
    }

    /**
     * Names and ids are replaced before the indices are recomputed, since updateColumnIndices
     * reads the new names. The cursor is changed last.
     */
    public void changeCursorAndColumns(Cursor cursor, String[] from, int[] to) {
        this.columnNames = from;
        this.viewIds = to;
        updateColumnIndices(cursor, from);
        super.changeCursor(cursor);
    }

    /**
     * With a non-null cursor, each name must exist in it; getColumnIndexOrThrow throws
     * IllegalArgumentException otherwise. For example, names {"title","icon"} in a cursor whose
     * columns are _id, title, icon give indices {1, 2}.
     */
    public final void updateColumnIndices(Cursor cursor, String[] from) {
        if (cursor != null) {
            int length = from.length;
            int[] indices = this.columnIndices;
            // The existing array is reused when its length already matches, and reallocated
            // otherwise.
            if (indices == null || indices.length != length) {
                this.columnIndices = new int[length];
            }
            for (int i = 0; i < length; i++) {
                this.columnIndices[i] = cursor.getColumnIndexOrThrow(from[i]);
            }
            return;
        }
        // A null cursor leaves no indices, and the columns are resolved again when a cursor is
        // supplied.
        this.columnIndices = null;
    }

    public CursorStringConverter getStringConverter() {
        return this.stringConverter;
    }

    public int getStringColumn() {
        return this.stringColumn;
    }

    public ViewBinder getViewBinder() {
        return this.viewBinder;
    }

    public void setStringConverter(CursorStringConverter converter) {
        this.stringConverter = converter;
    }

    public void setStringColumn(int column) {
        this.stringColumn = column;
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    /**
     * A numeric value is treated as a drawable resource id. Anything that fails to parse as an
     * int, such as a file path, is treated as an image URI instead.
     */
    public void setViewImage(ImageView imageView, String value) {
        try {
            imageView.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            imageView.setImageURI(Uri.parse(value));
        }
    }

    public void setViewText(TextView textView, String text) {
        textView.setText(text);
    }
}
