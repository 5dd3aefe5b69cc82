package com.huawei.hms.maps.adv.model;

/** A tile request handed to the app's tile listener: tile id x_y_z, language and political view. */
public class GetTileRequest {
    private String tileId;
    private String language;
    private String politicalView;

    public String getTileId() { return tileId; }
    public void setTileId(String tileId) { this.tileId = tileId; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getPoliticalView() { return politicalView; }
    public void setPoliticalView(String politicalView) { this.politicalView = politicalView; }
}
