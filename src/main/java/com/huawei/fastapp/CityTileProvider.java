/*
 * Supplies tile bytes through the CityTileCallback interface by passing each get call to a
 * TileGenerator built from the stored grid width and height, and rebuilds that generator from the
 * same dimensions if the field has been set to null.
 */
package com.huawei.fastapp;

import com.huawei.riemann.common.api.location.CityTileCallback;

public final class CityTileProvider implements CityTileCallback {

    public int gridWidth;
    public int gridHeight;
    public TileGenerator tileGenerator;

    public CityTileProvider(int gridWidth, int gridHeight) {
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.tileGenerator = new TileGenerator(gridWidth, gridHeight);
    }

    @Override
    public final byte[] get(long tileSize) {
        if (this.tileGenerator == null) {//生成器为空时重新创建
            this.tileGenerator = new TileGenerator(gridWidth, gridHeight);
        }
        return this.tileGenerator.generate(tileSize);
    }


}
