// Stand-in for Firebase JobDispatcher's JobParameters: the run handed to onStartJob.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
