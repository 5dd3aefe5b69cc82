/*
 * Plain mutable holder for one cell's identifiers and signal readings, with public fields plus
 * getters and setters that store and return values unchanged.
 */
package com.huawei.hms.petalspeed.speedtest.common.utils;

public class CellBaseInfo {
    // network type
    public int networkType;
    /**
     * String fields start as empty strings, so getters return "" rather than null until a setter
     * stores something else.
     */
    public String networkTypeValue = "";

    public String mcc = "";
    public String mnc = "";

    /**
     * Identifiers are kept as strings, so no numeric parsing or range checking happens in this
     * class.
     */
    public String earfcn = "";
    public String pci = "";
    public String tac = "";
    public String cellId = "";
    public String ci = "";
    public String eci = "";
    public String enbId = "";

    /**
     * Int readings default to 0, so an unset reading cannot be told apart from a real value of 0.
     */
    public int rsrp;
    public int rsrq;
    public int sinr;

    public int rssi;
    public int level;

    public int getNetworkType() {
        return networkType;
    }

    /**
     * Setters do no validation; because the fields are public, callers may also write them
     * directly and bypass these methods.
     */
    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getNetworkTypeValue() {
        return networkTypeValue;
    }

    /**
     * This value is stored independently of networkType, and setting one does not update the
     * other, so callers must keep the two consistent.
     */
    public void setNetworkTypeValue(String networkTypeValue) {
        this.networkTypeValue = networkTypeValue;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(String earfcn) {
        this.earfcn = earfcn;
    }

    public String getPci() {
        return pci;
    }

    public void setPci(String pci) {
        this.pci = pci;
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getEci() {
        return eci;
    }

    public void setEci(String eci) {
        this.eci = eci;
    }

    public String getEnbId() {
        return enbId;
    }

    public void setEnbId(String enbId) {
        this.enbId = enbId;
    }

    public int getRsrp() {
        return rsrp;
    }

    public void setRsrp(int rsrp) {
        this.rsrp = rsrp;
    }

    public int getRsrq() {
        return rsrq;
    }

    public void setRsrq(int rsrq) {
        this.rsrq = rsrq;
    }

    public int getSinr() {
        return sinr;
    }

    public void setSinr(int sinr) {
        this.sinr = sinr;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
