package com.quasavo.pattern.lockscreen.pattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.quasavo.pattern.lockscreen.R;

import d.ActivityBase;

import j1.Task;

import java.util.ArrayList;
import java.util.List;

import o2.ReviewManager;
import o2.ReviewManagerImpl;

import p2.ClockUpdater;
import p2.ConnectTask;
import p2.ReviewService;
import p2.PlayLogger;

import app.lockscreen.ui.ActionClickListener;
import app.lockscreen.ui.ActivityClickListener;

import j1.TaskCompletionSource;

import o2.ReviewError;

import t2.OnCompleteListener;

public class InsertPatternActivity extends ActivityBase {

    public static final int DEFAULT_VALUE = 0;
    public TextView infoText;
    public Button continueButton;
    public LockPatternView patternView;
    public List<LockPatternView.PatternCell> previousPattern;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_insert);

        Context context = getApplicationContext();
        // Falls back to the activity when no application context is available.
        if (context == null) {
            context = this;
        }
        ReviewManager reviewManager = new ReviewManager(new ReviewManagerImpl(context));

        // Request the in-app review flow
        ReviewManagerImpl impl = reviewManager.impl;
        PlayLogger logger = ReviewManagerImpl.logger;
        logger.info("requestInAppReview (%s)", impl.packageName);
        Task task;
        // Without a service, the task is failed at once with ReviewError, so the listener added
        // below still runs.
        if (impl.service == null) {
            Object[] args = new Object[0];
            // 6 is Log.ERROR. The message is built only when that level is loggable.
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore",
                        PlayLogger.format(logger.tag, "Play Store app is either not installed or not the official version", args));
            }
            ReviewError error = new ReviewError();
            task = new Task<>();
            synchronized (task.lock) {
                task.checkNotComplete();
                task.complete = true;
                task.exception = error;
            }
            // Listeners are flushed after the lock is released.
            task.listenerQueue.flush(task);
        } else {
            TaskCompletionSource source = new TaskCompletionSource<>();
            ReviewService service = impl.service;
            ConnectTask requestTask = new ConnectTask(impl, source, source, 1);
            synchronized (service.lock) {
                // The source is registered and given its completion listener before the connect
                // runnable is posted.
                service.pendingSources.add(source);
                source.task.addOnCompleteListener(new ClockUpdater(service, source));
            }
            synchronized (service.lock) {
                // The counter goes up on every request. A previous value above zero only triggers
                // a debug log.
                if (service.connectionCount.getAndIncrement() > 0) {
                    PlayLogger serviceLogger = service.logger;
                    Object[] args = new Object[0];
                    if (Log.isLoggable("PlayCore", 3)) {
                        Log.d("PlayCore", PlayLogger.format(serviceLogger.tag, "Already connected to the service.", args));
                    }
                }
            }
            ConnectTask connectTask = new ConnectTask(service, source, requestTask, 0);
            service.getHandler().post(connectTask);
            task = source.task;
        }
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
            // Continue is re-enabled only after onPatternDetected accepts a drawing.
            continueButton.setEnabled(false);
            // Only while the button reads "Continue" does a new drawing drop the recorded pattern
            // and restart the first step. With any other text, the first pattern is kept so the
            // next drawing is checked against it.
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
            // Short patterns leave any recorded pattern untouched. Continue stays disabled because
            // onPatternStart turned it off.
            if (pattern.size() < 4) {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                infoText.setText("Connect Minimum 4 Dots");

            } else {
                if (previousPattern == null) {
                    previousPattern = new ArrayList<>();
                    previousPattern.addAll(pattern);
                    infoText.setText("Pattern Record Click On Continue");
                } else {
                    // Patterns are compared by their encoded strings, so only the same cells in
                    // the same order count as a match.
                    if (!PatternCodec.patternToString(previousPattern).equals(PatternCodec.patternToString(pattern))) {
                        infoText.setText("Pattern Not Match Redraw Again");
                        continueButton.setEnabled(false);
                        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        // Returning here keeps Continue disabled and keeps the first pattern, so
                        // the user can redraw to match it.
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
