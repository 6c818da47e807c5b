package com.lannevel.union.sdk.backup;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * Told by a network helper that its fetch failed, so the next network can be tried.
 */
public interface BackupListener {

    void onAdxBackup(String origin);

    void onBackup(String sdk, String origin);

    void onBackupList(String origin);

    void setAdxBackupSdkList(List<String> backupSdkList, UnionRewardVideoAd unionRewardVideoAd);

    /**
     * true when no fallback is left, so the caller's listener must get the error.
     */
    boolean isCallError();
}
