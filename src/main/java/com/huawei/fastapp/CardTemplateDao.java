package com.huawei.fastapp;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * card template
 */
@Dao
public interface CardTemplateDao {

    /**
     * insert
     *
     * @param cardTemplates cardTemplates
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CardTemplate... cardTemplates);

    /**
     * delete
     *
     * @param cacheEntities cacheEntity
     */
    @Delete
    void delete(CardTemplate... cacheEntities);

    /**
     * get all
     *
     * @return CacheEntities
     */
    @Query("SELECT * FROM t_card_templates")
    List<CardTemplate> getAll();

    /**
     * find by card id
     *
     * @param cardId cardId
     * @return cacheEntity
     */
    @Query("SELECT * FROM t_card_templates WHERE card_id = :cardId")
    CardTemplate findByCardId(String cardId);
}
