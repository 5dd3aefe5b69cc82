// Stand-in for the HiHealth kit's query options: paging, order, aggregation, grouping and source device.
package com.huawei.hihealthkit;

import com.huawei.hihealthkit.data.type.AggregateType;
import com.huawei.hihealthkit.data.type.TimeUnit;

public class HiHealthDataQueryOption {
    private final Builder builder;

    private HiHealthDataQueryOption(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private int limit;

        private int offset;

        private int order;

        private AggregateType aggregateType;

        private int groupUnitSize;

        private TimeUnit groupUnitType;

        private String dataSource;

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder sortBy(int order) {
            this.order = order;
            return this;
        }

        public Builder aggregateOutput(AggregateType aggregateType) {
            this.aggregateType = aggregateType;
            return this;
        }

        public Builder aggregateByTime(int groupUnitSize, TimeUnit groupUnitType) {
            this.groupUnitSize = groupUnitSize;
            this.groupUnitType = groupUnitType;
            return this;
        }

        public Builder setDataSource(String deviceUuid) {
            this.dataSource = deviceUuid;
            return this;
        }

        /**
         * The options are only held; nothing reads them, and every query fails with SERVICE_ABSENT
         * in this stub's HiHealthDataStore.
         */
        public HiHealthDataQueryOption build() {
            return new HiHealthDataQueryOption(this);
        }
    }
}
