/*
 * Serializable value holder pairing a CresItem, held in the field cres, with an ftid string. All
 * fields are private and set only by the constructors, with no accessors, so their values travel
 * through Java serialization. Explicit serialVersionUID values keep the serialized form stable
 * across recompiles.
 */
package com.huawei.fastapp.app.exposure.bean;

import java.io.Serializable;

public class AglocationBean implements Serializable {
    private static final long serialVersionUID = -8313663369008037354L;

    private CresItem cres;

    private String ftid;

    public AglocationBean(CresItem cres,String ftid) {
        this.cres = cres;
        this.ftid = ftid;
    }

    /**
     * Holds eight strings assigned verbatim by the constructor. Nulls are stored as-is because
     * nothing is validated.
     */
    public static class CresItem implements Serializable{
        private static final long serialVersionUID = -5483492154986584182L;

        private String lPos;

        private String lid;

        private String pos;

        private String relResId;

        private String relType;

        private String resid;

        private String rest;

        private String tid;

        public CresItem(String lPos,String lid,String pos,String relResId,String relType,String resid,String rest, String tid){

            this.lPos = lPos;
            this.lid = lid;
            this.pos = pos;
            this.relResId = relResId;
            this.relType = relType;
            this.resid = resid;
            this.rest = rest;
            this.tid = tid;
        }

    }

}
