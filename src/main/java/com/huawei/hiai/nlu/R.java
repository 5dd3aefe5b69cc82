package com.huawei.hiai.nlu;

public final class R {

    private R(){

    }

    public static final class string {

        private string(){

        }
    }
}
