/*
 * Robolectric tests cover the admin's package and shift forms and lists, a member booking a slot,
 * transfers and deletes of a shift's bookings, and the class bookings grid. They run against a
 * local Backend whose `answers` map supplies each action's JSON reply. setUp builds a fresh
 * Backend, signs in and pre-registers the package and shift lists, because the booking, transfer
 * and grid screens all load one or both of them. Each test sets an action's reply before the click
 * that triggers it, then checks the fields sent (through sentFirst or bodyOf) and what the screen
 * shows. `clear` is called before a second round so the next sentFirst finds the new request.
 * Setting `dropped` or `refused` makes requests go unanswered or fail, so the tests can leave a
 * screen before its answer and check that nothing is thrown.
 */
package in.welnevia.global.gym.software.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import in.welnevia.global.gym.software.Backend;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.ClassBookingDetailActivity;
import in.welnevia.global.gym.software.activity.HomeActivity;
import in.welnevia.global.gym.software.activity.UserProfileActivity;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Packages added (with a picture) and edited, shifts added and edited, a member booking a
 * slot, the bookings of a shift transferred and deleted, and the class bookings grid. The server is
 * played by a dispatcher answering each action in the stand-in's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagesShiftsAndBookingsTest {

    /**
     * Two packages. Yearly (type 3) has 12 months and 0 days. The second (type 5) has 2 months and
     * 5 days, shown as "2 Months 5 Days"; a zero day count is left out, so Yearly reads "12
     * Months". The type_id is what edits and bookings send as package_id.
     */
    private static final String PACKAGES = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"type_id\":\"3\",\"type_name\":\"Yearly\",\"duration\":\"12\",\"duration_day\":\"0\",\"price\":\"9000\",\"description\":\"Twelve months\",\"status\":\"1\",\"image\":\"\"},"
            + "{\"type_id\":\"5\",\"type_name\":\"Zumba\",\"duration\":\"2\",\"duration_day\":\"5\",\"price\":\"1800\",\"description\":\"Two months\",\"status\":\"1\",\"image\":\"171_1.png\"}]}";
    /**
     * Three shifts. Morning (id 1) and Evening (id 2) are open. Yoga (id 3) is FULL with 0 of 2
     * slots available, which drives the white full-slot styling and the refusal toast.
     */
    private static final String SHIFTS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"id\":\"1\",\"shift_name\":\"Morning\",\"shift_duration\":\"06:00 - 09:00\",\"shift_student_no\":\"20\",\"booked_slots\":\"2\",\"available_slots\":\"18\",\"availability\":\"AVAILABLE\"},"
            + "{\"id\":\"2\",\"shift_name\":\"Evening\",\"shift_duration\":\"17:00 - 20:00\",\"shift_student_no\":\"20\",\"booked_slots\":\"0\",\"available_slots\":\"20\",\"availability\":\"AVAILABLE\"},"
            + "{\"id\":\"3\",\"shift_name\":\"Yoga\",\"shift_duration\":\"07:00 - 08:00\",\"shift_student_no\":\"2\",\"booked_slots\":\"2\",\"available_slots\":\"0\",\"availability\":\"FULL\"}]}";
    /**
     * Opaque white: the text colour of full slots and expired bookings.
     */
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * Opaque dark grey: the normal text colour. Rebinding a row for an open slot or an active
     * booking must restore it.
     */
    private static final int TEXT = 0xFF212121;

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
        // Pre-registered because both the package list and the slot booking chooser request it.
        backend.answers.put("get-package-list", PACKAGES);
        backend.answers.put("get_shifts_by_availability", SHIFTS);
    }

    @After
    public void tearDown() throws Exception {
        backend.server.shutdown();
    }

    // A package is added with its picture from the drawer, shows in the list, and is edited.
    @Test
    public void aPackageIsAddedWithItsPictureAndEdited() throws Exception {
        HomeActivity home = home(backend, R.id.nav_add_package);
        View form = top(home, AddPackageFragment.class).getView();
        ((TextView) form.findViewById(R.id.edtPackageType)).setText("Zumba");
        ((Spinner) form.findViewById(R.id.spinnerMonth)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spinnerDuration)).setSelection(5);
        ((TextView) form.findViewById(R.id.et_price)).setText("1800");
        ((TextView) form.findViewById(R.id.package_description)).setText("Two months");
        form.findViewById(R.id.package_image_upload).performClick();
        pick(home, "zumba.png");
        backend.answers.put("add-package", "{\"error\":false,\"msg\":\"Package added successfully\"}");
        form.findViewById(R.id.btnCreate).performClick();

        Map<String, String> add = backend.sentFirst("add-package");
        assertEquals("Zumba", add.get("type_name"));
        assertEquals("2", add.get("duration"));
        assertEquals("5", add.get("duration_day"));
        assertEquals("1800", add.get("price"));
        assertEquals("Two months", add.get("description"));
        assertEquals("1", add.get("status"));
        // A new package is sent without package_id. The edit below adds one.
        assertNull(add.get("package_id"));
        // The picked picture goes as a multipart part named "image" with its file name.
        assertTrue(backend.bodyOf("add-package").contains("name=\"image\"; filename=\"zumba.png\""));
        ok(alert("Package added successfully"));

        // After the success alert the form is replaced by the package list.
        top(home, PackageListFragment.class);
        assertEquals("Packages List", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The adapter can be null until the list answer arrives, so both conditions are needed.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View row = row(list, 1);
        assertEquals("Zumba", text(row, R.id.name));
        assertEquals("1800", text(row, R.id.price));
        // Derived from duration 2 and duration_day 5.
        assertEquals("2 Months 5 Days", text(row, R.id.duration));

        backend.clear();
        row.findViewById(R.id.package_edit_btn).performClick();
        View edit = top(home, AddPackageFragment.class).getView();
        // In edit mode the button reads Update and the spinners are restored to positions 2 and 5
        // from the package's values.
        assertEquals("Update", text(edit, R.id.btnCreate));
        assertEquals("Zumba", text(edit, R.id.edtPackageType));
        assertEquals(2, ((Spinner) edit.findViewById(R.id.spinnerMonth)).getSelectedItemPosition());
        assertEquals(5, ((Spinner) edit.findViewById(R.id.spinnerDuration)).getSelectedItemPosition());
        assertEquals("Two months", text(edit, R.id.package_description));
        ((TextView) edit.findViewById(R.id.et_price)).setText("2000");
        backend.answers.put("add-package", "{\"error\":false,\"msg\":\"Package updated successfully\"}");
        edit.findViewById(R.id.btnCreate).performClick();

        Map<String, String> update = backend.sentFirst("add-package");
        // The edit reuses the add-package action, adding package_id from type_id 5 and
        // package_action "edit".
        assertEquals("5", update.get("package_id"));
        assertEquals("edit", update.get("package_action"));
        assertEquals("2000", update.get("price"));
        // No new picture was picked, so the update carries no file part.
        assertFalse(backend.bodyOf("add-package").contains("filename="));
        ok(alert("Package updated successfully"));
        top(home, PackageListFragment.class);
    }

    // The package form needs its name, price and description; the server's refusal is shown and
    // the form stays.
    @Test
    public void thePackageFormsRules() {
        HomeActivity home = home(backend, R.id.nav_add_package);
        View form = top(home, AddPackageFragment.class).getView();
        ((TextView) form.findViewById(R.id.edtPackageType)).setText("Zumba");
        form.findViewById(R.id.btnCreate).performClick();
        settle();
        assertEquals("This field is required", ((TextView) form.findViewById(R.id.et_price)).getError().toString());
        assertEquals(0, backend.countSettled("add-package"));

        ((TextView) form.findViewById(R.id.et_price)).setText("1800");
        ((TextView) form.findViewById(R.id.package_description)).setText("Two months");
        backend.answers.put("add-package", "{\"error\":true,\"msg\":\"Please choose the Package Duration\"}");
        form.findViewById(R.id.btnCreate).performClick();
        // The form does not check the spinners: untouched, they send duration "0", and the refusal
        // comes from the server.
        assertEquals("0", backend.sentFirst("add-package").get("duration"));
        ok(alert("Please choose the Package Duration"));
        // After an error reply the form stays on screen instead of going to the list.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AddPackageFragment);
    }

    // A shift is added from the drawer, shows in the list with its size, the refresh button
    // reloads it, and it is edited.
    @Test
    public void aShiftIsAddedListedAndEdited() {
        HomeActivity home = home(backend, R.id.nav_add_shift);
        View form = top(home, AddShiftFragment.class).getView();
        ((TextView) form.findViewById(R.id.shift_name)).setText("Zumba");
        ((TextView) form.findViewById(R.id.shift_duration)).setText("19:00 - 20:00");
        ((TextView) form.findViewById(R.id.shift_student_no)).setText("12");
        backend.answers.put("add-shift", "{\"error\":false,\"msg\":\"Shift added successfully\"}");
        form.findViewById(R.id.btnCreate).performClick();
        Map<String, String> add = backend.sentFirst("add-shift");
        assertEquals("Zumba", add.get("shift_name"));
        assertEquals("19:00 - 20:00", add.get("shift_duration"));
        assertEquals("12", add.get("shift_student_no"));
        // Only an edit sends edit_shift_id.
        assertNull(add.get("edit_shift_id"));

        // The reload reply is set before the alert is dismissed, because dismissing opens the
        // list, which requests it. Replacing the closing "]}" appends shift 4 as the fourth row.
        backend.answers.put("get_shifts_by_availability", SHIFTS.replace("]}", ",{\"id\":\"4\",\"shift_name\":\"Zumba\",\"shift_duration\":\"19:00 - 20:00\","
                + "\"shift_student_no\":\"12\",\"booked_slots\":\"0\",\"available_slots\":\"12\",\"availability\":\"AVAILABLE\"}]}"));
        ok(alert("Shift added successfully"));
        top(home, ShiftListFragment.class);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        View row = row(list, 3);
        // List labels prefix each value: "Name: ", "Duration: ", "No of Student: ".
        assertEquals("Name: Zumba", text(row, R.id.name));
        assertEquals("Duration: 19:00 - 20:00", text(row, R.id.duration));
        assertEquals("No of Student: 12", text(row, R.id.no_of_student));

        backend.clear();
        // The refresh button sends a new list request, and the count stays at 4.
        home.findViewById(R.id.fab_refresh).performClick();
        backend.sentFirst("get_shifts_by_availability");
        settle();
        assertEquals(4, list.getAdapter().getItemCount());

        row(list, 3).findViewById(R.id.shift_edit).performClick();
        View edit = top(home, AddShiftFragment.class).getView();
        assertEquals("Update", text(edit, R.id.btnCreate));
        assertEquals("Zumba", text(edit, R.id.shift_name));
        assertEquals("12", text(edit, R.id.shift_student_no));
        ((TextView) edit.findViewById(R.id.shift_student_no)).setText("15");
        backend.answers.put("add-shift", "{\"error\":false,\"msg\":\"Shift updated successfully\"}");
        edit.findViewById(R.id.btnCreate).performClick();
        Map<String, String> update = backend.sentFirst("add-shift");
        // Shift id 4 from the edited row goes out as edit_shift_id.
        assertEquals("4", update.get("edit_shift_id"));
        assertEquals("15", update.get("shift_student_no"));
        ok(alert("Shift updated successfully"));
        top(home, ShiftListFragment.class);
    }

    // The shift form needs all three fields; the server's refusal is shown and the form stays.
    @Test
    public void theShiftFormsRules() {
        HomeActivity home = home(backend, R.id.nav_add_shift);
        View form = top(home, AddShiftFragment.class).getView();
        ((TextView) form.findViewById(R.id.shift_name)).setText("Zumba");
        form.findViewById(R.id.btnCreate).performClick();
        settle();
        // Duration and student count are empty, and the error shows on the student count field.
        assertEquals("This field is required", ((TextView) form.findViewById(R.id.shift_student_no)).getError().toString());
        assertEquals(0, backend.countSettled("add-shift"));

        ((TextView) form.findViewById(R.id.shift_duration)).setText("19:00 - 20:00");
        ((TextView) form.findViewById(R.id.shift_student_no)).setText("0");
        backend.answers.put("add-shift", "{\"error\":true,\"msg\":\"Please enter a valid Number of Students\"}");
        form.findViewById(R.id.btnCreate).performClick();
        backend.sentFirst("add-shift");
        ok(alert("Please enter a valid Number of Students"));
        // After the refusal the form stays on screen.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AddShiftFragment);
    }

    // The member books an open slot with a package; a full slot is refused on the spot.
    @Test
    public void aMemberBooksASlotAndAFullOneIsRefused() {
        signIn(RuntimeEnvironment.getApplication(), "3", "1");
        // Gives the member's card a name for the home screen.
        backend.answers.put("get-id-card", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"firstname\":\"Mira\",\"lastname\":\"Member\"}]}");
        HomeActivity home = home(backend, R.id.nav_slot_booking);
        SlotBookingFragment booking = top(home, SlotBookingFragment.class);
        RecyclerView list = booking.getView().findViewById(R.id.recyclerView);
        // The adapter may be null before the shifts arrive, so both conditions are checked.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        backend.sentFirst("get-package-list");
        View full = row(list, 2);
        assertEquals("FULL", text(full, R.id.slot_availability));
        // Slot details are four lines built from name, duration, shift_student_no and
        // available_slots.
        assertEquals("Shift: Yoga\nDuration: 07:00 - 08:00\nTotal Slots: 2\nAvailable Slots: 0", text(full, R.id.slot_details));
        assertEquals(WHITE, ((TextView) full.findViewById(R.id.slot_details)).getCurrentTextColor());

        full.performClick();
        assertEquals("Maximum no of Students for this slot have been occupied please try another", ShadowToast.getTextOfLatestToast());
        // A full slot shows a toast and opens no package dialog.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        row(list, 0).performClick();
        Dialog chooser = dialog();
        RadioGroup packages = chooser.findViewById(R.id.booking_batches);
        // The chooser has one radio button per package, two here.
        assertEquals(2, packages.getChildCount());
        // The zero day count of Yearly is omitted, so its duration reads "12 Months".
        assertEquals("Package: Yearly\nPrice: 9000\nDuration: 12 Months", ((RadioButton) packages.getChildAt(0)).getText().toString());
        ((RadioButton) packages.getChildAt(0)).setChecked(true);
        backend.answers.put("slot_booking", "{\"error\":false,\"msg\":\"Your slot in Morning has been booked\"}");
        chooser.findViewById(R.id.btnSubmit).performClick();

        Map<String, String> book = backend.sentFirst("slot_booking");
        assertEquals("1", book.get("member_id"));
        assertEquals("1", book.get("shift_id"));
        // Shift 1 (Morning, row 0) with package 3 (Yearly, button 0); member_id is "1" for this
        // sign-in.
        assertEquals("3", book.get("package_id"));
        // Exactly one booking request was sent.
        assertEquals(1, backend.countSettled("slot_booking"));
        ok(alert("Your slot in Morning has been booked"));
        // From home, a booking success returns to the dashboard.
        top(home, DashboardFragment.class);
    }

    // From a member's profile the admin books for that member; the chooser needs a package; a
    // card that showed a full slot gets its own colours back for an open one.
    @Test
    public void slotBookingFromAProfileAndItsRules() {
        // The profile screen loads user 21 from get-members.
        backend.answers.put("get-members", "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"user_id\":\"21\",\"firstname\":\"Ravi\",\"lastname\":\"Kumar\","
                + "\"regs_no\":\"1021\",\"status\":\"1\",\"total\":\"0\",\"paid\":\"0\",\"pending\":\"0\",\"image\":\"\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("USER_ID", "21");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        waitUntil(() -> "Ravi Kumar".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()));
        profile.findViewById(R.id.slot_booking_action).performClick();
        SlotBookingFragment booking = top(profile, SlotBookingFragment.class);
        // Inside a profile the booking screen shows its own app bar.
        assertEquals(View.VISIBLE, booking.getView().findViewById(R.id.app_bar_layout).getVisibility());
        RecyclerView list = booking.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        backend.sentFirst("get-package-list");
        settle();

        // Rebinds the holder of the full Yoga row with open row 1, checking that text and card
        // colours reset rather than stay white.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(2);
        list.getAdapter().onBindViewHolder(holder, 1);
        assertEquals(TEXT, ((TextView) holder.itemView.findViewById(R.id.slot_details)).getCurrentTextColor());
        assertEquals(WHITE, ((CardView) holder.itemView.findViewById(R.id.slot_item)).getCardBackgroundColor().getDefaultColor());

        row(list, 1).performClick();
        dialog().findViewById(R.id.btnSubmit).performClick();
        snackbar(booking.getView(), "Please choose a Package to continue booking for this slot.");
        assertEquals(0, backend.countSettled("slot_booking"));

        row(list, 1).performClick();
        Dialog chooser = dialog();
        ((RadioButton) ((RadioGroup) chooser.findViewById(R.id.booking_batches)).getChildAt(1)).setChecked(true);
        backend.answers.put("slot_booking", "{\"error\":false,\"msg\":\"Your slot in Evening has been booked\"}");
        chooser.findViewById(R.id.btnSubmit).performClick();
        Map<String, String> book = backend.sentFirst("slot_booking");
        // member_id comes from the profile's USER_ID "21". Row 1 is Evening (shift 2) and button 1
        // is package 5.
        assertEquals("21", book.get("member_id"));
        assertEquals("2", book.get("shift_id"));
        assertEquals("5", book.get("package_id"));
        ok(alert("Your slot in Evening has been booked"));
        // Unlike the home case, booking from a profile keeps the booking screen open.
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SlotBookingFragment);

        row(list, 1).performClick();
        ((RadioButton) ((RadioGroup) dialog().findViewById(R.id.booking_batches)).getChildAt(1)).setChecked(true);
        backend.answers.put("slot_booking", "{\"error\":true,\"msg\":\"You have already booked this slot\"}");
        dialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(texts(alert("You have already booked this slot")).contains("Error"));
    }

    // A shift's bookings; one is transferred to another shift (the shift shown is not offered),
    // the other deleted; an expired booking is marked, and a row reused for an active one is not.
    @Test
    public void aShiftsBookingsAreTransferredAndDeleted() {
        // Two bookings on shift 1: booking 2 is active and booking 3 has expired "true", which
        // styles its row.
        backend.answers.put("get_user_shifts", "{\"error\":false,\"msg\":\"Success\",\"data\":["
                + "{\"id\":\"2\",\"user_id\":\"21\",\"shift_id\":\"1\",\"name\":\"Ravi Kumar\",\"regs_no\":\"1021\",\"image\":\"\",\"type_name\":\"Yearly\","
                + "\"duration\":\"12 Months\",\"join_date\":\"2025-01-01\",\"expire_date\":\"2026-01-01\",\"expired\":\"false\"},"
                + "{\"id\":\"3\",\"user_id\":\"22\",\"shift_id\":\"1\",\"name\":\"Sneha Patil\",\"regs_no\":\"1022\",\"image\":\"\",\"type_name\":\"Monthly\","
                + "\"duration\":\"1 Month\",\"join_date\":\"2024-01-01\",\"expire_date\":\"2024-02-01\",\"expired\":\"true\"}]}");
        HomeActivity home = home(backend, R.id.nav_bookings);
        RecyclerView shifts = top(home, ViewBookingFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> shifts.getAdapter() != null && shifts.getAdapter().getItemCount() == 3);
        row(shifts, 0).performClick();

        ViewBookingDetailFragment detail = top(home, ViewBookingDetailFragment.class);
        assertEquals("Morning Bookings", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        // Clicking Morning requests bookings for shift id 1.
        assertEquals("1", backend.sentFirst("get_user_shifts").get("shift_id"));
        RecyclerView list = detail.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The shift list is loaded again here, to offer as transfer targets.
        backend.sentFirst("get_shifts_by_availability");
        settle();
        View row = row(list, 0);
        assertEquals("Ravi Kumar", text(row, R.id.slot_name));
        assertEquals("1021", text(row, R.id.slot_machine_id));
        assertEquals("Yearly", text(row, R.id.slot_package_type));
        assertEquals("Duration: 12 Months", text(row, R.id.slot_duration));
        assertEquals("Expire Date: 2026-01-01", text(row, R.id.slot_end_date));
        RecyclerView.ViewHolder expired = list.findViewHolderForAdapterPosition(1);
        // The expired row is drawn with white text.
        assertEquals(WHITE, ((TextView) expired.itemView.findViewById(R.id.slot_name)).getCurrentTextColor());
        // Rebinding the expired row's holder with the active booking must restore the normal text
        // colour and a zero (transparent) card background.
        list.getAdapter().onBindViewHolder(expired, 0);
        assertEquals(TEXT, ((TextView) expired.itemView.findViewById(R.id.slot_name)).getCurrentTextColor());
        assertEquals(0, ((ColorDrawable) expired.itemView.findViewById(R.id.main_card).getBackground()).getColor());
        // Rebinds every row from its own data after the manual rebind above.
        list.getAdapter().notifyDataSetChanged();

        // A failed transfer shows the server's message in an alert.
        backend.answers.put("transfer_user_shifts", "{\"error\":true,\"msg\":\"Yoga is full\"}");
        row(list, 0).findViewById(R.id.slot_transfer).performClick();
        ((RadioButton) ((RadioGroup) dialog().findViewById(R.id.booking_batches)).getChildAt(1)).setChecked(true);
        dialog().findViewById(R.id.btnSubmit).performClick();
        ok(alert("Yoga is full"));
        backend.answers.put("delete_user_shifts", "{\"error\":true,\"msg\":\"Booking not found\"}");
        row(list, 0).findViewById(R.id.slot_delete).performClick();
        assertTrue(texts(alert("Booking not found")).contains("Error"));
        // A failed delete keeps both bookings in the list.
        assertEquals(2, list.getAdapter().getItemCount());

        backend.clear();
        row(list, 0).findViewById(R.id.slot_transfer).performClick();
        Dialog transfer = dialog();
        assertTrue(texts(transfer).contains("Transfer Shift"));
        RadioGroup targets = transfer.findViewById(R.id.booking_batches);
        // The booking's current shift, Morning (id 1), is left out, so two targets remain: Evening
        // then Yoga.
        assertEquals(2, targets.getChildCount());
        assertTrue(((RadioButton) targets.getChildAt(0)).getText().toString().startsWith("Shift: Evening"));
        assertTrue(((RadioButton) targets.getChildAt(1)).getText().toString().startsWith("Shift: Yoga"));
        ((RadioButton) targets.getChildAt(0)).setChecked(true);
        backend.answers.put("transfer_user_shifts", "{\"error\":false,\"msg\":\"Booking transferred to Evening\"}");
        transfer.findViewById(R.id.btnSubmit).performClick();
        Map<String, String> move = backend.sentFirst("transfer_user_shifts");
        // Sends booking id 2 with the chosen target shift id 2 (Evening).
        assertEquals("2", move.get("id"));
        assertEquals("2", move.get("shift_id"));
        ok(alert("Booking transferred to Evening"));
        // The moved booking leaves this shift's list, so only booking 3 remains.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sneha Patil", text(row(list, 0), R.id.slot_name));

        backend.answers.put("delete_user_shifts", "{\"error\":false,\"msg\":\"Booking deleted successfully\"}");
        row(list, 0).findViewById(R.id.slot_delete).performClick();
        assertEquals("3", backend.sentFirst("delete_user_shifts").get("id"));
        ok(alert("Booking deleted successfully"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // Leaving the class bookings, the shift form (answered or failed) or the package form before
    // their answers throws nothing.
    @Test
    public void leavingTheScreensBeforeTheirAnswers() {
        HomeActivity home = startHome();
        // An error reply that arrives only after the class bookings screen was left.
        backend.answers.put("get-package-list", "{\"error\":true,\"msg\":\"x\"}");
        leaveBeforeAnswer(backend, home, "get-package-list", () -> chooseDrawerEntry(home, R.id.nav_class_bookings));
        Runnable addShift = () -> {
            chooseDrawerEntry(home, R.id.nav_add_shift);
            View form = top(home, AddShiftFragment.class).getView();
            type(form, R.id.shift_name, "Zumba");
            type(form, R.id.shift_duration, "19:00 - 20:00");
            type(form, R.id.shift_student_no, "12");
            form.findViewById(R.id.btnCreate).performClick();
        };
        backend.answers.put("add-shift", "{\"error\":true,\"msg\":\"x\"}");
        leaveBeforeAnswer(backend, home, "add-shift", addShift);
        backend.dropped = "add-shift";
        leaveBeforeAnswer(backend, home, "add-shift", addShift);
        backend.answers.put("add-package", "{\"error\":true,\"msg\":\"x\"}");
        leaveBeforeAnswer(backend, home, "add-package", () -> {
            chooseDrawerEntry(home, R.id.nav_add_package);
            View form = top(home, AddPackageFragment.class).getView();
            type(form, R.id.edtPackageType, "Zumba");
            type(form, R.id.et_price, "1800");
            type(form, R.id.package_description, "Two months");
            form.findViewById(R.id.btnCreate).performClick();
        });
    }

    // Shifts, bookings, a shift's bookings and slot booking left before their answers arrive.
    @Test
    public void screensLeftBeforeTheirAnswers() {
        HomeActivity home = startHome();
        // Stays set for the next three runs, so the shift list never answers the shifts screen,
        // the bookings screen or the profile's slot booking.
        backend.dropped = "get_shifts_by_availability";
        leaveBeforeAnswer(backend, home, "get_shifts_by_availability", () -> chooseDrawerEntry(home, R.id.nav_shifts));
        leaveBeforeAnswer(backend, home, "get_shifts_by_availability", () -> chooseDrawerEntry(home, R.id.nav_bookings));
        // Lets the profile load user 21 before its booking action is clicked.
        backend.answers.put("get-members", successList("{\"user_id\":\"21\",\"firstname\":\"Ravi\",\"regs_no\":\"1021\",\"status\":\"1\"}"));
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("USER_ID", "21")).setup().get();
        leaveBeforeAnswer(backend, profile, "get_shifts_by_availability", () -> profile.findViewById(R.id.slot_booking_action).performClick());
        // Switching `dropped` lets the shift list answer again, so the bookings list fills and
        // only the click on a shift goes unanswered.
        backend.dropped = "get_user_shifts";
        chooseDrawerEntry(home, R.id.nav_bookings);
        RecyclerView shifts = top(home, ViewBookingFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> shifts.getAdapter() != null && shifts.getAdapter().getItemCount() == 3);
        leaveBeforeAnswer(backend, home, "get_user_shifts", () -> row(shifts, 0).performClick());
    }

    // The class bookings grid shows the packages; a card opens the package's detail.
    @Test
    public void classBookingsOpenAPackagesDetail() {
        HomeActivity home = home(backend, R.id.nav_class_bookings);
        RecyclerView grid = top(home, BookingFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        View card = row(grid, 1);
        assertEquals("Zumba", text(card, R.id.name));
        assertEquals("2 Months 5 Days", text(card, R.id.duration));
        // The grid prefixes price with "Rs. ".
        assertEquals("Rs. 1800", text(card, R.id.price));
        card.performClick();

        // The detail activity shows the clicked package: name as title, price, derived duration
        // and description.
        ClassBookingDetailActivity detail = next(home, ClassBookingDetailActivity.class);
        assertEquals("Zumba", detail.getSupportActionBar().getTitle().toString());
        assertEquals("Zumba", ((TextView) detail.findViewById(R.id.package_name)).getText().toString());
        assertEquals("Rs. 1800", ((TextView) detail.findViewById(R.id.package_price)).getText().toString());
        assertEquals("2 Months 5 Days", ((TextView) detail.findViewById(R.id.package_duration)).getText().toString());
        assertEquals("Two months", ((TextView) detail.findViewById(R.id.package_description)).getText().toString());
    }

    // A refusal (HTTP 500) or a failure of the package list after the screen was left is
    // ignored.
    @Test
    public void packageListAnswersAfterTheScreenIsLeftAreIgnored() {
        HomeActivity home = startHome();
        // The package list fails with HTTP 500, as the test's comment says, after the screen was
        // left.
        backend.refused = "get-package-list";
        leaveBeforeAnswer(backend, home, "get-package-list", () -> chooseDrawerEntry(home, R.id.nav_packages));
        // Cleared so the second run tests an unanswered request rather than a refused one.
        backend.refused = null;
        backend.dropped = "get-package-list";
        leaveBeforeAnswer(backend, home, "get-package-list", () -> chooseDrawerEntry(home, R.id.nav_packages));
    }
}
