/*
 * Copies certificate rows from a user-specific database into the shared one, then empties the user
 * table. It does nothing when the user table has no rows. If the shared table is empty, every user
 * row is inserted as is. Otherwise each user row is inserted only when no shared row matches it.
 */
package com.gy.jaltenia.ui.activity.cert;

import android.text.TextUtils;

import com.jaltenia.library.greendao.entities.CertDbEntity;

public class CertDataMigrator {

    private static CertDataMigrator instance = new CertDataMigrator();

    private CertDataMigrator() {}

    public static CertDataMigrator getInstance() {
        return instance;
    }

    public void migrateUserCerts(String userId) {
        CertDbService certDbService = new CertDbService();
        UserCertDbService userCertDbService = new UserCertDbService(userId);
        if (userCertDbService.count() <= 0L) {
            return;
        }
        if (certDbService.loadAll().isEmpty()) {
            for (CertDbEntity certDbEntity : userCertDbService.loadAll()) {
                certDbService.insert(certDbEntity);
            }
        } else {
            for (CertDbEntity userCert : userCertDbService.loadAll()) {
                boolean hasCert = false;
                for (CertDbEntity cert : certDbService.loadAll()) {
                    // A non-personal user cert matches any shared row with its company id. A
                    // personal user cert matches any personal shared row.
                    if (TextUtils.equals(userCert.getCompanyId(), cert.getCompanyId()) && !userCert.getIsPersonal()
                            || userCert.getIsPersonal() && cert.getIsPersonal()) {
                        hasCert = true;
                        break;
                    }
                }
                if (!hasCert) {
                    // Drops the key carried over from the user table before inserting into the
                    // shared one.
                    userCert.setId(null);
                    certDbService.insert(userCert);
                }
            }
        }
        // Every user row is deleted, including those skipped as matches.
        for (CertDbEntity certDbEntity : userCertDbService.loadAll()) {
            userCertDbService.delete(certDbEntity);
        }
    }
}
