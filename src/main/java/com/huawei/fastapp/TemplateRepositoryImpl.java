/*
 * Repository of CacheEntity templates that passes add, remove, delete and listing straight to a
 * CardTemplateDao.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TemplateRepositoryImpl extends AbstractRepository {
    public CardTemplateDao dao;

    public TemplateRepositoryImpl(CardTemplateDao dao) {
        this.dao = dao;
    }

    @Override
    public void add(@NonNull CacheEntity template) {
        dao.insert(template);
    }

    @Override
    public void remove(@NonNull CacheEntity template) {
        dao.delete(template);
    }

    @NonNull
    @Override
    public CacheEntity queryEntity(@NonNull QueryParams queryParams) {
        // Looks up by card id only. A missing row becomes CacheEntity.empty(), which keeps the
        // declared non-null result.
        CacheEntity template = dao.findByCardId(queryParams.getCardId());
        return template == null ? CacheEntity.empty() : template;
    }

    /**
     * Makes the same DAO call as remove, but is not an override.
     */
    public void delete(CacheEntity template) {
        dao.delete(template);
    }

    @NotNull
    @Override
    public List<CacheEntity> getAll() {
        return dao.getAll();
    }
}
