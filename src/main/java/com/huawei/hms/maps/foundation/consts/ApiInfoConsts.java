/*
 * Shared, immutable descriptions of the five server APIs, each with its name, path, HTTP method
 * and timeouts.
 */
package com.huawei.hms.maps.foundation.consts;

import com.huawei.hms.maps.foundation.dto.ApiInfoDTO;

/** The map server APIs the kit calls. */
public final class ApiInfoConsts {
    /**
     * All five use a 10000 ms connect timeout, a 10000 ms read timeout and a 20000 ms call
     * timeout; only the terrain tile API uses GET, and the rest use POST.
     */
    public static final ApiInfoDTO GET_4K_LINK_DATA =
        new ApiInfoDTO("get4KLinkData", "/mapApi/v1/navigation/get4KLinkData", "POST", 10000, 10000, 20000);
    public static final ApiInfoDTO GET_LINK_DATA =
        new ApiInfoDTO("getLinkData", "/mapApi/v1/navigation/getLinkData", "POST", 10000, 10000, 20000);
    public static final ApiInfoDTO GET_4K_TRAFFIC =
        new ApiInfoDTO("get4KTraffic", "/mapApi/v1/navigation/get4KTraffic", "POST", 10000, 10000, 20000);
    public static final ApiInfoDTO GET_TERRAIN_TILE =
        new ApiInfoDTO("getTerrainTile", "/mapApi/v1/terrain/getTile", "GET", 10000, 10000, 20000);
    public static final ApiInfoDTO GET_MAP_STYLE =
        new ApiInfoDTO("getMapStyle", "/mapApi/v1/mapStyle/getStyle", "POST", 10000, 10000, 20000);

    private ApiInfoConsts() {
    }
}
