// Stand-in for the Xiaomi app-store update SDK (update check): only the members this app calls.
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
