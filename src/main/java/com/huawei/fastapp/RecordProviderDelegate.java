package com.huawei.fastapp;

/**
 * Marks the content provider that hands the app's record lists (history, my apps, access history, the agreed
 * user protocol version) to other apps: RecordListProvider. Its only implementer calls nothing through it, so it
 * declares no member.
 */
public interface RecordProviderDelegate {
}
