package com.huawei.fastapp;

public interface GeminiModeProvider {
    int MODE_DEFAULT = 0;
    int MODE_SIM_ONE = 1;
    int MODE_SIM_TWO = 2;
    int MODE_SIM_THREE = 3;

    /**
     * Slot values reuse 0 to 2 like the mode values above, so a bare int doesn't show which set it
     * belongs to.
     */
    int MODE_UNKNOWN_SLOT = 0;
    int MODE_SLOT_ONE = 1;
    int MODE_SLOT_TWO = 2;

    /**
      * Key of the MMS switch.
      */
    String ENABLE_MMS_KEY = "enableMMS";

    /**
     * Gemini mode detection
     */
    enum GeminiMode {
        MODE_SUPPORT_UNKNOWN,
        MODE_NOT_SUPPORT_GEMINI,
        MODE_SUPPORT_HW_GEMINI,
        MODE_SUPPORT_MTK_GEMINI
    }

    /**
     * @return  mode
     */
    int getSupportMode();

    /**
     * @param slot slot
     * @return int
     * */
    int getGeminiModeBySlot(int slot);

    /**
     * @param slot slot
     * @return String
     * */
    String getSlotCarrierName(int slot);

    int getDefaultSlot();
}
