/*
 * Completion handler for a Play in-app review request. It holds the activity and the review
 * manager and, only when the task succeeded, passes the returned ReviewInfo to launchReviewFlow.
 */
package t2;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Launches the in-app review flow once the review request succeeds; a failed request, as when
 * the Play Store is absent, does nothing.
 */
public final class OnCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<ReviewInfo> {
    public final Activity activity;
    public final ReviewManager reviewManager;

    public OnCompleteListener(Activity activity, ReviewManager reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        // getResult is read only after this check, since on a failed task it throws.
        if (task.isSuccessful()) {
            // The launch's own outcome is not observed.
            this.reviewManager.launchReviewFlow(this.activity, task.getResult());
        }
    }
}
