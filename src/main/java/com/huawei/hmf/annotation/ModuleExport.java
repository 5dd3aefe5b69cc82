package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Channels through which a module is exported.
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface ModuleExport {
    /**
     * Transfer media class.
     *
     */
    enum Channel {
        /**
         * Local channel.
         */
        LOCAL(1),
        /**
         * Remote channel.
         */
        REMOTE(2),
        /**
         * TBIS channel.
         */
        TBIS(4),

        /**
         * Dex channel.
         */
        DEX(8);

        /**
         * The masks 1, 2, 4 and 8 are distinct single bits, so channels can be OR-combined without
         * overlap.
         */
        private final int mask;

        Channel(int mask) {
            this.mask = mask;
        }

        public int getMask() {
            return mask;
        }

        /**
         * Matches by identity, which is exact for enum constants. An empty array gives false; a
         * null array throws NullPointerException.
         */
        public boolean includes(Channel[] channels){
            for(Channel c : channels){
                if (c == this) return true;
            }
            return false;
        }
    }

    /**
     * Export channels.
     *
     * @return the channels the module is exported through.
     */
    Channel[] value();
}
