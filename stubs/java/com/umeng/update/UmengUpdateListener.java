/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener (not served by any registry): hears
 * the answer of a check, 0 update, 1 no update, 2 not on Wi-Fi, 3 no answer (time out).
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
