/*
 * A Card subtype holding twenty string fields for a vehicle driving permit: owner and address,
 * vehicle identifiers, weights and capacity, dates, inspection record and two remarks. Gson uses
 * the SerializedName names. The Bundle form is tagged with card_type CARLICENSE and stores fields
 * under "drivingpermit_" plus the Gson name. setCard copies every field from another
 * DrivingPermit. fromBundle, toBundle and setCard list their fields in one shared order, so a new
 * field needs the same change in each. There is no constructor, so every field starts null.
 */
package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @note 配置行驶证的相关信息，包括：住址、车型等
 */
public class DrivingPermit extends Card {
    /**
     * The Bundle key is "drivingpermit_" plus this SerializedName, here drivingpermit_address.
     * Case is kept, as in drivingpermit_engineNO and drivingpermit_VIN.
     */
    @SerializedName("address")
    private String mAddress;

    /**
     * Capacity, weights and similar values stay raw strings; no unit or number parsing happens
     * here.
     */
    @SerializedName("capacity")
    private String mCapacity;

    @SerializedName("character")
    private String mCharacter;

    /**
     * The Java name mEngineNumber differs from the Gson name engineNO and from the accessors
     * getEngineNO and setEngineNO. Renaming one does not rename the others.
     */
    @SerializedName("engineNO")
    private String mEngineNumber;

    @SerializedName("equipmentweight")
    private String mEquipmentweight;

    @SerializedName("fileId")
    private String mFileId;

    /**
     * Inspection text is stored whole as one string.
     */
    @SerializedName("inspectionrecord")
    private String mInspectionrecord;

    @SerializedName("issueDate")
    private String mIssueDate;

    @SerializedName("loadweight")
    private String mLoadweight;

    @SerializedName("model")
    private String mModel;

    @SerializedName("owner")
    private String mOwner;

    /**
     * Reached through getPlateNO and setPlateNO. The Gson name and Bundle key also use plateNO,
     * not the field's own name.
     */
    @SerializedName("plateNO")
    private String mPlateNumber;

    @SerializedName("registerDate")
    private String mRegisterDate;

    @SerializedName("totalweight")
    private String mTotalweight;

    @SerializedName("tractionweight")
    private String mTractionweight;

    @SerializedName("type")
    private String mType;

    /**
     * The Gson name is upper-case VIN. Gson matches names case-sensitively, so JSON keys such as
     * vin would leave this field null.
     */
    @SerializedName("VIN")
    private String mVin;

    /**
     * The Gson name remark_1 keeps its underscore in the Bundle key drivingpermit_remark_1, while
     * the Java name is mRemark1.
     */
    @SerializedName("remark_1")
    private String mRemark1;

    @SerializedName("remark_2")
    private String mRemark2;

    /**
     * 通过bundle获取 DrivingPermit 对象
     *
     * @param b 返回的Bundle
     * @return DrivingPermit对象
     */
    public static DrivingPermit fromBundle(Bundle b) {
        // Never returns null. A null Bundle, or any card_type other than CARLICENSE, gives an
        // instance whose fields are all null.
        DrivingPermit card = new DrivingPermit();
        // The tag checked is CARLICENSE, the same constant Card.fromBundle maps to this class and
        // toBundle writes.
        if (b != null && b.getInt("card_type") == Card.CARLICENSE) {
            // getString returns null for absent keys, so missing entries become null fields
            // instead of errors.
            card.setAddress(b.getString("drivingpermit_address"));
            card.setCapacity(b.getString("drivingpermit_capacity"));
            card.setCharacter(b.getString("drivingpermit_character"));
            card.setEngineNO(b.getString("drivingpermit_engineNO"));
            card.setEquipmentweight(b.getString("drivingpermit_equipmentweight"));
            card.setFileId(b.getString("drivingpermit_fileId"));
            card.setInspectionrecord(b.getString("drivingpermit_inspectionrecord"));
            card.setIssueDate(b.getString("drivingpermit_issueDate"));
            card.setLoadweight(b.getString("drivingpermit_loadweight"));
            card.setModel(b.getString("drivingpermit_model"));
            card.setOwner(b.getString("drivingpermit_owner"));
            card.setPlateNO(b.getString("drivingpermit_plateNO"));
            card.setRegisterDate(b.getString("drivingpermit_registerDate"));
            card.setTotalweight(b.getString("drivingpermit_totalweight"));
            card.setTractionweight(b.getString("drivingpermit_tractionweight"));
            card.setType(b.getString("drivingpermit_type"));
            card.setVIN(b.getString("drivingpermit_VIN"));
            card.setRemark1(b.getString("drivingpermit_remark_1"));
            card.setRemark2(b.getString("drivingpermit_remark_2"));

        }
        return card;
    }

    /**
     * mOutlinesize is filled only by Gson, its own setter and setCard. fromBundle and toBundle do
     * not touch it, so it does not survive a Bundle round trip.
     */
    @SerializedName("outlinesize")
    private String mOutlinesize;

    /**
     * 获取行驶证住址
     *
     * @return
     */
    public String getAddress() {
        // Getters return the stored string as is, or null when neither Gson, fromBundle, setCard
        // nor a setter filled it.
        return mAddress;
    }

    /**
     * 设置行驶证住址
     *
     * @param address 住址
     */
    public void setAddress(String address) {
        // No setter here validates, trims or rejects null; values pass through exactly as given.
        mAddress = address;
    }

    /**
     * 获取行驶证乘坐人数
     *
     * @return
     */
    public String getCapacity() {
        return mCapacity;
    }

    /**
     * 设置行驶证乘坐人数
     *
     * @param capacity 乘坐人数
     */
    public void setCapacity(String capacity) {
        mCapacity = capacity;
    }

    /**
     * 获取行驶证特征
     *
     * @return
     */
    public String getCharacter() {
        return mCharacter;
    }

    /**
     * 设置行驶证特征
     *
     * @param characeter
     */
    public void setCharacter(String characeter) {
        mCharacter = characeter;
    }

    /**
     * 获取行驶证发动机号
     *
     * @return
     */
    public String getEngineNO() {
        return mEngineNumber;
    }

    /**
     * 设置行驶证发动机号
     *
     * @param engineNO 发动机号
     */
    public void setEngineNO(String engineNO) {
        // Writes mEngineNumber, the field behind the engineNO accessor pair.
        mEngineNumber = engineNO;
    }

    /**
     * 获取行驶证设备质量
     *
     * @return
     */
    public String getEquipmentweight() {
        return mEquipmentweight;
    }

    /**
     * 设置行驶证设备质量
     *
     * @param equipmentweight 设备质量
     */
    public void setEquipmentweight(String equipmentweight) {
        mEquipmentweight = equipmentweight;
    }

    /**
     * 获取行驶证档案编号
     *
     * @return
     */
    public String getFileId() {
        return mFileId;
    }

    /**
     * 设置行驶证档案编号
     *
     * @param fileId 档案编号
     */
    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    /**
     * 获取行驶证检查记录
     *
     * @return
     */
    public String getInspectionrecord() {
        return mInspectionrecord;
    }

    /**
     * 设置行驶证检查记录
     *
     * @param inspectionrecord 检查记录
     */
    public void setInspectionrecord(String inspectionrecord) {
        mInspectionrecord = inspectionrecord;
    }

    /**
     * 获取行驶证初次领证日期
     *
     * @return
     */
    public String getIssueDate() {
        return mIssueDate;
    }

    /**
     * 设置行驶证初次领证日期
     *
     * @param issueDate 初次领证日期
     */
    public void setIssueDate(String issueDate) {
        mIssueDate = issueDate;
    }

    /**
     * 获取行驶证载重质量
     *
     * @return
     */
    public String getLoadweight() {
        return mLoadweight;
    }

    /**
     * 设置行驶证载重质量
     *
     * @param loadweight 载重质量
     */
    public void setLoadweight(String loadweight) {
        mLoadweight = loadweight;
    }

    /**
     * 获取行驶证车型
     *
     * @return
     */
    public String getModel() {
        return mModel;
    }

    /**
     * 设置行驶证车型
     *
     * @param model 车型
     */
    public void setModel(String model) {
        mModel = model;
    }

    /**
     * 获取行驶证外形大小
     *
     * @return
     */
    public String getOutlinesize() {
        return mOutlinesize;
    }

    /**
     * 设置行驶证外形大小
     *
     * @param rOutlinesize 外行大小
     */
    public void setOutlinesize(String rOutlinesize) {
        mOutlinesize = rOutlinesize;
    }

    /**
     * 获取行驶证车主姓名
     *
     * @return
     */
    public String getOwner() {
        return mOwner;
    }

    /**
     * 设置行驶证车主姓名
     *
     * @param owner 车主姓名
     */
    public void setOwner(String owner) {
        mOwner = owner;
    }

    /**
     * 获取行驶证车牌号码
     *
     * @return
     */
    public String getPlateNO() {
        return mPlateNumber;
    }

    /**
     * 设置行驶证车牌号码
     *
     * @param plateNO 车牌号码
     */
    public void setPlateNO(String plateNO) {
        // Writes mPlateNumber; fromBundle and setCard both reach the field through this setter.
        mPlateNumber = plateNO;
    }

    /**
     * 获取行驶证注册日期
     *
     * @return
     */
    public String getRegisterDate() {
        return mRegisterDate;
    }

    /**
     * 设置行驶证注册日期
     *
     * @param registerDate 注册日期
     */
    public void setRegisterDate(String registerDate) {
        mRegisterDate = registerDate;
    }

    /**
     * 获取行驶证最大质量
     *
     * @return
     */
    public String getTotalweight() {
        return mTotalweight;
    }

    /**
     * 设置行驶证最大质量
     *
     * @param totalweight 最大质量
     */
    public void setTotalweight(String totalweight) {
        mTotalweight = totalweight;
    }

    /**
     * 获取行驶证牵引质量
     *
     * @return
     */
    public String getTractionweight() {
        return mTractionweight;
    }

    /**
     * 设置行驶证牵引质量
     *
     * @param tractionweight 牵引质量
     */
    public void setTractionweight(String tractionweight) {
        mTractionweight = tractionweight;
    }

    /**
     * 获取行驶证类型
     *
     * @return
     */
    public String getType() {
        return mType;
    }

    /**
     * 设置行驶证类型
     *
     * @param type 类型
     */
    public void setType(String type) {
        mType = type;
    }

    /**
     * 获取行驶证车辆识别号码
     *
     * @return
     */
    public String getVIN() {
        return mVin;
    }

    /**
     * 设置行驶证车辆识别号码
     *
     * @param vIN 车辆识别号码
     */
    public void setVIN(String vIN) {
        // Writes mVin; the getter, setter and Gson name all spell it VIN.
        mVin = vIN;
    }

    /**
     * 获取行驶证备注信息一
     *
     * @return
     */
    public String getRemark1() {
        return mRemark1;
    }

    /**
     * 设置行驶证备注信息一
     *
     * @param remark1 备注信息一
     */
    public void setRemark1(String remark1) {
        mRemark1 = remark1;
    }

    /**
     * 获取行驶证备注信息二
     *
     * @return
     */
    public String getRemark2() {
        return mRemark2;
    }

    /**
     * 设置行驶证备注信息二
     *
     * @param remark2 备注信息二
     */
    public void setRemark2(String remark2) {
        mRemark2 = remark2;
    }

    @Override
    public Bundle toBundle() {
        Bundle b = new Bundle();
        // Writing CARLICENSE lets Card.fromBundle send the Bundle back to
        // DrivingPermit.fromBundle. A Bundle without the tag reads 0 and would reach the IDCARD
        // parser instead.
        b.putInt("card_type", Card.CARLICENSE);
        // Keys match those fromBundle reads one for one, so each value written here is read back
        // by its matching setter. Null values are stored and return as null.
        b.putString("drivingpermit_address", mAddress);
        b.putString("drivingpermit_capacity", mCapacity);
        b.putString("drivingpermit_character", mCharacter);
        b.putString("drivingpermit_engineNO", mEngineNumber);
        b.putString("drivingpermit_equipmentweight", mEquipmentweight);
        b.putString("drivingpermit_fileId", mFileId);
        b.putString("drivingpermit_inspectionrecord", mInspectionrecord);
        b.putString("drivingpermit_issueDate", mIssueDate);
        b.putString("drivingpermit_loadweight", mLoadweight);
        b.putString("drivingpermit_model", mModel);
        b.putString("drivingpermit_owner", mOwner);
        b.putString("drivingpermit_plateNO", mPlateNumber);
        b.putString("drivingpermit_registerDate", mRegisterDate);
        b.putString("drivingpermit_totalweight", mTotalweight);
        b.putString("drivingpermit_tractionweight", mTractionweight);
        b.putString("drivingpermit_type", mType);
        b.putString("drivingpermit_VIN", mVin);
        b.putString("drivingpermit_remark_1", mRemark1);
        b.putString("drivingpermit_remark_2", mRemark2);
        return b;
    }

    @Override
    public void setCard(Card card) {
        // Copies only from another DrivingPermit; null or another Card type leaves this instance
        // unchanged.
        if (card instanceof DrivingPermit) {
            // The local variable shares the class's name. Inside this block, DrivingPermit
            // followed by a dot resolves to the variable, not the type.
            DrivingPermit DrivingPermit = (DrivingPermit) card;
            // Copies every field, nulls included, so this object ends up matching the source field
            // for field. The strings are shared, which is harmless because String is immutable.
            setAddress(DrivingPermit.getAddress());
            setCapacity(DrivingPermit.getCapacity());
            setCharacter(DrivingPermit.getCharacter());
            setEngineNO(DrivingPermit.getEngineNO());
            setEquipmentweight(DrivingPermit.getEquipmentweight());
            setFileId(DrivingPermit.getFileId());
            setInspectionrecord(DrivingPermit.getInspectionrecord());
            setIssueDate(DrivingPermit.getIssueDate());
            setLoadweight(DrivingPermit.getLoadweight());
            setModel(DrivingPermit.getModel());
            setOutlinesize(DrivingPermit.getOutlinesize());
            setOwner(DrivingPermit.getOwner());
            setPlateNO(DrivingPermit.getPlateNO());
            setRegisterDate(DrivingPermit.getRegisterDate());
            setTotalweight(DrivingPermit.getTotalweight());
            setTractionweight(DrivingPermit.getTractionweight());
            setType(DrivingPermit.getType());
            setVIN(DrivingPermit.getVIN());
            setRemark1(DrivingPermit.getRemark1());
            setRemark2(DrivingPermit.getRemark2());

        }
    }
}
