package com.huawei.flexiblelayout.services.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.FLEngine;

/**
 * Class to define common attributes and methods of event scenarios on FlexibleLayout.
 */
public abstract class AnalyticsScene<T extends AnalyticsScene> {
    /**
     * Key of result in event.
     */
    private static final String RESULT_KEY = "result";

    /**
     * Key of errorCode in event.
     */
    private static final String ERROR_CODE_KEY = "errorCode";

    /**
     * Key of relationId in event.
     */
    private static final String RELATION_ID_KEY = "relationId";

    /**
     * Key of URI in event.
     */
    private static final String URI_KEY = "uri";

    /**
     * Key of errorMsg in event.
     */
    private static final String ERROR_MSG_KEY = "errorMsg";

    /**
     * Key of elapse in event.
     */
    private static final String ELAPSE_KEY = "elapse";

    /**
     * Runs during base construction, before subclass fields are set, so getEventKey must not
     * depend on instance state. The subclasses here return constants.
     */
    protected Event.Builder mEventBuilder = new Event.Builder(getEventKey());

    @NonNull
    public abstract String getEventKey();

    /**
     * Add attribute of elapse, ignored when negative.
     *
     * @param value elapsed time
     * @return scenario object
     */
    @SuppressWarnings("unchecked")
    public T elapse(long value) {
        // Zero is kept; only negative values are dropped.
        if (value >= 0) {
            put(ELAPSE_KEY, value);
        }

        return (T) this;
    }

    /**
     * Add attribute of error code.
     *
     * @param errorCode error code
     * @return scenario object
     */
    @SuppressWarnings("unchecked")
    public T errorCode(int errorCode) {
        // The int is boxed and goes to the Number overload, so it is stored as decimal text, e.g.
        // 2 becomes "2".
        put(ERROR_CODE_KEY, errorCode);
        return (T) this;
    }

    /**
     * Add attribute of error message.
     *
     * @param errorMsg error message
     * @return scenario object
     */
    @SuppressWarnings("unchecked")
    public T errorMsg(String errorMsg) {
        put(ERROR_MSG_KEY, errorMsg);
        return (T) this;
    }

    /**
     * Add attribute of String type.
     *
     * @param key   property key
     * @param value property value
     * @return event object
     */
    public Event.Builder put(String key, String value) {
        // Empty keys and empty values are dropped rather than recorded. This returns the builder,
        // not the scene, so a chain continued after put goes on Event.Builder and loses the
        // scene's own setters.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mEventBuilder.put(key, value);
        }

        return mEventBuilder;
    }

    /**
     * Add attribute of Number type.
     *
     * @param key   property key
     * @param value property value
     * @return event object
     */
    public Event.Builder put(String key, Number value) {
        // Only the key is checked here. The builder turns the number into text.
        if (!TextUtils.isEmpty(key)) {
            mEventBuilder.put(key, value);
        }

        return mEventBuilder;
    }

    /**
     * Add attribute of Boolean type.
     *
     * @param key   property key
     * @param value property value
     * @return event object
     */
    public Event.Builder put(String key, boolean value) {
        // Stored as the text "true" or "false".
        if (!TextUtils.isEmpty(key)) {
            mEventBuilder.put(key, value);
        }

        return mEventBuilder;
    }

    /**
     * Add attribute of relation ID.
     *
     * @param relationId relation ID
     * @return scene object
     */
    @SuppressWarnings("unchecked")
    public T relationId(String relationId) {
        // Goes to the String overload, so a null or empty ID leaves the attribute out.
        put(RELATION_ID_KEY, relationId);
        return (T) this;
    }

    /**
     * Add attribute of operation result.
     *
     * @param result result
     * @return scene object
     */
    @SuppressWarnings("unchecked")
    public T result(int result) {
        // Boxed into the Number overload like errorCode.
        put(RESULT_KEY, result);
        return (T) this;
    }

    /**
     * Report an event.
     *
     * @param context App Context
     */
    public void report(Context context) {
        // Does nothing when no AnalyticsService is registered with the engine.
        AnalyticsService analyticsService = FLEngine.getInstance(context).getService(AnalyticsService.class);
        if (analyticsService != null) {
            // build clears the builder, so reporting again from the same scene sends the event key
            // with no attributes unless they are added anew.
            analyticsService.report(mEventBuilder.build());
        }
    }

    /**
     * QCardRender scene.
     */
    public static class QCardRender extends AnalyticsScene<QCardRender> {
        public static final int SUCCESS = 0;
        public static final int DLD_FAILED = 1;
        public static final int RENDER_FAILED = 2;

        @Override
        @NonNull
        public String getEventKey() {
            // Each scene has a fixed event key. It is read once, when the builder is created.
            return "0x2010501";
        }

        /**
         * Add attribute of lazy.
         *
         * @param lazy lazy flag
         * @return scene object
         */
        public QCardRender lazy(int lazy) {
            // Stored through the Number overload as decimal text, e.g. 1 becomes "1".
            put("lazy", lazy);
            return this;
        }

        /**
         * Add attribute of qcardId.
         *
         * @param qcardId qcard ID
         * @return scene object
         */
        public QCardRender qcardId(String qcardId) {
            // An empty ID is left out by the String overload.
            put("qcardId", qcardId);
            return this;
        }

        /**
         * Add attribute of renderStage.
         *
         * @param renderStage render stage
         * @return scene object
         */
        public QCardRender renderStage(String renderStage) {
            put("renderStage", renderStage);
            return this;
        }

        /**
         * Add attribute of uri.
         *
         * @param uri uri
         * @return scene object
         */
        public QCardRender uri(String uri) {
            put(URI_KEY, uri);
            return this;
        }

        public interface QCardError {
            int URI_EMPTY = 1;
            int JS_CONTEXT_NULL = 2;
        }
    }

    /**
     * LoadPageData scene.
     */
    public static class LoadPageData extends AnalyticsScene<LoadPageData> {
        public static final int SUCCESS = 0;
        public static final int FL_FAILED = 1;
        public static final int SERVER_FAILED = 2;

        @Override
        @NonNull
        public String getEventKey() {
            return "0x2010201";
        }

        /**
         * Add attribute of pageId.
         *
         * @param pageId page ID
         * @return scene object
         */
        public LoadPageData pageId(String pageId) {
            put("pageId", pageId);
            return this;
        }
    }

    /**
     * LoadListData scene.
     */
    public static class LoadListData extends AnalyticsScene<LoadListData> {
        public static final int SUCCESS = 0;
        public static final int FL_FAILED = 1;
        public static final int SERVER_FAILED = 2;

        @Override
        @NonNull
        public String getEventKey() {
            return "0x2010202";
        }

        /**
         * Add attribute of dataId.
         *
         * @param dataId data ID
         * @return scene object
         */
        public LoadListData dataId(String dataId) {
            put("dataId", dataId);
            return this;
        }

        /**
         * Add attribute of pageNum.
         *
         * @param pageNum page number
         * @return scene object
         */
        public LoadListData pageNum(int pageNum) {
            // Boxed into the Number overload, so page 3 is stored as "3".
            put("pageNum", pageNum);
            return this;
        }
    }

    /**
     * LoadLayout scene.
     */
    public static class LoadLayout extends AnalyticsScene<LoadLayout> {
        public static final int SUCCESS = 0;
        public static final int FL_FAILED = 1;
        public static final int SERVER_FAILED = 2;

        @Override
        @NonNull
        public String getEventKey() {
            return "0x2010203";
        }

        /**
         * Add attribute of pageIds.
         *
         * @param pageIds page ID
         * @return scene object
         */
        public LoadLayout pageIds(String pageIds) {
            put("pageIds", pageIds);
            return this;
        }

        /**
         * Add attribute of option.
         *
         * @param option option
         * @return scene object
         */
        public LoadLayout option(String option) {
            put("option", option);
            return this;
        }
    }

    /**
     * PageRender scene.
     */
    public static class PageRender extends AnalyticsScene<PageRender> {
        public static final int SUCCESS = 0;
        public static final int FL_FAILED = 1;
        public static final int SERVER_FAILED = 2;

        @Override
        @NonNull
        public String getEventKey() {
            return "0x2010101";
        }

        /**
         * Add attribute of pageId.
         *
         * @param pageId page ID
         * @return scene object
         */
        public PageRender pageId(String pageId) {
            // This repeats the empty check that put already applies. Empty page IDs are simply
            // left out.
            if (!TextUtils.isEmpty(pageId)) {
                put("pageId", pageId);
            }

            return this;
        }
    }

    /**
     * PageParse scene.
     */
    public static class PageParse extends AnalyticsScene<PageParse> {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;

        @Override
        @NonNull
        public String getEventKey() {
            return "0x2010303";
        }

        /**
         * Add attribute of pageId.
         *
         * @param pageId page ID
         * @return scene object
         */
        public PageParse pageId(String pageId) {
            if (!TextUtils.isEmpty(pageId)) {
                put("pageId", pageId);
            }

            return this;
        }
    }

    /**
     * LayoutRender scene.
     */
    public static class LayoutRender extends AnalyticsScene<LayoutRender> {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;

        @Override
        @NonNull
        public String getEventKey() {
            return "0x2010401";
        }

        /**
         * Add attribute of uri.
         *
         * @param uri uri
         * @return scene object
         */
        public LayoutRender uri(String uri) {
            put(URI_KEY, uri);
            return this;
        }
    }

    /**
     * ParseData scene.
     */
    public static class ParseData extends AnalyticsScene<ParseData> {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;

        @Override
        @NonNull
        public String getEventKey() {
            return "0x2010304";
        }

        public interface ErrorCode {
            int OK = 0;
            int NO_DATA = 1;
            int INVALID_DATA = 2;
        }
    }

    /**
     * DownloadCard scene.
     */
    public static class DownloadCard extends AnalyticsScene<DownloadCard> {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;

        @Override
        @NonNull
        public String getEventKey() {
            return "0x2010305";
        }

        /**
         * Add attribute of uri.
         *
         * @param uri uri
         * @return scene object
         */
        public DownloadCard uri(String uri) {
            put(URI_KEY, uri);
            return this;
        }
    }

    /**
     * LoadListBundle scene.
     */
    public static class LoadListBundle extends AnalyticsScene<LoadListBundle> {
        public static final int SUCCESS = 0;
        public static final int FL_FAILED = 1;
        public static final int SERVER_FAILED = 2;

        @Override
        @NonNull
        public String getEventKey() {
            return "0x2010302";
        }

        /**
         * Add attribute of dataId.
         *
         * @param dataId data ID
         * @return scene object
         */
        public LoadListBundle dataId(String dataId) {
            if (!TextUtils.isEmpty(dataId)) {
                put("dataId", dataId);
            }

            return this;
        }
    }

    /**
     * LoadPageBundle scene.
     */
    public static class LoadPageBundle extends AnalyticsScene<LoadPageBundle> {
        public static final int SUCCESS = 0;
        public static final int FL_FAILED = 1;
        public static final int SERVER_FAILED = 2;

        @Override
        @NonNull
        public String getEventKey() {
            return "0x2010301";
        }

        /**
         * Add attribute of pageId.
         *
         * @param pageId page ID
         * @return scene object
         */
        public LoadPageBundle pageId(String pageId) {
            if (!TextUtils.isEmpty(pageId)) {
                put("pageId", pageId);
            }

            return this;
        }
    }

}
