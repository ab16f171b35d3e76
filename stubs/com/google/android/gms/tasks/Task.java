/*
 * Stand-in for Google Play services' Task (not available here): an already completed task
 * holding its result (null when there is none).
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public TResult getResult() {
        return result;
    }
}
