/*
 * Resolves quick card templates by URI through three tiers, consulted in order: an in-memory
 * entity store, a database-backed repository and a network store. When a tier's find result fails
 * its contains check, that result is removed from the tier before the next tier is tried. A hit in
 * a later tier is added to the earlier ones. Parsed query parameters are cached per URI in a
 * static map, and creating the manager preloads every database template into the memory tier.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.fastapp.quickcard.template.data.TemplateDatabase;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickCardTemplateManager {
    public static final String TAG = "QuickCardTemplate";
    public static final QuickCardTemplateManager INSTANCE = new QuickCardTemplateManager();
    /**
     * Grows by one entry for each distinct URI passed to getCachedTemplateInfo; nothing in this
     * class removes entries.
     */
    public static final Map<String, QueryParams> templateInfoCache = new HashMap<>(5);

    public QuickCardTemplateManager() {
        // Runs when INSTANCE is created and returns early while QAEnvironment has no application,
        // leaving the memory tier to fill on later lookups.
        loadLocalTemplates();

    }

    public static QuickCardTemplateManager getInstance() {
        return INSTANCE;
    }

    public final void loadLocalTemplates() {
        if (QAEnvironment.getApplication() == null) {
            return;
        }
        try {
            TaskStore entityStore = new InMemoryEntityStore();
            TaskStore templateRepository = new TemplateRepositoryImpl(TemplateDatabase.getInstance(QAEnvironment.getApplication()).getTemplateDao());
            List<CacheEntity> localTemplates = templateRepository.getAll();
            for (CacheEntity template : localTemplates) {
                entityStore.add(template);
            }
        } catch (Exception e) {
        }
    }

    public CacheEntity getTemplate(@NonNull String templateUri) {
        return findTemplate(templateUri, false);
    }

    public CacheEntity findTemplate(@NonNull String templateUri, boolean onlyLocal) {
        QueryParams queryParams = getCachedTemplateInfo(templateUri);
        // Templates whose required version is above 1120002 get an empty entity before any store
        // is consulted.
        if (queryParams.getRequiredVersion() > 1120002) {
            return CacheEntity.empty();
        }
        if (QAEnvironment.getApplication() == null) {
            return CacheEntity.empty();
        }
        TaskStore memoryStore = new InMemoryEntityStore();
        CacheEntity memoryTemplate = memoryStore.find(queryParams);
        // contains decides whether the found entity satisfies the query; when it does not, the
        // entity is removed from the memory tier before the disk tier is asked.
        if (memoryStore.contains(queryParams, memoryTemplate)) {
            return memoryTemplate;
        }
        memoryStore.remove(memoryTemplate);
        TaskStore diskStore = new TemplateRepositoryImpl(TemplateDatabase.getInstance(QAEnvironment.getApplication()).getTemplateDao());
        CacheEntity diskTemplate = diskStore.find(queryParams);
        if (diskStore.contains(queryParams, diskTemplate)) {
            memoryStore.add(diskTemplate);
            return diskTemplate;
        }
        diskStore.remove(diskTemplate);

        // With onlyLocal set, a miss in both local tiers ends here and the network store is never
        // queried.
        if (onlyLocal) {
            return CacheEntity.empty();
        }

        TaskStore networkStore = new NetworkTemplateStore();
        CacheEntity networkTemplate = networkStore.find(queryParams);
        if (networkStore.contains(queryParams, networkTemplate)) {
            // A network hit is added to both the memory and disk tiers so later lookups can be
            // answered locally.
            memoryStore.add(networkTemplate);
            diskStore.add(networkTemplate);
            return networkTemplate;
        }
        return CacheEntity.empty();
    }

    public final QueryParams getCachedTemplateInfo(String templateUri) {
        Map<String, QueryParams> map = templateInfoCache;
        QueryParams queryParams = map.get(templateUri);
        if (queryParams != null) {
            return queryParams;
        }
        // Each URI is parsed once, and later calls with the same URI return the same QueryParams
        // object.
        QueryParams cacheEntity = QueryParams.parse(templateUri);
        map.put(templateUri, cacheEntity);
        return cacheEntity;
    }
}
