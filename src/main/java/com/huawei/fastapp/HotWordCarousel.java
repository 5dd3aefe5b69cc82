/*
 * Rotates a list of hot keywords as the hint text of every registered HwSearchView, one keyword
 * every 5 seconds on the main thread. A single MSG_SWITCH_KEYWORD message on a main-looper Handler
 * drives the cycle. refreshCarousel advances the keyword, updates the views and calls
 * scheduleSwitch again. scheduleSwitch keeps at most one message pending, and it cancels the
 * message when there are no keywords or no views. Search views are held through weak references
 * and are pruned once collected. stop and pause cancel the pending switch, start resumes it after
 * the delay, and reset also drops the views and keywords.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HotWordCarousel implements SearchViewListener {
    public static final int MSG_SWITCH_KEYWORD = 56;

    public static final long DELAY_MILLIS = 5000L;

    public static final int MODE_IDLE = 0;

    public static final int MODE_RUNNING = 1;

    public static final String TAG = "HotWordCarousel";

    public KeywordInfo currentKeyword;

    public List<KeywordInfo> keywordList;

    public List<WeakReference<HwSearchView>> searchViews = new ArrayList();

    public Handler handler;

    public HotWordCarousel() {
        // Binding the Handler to the main looper makes view updates run on the UI thread, whatever
        // thread schedules them; the callback reports every message as handled.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message message) {
                    if (message.what == MSG_SWITCH_KEYWORD)
                        HotWordCarousel.this.refreshCarousel();
                    return true;
                }
            });
    }

    /**
     * Picks the entry after currentKeyword, wrapping to the start. For [a, b, c]: current b gives
     * index 2, so c; current c gives 3, which is not below 3, so a. If current is no longer in the
     * list, indexOf yields -1, so the first entry is picked.
     */
    public final void advanceKeyword() {
        if (this.keywordList == null || AppUtils2.isEmptyList(this.keywordList)) {
            this.currentKeyword = null;
        } else {
            KeywordInfo keywordInfo = this.currentKeyword;
            if (keywordInfo == null) {
                this.currentKeyword = this.keywordList.get(0);
            } else {
                int i = this.keywordList.indexOf(keywordInfo) + 1;
                if (i < this.keywordList.size()) {
                    this.currentKeyword = this.keywordList.get(i);
                } else {
                    this.currentKeyword = this.keywordList.get(0);
                }
            }
        }
    }

    /**
     * synchronized keeps the hasMessages check and the send atomic, so two callers cannot queue
     * two switches; 56 and 5000L equal MSG_SWITCH_KEYWORD and DELAY_MILLIS.
     */
    public final synchronized void scheduleSwitch(boolean delayed) {
        if (AppUtils2.isEmptyList(this.keywordList) || AppUtils2.isEmptyList(this.searchViews)) {
            this.handler.removeMessages(56);
        } else if (!this.handler.hasMessages(56)) {
            if (delayed) {
                this.handler.sendEmptyMessageDelayed(MSG_SWITCH_KEYWORD, 5000L);
            } else {
                this.handler.sendEmptyMessage(MSG_SWITCH_KEYWORD);
            }
        }
    }

    public List<KeywordInfo> getKeywordList() {
        return this.keywordList;
    }

    /**
     * After reset, views must register again through onSearchViewReady, and a new list must be
     * set, before rotation can restart.
     */
    public void reset() {
        this.handler.removeMessages(56);
        List<WeakReference<HwSearchView>> list = this.searchViews;
        if (list != null)
            list.clear();
        this.keywordList = null;
        this.currentKeyword = null;
    }

    public void stop() {
        this.handler.removeMessages(56);
    }

    public void start() {
        scheduleSwitch(true);
    }

    @Override
    public void onSearchViewReady(HwSearchView searchView) {
        if (searchView == null)
            return;
        this.searchViews.add(new WeakReference<>(searchView));
        KeywordInfo keywordInfo = this.currentKeyword;
        // The view shows the current keyword at once, with the same tag, hint and accessibility
        // text that refreshCarousel applies.
        if (keywordInfo != null) {
            searchView.setTag(keywordInfo);
            searchView.setQueryHint(this.currentKeyword.getKeyword_());
            AccessibilityHelper.setAccessibilityInfo(searchView,
                    ApplicationWrapper.d().b().getString(1897006747) + "," + this.currentKeyword.getKeyword_(),
                    Button.class.getName(), true, false);
        }
        // Queues an immediate switch unless one is already pending, so a newly ready view starts
        // the rotation without waiting 5 seconds.
        scheduleSwitch(false);
    }

    /**
     * Stores the list reference as given; currentKeyword is kept and no switch is scheduled here,
     * so advanceKeyword maps a stale current to the new list's first entry.
     */
    public void setKeywordList(List<KeywordInfo> keywords) {
        this.keywordList = keywords;
        if (!AppUtils2.isEmptyList(keywords)) {
            for (int i = 0; i < keywords.size(); i++)
                new StringBuilder()
                        .append("hotWordInfoList:,getKeyword_:")
                        .append(((KeywordInfo)keywords.get(i)).getKeyword_())
                        .append(",getDetailId:")
                        .append(((KeywordInfo)keywords.get(i)).getDetailId_())
                        .append(",getType_:")
                        .append(((KeywordInfo)keywords.get(i)).getType_());
        }
    }

    public void pause() {
        this.handler.removeMessages(56);
    }

    public final void refreshCarousel() {
        advanceKeyword();
        // With no live views or no keyword, only the rescheduling below runs.
        if (!AppUtils2.isEmptyList(this.searchViews) && this.currentKeyword != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("carouse:,currentKeywordInfo:");
            stringBuilder.append(this.currentKeyword.getKeyword_());
            // Iterating from the end lets remove(i) drop a collected view without shifting the
            // indices still to be visited.
            for (int i = this.searchViews.size() - 1; i >= 0; i--) {
                HwSearchView hwSearchView = (HwSearchView)AppUtils2.getReferent(this.searchViews.get(i));
                if (hwSearchView != null) {
                    hwSearchView.setTag(this.currentKeyword);
                    hwSearchView.setQueryHint(this.currentKeyword.getKeyword_());
                    AccessibilityHelper.setAccessibilityInfo(hwSearchView,
                            ApplicationWrapper.d().b().getString(1897006747) + "," + this.currentKeyword.getKeyword_(),
                            Button.class.getName(), true, false);
                    continue;
                }
                // A cleared reference means the view was garbage-collected, so its entry is
                // removed.
                this.searchViews.remove(i);
            }
        }
        // Reschedules unconditionally; scheduleSwitch itself cancels the cycle once the keyword
        // list or the view list is empty.
        scheduleSwitch(true);
    }
}
