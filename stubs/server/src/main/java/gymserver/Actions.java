/*
 * Part of the stand-in for the gym's server (see Main): the table of actions by name. Each area
 * has its own group class that registers its actions, so areas can be filled in separately.
 */
package gymserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Actions {

    private Actions() {
    }

    public static Map<String, Action> build() {
        Map<String, Action> actions = new LinkedHashMap<String, Action>() {
            @Override
            public Action put(String name, Action action) {
                // Two groups claiming the same action name is a mistake; say so at start.
                if (containsKey(name)) {
                    throw new IllegalStateException("Action registered twice: " + name);
                }
                return super.put(name, action);
            }
        };
        AuthActions.register(actions);
        DashboardActions.register(actions);
        MemberActions.register(actions);
        PaymentActions.register(actions);
        InquiryActions.register(actions);
        AttendanceActions.register(actions);
        BookingActions.register(actions);
        StaffActions.register(actions);
        NotificationActions.register(actions);
        BannerPlanActions.register(actions);
        ReportActions.register(actions);
        SelfActions.register(actions);
        return actions;
    }
}
