/*
 * Compile-time constant flag; false here, so code guarded by DEBUG is skipped.
 */
package com.selmeno.jjdxgs;

public final class AppConfig {
    public final static boolean DEBUG = false;
}
