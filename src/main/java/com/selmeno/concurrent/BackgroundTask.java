/*
 * Runs doInBackground on a pooled thread that ExecutorManager picks from the task's priority.
 * Progress, the result and cancellation come back through a Handler, so the on-callbacks run on
 * that Handler's thread. execute marks the task running, calls onPreExecute on the caller's
 * thread, stores the params and then submits the task. run posts the result, and finish calls
 * onPostExecute unless cancel has already set the cancelled state.
 */
package com.selmeno.concurrent;

import android.os.Handler;
import android.os.Message;

/**
 * Android的后台执行任务
 * 支持执行优先级、无界队列等特性
 * 该类的使用与异步任务基本一致，尽量使用execute执行方法
 * 由于该类取消的特殊性，应避免使用cancel,同时cancel方法之后的操作不处理
 *
 * @param <Params>   参数类型
 * @param <Progress> 更新进度类型
 * @param <Result>   结果类型
 */
public abstract class BackgroundTask<Params, Progress, Result> implements
        Runnable {
    /**
     * Handled on the handler's thread; MSG_CANCEL delivers onCancelled.
     */
    private final int MSG_RESULT = 1, MSG_PROGRESS = 2, MSG_CANCEL = 3;

    /**
     * State moves from init to running in execute, to cancelled in cancel, and to finished once
     * the result message is handled.
     */
    private final int STATE_INIT = 4, STATE_RUNNING = 5, STATE_FINISHED = 6,
            STATE_CANCELLED = 7;

    Params[] params;

    /**
     * Created when the task is constructed, so it binds to that thread's Looper; construct the
     * task on the thread that should receive the callbacks.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESULT:
                    finish((Result) msg.obj);
                    break;
                case MSG_PROGRESS:
                    onProgressUpdate((Progress) msg.obj);
                    break;
                case MSG_CANCEL:
                    onCancelled();
                    break;
            }
        }

    };

    private int priority;

    private int state;

    public BackgroundTask() {
        this(ExecutorManager.PRIORITY_NORMAL);
    }

    public BackgroundTask(int priority) {
        this.priority = priority;
        this.state = STATE_INIT;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    protected void onPreExecute() {

    }

    protected void onPostExecute(Result result) {

    }

    protected void onProgressUpdate(Progress progress) {

    }

    protected void onCancelled() {

    }

    /**
     * 执行获取数据
     */
    protected abstract Result doInBackground(Params... params);

    public final void execute(Params... params) {
        this.state = STATE_RUNNING;
        onPreExecute();
        this.params = params;
        ExecutorManager.getInstance().execute(this, priority);
    }

    @Override
    public final void run() {
        // A task cancelled before its pool thread starts it skips doInBackground; one cancelled
        // while running still posts a result, which finish then ignores.
        if (state != STATE_CANCELLED) {
            postResult(doInBackground(params));
        }
    }

    protected final void publishProgress(Progress progress) {
        Message msg = handler.obtainMessage(MSG_PROGRESS);
        msg.obj = progress;
        msg.sendToTarget();
    }

    public final void cancel() {
        if (state != STATE_FINISHED) {
            state = STATE_CANCELLED;
            handler.obtainMessage(MSG_CANCEL).sendToTarget();
        }
    }

    private void postResult(Result result) {
        Message msg = handler.obtainMessage(MSG_RESULT);
        msg.obj = result;
        msg.sendToTarget();
    }

    private void finish(Result result) {
        if (state != STATE_CANCELLED) {
            onPostExecute(result);
        }
        state = STATE_FINISHED;
    }
}
