/*
 * Holds a package-scoped permission name as a string constant for other code to reference.
 */
package com.valrero.womantraditionalphotosuit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valrero.womantraditionalphotosuit.permission.C2D_MESSAGE";
    }
}
