/*
 * Groups one current cell with its neighbour cells for Gson. LocationRequest2 carries a list of
 * these groups under cellInfos.
 */
package com.huawei.fastapp.app.search.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * cell info for locating.
 *
 */
public class CellsInfo {
    @SerializedName("currentCell")
    private CellInfo2 currentCell;

    /**
     * May stay null. By default Gson leaves null fields out of the JSON it writes.
     */
    @SerializedName("neighborCells")
    private List<CellInfo2> neighborCells;

    public CellInfo2 getCurrentCell() {
        return currentCell;
    }

    public void setCurrentCell(CellInfo2 currentCell) {
        this.currentCell = currentCell;
    }

    public List<CellInfo2> getNeighborCells() {
        return neighborCells;
    }

    public void setNeighborCells(List<CellInfo2> neighborCells) {
        this.neighborCells = neighborCells;
    }
}
