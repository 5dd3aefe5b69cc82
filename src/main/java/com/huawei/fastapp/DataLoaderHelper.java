package com.huawei.fastapp;

public class DataLoaderHelper {
    public static <T extends ReportRecord> T load(RecordRequest<T> request) {
        return new RecordLoader().load(request);
    }
}
