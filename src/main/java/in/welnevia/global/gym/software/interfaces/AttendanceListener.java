/*
 * Callbacks for marking a user's attendance and editing a shown attendance time.
 */
package in.welnevia.global.gym.software.interfaces;

import android.widget.TextView;

public interface AttendanceListener {
    void markAttendance(String userId);

    void changeAttendanceTime(TextView tvTime, String mode, String userId);

}
