/*
 * Room entity for one card template row in table t_card_templates, keyed by cardId. The other
 * columns store a hash string, a minimum platform version and the template JSON text. cardJson is
 * marked @Ignore, so it is never written to or read from the table and only exists in memory.
 * Equality and hashing use cardId alone, so in sets and maps two instances with the same id
 * replace each other even when their other fields differ.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

/**
 * FA卡片模板Entity
 * 表名：t_card_templates
 */
@Entity(tableName = "t_card_templates")
public class CardTemplate {
    /**
     * 主键，卡片模板的标识
     * 字段名：card_id
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "card_id")
    public String cardId = "";

    /**
     * 卡片templates的json内容的哈系值;
     * 字段名：hash
     */
    @ColumnInfo(name = "hash")
    public String hash;

    /**
     * 卡片运行时指定的最低版本
     * 字段名：min_platform_version
     */
    @ColumnInfo(name = "min_platform_version")
    public int minPlatformVersion;

    /**
     * 卡片显示的模板内容，json的字符串格式
     * 字段名：content
     */
    @ColumnInfo(name = "content")
    public String content;

    /**
     * 创建一个字段均为空值的实例
     */
    public static CardTemplate createEmpty() {
        // A plain new CardTemplate leaves hash and content null. This sets them to empty strings
        // so callers can use them without null checks, and it leaves cardJson null.
        CardTemplate cardTemplate = new CardTemplate();
        cardTemplate.cardId = "";
        cardTemplate.hash = "";
        cardTemplate.minPlatformVersion = 0;
        cardTemplate.content = "";
        cardTemplate.cardJson = null;
        return cardTemplate;
    }

    /**
     * With public fields and this no-argument constructor, Room can build an instance and assign
     * each column field directly.
     */
    public CardTemplate() {
    }

    /**
     * json实体,不保存到数据库中
     */
    @Ignore
    @Nullable
    public JSONObject cardJson;

    /**
     * 重写equals方法，只要cardId相同就认为相等
     * @param obj 要比较的对象
     * @return 如果cardId相同则返回true，否则返回false
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CardTemplate)) return false;
        CardTemplate that = (CardTemplate) obj;
        // Only cardId is compared. For example, templates with id "a" and hashes "x" and "y" are
        // equal. Objects.equals also copes with a null cardId, even though the field is declared
        // @NonNull.
        return Objects.equals(cardId, that.cardId);
    }

    /**
     * 重写hashCode方法，基于cardId生成哈希码
     * @return 基于cardId的哈希码
     */
    @Override
    public int hashCode() {
        return Objects.hash(cardId);
    }
}
