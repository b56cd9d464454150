/*
 * Counts down a fixed period of inactivity and then sends the app back to SplashActivity with an
 * EXIT flag. createTimer must run before startTimer, which does nothing while there is no timer.
 * cancelTimer stops the count but keeps the timer for a later restart, and destroyTimer drops it.
 */
package in.welnevia.global.gym.software.session;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.SplashActivity;
import in.welnevia.global.gym.software.model.User;

public class SessionTracker {

    private User user;
    /**
     * The length of the countdown in minutes.
     */
    private Long logout_duration = 5L;
    private CountDownTimer timer;

    public void createTimer(final Activity activity) {

        // Any earlier countdown is stopped first, so only one timer can fire.
        if (timer != null) {
            timer.cancel();
        }


        // 60000 ms times 5 gives 300000 ms, which is five minutes, with a tick every second.
        timer = new CountDownTimer(60000 * logout_duration, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.v("timer", millisUntilFinished + " counting down");
            }

            public void onFinish() {
                Toast.makeText(activity.getApplicationContext(), String.format("%s Closed!", activity.getResources().getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                // CLEAR_TOP removes the activities above SplashActivity if it is already in the
                // stack. The EXIT extra goes to SplashActivity.
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                activity.startActivity(intent);
                timer.cancel();
            }
        };
    }

    public void startTimer() {
        if (timer != null) {
            timer.start();
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            Log.v("timer", "CANCELED");
        }
    }

    public void destroyTimer() {
        if (timer != null) {
            timer.cancel();
            // After this, startTimer and cancelTimer do nothing until createTimer runs again.
            timer = null;
        }
    }

}
