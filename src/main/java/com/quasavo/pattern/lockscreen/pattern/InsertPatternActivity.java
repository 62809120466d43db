/*
 * Records an unlock pattern drawn on a LockPatternView and checks a second drawing against it.
 * onCreate starts an in-app review request, binds the info text, pattern view and two buttons, and
 * installs patternListener. The listener shares previousPattern with later drawings: the first
 * valid drawing is stored there, and a later drawing is compared with it through the string form
 * PatternCodec gives each cell list. The continue button is enabled only after a valid recording
 * or a matching repeat.
 */
package com.quasavo.pattern.lockscreen.pattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.quasavo.pattern.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

import app.lockscreen.ui.ActionClickListener;
import app.lockscreen.ui.ActivityClickListener;

import t2.OnCompleteListener;

public class InsertPatternActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    public TextView infoText;
    public Button continueButton;
    public LockPatternView patternView;
    /**
     * Null until a drawing of at least 4 cells is accepted, and holds its own copy of that drawing
     * rather than the list passed to the listener.
     */
    public List<LockPatternView.PatternCell> previousPattern;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_insert);

        // Falls back to the activity itself when no application context is returned, so the review
        // manager is never created from null.
        Context context = getApplicationContext();
        if (context == null) {
            context = this;
        }
        ReviewManager reviewManager = ReviewManagerFactory.create(context);

        // Request the in-app review flow. Without the Play Store the request fails, and the
        // listener added below does nothing.
        Task<ReviewInfo> task = reviewManager.requestReviewFlow();
        task.addOnCompleteListener(new OnCompleteListener(this, reviewManager));

        infoText = findViewById(R.id.lock_text_info);
        infoText.setText("Draw Pattern & Press Continue");
        patternView = findViewById(R.id.lock_pattern_view);
        patternView.setTactileFeedbackEnabled(false);
        patternView.setOnPatternListener(patternListener);
        Button cancel = findViewById(R.id.patternCancelBtn);
        continueButton = findViewById(R.id.patternContinueBtn);

        cancel.setOnClickListener(new ActivityClickListener(this, 2));
        continueButton.setOnClickListener(new ActionClickListener(1, this));
    }

    public final LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onPatternStart() {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            infoText.setText("Release Finger When Done");
            continueButton.setEnabled(false);
            // While the button still reads Continue, each new drawing restarts the recording by
            // dropping the stored pattern. Once its text is anything else, the stored pattern is
            // kept so the next drawing is compared with it.
            if ("Continue".contentEquals(continueButton.getText())) {
                previousPattern = null;
            }
        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded() {

        }

        @Override
        public void onPatternDetected(ArrayList<LockPatternView.PatternCell> pattern) {
            // A drawing of 0 to 3 cells only shows the error: previousPattern is left as it was,
            // and the button stays disabled from onPatternStart.
            if (pattern.size() < 4) {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                infoText.setText("Connect Minimum 4 Dots");

            } else {
                if (previousPattern == null) {
                    previousPattern = new ArrayList<>();
                    previousPattern.addAll(pattern);
                    infoText.setText("Pattern Record Click On Continue");
                } else {
                    // The two patterns are compared by their PatternCodec strings rather than by
                    // list equality of the cell objects.
                    if (!PatternCodec.patternToString(previousPattern).equals(PatternCodec.patternToString(pattern))) {
                        infoText.setText("Pattern Not Match Redraw Again");
                        continueButton.setEnabled(false);
                        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        // Returning here skips the enable step below but keeps the stored pattern,
                        // so the user can simply redraw to try again.
                        return;
                    } else {
                        infoText.setText("Pattern Match Click On Confirm");
                    }
                }
                continueButton.setEnabled(true);
            }
        }
    };
}
