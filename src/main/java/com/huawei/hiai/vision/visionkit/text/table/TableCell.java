/*
 * Describes one table cell by its row and column span, its words and the boxes around its text,
 * and converts it to and from a Bundle. fromBundle and toBundle use the same table_ keys, and each
 * box goes through TableBoxCoordinate's own conversion, so a cell round-trips with its nested
 * boxes. TableContent uses these conversions for every body cell.
 */
package com.huawei.hiai.vision.visionkit.text.table;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Table Cell, which is used to describe a specific cell.
 * Cell is used to get the information of a specifc cell.
 *
 */

public class TableCell {
    @SerializedName("start_row")
    public int mStartRow;

    @SerializedName("end_row")
    public int mEndRow;

    @SerializedName("start_col")
    public int mStartColumn;

    @SerializedName("end_col")
    public int mEndColumn;

    @SerializedName("word")
    public List<String> mWords;

    @SerializedName("box_coordinate")
    public List<TableBoxCoordinate> mTableBoxCoordinates;

    public TableCell() {
    }

    public static TableCell fromBundle(Bundle bundle) {
        // A null bundle still gives a cell, with zero spans and null word and box lists.
        TableCell tableCell = new TableCell();

        if (bundle != null) {
            tableCell.setmStartRow(bundle.getInt("table_start_row"));
            tableCell.setmEndRow(bundle.getInt("table_end_row"));
            tableCell.setmStartColumn(bundle.getInt("table_start_col"));
            tableCell.setmEndColumn(bundle.getInt("table_end_col"));
            tableCell.setmWords(bundle.getStringArrayList(
                    "table_word"));

            // Without the box key the box list stays null; an empty bundle list gives an empty box
            // list, and elements keep their order, for example two bundles give two boxes in the
            // same sequence.
            ArrayList<Bundle> tableBoxBundles = bundle.getParcelableArrayList(
                    "table_box_coordinate");
            if (tableBoxBundles != null) {
                List<TableBoxCoordinate> tableBoxCoordinates = new ArrayList<>(tableBoxBundles.size());
                for (Bundle b: tableBoxBundles) {
                    tableBoxCoordinates.add(TableBoxCoordinate.fromBundle(b));
                }
                tableCell.setmTableBoxCoordinates(tableBoxCoordinates);
            }
        }

        return tableCell;
    }

    public List<TableBoxCoordinate> getBox() {
        return mTableBoxCoordinates;
    }

    public int getEndColumn() {
        return mEndColumn;
    }

    public int getEndRow() {
        return mEndRow;
    }

    public int getStartColumn() {
        return mStartColumn;
    }

    public int getStartRow() {
        return mStartRow;
    }

    public List<String> getWord() {
        return mWords;
    }

    public void setmEndColumn(int mEndColumn) {
        this.mEndColumn = mEndColumn;
    }

    public void setmEndRow(int mEndRow) {
        this.mEndRow = mEndRow;
    }

    public void setmStartColumn(int mStartColumn) {
        this.mStartColumn = mStartColumn;
    }

    public void setmStartRow(int mStartRow) {
        this.mStartRow = mStartRow;
    }

    public void setmTableBoxCoordinates(List<TableBoxCoordinate> mTableBoxCoordinates) {
        this.mTableBoxCoordinates = mTableBoxCoordinates;
    }

    public void setmWords(List<String> mWords) {
        this.mWords = mWords;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("table_start_row", mStartRow);
        bundle.putInt("table_end_row", mEndRow);
        bundle.putInt("table_start_col", mStartColumn);
        bundle.putInt("table_end_col", mEndColumn);
        // putStringArrayList takes an ArrayList, so the words are copied into one, and a null word
        // list is written as null.
        bundle.putStringArrayList("table_word",
                mWords == null ? null : new ArrayList<String>(mWords));
        // The box key is written only when the list exists, which lets fromBundle restore a null
        // list as null and an empty list as empty.
        if (mTableBoxCoordinates != null) {
            ArrayList<Bundle> bundles = new ArrayList<Bundle>();
            for (TableBoxCoordinate tableBoxCoordinate : mTableBoxCoordinates) {
                bundles.add(tableBoxCoordinate.toBundle());
            }
            bundle.putParcelableArrayList("table_box_coordinate", bundles);
        }
        return bundle;
    }
}
