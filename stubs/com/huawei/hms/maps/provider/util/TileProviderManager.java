// Stand-in for the map kit's tile provider hub: holds the app's tile listener; the renderer would ask it for tiles.
package com.huawei.hms.maps.provider.util;

import com.huawei.hms.maps.provider.client.tile.dto.GetTileRequestDTO;

public final class TileProviderManager {
    private static volatile TileRequestListener listener;

    private TileProviderManager() {
    }

    public interface TileRequestListener {
        boolean getTile(GetTileRequestDTO request, TileRequestCallback callback);

        boolean cancelTile(GetTileRequestDTO request);
    }

    public interface TileRequestCallback {
        void onResponse(byte[] tileRaw, int requestId);

        void onFailure(int requestId);
    }

    public static void setTileRequestListener(TileRequestListener tileRequestListener) { listener = tileRequestListener; }
    public static TileRequestListener getTileRequestListener() { return listener; }
}
