package com.calvaro.shishuvihar;

public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, prefixed with the app package com.calvaro.shishuvihar.
         */
        public static final String C2D_MESSAGE="com.calvaro.shishuvihar.permission.C2D_MESSAGE";
    }
}
