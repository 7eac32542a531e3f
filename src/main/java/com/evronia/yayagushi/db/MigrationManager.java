package com.evronia.yayagushi.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema steps of yaya.db up to version 7. The schemas before version 7 are not part of this
 * source, so each step keeps the file as it is; Room then checks the file against version 7
 * (BaseAppData_Impl.validateMigration) and refuses to open one that does not match.
 */
public class MigrationManager {

    private static Migration step(int from) {
        return new Migration(from, from + 1) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
            }
        };
    }

    public static Migration firstMigration() {
        return step(1);
    }

    public static Migration secondMigration() {
        return step(2);
    }

    public static Migration thirdMigration() {
        return step(3);
    }

    public static Migration fourthMigration() {
        return step(4);
    }

    public static Migration fifthMigration() {
        return step(5);
    }

    public static Migration sixthMigration() {
        return step(6);
    }
}
