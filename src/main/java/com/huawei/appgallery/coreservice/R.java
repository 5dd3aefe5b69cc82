package com.huawei.appgallery.coreservice;

public final class R {

    public static final class attr {
        private attr() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, com.huawei.appgallery.coreservice.R.attr.alpha, com.huawei.appgallery.coreservice.R.attr.lStar};
        public static final int[] FontFamily = {com.huawei.appgallery.coreservice.R.attr.fontProviderAuthority, com.huawei.appgallery.coreservice.R.attr.fontProviderCerts, com.huawei.appgallery.coreservice.R.attr.fontProviderFetchStrategy, com.huawei.appgallery.coreservice.R.attr.fontProviderFetchTimeout, com.huawei.appgallery.coreservice.R.attr.fontProviderPackage, com.huawei.appgallery.coreservice.R.attr.fontProviderQuery, com.huawei.appgallery.coreservice.R.attr.fontProviderSystemFontFamily};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, com.huawei.appgallery.coreservice.R.attr.font, com.huawei.appgallery.coreservice.R.attr.fontStyle, com.huawei.appgallery.coreservice.R.attr.fontVariationSettings, com.huawei.appgallery.coreservice.R.attr.fontWeight, com.huawei.appgallery.coreservice.R.attr.ttcIndex};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }

    public static final class xml {
        private xml() {
        }
    }

    private R() {
    }
}
