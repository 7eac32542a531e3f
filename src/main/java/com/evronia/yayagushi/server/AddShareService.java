/*
 * Background IntentService that records a share action on the server. Callers build the intent
 * with createIntent, which stores every argument under a package-prefixed extra key.
 * onHandleIntent reads the extras back on the service's worker thread, maps the platform code to a
 * server flag with convertPlatform, and passes everything to the common server's addShare.
 */
package com.evronia.yayagushi.server;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.cfglib.Cfg;

public class AddShareService extends IntentService {
    /**
     * Keys are built from Cfg.getPackageName() when the class loads, so createIntent and
     * onHandleIntent always agree on them within one app.
     */
    private static final String extraShareType = Cfg.getPackageName() + ".server.EXTRA_SHARE_TYPE";
    private static final String extraPublishType = Cfg.getPackageName() + ".server.EXTRA_PUBLISH_TYPE";
    private static final String extraEntityType = Cfg.getPackageName() + ".server.EXTRA_ENTITY_TYPE";
    private static final String extraEntityId = Cfg.getPackageName() + ".server.EXTRA_ENTITY_ID";
    private static final String extraSonId = Cfg.getPackageName() + ".server.EXTRA_SON_ID";
    private static final String extraPlatform = Cfg.getPackageName() + ".server.EXTRA_PLATFORM";
    private static final String extraReqId = Cfg.getPackageName() + ".server.EXTRA_REQ_ID";

    public AddShareService() {
        super(AddShareService.class.getCanonicalName());
    }

    // Maps the share platform to the flag value the server expects
    private int convertPlatform(int platform) {
        // Each known code maps to a distinct single-bit value: for example, 1 gives 8 and 5 gives
        // 32, while -1 and any code outside 0 to 5 give 0.
        if (platform != -1) {
            if (4 == platform) {
                return 2;
            }
            if (0 == platform) {
                return 4;
            }
            if (1 == platform) {
                return 8;
            }
            if (2 == platform) {
                return 16;
            }
            if (3 == platform) {
                return 1;
            }
            if (5 == platform) {
                return 32;
            }
        }
        return 0;
    }

    /**
     * Only builds the intent; the caller still has to start the service with it.
     */
    public static Intent createIntent(Context context, int shareType, int publishType,
                                      long entityId, int entityType,
                                      long sonId, int platform, String reqId) {
        Intent intent = new Intent(context, AddShareService.class);
        intent.putExtra(extraShareType, shareType);
        intent.putExtra(extraPublishType, publishType);
        intent.putExtra(extraEntityId, entityId);
        intent.putExtra(extraEntityType, entityType);
        intent.putExtra(extraSonId, sonId);
        intent.putExtra(extraPlatform, platform);
        intent.putExtra(extraReqId, reqId);
        return intent;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            int shareType = intent.getIntExtra(extraShareType, 0);
            int publishType = intent.getIntExtra(extraPublishType, 0);
            long entityId = intent.getLongExtra(extraEntityId, 0);
            int entityType = intent.getIntExtra(extraEntityType, 0);
            long sonId = intent.getLongExtra(extraSonId, 0);
            // A missing platform extra reads as 0, which convertPlatform turns into 4, not 0.
            int platform = intent.getIntExtra(extraPlatform, 0);
            platform = convertPlatform(platform);
            // reqId is null when the extra was not set.
            String reqId = intent.getStringExtra(extraReqId);
            ServerFactory.getCommonServer().addShare(shareType, publishType,
                    entityId, entityType, sonId, platform, reqId);
        }
    }
}
