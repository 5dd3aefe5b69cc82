/*
 * The constructor sets every field and only getters follow, so a request keeps the values it was
 * built with.
 */
package com.huawei.hms.maps.provider.client.tile.dto;

/** The renderer's tile request: tile x, y, z, language and political view. */
public class GetTileRequestDTO {
    private int x;
    private int y;
    /**
     * z is a float while x and y are ints, so a fractional zoom value can be carried unchanged.
     */
    private float z;
    private String language;
    private String p;

    public GetTileRequestDTO(int x, int y, float z, String language, String p) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.language = language;
        this.p = p;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public float getZ() { return z; }
    public String getLanguage() { return language; }
    public String getP() { return p; }
}
