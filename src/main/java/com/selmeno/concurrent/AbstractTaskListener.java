/*
 * Empty abstract TaskListener; subclasses must still implement onStart and onFinish.
 */
package com.selmeno.concurrent;

public abstract class AbstractTaskListener implements TaskListener {

}
