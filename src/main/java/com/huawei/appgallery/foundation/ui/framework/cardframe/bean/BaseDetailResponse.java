/*
 * Models a server response for a card-based page: page-level fields for paging, search, spinners,
 * sharing and a filter switch, plus lists of Layout entries and LayoutData blocks, with a separate
 * head pair. Each LayoutData turns its "dataList" JSON array into card beans whose class
 * CardFactory resolves from the block's lowercased layoutName. Every bean in a block gets one
 * shared display config and component data object, built from the first bean that parses. Many
 * plain-named getters forward to an underscore-suffixed twin, so both read one field. Transient
 * fields are dropped by Java serialization and come back null after deserialization.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.bean;

import android.text.TextUtils;

import com.huawei.appgallery.dynamiclayoutdata.api.ITabResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IComponentData;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IDisplayConfig;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerInfo;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldPrint;
import com.huawei.appgallery.jsonkit.api.annotation.JsonParseParallel;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.PrintLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ContextUtils;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the element type of every LayoutData dataList; createDataList adds CardBean instances
 * through an unchecked cast, so reading an element as a T that is not a CardBean supertype fails
 * with ClassCastException at the read site.
 */
public class BaseDetailResponse<T> extends BaseResponseBean implements ITabResponse, Serializable
{
    public static final int LAST_PAGE = 0;

    public static final int SUPPORT_SEARCH = 1;

    public static final int UNSUPPORT_SEARCH = 0;

    public static final int LAYOUT_FROM_SUBTAB = 1;

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3214905677532312281L;

    private static final String TAG = "BaseDetailResponse";

    /**
     * JSON keys read by LayoutData during fromJson: the card array, and the per-block component
     * data and display config objects.
     */
    private static final String DATALIST_KEY = "dataList";

    private static final String COMPONENT_DATA_KEY = "componentData";

    private static final String DISPLAY_CONFIG_KEY = "displayConfig";

    /**
     * Transient, so Java serialization of this response omits the layout lists; after
     * deserialization they are null even if the response had been parsed.
     */
    @NetworkTransmission
    protected transient List<Layout> layout = null;

    @NetworkTransmission
    protected transient List<LayoutData<T>> layoutData = null;

    @NetworkTransmission
    private transient List<Layout> headLayout = null;

    @NetworkTransmission
    private transient List<LayoutData<T>> headLayoutData = null;

    @NetworkTransmission
    protected String statKey;

    @NetworkTransmission
    protected String name;

    @NetworkTransmission
    protected String titleType;

    /**
     * Also transient; getCss adds a restricted-context check on reads that getCss_ skips.
     */
    @NetworkTransmission
    protected transient JSONObject css;

    @NetworkTransmission
    private int count;

    @NetworkTransmission
    private int totalPages;

    @NetworkTransmission
    private ArrayList<StartupResponse.TabInfo> tabInfo;

    @NetworkTransmission
    private ArrayList<StartupResponse.TabInfo> defaultTabInfo;

    @NetworkTransmission
    private String returnTabId;

    /**
     * spinnerInfo is transient while sortSpinnerInfo, of the same type, is not, so only the sort
     * spinner survives Java serialization.
     */
    @NetworkTransmission
    protected transient SpinnerInfo spinnerInfo;

    @NetworkTransmission
    protected SpinnerInfo sortSpinnerInfo;

    @NetworkTransmission
    private String searchRecommendUri;

    /**
     * 是否支持搜索
     */
    @NetworkTransmission
    protected int isSupSearch;

    /**
     * 是否有下一页
     */
    @NetworkTransmission
    protected int hasNextPage;

    @NetworkTransmission
    protected int preSearch;

    /**
     * Starts at 0, the same value as SupportResort.NOT_SUPPORT.
     */
    @NetworkTransmission
    protected int supportResort = 0;

    @NetworkTransmission
    private String categoryName;

    @NetworkTransmission
    private String searchSchema;

    /**
     * Holds 46 unless something sets it otherwise.
     */
    @NetworkTransmission
    private int marginTop = 46;

    @NetworkTransmission
    private String pageContext;

    @NetworkTransmission
    private DataFilterSwitch dataFilterSwitch;

    @NetworkTransmission
    private int layoutFrom;

    @NetworkTransmission
    protected int titleIconType;

    @NetworkTransmission
    protected ShareInfo shareInfo;

    @NetworkTransmission
    private String engineerVersion;

    private int pageNum;

    /**
     * Named values for supportResort; the field's initial value equals NOT_SUPPORT.
     */
    public interface SupportResort
    {
        int NOT_SUPPORT = 0;

        int SUPPORT = 1;
    }

    /**
     * Plain-named getters such as this one forward to their underscore twin, so overriding the
     * underscore version in a subclass changes what both return.
     */
    public List<Layout> getLayout()
    {
        return getLayout_();
    }

    public List<Layout> getLayout_()
    {
        return layout;
    }

    public void setLayout_(List<Layout> layout)
    {
        this.layout = layout;
    }

    public List<LayoutData<T>> getLayoutData()
    {
        return getLayoutData_();
    }

    public List<LayoutData<T>> getLayoutData_()
    {
        return layoutData;
    }

    public void setLayoutData_(List<LayoutData<T>> layoutData)
    {
        this.layoutData = layoutData;
    }

    /**
     * The head pair has no underscore variants; these accessors read and write the fields
     * directly.
     */
    public List<Layout> getHeadLayout()
    {
        return headLayout;
    }

    public void setHeadLayout(List<Layout> headLayout)
    {
        this.headLayout = headLayout;
    }

    public List<LayoutData<T>> getHeadLayoutData()
    {
        return headLayoutData;
    }

    public void setHeadLayoutData(List<LayoutData<T>> headLayoutData)
    {
        this.headLayoutData = headLayoutData;
    }

    /**
     * Forwards to getRtnCode_ inherited from BaseResponseBean.
     */
    public int getRtnCode()
    {
        return getRtnCode_();
    }

    public String getStatKey()
    {
        return getStatKey_();
    }

    public String getStatKey_()
    {
        return statKey;
    }

    public void setStatKey_(String statKey)
    {
        this.statKey = statKey;
    }

    public String getName()
    {
        return getName_();
    }

    public String getName_()
    {
        return name;
    }

    public void setName_(String name)
    {
        this.name = name;
    }

    /**
     * Returns null whenever the app context is restricted. Use getCss_ to read the stored
     * value regardless of that check.
     */
    public JSONObject getCss()
    {
        if (ContextUtils.isRestricted(ApplicationWrapper.getInstance().getContext()))
        {
            return null;
        }
        return css;
    }

    public JSONObject getCss_()
    {
        return css;
    }

    /**
     * setCss and setCss_ write the same field, and neither applies the restricted-context check
     * that getCss does.
     */
    public void setCss(JSONObject css)
    {
        this.css = css;
    }

    public void setCss_(JSONObject css)
    {
        this.css = css;
    }

    @Override
    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }

    public String getTitleType()
    {
        return getTitleType_();
    }

    public String getTitleType_()
    {
        return titleType;
    }

    public void setTitleType_(String titleType)
    {
        this.titleType = titleType;
    }

    public int getCount_()
    {
        return count;
    }

    public void setCount_(int count)
    {
        this.count = count;
    }

    public int getTotalPages_()
    {
        return totalPages;
    }

    public void setTotalPages_(int totalPages)
    {
        this.totalPages = totalPages;
    }

    public ArrayList<StartupResponse.TabInfo> getTabInfo()
    {
        return getTabInfo_();
    }

    public ArrayList<StartupResponse.TabInfo> getTabInfo_()
    {
        return tabInfo;
    }

    public void setTabInfo_(ArrayList<StartupResponse.TabInfo> tabInfo)
    {
        this.tabInfo = tabInfo;
    }

    public ArrayList<StartupResponse.TabInfo> getDefaultTabInfo_()
    {
        return defaultTabInfo;
    }

    public void setDefaultTabInfo_(ArrayList<StartupResponse.TabInfo> defaultTabInfo)
    {
        this.defaultTabInfo = defaultTabInfo;
    }

    public String getReturnTabId()
    {
        return getReturnTabId_();
    }

    public String getReturnTabId_()
    {
        return returnTabId;
    }

    public void setReturnTabId_(String returnTabId)
    {
        this.returnTabId = returnTabId;
    }

    public SpinnerInfo getSpinnerInfo_()
    {
        return spinnerInfo;
    }

    public void setSpinnerInfo_(SpinnerInfo spinnerInfo)
    {
        this.spinnerInfo = spinnerInfo;
    }

    public SpinnerInfo getSortSpinnerInfo_()
    {
        return sortSpinnerInfo;
    }

    public void setSortSpinnerInfo_(SpinnerInfo sortSpinnerInfo)
    {
        this.sortSpinnerInfo = sortSpinnerInfo;
    }

    /**
     * 是否有下一页
     *
     * @return 是否有下一页标识
     */
    @Override
    public int getHasNextPage()
    {
        return getHasNextPage_();
    }

    /**
     * 是否有下一页
     *
     * @return 是否有下一页标识
     */
    public int getHasNextPage_()
    {
        return hasNextPage;
    }

    /**
     * 设置是否有下一页
     *
     * @param hasNextPage 是否有下一页
     */
    public void setHasNextPage_(int hasNextPage)
    {
        this.hasNextPage = hasNextPage;
    }

    public int getPreSearch()
    {
        return preSearch;
    }

    public void setPreSearch(int preSearch)
    {
        this.preSearch = preSearch;
    }

    public int getLayoutFrom()
    {
        return layoutFrom;
    }

    public void setLayoutFrom(int layoutFrom)
    {
        this.layoutFrom = layoutFrom;
    }

    /**
     * 搜索跳转链接
     */
    public String getSearchRecommendUri()
    {
        return searchRecommendUri;
    }

    public void setSearchRecommendUri(String searchUri)
    {
        this.searchRecommendUri = searchUri;
    }

    /**
     * 设置是否支持搜索
     *
     * @param isSupSearch 是否支持搜索
     */
    public void setIsSupSearch_(int isSupSearch)
    {
        this.isSupSearch = isSupSearch;
    }

    /**
     * 获取返回页面是否支持搜索标识
     *
     * @return 是否支持搜索
     */
    public int getIsSupSearch_()
    {
        return this.isSupSearch;
    }

    public int getSupportResort_()
    {
        return supportResort;
    }

    public void setSupportResort_(int supportResort)
    {
        this.supportResort = supportResort;
    }

    public String getCategoryName_()
    {
        return categoryName;
    }

    public void setCategoryName_(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public int getMarginTop_()
    {
        return marginTop;
    }

    public void setMarginTop_(int marginTop)
    {
        this.marginTop = marginTop;
    }

    /**
     * Has no setter in this class; each LayoutData keeps its own pageContext field, and that one
     * is what createDataList copies onto cards.
     */
    public String getPageContext()
    {
        return pageContext;
    }

    @Override
    public DataFilterSwitch getDataFilterSwitch()
    {
        return getDataFilterSwitch_();
    }

    public DataFilterSwitch getDataFilterSwitch_()
    {
        return dataFilterSwitch;
    }

    public void setDataFilterSwitch_(DataFilterSwitch dataFilterSwitch)
    {
        this.dataFilterSwitch = dataFilterSwitch;
    }

    public int getPageNum()
    {
        return pageNum;
    }

    public String getSearchSchema()
    {
        return searchSchema;
    }

    public void setSearchSchema(String searchSchema)
    {
        this.searchSchema = searchSchema;
    }

    public int getTitleIconType()
    {
        return titleIconType;
    }

    public void setTitleIconType(int titleIconType)
    {
        this.titleIconType = titleIconType;
    }

    public ShareInfo getShareInfo_()
    {
        return shareInfo;
    }

    public void setShareInfo_(ShareInfo shareInfo)
    {
        this.shareInfo = shareInfo;
    }

    public String getEngineerVersion()
    {
        return engineerVersion;
    }

    /**
     * Share title, description, icon and URL carried with the page; a plain holder with no
     * validation.
     */
    public static class ShareInfo extends JsonBean implements Serializable
    {
        private static final long serialVersionUID = -4170419962132607688L;

        @NetworkTransmission
        private String shareTitle;

        @NetworkTransmission
        private String shareDesc;

        @NetworkTransmission
        private String shareIcon;

        @NetworkTransmission
        private String shareUrl;

        public String getShareTitle_()
        {
            return shareTitle;
        }

        public void setShareTitle_(String shareTitle)
        {
            this.shareTitle = shareTitle;
        }

        public String getShareDesc_()
        {
            return shareDesc;
        }

        public void setShareDesc_(String shareDesc)
        {
            this.shareDesc = shareDesc;
        }

        public String getShareIcon_()
        {
            return shareIcon;
        }

        public void setShareIcon_(String shareIcon)
        {
            this.shareIcon = shareIcon;
        }

        public String getShareUrl_()
        {
            return shareUrl;
        }

        public void setShareUrl_(String shareUrl)
        {
            this.shareUrl = shareUrl;
        }
    }

    /**
     * A filter toggle described by a parameter name, a display name, a current value and on and
     * off values; isValid and equals both ignore the current value.
     */
    public static class DataFilterSwitch extends JsonBean implements Serializable
    {
        private static final long serialVersionUID = -7037298388777938043L;

        @NetworkTransmission
        private String para;

        @NetworkTransmission
        private String name;

        @NetworkTransmission
        private String value;

        @NetworkTransmission
        private String offvalue;

        @NetworkTransmission
        private String onvalue;

        public String getPara_()
        {
            return para;
        }

        public void setPara_(String para)
        {
            this.para = para;
        }

        public String getName_()
        {
            return name;
        }

        public void setName_(String name)
        {
            this.name = name;
        }

        public String getValue_()
        {
            return value;
        }

        public void setValue_(String value)
        {
            this.value = value;
        }

        public String getOffvalue_()
        {
            return offvalue;
        }

        public void setOffvalue_(String offvalue)
        {
            this.offvalue = offvalue;
        }

        public String getOnvalue_()
        {
            return onvalue;
        }

        public void setOnvalue_(String onvalue)
        {
            this.onvalue = onvalue;
        }

        /**
         * True only when para, name, offvalue and onvalue are all non-empty; value is not checked,
         * so a switch with an empty value but the other four set still counts as valid.
         */
        public boolean isValid()
        {
            return !TextUtils.isEmpty(para) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(offvalue) && !TextUtils
                .isEmpty(onvalue);
        }

        /**
         * Identity returns true even for an invalid switch. Otherwise the argument must be a
         * DataFilterSwitch, this switch must be valid, and the four fields isValid checks must
         * match, so two distinct switches with identical fields but an empty para are unequal.
         */
        @Override
        public boolean equals(Object o)
        {
            if (this == o) {
                return true;
            }

            if (o instanceof DataFilterSwitch) {
                DataFilterSwitch dataFilterSwitch = (DataFilterSwitch) o;

                return isValid() && TextUtils.equals(para, dataFilterSwitch.getPara_()) && TextUtils.equals(name,
                    dataFilterSwitch.getName_()) && TextUtils.equals(offvalue, dataFilterSwitch.getOffvalue_())
                    && TextUtils.equals(onvalue, dataFilterSwitch.getOnvalue_());
            }

            return false;
        }

        /**
         * A constant keeps any two switches that equals matches hash-equal; as a result every
         * instance lands in the same bucket of a hash-based collection.
         */
        @Override
        public int hashCode()
        {
            return 0;
        }
    }

    @JsonParseParallel
    public static class LayoutData<T> extends JsonBean
    {
        @FieldPrint(print = PrintLevel.PRINTABLE)
        private List<T> dataList = null;

        @NetworkTransmission
        private String pageContext;

        @NetworkTransmission
        private int uninstalledFilter;

        @NetworkTransmission
        private long layoutId;

        @NetworkTransmission
        private String layoutName;

        @NetworkTransmission
        private int isInstalledFilter;

        @NetworkTransmission
        private int isUpdatableFilter;

        @NetworkTransmission
        private int swipeDownRefresh;

        @NetworkTransmission
        private String quickCard;

        /**
         * 安装按钮样式
         */
        @NetworkTransmission
        private int installBtnStyle;
        
        @NetworkTransmission
        private int negativeFeedback;

        /**
         * 利用layoutName创建CardBean的Class
         *
         */
        private Class<? extends CardBean> createCardBeanClass() throws InstantiationException
        {
            return CardFactory.getCardBeanClass(layoutName.toLowerCase(Locale.US));
        }

        /**
         * Reads the "dataList" array and builds one CardBean per element, giving each the block's
         * shared display config and component data, the lowercased layoutName, pageContext and
         * negativeFeedback. An exception raised before dataList is reset, such as a null
         * layoutName, propagates to fromJson and leaves the previous dataList in place.
         */
        private void createDataList(JSONObject jsonObject)
                throws JSONException, InstantiationException
        {
            // Throws ClassCastException if "dataList" is not an array; a missing key cannot reach
            // here because fromJson checks for it first.
            JSONArray array = (JSONArray) jsonObject.get(DATALIST_KEY);
            Class<? extends CardBean> cls = createCardBeanClass();
            CardBean item = null;
            boolean flag = false;
            // isFirst and flag make the display config and component data get built only once,
            // from the first element whose fromJson succeeded. Every later bean receives that same
            // instance, so a change made through one card shows on all cards of the block. A null
            // result also sets the flag, so later elements never retry.
            boolean isFirst = false;
            IDisplayConfig displayDataConfig = null;
            IComponentData cData = null;
            // Created after the class lookup, so a failed lookup leaves any earlier dataList
            // untouched; from here on a fresh list replaces it.
            dataList = new ArrayList<>();
            for (int j = 0; j < array.length(); ++j)
            {
                // A failure of the four caught types only skips that element: with three elements
                // and a malformed second one, dataList ends with two beans. Other exceptions, such
                // as a ClassCastException when an element is not a JSONObject, leave the loop and
                // reach fromJson's catch, keeping the beans added so far.
                try
                {
                    item = cls.newInstance();
                    item.fromJson((JSONObject) array.get(j));
                    if (!isFirst)
                    {
                        displayDataConfig = getDisplayConfig(jsonObject, item);
                        isFirst = true;
                    }
                    item.setDisplayConfig(displayDataConfig);
                    if (!flag)
                    {
                        cData = getComponentData(jsonObject, item);
                        flag = true;
                    }
                    item.setComponentData(cData);
                    item.setLayoutName(layoutName.toLowerCase(Locale.US));
                    item.setPageContext(pageContext);
                    item.setNegativeFeedback(negativeFeedback);
                    // Unchecked cast: generics are erased, so nothing checks the bean against T at
                    // this point.
                    dataList.add((T) item);
                }
                catch (IllegalAccessException e)
                {
                    AppLogger.log(TAG,"data create failed IllegalAccessException");
                }
                catch (InstantiationException e)
                {
                    AppLogger.log(TAG,"data create failed InstantiationException");
                }
                catch (ClassNotFoundException e)
                {
                    AppLogger.log(TAG,"data create failed ClassNotFoundException");
                }
                catch (JSONException e)
                {
                    AppLogger.log(TAG,"data create failed JSONException");
                }
            }
        }

        /**
         * Builds component data only when the bean declares a component data class and the block
         * JSON holds "componentData" as an object; in any other case, including a caught
         * exception, it returns null. The bean decides the type, while the JSON comes from the
         * block rather than from the element.
         */
        private IComponentData getComponentData(JSONObject jsonObject, CardBean cardBean)
        {
            IComponentData cData = null;
            if (cardBean.getComponentDataClass() != null && jsonObject.has(COMPONENT_DATA_KEY))
            {
                try
                {
                    Object componentData = jsonObject.get(COMPONENT_DATA_KEY);
                    if (componentData instanceof JSONObject)
                    {
                        cData = (IComponentData) cardBean.getComponentDataClass().newInstance();
                        cData.fromJson((JSONObject) componentData);
                    }
                }
                catch (JSONException e)
                {
                    AppLogger.log(TAG,"do not COMPONENT_DATA_KEY");
                }
                catch (IllegalAccessException e)
                {
                    AppLogger.log(TAG,cardBean.getComponentDataClass() + "IllegalAccessException");
                }
                catch (InstantiationException e)
                {
                    AppLogger.log(TAG,cardBean.getComponentDataClass() + "InstantiationException");
                }
                catch (ClassNotFoundException e)
                {
                    AppLogger.log(TAG,cardBean.getComponentDataClass() + "ClassNotFoundException");
                }
            }
            return cData;
        }

        /**
         * Same pattern as getComponentData, applied to "displayConfig" and the bean's display
         * config class.
         */
        private IDisplayConfig getDisplayConfig(JSONObject jsonObject, CardBean cardBean)
        {
            IDisplayConfig displayDataConfig = null;
            if (cardBean.getDisplayConfigClass() != null && jsonObject.has(DISPLAY_CONFIG_KEY))
            {
                try
                {
                    Object displayJson = jsonObject.get(DISPLAY_CONFIG_KEY);
                    if (displayJson instanceof JSONObject)
                    {
                        displayDataConfig = (IDisplayConfig) cardBean.getDisplayConfigClass().newInstance();
                        displayDataConfig.fromJson((JSONObject) displayJson);
                    }
                }
                catch (JSONException e)
                {
                    AppLogger.log(TAG,"do not DISPLAY_CONFIG_KEY");
                }
                catch (IllegalAccessException e)
                {
                    AppLogger.log(TAG,cardBean.getDisplayConfigClass() + "IllegalAccessException");
                }
                catch (InstantiationException e)
                {
                    AppLogger.log(TAG,cardBean.getDisplayConfigClass() + "InstantiationException");
                }
                catch (ClassNotFoundException e)
                {
                    AppLogger.log(TAG,cardBean.getDisplayConfigClass() + "ClassNotFoundException");
                }
            }
            return displayDataConfig;
        }

        @Override
        public void fromJson(JSONObject jsonObject)
                throws IllegalArgumentException, IllegalAccessException, InstantiationException,
                ClassNotFoundException, JSONException
        {
            // The inherited parse runs first; createDataList then reads layoutName, pageContext
            // and negativeFeedback from this object's fields.
            super.fromJson(jsonObject);
            // Without a "dataList" key the list stays as it was, which is null for a newly created
            // block.
            if (!jsonObject.has(DATALIST_KEY))
            {
                return;
            }
            // Catches every exception from createDataList and only logs it with the layout name.
            // fromJson still returns normally, so the caller sees no failure for a malformed card
            // list.
            try
            {
                createDataList(jsonObject);
            }
            catch (Exception e)
            {
                AppLogger.log(TAG,
                    "fromJson(JSONObject jsonObject) Exception:" + e.getClass().getSimpleName() + ",layoutName_: "
                        + layoutName);
            }
        }

        public List<T> getDataList()
        {
            return dataList;
        }

        public void setDataList(List<T> dataList)
        {
            this.dataList = dataList;
        }

        public int getIsUpdatableFilter_()
        {
            return isUpdatableFilter;
        }

        public void setIsUpdatableFilter_(int updatableFilter)
        {
            this.isUpdatableFilter = updatableFilter;
        }

        public int getSwipeDownRefresh_()
        {
            return swipeDownRefresh;
        }

        public void setSwipeDownRefresh_(int swipeDownRefresh)
        {
            this.swipeDownRefresh = swipeDownRefresh;
        }

        public int getIsInstalledFilter_()
        {
            return isInstalledFilter;
        }

        public void setIsInstalledFilter_(int installedFilter)
        {
            this.isInstalledFilter = installedFilter;
        }

        public int getUninstalledFilter()
        {
            return uninstalledFilter;
        }

        public void setUninstalledFilter(int uninstalledFilter)
        {
            this.uninstalledFilter = uninstalledFilter;
        }

        public void setLayoutId_(long layoutId)
        {
            this.layoutId = layoutId;
        }

        public String getLayoutName_()
        {
            return layoutName;
        }

        public void setLayoutName_(String layoutName)
        {
            this.layoutName = layoutName;
        }

        public long getLayoutId_()
        {
            return layoutId;
        }

        public String getPageContext()
        {
            return pageContext;
        }

        public void setQuickCard(String quickCard)
        {
            this.quickCard = quickCard;
        }
        
        public String getQuickCard()
        {
            return quickCard;
        }

        public int getInstallBtnStyle()
        {
            return installBtnStyle;
        }

        public void setInstallBtnStyle(int installBtnStyle)
        {
            this.installBtnStyle = installBtnStyle;
        }
    }

    /**
     * One layout slot: its id, name, row limit, CSS selector and quick card value.
     */
    public static class Layout extends JsonBean
    {
        @NetworkTransmission
        private long layoutId;

        @NetworkTransmission
        private String layoutName = null;

        @NetworkTransmission
        private int maxRows;

        @NetworkTransmission
        private String css;

        @NetworkTransmission
        private String quickCard;
        
        public String getQuickCard()
        {
            return quickCard;
        }

        public void setQuickCard(String quickCard)
        {
            this.quickCard = quickCard;
        }

        public String getCss_()
        {
            return css;
        }

        public void setCss_(String css)
        {
            this.css = css;
        }

        public long getLayoutId_()
        {
            return layoutId;
        }

        public void setLayoutId_(long layoutId)
        {
            this.layoutId = layoutId;
        }

        /**
         * Passes layoutName as stored, without the Locale.US lowercasing that LayoutData applies
         * before its CardFactory lookup.
         */
        public int getCardType()
        {
            return CardFactory.toCardType(layoutName);
        }

        public String getLayoutName_()
        {
            return layoutName;
        }

        public void setLayoutName_(String layoutName)
        {
            this.layoutName = layoutName;
        }

        public int getMaxRows_()
        {
            return maxRows;
        }

        public void setMaxRows_(int maxRows)
        {
            this.maxRows = maxRows;
        }

        /**
         * Falls back to a class selector built from the name: layoutName "bannercard" with an
         * empty css gives ".bannercard", and a null layoutName gives ".null" by string
         * concatenation.
         */
        public String getCssSelector()
        {
            if (TextUtils.isEmpty(css))
            {
                return "." + layoutName;
            }
            return css;
        }

        /**
         * Writes the same css field as setCss_.
         */
        public void setCssSelector(String cssSelector)
        {
            this.css = cssSelector;
        }

        @Override
        public String toString()
        {
            // The output covers only id, name and maxRows; css and quickCard are left out.
            StringBuilder builder = new StringBuilder(64);
            builder.append("Layout {\n");
            builder.append("\tlayoutId_: ").append(String.valueOf(layoutId)).append("\n");
            builder.append("\tlayoutName_: ").append(layoutName).append("\n");
            builder.append("\tmaxRows_: ").append(String.valueOf(maxRows)).append("\n");
            builder.append("}");
            return builder.toString();
        }
    }
}
