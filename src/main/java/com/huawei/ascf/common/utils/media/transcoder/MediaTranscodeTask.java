/*
 * Contract for one transcode job: a descriptor carries options, an optional per-task callback and
 * an id, and builds the task bound to a CompleteCallback; MediaTranscoder polls descriptors, calls
 * createTask then execute, and may later call cancelTask.
 */
package com.huawei.ascf.common.utils.media.transcoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

public interface MediaTranscodeTask {
    /**
     * Descrip the compression task to be executed
     *
     * @param <T> the compress task
     * @param <O> the options for compress
     */
    abstract class TaskDescriptor<T extends MediaTranscodeTask, O extends TranscodeOptions> {
        protected static final AtomicInteger taskIdCounter = new AtomicInteger(0);

        /**
         * Drawn from one counter shared by every descriptor subclass, so ids are distinct and
         * follow creation order.
         */
        private final int taskId = taskIdCounter.getAndIncrement();

        public int getTaskId() {
            return taskId;
        }

        @NonNull
        @Override
        public String toString() {
            return "TaskDescriptor{taskId=" + taskId + ",options=" + this.getOptions() + "}";
        }

        public abstract T createTask(CompleteCallback completeCallback);

        public abstract O getOptions();

        @Nullable
        public abstract MediaTranscodeTaskCallback getCallback();
    }

    void execute();

    void cancelTask();
}
