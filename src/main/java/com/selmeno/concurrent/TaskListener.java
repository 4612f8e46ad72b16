/*
 * Callback contract with two no-argument methods, onStart and onFinish.
 */
package com.selmeno.concurrent;

public interface TaskListener {
    public void onStart();

    public void onFinish();
}
