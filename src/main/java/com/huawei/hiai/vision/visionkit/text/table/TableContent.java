/*
 * Represents one recognized table: an id, header and footer string arrays, and a body of cells,
 * with conversion to and from a Bundle that nests one bundle per cell. The deprecated single
 * header and footer strings are reachable only through Gson and their own getters and setters;
 * neither bundle method reads or writes them. Body conversion delegates to TableCell, so cell keys
 * are handled there.
 */
package com.huawei.hiai.vision.visionkit.text.table;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Table content, which contains the `body` of the table.
 * The `headers` and `footers` of the table are represented by `String[]`;
 * the single `header` and `footer` strings are deprecated.
 * `TableCell` represents every cell
 *
 */

public class TableContent {
    @SerializedName("id")
    public int mId;

    @SerializedName("header")
    @Deprecated
    public String mHeader;

    @SerializedName("headers")
    public String[] headers;

    @SerializedName("footers")
    public String[] footers;

    @SerializedName("footer")
    @Deprecated
    public String mFooter;

    @SerializedName("body")
    public List<TableCell> mBody;

    public TableContent() {
    }

    public static TableContent fromBundle(Bundle bundle) {
        // A null bundle gives an empty content with id 0 and null arrays and body.
        TableContent tableContent = new TableContent();
        if (bundle != null) {
            // The table_header and table_footer keys hold the arrays, not the deprecated single
            // strings.
            tableContent.setmId(bundle.getInt("table_id"));
            tableContent.setHeaders(
                    bundle.getStringArray("table_header"));
            tableContent.setFooters(
                    bundle.getStringArray("table_footer"));

            ArrayList<Bundle> tableCellBundles = bundle.getParcelableArrayList(
                    "table_body");
            // An absent body key leaves the body null, while a present but empty list gives an
            // empty body.
            if (tableCellBundles != null) {
                List<TableCell> tableCells = new ArrayList<>(tableCellBundles.size());
                for (Bundle b: tableCellBundles) {
                    tableCells.add(TableCell.fromBundle(b));
                }
                tableContent.setmBody(tableCells);
            }
        }
        return tableContent;
    }

    public List<TableCell> getBody() {
        return mBody;
    }

    public String getFooter() {
        return mFooter;
    }

    public String[] getFooters() {
        return footers;
    }

    public String getHeader() {
        return mHeader;
    }

    public String[] getHeaders() {
        return headers;
    }

    public int getId() {
        return mId;
    }

    public void setFooters(String[] footers) {
        this.footers = footers;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public void setmBody(List<TableCell> mBody) {
        this.mBody = mBody;
    }

    public void setmFooter(String mFooter) {
        this.mFooter = mFooter;
    }

    public void setmHeader(String mHeader) {
        this.mHeader = mHeader;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("table_id", mId);
        bundle.putStringArray("table_header", headers);
        bundle.putStringArray("table_footer", footers);
        // Skipping a null body omits the key, so fromBundle restores it as null rather than as an
        // empty list.
        if (mBody != null) {
            ArrayList<Bundle> bundles = new ArrayList<>();
            for (TableCell tableCell: mBody) {
                bundles.add(tableCell.toBundle());
            }
            bundle.putParcelableArrayList("table_body", bundles);
        }
        return bundle;
    }
}
