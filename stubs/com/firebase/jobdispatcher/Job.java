// Stand-in for Firebase JobDispatcher's Job: what the stand-in driver needs to schedule it.
package com.firebase.jobdispatcher;

public class Job {
    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final Trigger trigger;

    Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        recurring = builder.recurring;
        trigger = builder.trigger;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private Trigger trigger = Trigger.executionWindow(0, 0);

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        // The stand-in keeps jobs in AlarmManager, which does not outlive a reboot; the app's
        // BOOT_COMPLETED receiver schedules again.
        public Builder setLifetime(int lifetime) {
            return this;
        }

        // Alarms with the same tag always replace each other.
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        // A recurring alarm runs again in its next window whatever the outcome.
        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        // Network constraints are not checked: a job without network fails its own request.
        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
