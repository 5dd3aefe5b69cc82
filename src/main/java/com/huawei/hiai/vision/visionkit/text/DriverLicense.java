/*
 * A Card subtype holding sixteen string fields for a driver license: personal details, license
 * class, dates, page and record text, and two remarks. The same fields travel three ways. Gson
 * uses the SerializedName names. A Bundle tagged DRIVERLICENSE stores each under "driverlicense_"
 * plus that name. setCard copies them from another DriverLicense. fromBundle, toBundle and setCard
 * each handle all sixteen in the same order, so adding a field means changing all three. There is
 * no constructor, so every field starts null.
 */
package com.huawei.hiai.vision.visionkit.text;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * DriverLicense Bean
 *
 * @note 配置驾驶证的相关信息，包括：住址、出生日期等
 */
public class DriverLicense extends Card {
    /**
     * The Bundle key is "driverlicense_" plus this SerializedName, here driverlicense_address;
     * keep the two in step when renaming.
     */
    @SerializedName("address")
    private String mAddress;

    /**
     * Dates and periods stay as raw recognized strings; nothing here parses or checks their
     * format.
     */
    @SerializedName("birthDate")
    private String mBirthDate;

    @SerializedName("carClass")
    private String mCarClass;

    @SerializedName("fileId")
    private String mFileId;

    /**
     * Holds the document's id text read from driverlicense_id; it is unrelated to the card_type
     * tag.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("issueDate")
    private String mIssueDate;

    @SerializedName("name")
    private String mName;

    @SerializedName("nation")
    private String mNation;

    @SerializedName("sex")
    private String mSex;

    @SerializedName("startDate")
    private String mStartDate;

    @SerializedName("validDate")
    private String mValidDate;

    @SerializedName("validPeriod")
    private String mValidPeriod;

    @SerializedName("page")
    private String mPage;

    @SerializedName("record")
    private String mRecord;

    /**
     * The Gson name remark_1 differs from the Java name mRemark1, and the Bundle key keeps the
     * underscore as driverlicense_remark_1.
     */
    @SerializedName("remark_1")
    private String mRemark1;

    @SerializedName("remark_2")
    private String mRemark2;

    /**
     * 通过bundle获取DriverLicense对象
     *
     * @param b 返回的Bundle
     * @return DriverLicense对象
     */
    public static DriverLicense fromBundle(Bundle b) {
        // Created before the check, so the method never returns null. A null Bundle or a
        // mismatched tag gives a card with every field null.
        DriverLicense card = new DriverLicense();
        if (b != null && b.getInt("card_type") == Card.DRIVERLICENSE) {
            // getString returns null for absent keys, so a partial Bundle leaves only the missing
            // fields null instead of failing.
            card.setAddress(b.getString("driverlicense_address"));
            card.setBirthDate(b.getString("driverlicense_birthDate"));
            card.setCarClass(b.getString("driverlicense_carClass"));
            card.setFileId(b.getString("driverlicense_fileId"));
            card.setId(b.getString("driverlicense_id"));
            card.setIssueDate(b.getString("driverlicense_issueDate"));
            card.setName(b.getString("driverlicense_name"));
            card.setNation(b.getString("driverlicense_nation"));
            card.setSex(b.getString("driverlicense_sex"));
            card.setStartDate(b.getString("driverlicense_startDate"));
            card.setValidDate(b.getString("driverlicense_validDate"));
            card.setValidPeriod(b.getString("driverlicense_validPeriod"));
            card.setPage(b.getString("driverlicense_page"));
            card.setRecord(b.getString("driverlicense_record"));
            card.setRemark1(b.getString("driverlicense_remark_1"));
            card.setRemark2(b.getString("driverlicense_remark_2"));
        }
        return card;
    }

    /**
     * 获取驾驶证地址
     *
     * @return
     */
    public String getAddress() {
        // Getters return the stored string, or null when nothing filled it; no value is defaulted.
        return mAddress;
    }

    /**
     * 设置驾驶证地址
     *
     * @param address
     */
    public void setAddress(String address) {
        // Setters accept null and empty strings unchanged, which is what lets fromBundle and
        // setCard pass absent values straight through.
        mAddress = address;
    }

    /**
     * 获取驾驶证出生日期
     *
     * @return
     */
    public String getBirthDate() {
        return mBirthDate;
    }

    /**
     * 设置驾驶证出生日期
     *
     * @param birthDate 出生日期
     */
    public void setBirthDate(String birthDate) {
        mBirthDate = birthDate;
    }

    /**
     * 获取驾驶证类别
     *
     * @return
     */
    public String getCarClass() {
        return mCarClass;
    }

    /**
     * 设置驾驶证类别
     *
     * @param carClass 类别
     */
    public void setCarClass(String carClass) {
        mCarClass = carClass;
    }

    /**
     * 获取驾驶证档案编号
     *
     * @return
     */
    public String getFileId() {
        return mFileId;
    }

    /**
     * 设置驾驶证档案编号
     *
     * @param fileId 编号
     */
    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    /**
     * 获取驾驶证号码，身份证号码
     *
     * @return
     */
    public String getId() {
        return mId;
    }

    /**
     * 设置驾驶证号码，身份证号码
     *
     * @param id
     */
    public void setId(String id) {
        // Only overwrites the string; nothing checks its shape against the other fields.
        mId = id;
    }

    /**
     * 获取驾驶证初次领证日期
     *
     * @return
     */
    public String getIssueDate() {
        return mIssueDate;
    }

    /**
     * 设置驾驶证初次领证日期
     *
     * @param issueDate 初次领证日期
     */
    public void setIssueDate(String issueDate) {
        mIssueDate = issueDate;
    }

    /**
     * 获取驾驶证姓名
     *
     * @return
     */
    public String getName() {
        return mName;
    }

    /**
     * 设置驾驶证姓名
     *
     * @param name
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 获取驾驶证国家
     *
     * @return
     */
    public String getNation() {
        return mNation;
    }

    /**
     * 设置驾驶证国家
     *
     * @param nation
     */
    public void setNation(String nation) {
        mNation = nation;
    }

    /**
     * 获取驾驶证性别
     *
     * @return
     */
    public String getSex() {
        return mSex;
    }

    /**
     * 设置驾驶证性别
     *
     * @param sex
     */
    public void setSex(String sex) {
        mSex = sex;
    }

    /**
     * 获取驾驶证开始生效日期
     *
     * @return
     */
    public String getStartDate() {
        return mStartDate;
    }

    /**
     * 设置驾驶证开始生效日期
     *
     * @param startDate 开始生效日期
     */
    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    /**
     * 获取驾驶证有效期
     *
     * @return
     */
    public String getValidDate() {
        return mValidDate;
    }

    /**
     * 设置驾驶证有效期
     *
     * @param validDate 有效期
     */
    public void setValidDate(String validDate) {
        mValidDate = validDate;
    }

    /**
     * 获取驾驶证有效期限
     *
     * @return
     */
    public String getValidPeriod() {
        return mValidPeriod;
    }

    /**
     * 设置驾驶证有效期限 （说明）
     *
     * @param validPeriod
     */
    public void setValidPeriod(String validPeriod) {
        mValidPeriod = validPeriod;
    }

    /**
     * 获取驾驶证页信息
     *
     * @return
     */
    public String getPage() {
        return mPage;
    }

    /**
     * 设置驾驶证页信息
     *
     * @param page 页信息
     */
    public void setPage(String page) {
        mPage = page;
    }

    /**
     * 获取违章记录
     *
     * @return
     */
    public String getRecord() {
        return mRecord;
    }

    /**
     * 设置违章记录
     *
     * @param record 违章记录
     */
    public void setRecord(String record) {
        // The record text is stored whole; no splitting into entries happens here.
        mRecord = record;
    }

    /**
     * 获取驾驶证备注信息一
     *
     * @return
     */
    public String getRemark1() {
        return mRemark1;
    }

    /**
     * 设置驾驶证备注信息一
     *
     * @param remark1 备注信息一
     */
    public void setRemark1(String remark1) {
        mRemark1 = remark1;
    }

    /**
     * 获取驾驶证备注信息二
     *
     * @return
     */
    public String getRemark2() {
        return mRemark2;
    }

    /**
     * 设置驾驶证备注信息二
     *
     * @param remark2 备注信息二
     */
    public void setRemark2(String remark2) {
        mRemark2 = remark2;
    }

    @Override
    public Bundle toBundle() {
        Bundle b = new Bundle();
        // The DRIVERLICENSE tag lets Card.fromBundle route the Bundle back to
        // DriverLicense.fromBundle. Without it a reader sees 0 and takes the IDCARD path.
        b.putInt("card_type", Card.DRIVERLICENSE);
        // Null fields are stored as null under their keys and read back as null. A toBundle
        // followed by fromBundle therefore reproduces all sixteen fields.
        b.putString("driverlicense_address", mAddress);
        b.putString("driverlicense_birthDate", mBirthDate);
        b.putString("driverlicense_carClass", mCarClass);
        b.putString("driverlicense_fileId", mFileId);
        b.putString("driverlicense_id", mId);
        b.putString("driverlicense_issueDate", mIssueDate);
        b.putString("driverlicense_name", mName);
        b.putString("driverlicense_nation", mNation);
        b.putString("driverlicense_sex", mSex);
        b.putString("driverlicense_startDate", mStartDate);
        b.putString("driverlicense_validDate", mValidDate);
        b.putString("driverlicense_validPeriod", mValidPeriod);
        b.putString("driverlicense_page", mPage);
        b.putString("driverlicense_record", mRecord);
        b.putString("driverlicense_remark_1", mRemark1);
        b.putString("driverlicense_remark_2", mRemark2);
        return b;
    }

    @Override
    public void setCard(Card card) {
        // Copies only from another DriverLicense; null or another Card type leaves this object
        // untouched.
        if (card instanceof DriverLicense) {
            DriverLicense driverLicense = (DriverLicense) card;
            // Nulls in the source overwrite values here, so afterwards this object matches the
            // source field for field. The strings are shared, which is harmless because String is
            // immutable.
            setAddress(driverLicense.getAddress());
            setBirthDate(driverLicense.getBirthDate());
            setCarClass(driverLicense.getCarClass());
            setFileId(driverLicense.getFileId());
            setId(driverLicense.getId());
            setIssueDate(driverLicense.getIssueDate());
            setName(driverLicense.getName());
            setNation(driverLicense.getNation());
            setSex(driverLicense.getSex());
            setStartDate(driverLicense.getStartDate());
            setValidDate(driverLicense.getValidDate());
            setValidPeriod(driverLicense.getValidPeriod());
            setPage(driverLicense.getPage());
            setRecord(driverLicense.getRecord());
            setRemark1(driverLicense.getRemark1());
            setRemark2(driverLicense.getRemark2());

        }
    }

}
