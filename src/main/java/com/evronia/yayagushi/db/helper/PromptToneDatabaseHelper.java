package com.evronia.yayagushi.db.helper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.entity.PromptTone;
import com.evronia.yayagushi.utils.Utils;

import java.util.List;

/**
 * Prompt tones are looked up by entity id and entity type. Every call returns early while the
 * database is not ready, with null for the read. Writes and deletes are skipped when free space is
 * low.
 */
public class PromptToneDatabaseHelper {

    public static PromptTone getPromptTone(long entityId, int entityType) {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        if (!appData.isDatabaseReady()) return null;

        return appData.getPromptToneDao().query(entityId, entityType);
    }

    public static void savePromptTone(PromptTone promptTone) {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        if (!appData.isDatabaseReady()) return;

        if (!Utils.hasEnoughDataSpace()) return;
        appData.getPromptToneDao().insert(promptTone);
    }

    public static void savePromptTones(List<PromptTone> promptTones) {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        if (!appData.isDatabaseReady()) return;

        if (!Utils.hasEnoughDataSpace()) return;
        appData.getPromptToneDao().insertAll(promptTones);

    }

    public static void deletePromptTone(PromptTone promptTone) {
        BaseAppData appData = BaseAppData.getInstance(MainApplication.getContext());
        if (!appData.isDatabaseReady()) return;

        if (!Utils.hasEnoughDataSpace()) return;
        appData.getPromptToneDao().delete(promptTone);

    }

}
