/*
 * Maps a user age to a content-rating level read from the asset file hw_content_restrict.json.
 * getRestrictInfo loads that file through loadGradeJson when either the age list or the
 * age-to-level map is empty. It then hands the configured ages to findGradeLevel, which picks a
 * neighbouring configured age and looks up its level. The parsed ages, levels and typeId are
 * fields of the shared instance returned by getInstance.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.SparseIntArray;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentRestrictManager

{
    public static final String TAG = "LocalContentRestrictManager";
    public static final int LEVEL_NONE = 0;

    public static final int LEVEL_ONE = 1;

    public static final int LEVEL_TWO = 2;

    public static final int LEVEL_THREE = 3;

    /**
     * 内容分级json文件名
     */
    public static final String CONFIG_FILE_NAME = "hw_content_restrict.json";

    /**
     * typeId
     */
    public String typeId;

    /**
     * 年龄
     */
    public List<Integer> gradeAges = new ArrayList<>();

    /**
     * key:年龄，value:分级等级
     */
    public SparseIntArray gradeLevels = new SparseIntArray();

    public ContentRestrictManager() {
    }

    public static ContentRestrictManager getInstance()
    {
        return ContentRestrictManager.InstanceHolder.getInstance();
    }

    /**
     * 清除内容
     */
    public void clear() {
        this.gradeAges.clear();
        this.gradeLevels.clear();
    }

    /**
     * 去除集合中的空值
     *
     * @param ages 待处理的年龄数组
     * @return 返回去除空值后的年龄数组
     */
    public final List<Integer> removeNulls(List<Integer> ages) {
        List<Integer> res = new ArrayList<>();
        for (Integer integer : ages) {
            if (integer != null) {
                res.add(integer);
            }
        }
        return res;
    }


    /**
     * 获取内容分级信息（分级id、typeId）
     *
     * @param context 上下文
     * @param age     年龄
     * @return 内容分级信息
     */
    public String[] getRestrictInfo(Context context, int age) {
        if (this.gradeAges.size() == 0 || this.gradeLevels.size() == 0) {
            loadGradeJson(context);
        }

        // Index 0 is never written and stays null; index 1 holds the level as a decimal string and
        // index 2 the typeId from the config.
        String[] restrictInfo = new String[3];
        // A negative age skips the lookup and reports level 0.
        if (age < 0) {
            restrictInfo[1] = String.valueOf(LEVEL_NONE);
            restrictInfo[2] = this.typeId;
            return restrictInfo;
        }

        List<Integer> ageList = new ArrayList<>(this.gradeAges);

        int id = findGradeLevel(ageList, this.gradeLevels, age);

        restrictInfo[1] = String.valueOf(id);

        restrictInfo[2] = this.typeId;

        return restrictInfo;
    }

    /**
     * 获取内容分级id
     *
     * @param gradeList 待搜索的年龄集合
     * @param gradeMap  key为年龄，value为等级
     * @param age       待搜索的年龄
     * @return 内容分级id；未匹配到时返回0
     */
    public int findGradeLevel(List<Integer> gradeList, SparseIntArray gradeMap, int age) {
        List<Integer> ageArray = removeNulls(gradeList);
        if (ageArray.isEmpty()) {
            return LEVEL_NONE;
        }
        // The age is inserted among the configured ages and sorted, so its neighbours decide the
        // match; lastIndexOf takes the last of any equal values.
        ageArray.add(age);
        Collections.sort(ageArray);
        // 年龄在排序后集合中的下标
        int position = ageArray.lastIndexOf(age);
        int newAge = 0;
        // Example with ages [0, 12, 16, 18]: age 14 sorts to [0, 12, 14, 16, 18] at index 2, so
        // index 1 gives 12; age 5 sits at index 1, so index 2 gives 12 as well.
        if (ageArray.get(0) == 0) {
            // 集合首项为0时，下标不大于1则取后一项，否则取前一项
            int increase = position <= 1 ? position + 1 : position - 1;
            newAge = ageArray.get(increase);
        } else {
            // 否则下标不小于1则取前一项，否则取后一项
            int increase = position >= 1 ? position - 1 : position + 1;
            newAge = ageArray.get(increase);
        }

        // A chosen age with no entry in the map yields LEVEL_NONE.
        return gradeMap.get(newAge, LEVEL_NONE);
    }

    /**
     * 加载内容分级json文件
     *
     * @param context 上下文
     */
    public final void loadGradeJson(Context context) {
        try {
            String jsonConfig = FileUtils6.readAssetText(context, CONFIG_FILE_NAME);
            JSONObject jsonObject = new JSONObject(jsonConfig);
            this.typeId = jsonObject.optString("typeId");
            JSONArray gradeArray = jsonObject.optJSONArray("level");
            if (gradeArray != null) {
                int size = gradeArray.length();
                for (int i = 0; i < size; i++) {
                    // Entries are appended, not replaced, so a second load adds duplicates to
                    // gradeAges; for a repeated age the map keeps the level read last.
                    int age = gradeArray.getJSONObject(i).optInt("age");
                    int gradeLevel = gradeArray.getJSONObject(i).optInt("gradeLevel");
                    this.gradeAges.add(age);
                    this.gradeLevels.append(age, gradeLevel);
                }
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parseGradeJson fail");
        }
    }

    /**
     * 实例单例
     */
    public static class InstanceHolder
    {
        /**
         * Holder-class idiom: INSTANCE is created when InstanceHolder is first initialised, on the
         * first getInstance call, and reused afterwards.
         */
        public static final ContentRestrictManager INSTANCE = new ContentRestrictManager();

        public static ContentRestrictManager getInstance()
        {
            return ContentRestrictManager.InstanceHolder.INSTANCE;
        }
    }


}
