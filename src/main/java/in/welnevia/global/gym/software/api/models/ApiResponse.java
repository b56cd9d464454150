/*
 * Typed wrappers for JSON replies that share a top-level error flag and message. ApiResponse holds
 * the two shared fields, and each nested subclass adds one field named data whose type is that
 * endpoint's payload: a single object, a list of model objects, or a nested holder.
 * MonthlyAttendanceUser and MonthlyAttendanceData are not responses themselves; they only build
 * the payload of MonthlyAttendanceResponse. The classes hold state only. Nothing here validates,
 * parses or converts values, so callers read the error flag first and then the payload.
 */
package in.welnevia.global.gym.software.api.models;

import com.google.gson.annotations.SerializedName;

import in.welnevia.global.gym.software.model.AdminPendingPayment;
import in.welnevia.global.gym.software.model.Attendance;
import in.welnevia.global.gym.software.model.Banner;
import in.welnevia.global.gym.software.model.CashBookData;
import in.welnevia.global.gym.software.model.CashBookPaymentModesData;
import in.welnevia.global.gym.software.model.DietExercisePlans;
import in.welnevia.global.gym.software.model.DuePayment;
import in.welnevia.global.gym.software.model.GalleryImage;
import in.welnevia.global.gym.software.model.IdCard;
import in.welnevia.global.gym.software.model.LiveAttendance;
import in.welnevia.global.gym.software.model.Measurement;
import in.welnevia.global.gym.software.model.Package;
import in.welnevia.global.gym.software.model.PaymentReport;
import in.welnevia.global.gym.software.model.PushNotification;
import in.welnevia.global.gym.software.model.ReceivedPaymentStatData;
import in.welnevia.global.gym.software.model.SalesHistoryPackageData;
import in.welnevia.global.gym.software.model.Setting;
import in.welnevia.global.gym.software.model.Shift;
import in.welnevia.global.gym.software.model.SlotBooking;

import java.util.List;

/**
 * Base of every response type in this file. A reply such as {"error": false, "msg": "...", "data":
 * ...} fills these two fields here, and a subclass's own data field takes the rest.
 */
public class ApiResponse {
    /**
     * Boxed Boolean, so it stays null when a reply omits the key or it was never set. Unboxing it
     * in a plain if condition then throws NullPointerException.
     */
    private Boolean error;
    private String msg;

    /**
     * Sets both shared fields. Every subclass constructor forwards its first two arguments here
     * before storing its own payload.
     */
    public ApiResponse(Boolean error, String msg) {
        this.error = error;
        this.msg = msg;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    // Receive Payment Stats
    public static class ReceivedPaymentStatResponse extends ApiResponse {
        /**
         * A single stats object rather than a list. A reply whose data is a JSON array would not
         * fit this field.
         */
        private ReceivedPaymentStatData data;

        /**
         * Package-private, as are several constructors below. Code outside this package cannot
         * build the response with new and needs a deserializer or reflection instead.
         */
        ReceivedPaymentStatResponse(Boolean error, String msg, ReceivedPaymentStatData data) {
            super(error, msg);
            this.data = data;
        }

        public ReceivedPaymentStatData getData() {
            return data;
        }

        public void setData(ReceivedPaymentStatData data) {
            this.data = data;
        }
    }

    // Sales History Package
    public static class SalesHistoryPackageResponse extends ApiResponse {
        /**
         * Another single-object payload. SalesHistoryPackageData carries whatever structure the
         * sales history reply nests under data.
         */
        private SalesHistoryPackageData data;

        SalesHistoryPackageResponse(Boolean error, String msg, SalesHistoryPackageData data) {
            super(error, msg);
            this.data = data;
        }

        public SalesHistoryPackageData getData() {
            return data;
        }

        public void setData(SalesHistoryPackageData data) {
            this.data = data;
        }
    }

    // Payment Report
    public static class PaymentReportResponse extends ApiResponse {
        /**
         * Unlike most payload fields, this one has no private modifier, so code in the same
         * package can read or replace it without the getter.
         */
        List<PaymentReport> data;

        public PaymentReportResponse(Boolean error, String msg, List<PaymentReport> data) {
            super(error, msg);
            this.data = data;
        }

        public List<PaymentReport> getData() {
            return data;
        }

        public void setData(List<PaymentReport> data) {
            this.data = data;
        }
    }

    // Cash Book Payment Modes
    public static class CashBookPaymentModesResponse extends ApiResponse {
        /**
         * Package-visible, like the cash book field below, and holds one object that groups
         * payment-mode figures.
         */
        CashBookPaymentModesData data;

        CashBookPaymentModesResponse(Boolean error, String msg, CashBookPaymentModesData data) {
            super(error, msg);
            this.data = data;
        }

        public CashBookPaymentModesData getData() {
            return data;
        }

        public void setData(CashBookPaymentModesData data) {
            this.data = data;
        }
    }

    // Cash Book Data
    public static class CashBookResponse extends ApiResponse {
        CashBookData data;

        CashBookResponse(Boolean error, String msg, CashBookData data) {
            super(error, msg);
            this.data = data;
        }

        public CashBookData getData() {
            return data;
        }

        public void setData(CashBookData data) {
            this.data = data;
        }
    }

    // Staff List
    public static class StaffListResponse extends ApiResponse {
        /**
         * The element type is the StaffUser class nested in LoginUserResponse, which resolves from
         * this package without an import. Staff entries here therefore use the same shape as the
         * login reply's staff user.
         */
        private List<LoginUserResponse.StaffUser> data;

        StaffListResponse(Boolean error, String msg, List<LoginUserResponse.StaffUser> data) {
            super(error, msg);
            this.data = data;
        }

        public List<LoginUserResponse.StaffUser> getData() {
            return data;
        }

        public void setData(List<LoginUserResponse.StaffUser> data) {
            this.data = data;
        }
    }

    // User Booking Shifts
    public static class UserBookingShiftsResponse extends ApiResponse {
        /**
         * Holds a user's bookings as SlotBooking items. The separate BookingShiftsResponse lists
         * Shift items instead, so the two replies are not interchangeable even though both concern
         * shifts.
         */
        private List<SlotBooking> data;

        UserBookingShiftsResponse(Boolean error, String msg, List<SlotBooking> data) {
            super(error, msg);
            this.data = data;
        }

        public List<SlotBooking> getData() {
            return data;
        }

        public void setData(List<SlotBooking> data) {
            this.data = data;
        }
    }

    // Booking Shifts
    public static class BookingShiftsResponse extends ApiResponse {
        /**
         * The list of Shift items available for booking, as opposed to a user's existing
         * SlotBooking entries above.
         */
        private List<Shift> data;

        BookingShiftsResponse(Boolean error, String msg, List<Shift> data) {
            super(error, msg);
            this.data = data;
        }

        public List<Shift> getData() {
            return data;
        }

        public void setData(List<Shift> data) {
            this.data = data;
        }
    }

    // Package Response
    public static class PackageResponse extends ApiResponse {
        /**
         * Package here is the imported model class. A single-type import shadows java.lang.Package
         * within this file, so removing the import would silently switch this field to the JDK
         * type.
         */
        private List<Package> data;

        PackageResponse(Boolean error, String msg, List<Package> data) {
            super(error, msg);
            this.data = data;
        }

        public List<Package> getData() {
            return data;
        }

        public void setData(List<Package> data) {
            this.data = data;
        }
    }

    // Measurement Response
    public static class MeasurementsResponse extends ApiResponse {
        /**
         * A list of Measurement records. An empty JSON array yields an empty list, while a missing
         * data key leaves the field null.
         */
        private List<Measurement> data;

        MeasurementsResponse(Boolean error, String msg, List<Measurement> data) {
            super(error, msg);
            this.data = data;
        }

        public List<Measurement> getData() {
            return data;
        }

        public void setData(List<Measurement> data) {
            this.data = data;
        }
    }

    // Diet and Exercise Response
    public static class DietExerciseResponse extends ApiResponse {
        /**
         * Diet and exercise plans arrive together in one list of DietExercisePlans. Telling the
         * two kinds apart is left to that model class.
         */
        private List<DietExercisePlans> data;

        DietExerciseResponse(Boolean error, String msg, List<DietExercisePlans> data) {
            super(error, msg);
            this.data = data;
        }

        public List<DietExercisePlans> getData() {
            return data;
        }

        public void setData(List<DietExercisePlans> data) {
            this.data = data;
        }
    }

    // Gallery Image Response
    public static class GalleryResponse extends ApiResponse {
        /**
         * A list of GalleryImage items. Nothing here sorts or filters them, so they keep the order
         * the reply gives.
         */
        private List<GalleryImage> data;

        GalleryResponse(Boolean error, String msg, List<GalleryImage> data) {
            super(error, msg);
            this.data = data;
        }

        public List<GalleryImage> getData() {
            return data;
        }

        public void setData(List<GalleryImage> data) {
            this.data = data;
        }
    }

    // Monthly Attendance Response
    public static class MonthlyAttendanceUser {
        /**
         * These annotations map snake_case JSON keys to camelCase fields. An unannotated field
         * such as name or holiday must match its key exactly.
         */
        @SerializedName("machine_id")
        private String machineId;
        /**
         * Has no annotation, so it binds to the key name as written.
         */
        private String name;
        @SerializedName("regs_no")
        private String regsNo;
        private String holiday;
        @SerializedName("birth_date")
        private String birthDate;
        /**
         * Day counts arrive and stay as strings. For example, month_days "31" and present_days
         * "20" must each go through Integer.parseInt before any arithmetic. A non-numeric value
         * would throw NumberFormatException at that point, not while the reply is read.
         */
        @SerializedName("month_days")
        private String monthDays;
        @SerializedName("present_days")
        private String presentDays;
        @SerializedName("absent_days")
        private String absentDays;

        /**
         * Takes all eight values in the order of the fields above. Because every argument is a
         * String, swapping two of them compiles without error.
         */
        public MonthlyAttendanceUser(
                String machineId,
                String name,
                String regsNo,
                String holiday,
                String birthDate,
                String monthDays,
                String presentDays,
                String absentDays
        ) {
            this.machineId = machineId;
            this.name = name;
            this.regsNo = regsNo;
            this.holiday = holiday;
            this.birthDate = birthDate;
            this.monthDays = monthDays;
            this.presentDays = presentDays;
            this.absentDays = absentDays;
        }

        public String getMachineId() {
            return machineId;
        }

        public void setMachineId(String machineId) {
            this.machineId = machineId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRegsNo() {
            return regsNo;
        }

        public void setRegsNo(String regsNo) {
            this.regsNo = regsNo;
        }

        public String getHoliday() {
            return holiday;
        }

        public void setHoliday(String holiday) {
            this.holiday = holiday;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public String getMonthDays() {
            return monthDays;
        }

        public void setMonthDays(String monthDays) {
            this.monthDays = monthDays;
        }

        public String getPresentDays() {
            return presentDays;
        }

        public void setPresentDays(String presentDays) {
            this.presentDays = presentDays;
        }

        public String getAbsentDays() {
            return absentDays;
        }

        public void setAbsentDays(String absentDays) {
            this.absentDays = absentDays;
        }
    }

    /**
     * Payload of MonthlyAttendanceResponse. It pairs one member's summary with that member's
     * attendance entries, as in {"user": {...}, "attendances": [...]}.
     */
    public static class MonthlyAttendanceData {
        private MonthlyAttendanceUser user;
        /**
         * Uses the same Attendance type as SingleAttendanceResponse, so code that displays entries
         * can take either source.
         */
        private List<Attendance> attendances;

        public MonthlyAttendanceData(MonthlyAttendanceUser user, List<Attendance> attendances) {
            this.user = user;
            this.attendances = attendances;
        }

        public MonthlyAttendanceUser getUser() {
            return user;
        }

        public void setUser(MonthlyAttendanceUser user) {
            this.user = user;
        }

        public List<Attendance> getAttendances() {
            return attendances;
        }

        public void setAttendances(List<Attendance> attendances) {
            this.attendances = attendances;
        }
    }

    /**
     * Wraps the nested holder. A full reply reads {"error": false, "msg": "...", "data": {"user":
     * {"machine_id": ...}, "attendances": [...]}}. Getting present days is therefore
     * getData().getUser().getPresentDays(), and each step can be null if its key is absent.
     */
    public static class MonthlyAttendanceResponse extends ApiResponse {
        private MonthlyAttendanceData data;

        MonthlyAttendanceResponse(Boolean error, String msg, MonthlyAttendanceData data) {
            super(error, msg);
            this.data = data;
        }

        public MonthlyAttendanceData getData() {
            return data;
        }

        public void setData(MonthlyAttendanceData data) {
            this.data = data;
        }
    }

    // Live Attendance Response
    public static class LiveAttendanceResponse extends ApiResponse {
        /**
         * A list of LiveAttendance items, which is a different type from the Attendance records
         * used by the monthly and single replies.
         */
        private List<LiveAttendance> data;

        LiveAttendanceResponse(Boolean error, String msg, List<LiveAttendance> data) {
            super(error, msg);
            this.data = data;
        }

        public List<LiveAttendance> getData() {
            return data;
        }

        public void setData(List<LiveAttendance> data) {
            this.data = data;
        }
    }

    // Self Attendance Response
    public static class SingleAttendanceResponse extends ApiResponse {
        /**
         * Despite the singular name, the payload is a list of Attendance entries.
         */
        private List<Attendance> data;

        SingleAttendanceResponse(Boolean error, String msg, List<Attendance> data) {
            super(error, msg);
            this.data = data;
        }

        public List<Attendance> getData() {
            return data;
        }

        public void setData(List<Attendance> data) {
            this.data = data;
        }
    }

    // All Members Attendance Response
    public static class AllMembersAttendanceResponse extends ApiResponse {
        /**
         * A single AllMembersAttendanceData object nested in Attendance, not a list. The JSON data
         * value must therefore be an object.
         */
        private Attendance.AllMembersAttendanceData data;

        AllMembersAttendanceResponse(Boolean error, String msg, Attendance.AllMembersAttendanceData data) {
            super(error, msg);
            this.data = data;
        }

        public Attendance.AllMembersAttendanceData getData() {
            return data;
        }

        public void setData(Attendance.AllMembersAttendanceData data) {
            this.data = data;
        }
    }

    // Push Notifications Response
    public static class PushNotificationsResponse extends ApiResponse {
        /**
         * A list of PushNotification items. The constructor is public, unlike most above.
         */
        private List<PushNotification> data;

        public PushNotificationsResponse(Boolean error, String msg, List<PushNotification> data) {
            super(error, msg);
            this.data = data;
        }

        public List<PushNotification> getData() {
            return data;
        }

        public void setData(List<PushNotification> data) {
            this.data = data;
        }
    }

    /**
     * The accessors below are named getDuePayments and setDuePayments, not getData. The JSON key
     * is still data, because the field name decides the mapping.
     */
    public static class DuePaymentsResponse extends ApiResponse {
        private List<DuePayment> data;

        public DuePaymentsResponse(Boolean error, String msg, List<DuePayment> data) {
            super(error, msg);
            this.data = data;
        }

        public List<DuePayment> getDuePayments() {
            return data;
        }

        public void setDuePayments(List<DuePayment> data) {
            this.data = data;
        }
    }

    // Dashboard Banner Response
    public static class DashboardBannerResponse extends ApiResponse {
        /**
         * The getter is plural and the setter singular, but both read and replace the same whole
         * list of banners.
         */
        private List<Banner> data;

        public DashboardBannerResponse(Boolean error, String msg, List<Banner> data) {
            super(error, msg);
            this.data = data;
        }

        public List<Banner> getBanners() {
            return data;
        }

        public void setBanner(List<Banner> data) {
            this.data = data;
        }
    }

    /**
     * AdminPendingPayment items sit under the data key. The accessors are named getPendingPayments
     * and setPendingPayments.
     */
    public static class PendingPaymentsResponse extends ApiResponse {
        private List<AdminPendingPayment> data;

        public PendingPaymentsResponse(Boolean error, String msg, List<AdminPendingPayment> data) {
            super(error, msg);
            this.data = data;
        }

        public List<AdminPendingPayment> getPendingPayments() {
            return data;
        }

        public void setPendingPayments(List<AdminPendingPayment> data) {
            this.data = data;
        }
    }

    // Id Card Response
    public static class IdCardResponse extends ApiResponse {
        /**
         * getIdCard returns the whole list, not one card. Callers pick an element, and a get(0) on
         * an empty list throws IndexOutOfBoundsException.
         */
        private List<IdCard> data;

        public IdCardResponse(Boolean error, String msg, List<IdCard> data) {
            super(error, msg);
            this.data = data;
        }

        public List<IdCard> getIdCard() {
            return data;
        }

        public void setIdCard(List<IdCard> data) {
            this.data = data;
        }
    }

    // Settings Response
    public static class SettingsResponse extends ApiResponse {
        /**
         * Settings arrive as a list of Setting entries. Any lookup by key or name is left to the
         * caller.
         */
        private List<Setting> data;

        public SettingsResponse(Boolean error, String msg, List<Setting> data) {
            super(error, msg);
            this.data = data;
        }

        public List<Setting> getSettings() {
            return data;
        }

        public void setSettings(List<Setting> data) {
            this.data = data;
        }
    }
}
