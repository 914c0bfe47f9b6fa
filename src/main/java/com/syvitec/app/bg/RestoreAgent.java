/*
 * Backup agent whose backup and restore callbacks do nothing. Once a restore finishes, it creates
 * an empty marker file in the no-backup files directory, so the file's presence records that a
 * restore took place.
 */
package com.syvitec.app.bg;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.File;

public final class RestoreAgent extends BackupAgent {

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) { }

    @Override
    public void onRestoreFinished() {
        // Файл-метка о восстановлении из резервной копии
        try {
            File sentinel = new File(getNoBackupFilesDir(), "restored-from-backup");
            // createNewFile leaves an existing file alone. Every Throwable is swallowed, so a
            // failure here never interrupts the restore flow.
            sentinel.createNewFile();
        } catch (Throwable exception) {
            // ошибка игнорируется
        }
    }
}
