/*
 * Turns JSON text returned by the gym server into the app's model objects, string arrays or a raw
 * JSONObject. Most parsers follow one path: parse the response, take its "data" member, then walk
 * each element. Each field is read through getString, which yields an empty string for a missing
 * key. The values go to a model constructor and the result is appended. Every method catches
 * JSONException itself, so callers get an empty, partial or null result instead of an exception.
 * getFollowUpTodayAction also interleaves Section headers and tags each row with a
 * TodayActionAdapter type, so one list can feed a mixed adapter.
 */
package in.welnevia.global.gym.software.helper;

import android.util.Log;

import in.welnevia.global.gym.software.adapter.TodayActionAdapter;
import in.welnevia.global.gym.software.model.BaseModel;
import in.welnevia.global.gym.software.model.DuePayment;
import in.welnevia.global.gym.software.model.FollowUpHistory;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.model.GymPackage;
import in.welnevia.global.gym.software.model.Inquiry;
import in.welnevia.global.gym.software.model.IrregularFollowUp;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.model.Payment;
import in.welnevia.global.gym.software.model.PendingPayment;
import in.welnevia.global.gym.software.model.RenewalFollowUp;
import in.welnevia.global.gym.software.model.Section;
import in.welnevia.global.gym.software.model.Shift;
import in.welnevia.global.gym.software.model.Staff;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data Processor to convert string response from server to respective model
 */
public class DataProcessor {

    /**
     * Method to get inquiry list from json response
     *
     * @param response
     * @return inquiry list
     */
    public static List<BaseModel> getInquiry(String response) {
        // Declared as a BaseModel list although only Inquiry objects are added; it is returned
        // empty when the response is not a JSON object or has no "data" array.
        List<BaseModel> inquiryList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            // A JSONException on element i, such as a non-object entry, ends the loop; elements 0
            // to i-1 stay in the returned list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject inquiryObj = array.getJSONObject(i);
                // Each field goes through getString, so a missing key becomes an empty string
                // instead of dropping the row; the constructor takes seventeen strings in this
                // fixed order, and a swap would still compile.
                Inquiry inquiry = new Inquiry("" + getString(inquiryObj, "inq_id"),
                        "" + getString(inquiryObj, "first_name"),
                        "" + getString(inquiryObj, "last_name"),
                        "" + getString(inquiryObj, "email"),
                        "" + getString(inquiryObj, "contact_no"),
                        "" + getString(inquiryObj, "alternate_no"),
                        "" + getString(inquiryObj, "address"),
                        "" + getString(inquiryObj, "inquiry_for"),
                        "" + getString(inquiryObj, "status"),
                        "" + getString(inquiryObj, "how_to_know"),
                        "" + getString(inquiryObj, "enq_date"),
                        "" + getString(inquiryObj, "exp_join_date"),
                        "" + getString(inquiryObj, "next_follow_up"),
                        "" + getString(inquiryObj, "mem_remark"),
                        "" + getString(inquiryObj, "added_by"),
                        "" + getString(inquiryObj, "follow_up_status"),
                        "" + getString(inquiryObj, "message")
                );
                inquiryList.add(inquiry);
            }
        } catch (JSONException e) {
        }
        // Reached after a swallowed exception too, so an empty list can mean either no inquiries
        // or an unreadable response.
        return inquiryList;
    }

    /**
     * Method to parse member list from json response
     *
     * @param response
     * @return list of members
     */
    public static List<Member> getMemberList(String response) {
        // Empty when the top-level parse or the "data" lookup fails, partial when a later element
        // fails.
        List<Member> memberList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject memberObj = array.getJSONObject(i);
                // Only birth_date, marriage_date, join_date and expire_date are reformatted
                // through SecondaryHelperMethods, with birth date using its own formatter; every
                // other field is the raw server string, empty when absent. All arguments are
                // strings, so their order must match the Member constructor exactly or values land
                // in the wrong fields without any compile error.
                Member member = new Member("" + getString(memberObj, "user_id"),
                        "" + getString(memberObj, "member_id"),
                        "" + getString(memberObj, "firstname"),
                        "" + getString(memberObj, "lastname"),
                        "" + getString(memberObj, "gender"),
                        "" + getString(memberObj, "mhistory"),
                        "" + getString(memberObj, "paid_by"),
                        "" + getString(memberObj, "check_no"),
                        "" + getString(memberObj, "bank_name"),
                        "" + getString(memberObj, "branch_name"),
                        "" + getString(memberObj, "checq_date"),
                        "" + getString(memberObj, "user"),
                        "" + getString(memberObj, "email_id"),
                        "" + getString(memberObj, "contact1"),
                        "" + getString(memberObj, "contact2"),
                        "" + getString(memberObj, "home"),
                        "" + getString(memberObj, "address"),
                        "" + getString(memberObj, "paddress"),
                        "" + getString(memberObj, "image"),
                        "" + getString(memberObj, "aadhar_card_no"),
                        "" + getString(memberObj, "aadhar_card_file"),
                        "" + getString(memberObj, "pan_card_no"),
                        "" + getString(memberObj, "pan_card_file"),
                        "" + getString(memberObj, "driving_licence_no"),
                        "" + getString(memberObj, "driving_licence_file"),
                        "" + SecondaryHelperMethods.formatBirthDate(getString(memberObj, "birth_date")),
                        "" + getString(memberObj, "marital_status"),
                        "" + SecondaryHelperMethods.formatDate(getString(memberObj, "marriage_date")),
                        "" + SecondaryHelperMethods.formatDate(getString(memberObj, "join_date")),
                        "" + SecondaryHelperMethods.formatDate(getString(memberObj, "expire_date")),
                        "" + getString(memberObj, "duration"),
                        "" + getString(memberObj, "duration_day"),
                        "" + getString(memberObj, "status"),
                        "" + getString(memberObj, "regs_no"),
                        "" + getString(memberObj, "pakage_type"),
                        "" + getString(memberObj, "package_id"),
                        "" + getString(memberObj, "discount_amount"),
                        "" + getString(memberObj, "gst_no"),
                        "" + getString(memberObj, "gst_type"),
                        "" + getString(memberObj, "gst_percentage"),
                        "" + getString(memberObj, "remarks"),
                        "" + getString(memberObj, "msg_status"),
                        "" + getString(memberObj, "staff_id"),
                        "" + getString(memberObj, "enq_id"),
                        "" + getString(memberObj, "machine_id"),
                        "" + getString(memberObj, "added_by_sid"),
                        "" + getString(memberObj, "reference_member"),
                        "" + getString(memberObj, "reference_member_name"),
                        "" + getString(memberObj, "is_admin"),
                        "" + getString(memberObj, "shift_id"),
                        "" + getString(memberObj, "total"),
                        "" + getString(memberObj, "gst_amount"),
                        "" + getString(memberObj, "paid"),
                        "" + getString(memberObj, "pending"),
                        "" + getString(memberObj, "discount"),
                        "" + getString(memberObj, "token")
                );
                memberList.add(member);
            }
        } catch (JSONException e) {
        }
        return memberList;
    }

    /**
     * Method to parse gym packages from json response
     *
     * @param response
     * @return list of packages
     */
    public static List<GymPackage> getGymListPackages(String response) {
        List<GymPackage> packageList = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject packageObj = array.getJSONObject(i);
                // The third argument is the readable label from parseDuration, while the last two
                // keep the raw duration_day and duration values. For example, duration "3" with
                // duration_day "0" gives "3 Months", "0", "3".
                GymPackage gymPackage = new GymPackage(
                        "" + getString(packageObj, "type_id"),//0
                        "" + getString(packageObj, "type_name"),
                        "" + parseDuration(getString(packageObj, "duration"),
                                getString(packageObj, "duration_day")),//2
                        "" + getString(packageObj, "price"),//3
                        "" + getString(packageObj, "duration_day"),//4
                        "" + getString(packageObj, "duration")//5
                );
                packageList.add(gymPackage);
            }
        } catch (JSONException e) {
        }
        // Logs the whole list under the tag "gym" through each GymPackage's toString, even when a
        // failed parse has left it empty.
        Log.d("gym", "GYM::::::::::::::::::::::" + packageList.toString());
        return packageList;
    }

    /**
     * Method to parse month and day duration and convert into a readable string
     *
     * @param month
     * @param day
     * @return readable duration, empty if both are missing or zero
     */
    public static String parseDuration(String month, String day) {
        // Builds the label by appending a month part, then a day part; a part that is null, empty
        // or "0" is skipped. Worked cases: ("1","0") gives "1 Month", ("3","15") gives "3 Months
        // 15 Days", and ("0","1") gives " 1 Day" with a leading space because the day part always
        // starts with one. ("0","0") gives "". Values are compared as text, so only exactly "1" is
        // singular and "01" yields "01 Months".
        String duration = "";
        if (month != null && !month.equals("0") && !month.equals("")) {
            if (month.equals("1")) {
                duration += month + " Month";
            } else
                duration += month + " Months";
        }
        if (day != null && !day.equals("0") && !day.equals("")) {
            if (day.equals("1"))
                duration += " " + day + " Day";
            else
                duration += " " + day + " Days";
        }
        return duration;
    }

    /**
     * Method to parse json response to shift data
     *
     * @param response
     * @return list of existing shift
     */
    public static List<Shift> getShift(String response) {
        List<Shift> shiftList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject shiftObj = array.getJSONObject(i);
                // Each shift keeps only its id and shift_name, with missing keys becoming empty
                // strings.
                Shift shift = new Shift("" + getString(shiftObj, "id"),
                        "" + getString(shiftObj, "shift_name"));
                shiftList.add(shift);
            }
        } catch (JSONException e) {
        }
        return shiftList;
    }

    /**
     * Method to parse dashboard summary data from json response
     *
     * @param response
     * @return dashboard summary data
     */
    public static JSONObject dashBoardSummaryData(String response) {
        // Starts as an empty object, so callers get a non-null JSONObject with no keys when the
        // response or its "data" object cannot be read.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject object = new JSONObject(response);
            // Hands back the nested "data" object itself instead of a model, so callers read its
            // keys directly.
            jsonObject = object.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Method to parse data from json response
     *
     * @param response
     * @return gym details
     */
    public static Gym getGymList(String response) {
        // Unlike the list parsers, this reads "data" as a single object and returns null on any
        // parse failure, so callers must check for null.
        try {
            JSONObject object = new JSONObject(response);
            JSONObject gymObj = object.getJSONObject("data");
            // Only the nine fields above come from the response; the last two constructor
            // arguments are always empty strings.
            return new Gym("" + getString(gymObj, "id"),
                    "" + getString(gymObj, "code"),
                    "" + getString(gymObj, "gym_name"),
                    "" + getString(gymObj, "email"),
                    "" + getString(gymObj, "contact"),
                    "" + getString(gymObj, "city"),
                    "" + getString(gymObj, "area"),
                    "" + getString(gymObj, "location"),
                    "" + getString(gymObj, "url"),
                    "",
                    ""
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Method to parse renewal follow up from json response
     *
     * @param response
     * @return list of renewal follow up
     */
    public static List<RenewalFollowUp> getRenewalFollowUp(String response) {
        // Empty on an unreadable response or missing "data"; partial if an element fails partway.
        List<RenewalFollowUp> renewalFollowUps = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject renewalObj = array.getJSONObject(i);
                // The name is firstname, a space, then lastname, so missing parts still leave the
                // space (both absent gives " "). Expiry, last follow-up and next follow-up dates
                // pass through SecondaryHelperMethods.formatDate; the other values stay as sent.
                RenewalFollowUp followUp = new RenewalFollowUp(
                        "" + getString(renewalObj, "user_id"),
                        "" + getString(renewalObj, "regs_no"),
                        "" + getString(renewalObj, "firstname") + " " + getString(renewalObj, "lastname"),
                        "" + getString(renewalObj, "image"),
                        "" + getString(renewalObj, "contact1"),
                        "" + SecondaryHelperMethods.formatDate(getString(renewalObj, "expire_date")),
                        "" + getString(renewalObj, "interest_level"),
                        "" + SecondaryHelperMethods.formatDate(getString(renewalObj, "last_followup")),
                        "" + SecondaryHelperMethods.formatDate(getString(renewalObj, "next_follow_up")),
                        "" + getString(renewalObj, "message")
                );
                renewalFollowUps.add(followUp);
            }
        } catch (JSONException e) {
        }
        return renewalFollowUps;
    }

    /**
     * Method to parse todays action follow up from json response
     *
     * @param response
     * @return list of sections with inquiry, pending payment and renewal follow ups
     */
    public static List<BaseModel> getFollowUpTodayAction(String response) {
        // Flat list that mixes Section headers with Inquiry, PendingPayment and RenewalFollowUp
        // rows in display order.
        List<BaseModel> BaseModels = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONObject dataObj = object.getJSONObject("data");

            // All three arrays are fetched before anything is added. If any of pending_payment,
            // follow_up or renewal is missing, the catch returns an empty list rather than one
            // with only the other groups.
            JSONArray pendingPayment = dataObj.getJSONArray("pending_payment");
            JSONArray followUp = dataObj.getJSONArray("follow_up");
            JSONArray renewal = dataObj.getJSONArray("renewal");

            // The inquiry group always gets a header row. With no follow-ups it is a message
            // pointing to the regular follow-up section, otherwise it is the "Inquiry Followup
            // List" title. The other two groups get a header only when they are non-empty.
            if (followUp.length() == 0) {
                Section section = new Section("There is no follow up today check regular follow up section");
                BaseModels.add(section);
            } else {
                Section section = new Section("Inquiry Followup List");
                BaseModels.add(section);
            }
            // Rows follow their header in the order follow-ups, pending payments, renewals,
            // whatever order the arrays were read in.
            for (int i = 0; i < followUp.length(); i++) {
                JSONObject followupObj = followUp.getJSONObject(i);
                Inquiry inquiry = new Inquiry(
                        "" + getString(followupObj, "inq_id"),
                        "" + getString(followupObj, "first_name"),
                        "" + getString(followupObj, "last_name"),
                        "" + getString(followupObj, "email"),
                        "" + getString(followupObj, "contact_no"),
                        "" + getString(followupObj, "alternate_no"),
                        "" + getString(followupObj, "address"),
                        "" + getString(followupObj, "inquiry_for"),
                        "" + getString(followupObj, "status"),
                        "" + getString(followupObj, "how_to_know"),
                        "" + getString(followupObj, "enq_date"),
                        "" + getString(followupObj, "exp_join_date"),
                        "" + getString(followupObj, "next_follow_up"),
                        "" + getString(followupObj, "mem_remark"),
                        "" + getString(followupObj, "added_by"),
                        "" + getString(followupObj, "follow_up_status"),
                        "" + getString(followupObj, "message")
                );
                inquiry.message = getString(followupObj, "message");
                // createDate is not a constructor argument, so it is copied onto the field here;
                // it stays raw text, unlike the renewal dates below.
                inquiry.createDate = getString(followupObj, "create_date");
                // TYPE tells TodayActionAdapter which row kind this is; Section rows are added
                // without a TYPE set here.
                inquiry.TYPE = TodayActionAdapter.ACTION_FOLLOW_UP;
                BaseModels.add(inquiry);
            }

            if (pendingPayment.length() > 0) {
                Section section = new Section("Pending Payment List");
                BaseModels.add(section);
            }
            for (int i = 0; i < pendingPayment.length(); i++) {
                JSONObject PendingPaymentObj = pendingPayment.getJSONObject(i);
                // All values, including follow-up and expected dates, are passed raw without date
                // formatting.
                PendingPayment payment = new PendingPayment(
                        "" + getString(PendingPaymentObj, "member_id"),
                        "" + getString(PendingPaymentObj, "user_id"),
                        "" + getString(PendingPaymentObj, "name"),
                        "" + getString(PendingPaymentObj, "image"),
                        "" + getString(PendingPaymentObj, "mobile"),
                        "" + getString(PendingPaymentObj, "pending"),
                        "" + getString(PendingPaymentObj, "interest_level"),
                        "" + getString(PendingPaymentObj, "followup_date"),
                        "" + getString(PendingPaymentObj, "expected_date"),
                        "" + getString(PendingPaymentObj, "last_remark")
                );
                // Tags the row as a pending payment for the adapter before the extra field is
                // filled.
                payment.TYPE = TodayActionAdapter.ACTION_PENDING_PAYMENT;
                // The expire date is not passed through the constructor.
                payment.expireDate = getString(PendingPaymentObj, "expire_date");
                BaseModels.add(payment);
            }

            if (renewal.length() > 0) {
                Section section = new Section("Renewal Follow up");
                BaseModels.add(section);
            }

            for (int i = 0; i < renewal.length(); i++) {
                JSONObject renewalObj = renewal.getJSONObject(i);
                // Built exactly like the entries of getRenewalFollowUp, then tagged ACTION_RENEWAL
                // below.
                RenewalFollowUp renewalFollowUp = new RenewalFollowUp(
                        "" + getString(renewalObj, "user_id"),
                        "" + getString(renewalObj, "regs_no"),
                        "" + getString(renewalObj, "firstname") + " " + getString(renewalObj, "lastname"),
                        "" + getString(renewalObj, "image"),
                        "" + getString(renewalObj, "contact1"),
                        "" + SecondaryHelperMethods.formatDate(getString(renewalObj, "expire_date")),
                        "" + getString(renewalObj, "interest_level"),
                        "" + SecondaryHelperMethods.formatDate(getString(renewalObj, "last_followup")),
                        "" + SecondaryHelperMethods.formatDate(getString(renewalObj, "next_follow_up")),
                        "" + getString(renewalObj, "message")
                );

                renewalFollowUp.TYPE = TodayActionAdapter.ACTION_RENEWAL;
                BaseModels.add(renewalFollowUp);
            }
        } catch (JSONException e) {
            // A failure partway keeps the headers and rows added so far, so a header can end the
            // list with none of its rows below it.
            e.printStackTrace();
        }
        // Empty when the response, "data" or any of the three arrays cannot be read.
        return BaseModels;
    }

    /**
     * Method to parse follow up history from json response
     *
     * @param response
     * @return list of follow up history
     */
    public static List<FollowUpHistory> getFollowUpHistory(String response) {
        List<FollowUpHistory> histories = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject followupObj = array.getJSONObject(i);
                // The first argument is the 1-based position in the response, not a server id: the
                // third element gets "3". Every other field, dates included, is a raw string.
                FollowUpHistory history = new FollowUpHistory(
                        "" + (i + 1),
                        "" + getString(followupObj, "regs_no"),
                        "" + getString(followupObj, "message"),
                        "" + getString(followupObj, "status"),
                        "" + getString(followupObj, "next_follow_up"),
                        "" + getString(followupObj, "interest_level"),
                        "" + getString(followupObj, "inquiry_status"),
                        "" + getString(followupObj, "next_pay_date"),
                        "" + getString(followupObj, "time"),
                        "" + getString(followupObj, "create_date")
                );
                histories.add(history);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return histories;
    }

    /**
     * Method to parse irregular follow up from json response
     *
     * @param response
     * @return list of irregular follow up
     */
    public static List<IrregularFollowUp> getIrregularFollowUpList(String response) {
        List<IrregularFollowUp> followUps = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // Present and absent counts are kept as text; no counting or arithmetic happens
                // here.
                IrregularFollowUp followUp = new IrregularFollowUp("" + getString(jsonObject, "user_id"),
                        "" + getString(jsonObject, "regs_no"),
                        "" + getString(jsonObject, "punch_id"),
                        "" + getString(jsonObject, "name"),
                        "" + getString(jsonObject, "join_date"),
                        "" + getString(jsonObject, "expire_date"),
                        "" + getString(jsonObject, "present"),
                        "" + getString(jsonObject, "absent"),
                        "" + getString(jsonObject, "max_date")
                );
                followUps.add(followUp);
            }
        } catch (JSONException e) {
        }
        return followUps;
    }

    /**
     * Method to parse due payment list from json response
     *
     * @param response
     * @return list of due payments occured in gym
     */
    public static List<DuePayment> getDuePaymentList(String response) {
        List<DuePayment> duePayments = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // The second argument is the 1-based row number, so the first element gets "1".
                // Total, paid and pending amounts are passed as text, not parsed as numbers.
                DuePayment duePayment = new DuePayment("" + getString(jsonObject, "user_id"),
                        "" + (i + 1),
                        "" + getString(jsonObject, "regs_no"),
                        "" + getString(jsonObject, "name"),
                        "" + getString(jsonObject, "image"),
                        "" + getString(jsonObject, "mobile"),
                        "" + getString(jsonObject, "total"),
                        "" + getString(jsonObject, "paid"),
                        "" + getString(jsonObject, "pending"),
                        "" + getString(jsonObject, "level_of_interest"),
                        "" + getString(jsonObject, "followup_date"),
                        "" + getString(jsonObject, "next_follow_up"),
                        "" + getString(jsonObject, "expected_date"),
                        "" + getString(jsonObject, "last_remark"),
                        "" + getString(jsonObject, "join_date"),
                        "" + getString(jsonObject, "expire_date"),
                        "" + getString(jsonObject, "package_type"),
                        "" + getString(jsonObject, "discount"),
                        "" + getString(jsonObject, "address"),
                        "" + getString(jsonObject, "email")
                );
                duePayments.add(duePayment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty or partial under the same rules as the other list parsers, with the failure stack
        // trace printed.
        return duePayments;
    }

    /**
     * Method to parse payments from json response
     *
     * @param response
     * @return list of payments occured in gym
     */
    public static List<Payment> getPaymentList(String response) {
        List<Payment> payments = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // The first argument is the 1-based row number. regs_no is passed twice, as the
                // second and fourth arguments, so both constructor slots hold the same value.
                Payment payment = new Payment("" + (i + 1),
                        "" + getString(jsonObject, "regs_no"),
                        "" + getString(jsonObject, "payment_id"),
                        "" + getString(jsonObject, "regs_no"),
                        "" + getString(jsonObject, "firstname"),
                        "" + getString(jsonObject, "lastname"),
                        "" + getString(jsonObject, "amount"),
                        "" + getString(jsonObject, "type"),
                        "" + getString(jsonObject, "date"),
                        "" + getString(jsonObject, "receipt_type"),
                        "" + getString(jsonObject, "remarks"),
                        "" + getString(jsonObject, "join_date"),
                        "" + getString(jsonObject, "expire_date"),
                        "" + getString(jsonObject, "discount_amount"),
                        "" + getString(jsonObject, "gst_amount")
                );
                payments.add(payment);
            }
        } catch (JSONException e) {
        }

        // Empty or partial on failure; unlike getDuePaymentList, the exception is not printed.
        return payments;
    }

    /**
     * Method to get interest level from json response
     *
     * @param response
     * @return list of interest levels
     */
    public static String[] getInterestLevels(String response) {
        // Starts as a zero-length array, so a failed top-level parse or missing "data" returns an
        // empty array, not null.
        String[] levelArray = new String[0];
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            // Sized to the element count before filling. If element i fails, the array keeps that
            // length and the slots from i onward stay null; a missing ints_level key gives an
            // empty string instead.
            levelArray = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                levelArray[i] = getString(jsonObject, "ints_level");
            }
        } catch (JSONException e) {

        }

        return levelArray;
    }

    /**
     * Method to get todays action inquiry list from json response
     *
     * @param response
     * @return list of inquiry
     */
    public static List<BaseModel> getTodayActionFollowUpList(String response) {
        List<BaseModel> inquiryList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject inquiryObj = array.getJSONObject(i);
                // Same field mapping as getInquiry, followed by the same createDate copy and
                // ACTION_FOLLOW_UP tag as the inquiry rows in getFollowUpTodayAction, but with no
                // Section headers.
                Inquiry inquiry = new Inquiry("" + getString(inquiryObj, "inq_id"),
                        "" + getString(inquiryObj, "first_name"),
                        "" + getString(inquiryObj, "last_name"),
                        "" + getString(inquiryObj, "email"),
                        "" + getString(inquiryObj, "contact_no"),
                        "" + getString(inquiryObj, "alternate_no"),
                        "" + getString(inquiryObj, "address"),
                        "" + getString(inquiryObj, "inquiry_for"),
                        "" + getString(inquiryObj, "status"),
                        "" + getString(inquiryObj, "how_to_know"),
                        "" + getString(inquiryObj, "enq_date"),
                        "" + getString(inquiryObj, "exp_join_date"),
                        "" + getString(inquiryObj, "next_follow_up"),
                        "" + getString(inquiryObj, "mem_remark"),
                        "" + getString(inquiryObj, "added_by"),
                        "" + getString(inquiryObj, "follow_up_status"),
                        "" + getString(inquiryObj, "message")
                );
                inquiry.message = getString(inquiryObj, "message");
                inquiry.createDate = getString(inquiryObj, "create_date");
                inquiry.TYPE = TodayActionAdapter.ACTION_FOLLOW_UP;
                inquiryList.add(inquiry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return inquiryList;
    }

    /**
     * Method to check if the response was successfully created on server or not
     *
     * @param response
     * @return boolean if the response was successfully created on server or not
     */
    public static boolean wasCreated(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // True only when "data" exists and its text form is non-empty. org.json coerces
            // numbers and objects to text, so {"data":5} counts as created while {"data":""} does
            // not.
            if (!object.getString("data").equals("")) {
                return true;
            }
        } catch (JSONException e) {
            // A missing "data" or unreadable response is logged here and falls through to false.
            HelperMethods.log(e.getMessage());
        }
        return false;
    }


    /**
     * Method to get staff list from json response
     *
     * @param response
     * @return staff list
     */
    public static List<Staff> getStaff(String response) {
        List<Staff> staffs = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray jsonArray = object.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject staffObject = jsonArray.getJSONObject(i);
                // Reads keys with JSONObject.getString directly instead of the helper. A missing
                // staff_id, firstname or lastname therefore throws, ends the loop and returns only
                // the staff parsed before it.
                Staff staff = new Staff("" + staffObject.getString("staff_id"),
                        "" + staffObject.getString("firstname"),
                        "" + staffObject.getString("lastname")
                );
                staffs.add(staff);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return staffs;
    }


    /**
     * Method to get string from json
     *
     * @param jObj
     * @param key
     * @return value for the key, empty if it is missing
     */
    public static String getString(JSONObject jObj, String key) {
        // A missing key makes jObj.getString throw; the exception is swallowed and this initial
        // empty string is returned. A non-string value is coerced to text by org.json, for example
        // 12 becomes "12".
        String value = "";
        try {
            value = jObj.getString(key);
        } catch (JSONException e) {

        }
        return value;
    }
}
