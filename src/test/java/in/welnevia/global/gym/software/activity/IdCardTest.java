package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.IdCard;

import static in.welnevia.global.gym.software.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's ID card, shown, refreshed, shared and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest extends MemberScreens {

    /**
     * The card's address is taken from the DEFAULT_ADDRESS setting.
     */
    private static final String SETTINGS = "{\"error\":false,\"msg\":\"Success\",\"data\":["
            + "{\"setting_id\":\"1\",\"setting_name\":\"TITLE\",\"setting_value\":\"Iron Gym\"},"
            + "{\"setting_id\":\"2\",\"setting_name\":\"DEFAULT_ADDRESS\",\"setting_value\":\"12 Main Road, Pune\"}]}";
    /**
     * Differs from the parcelled card: package Yearly, not Quarterly, and expiry 2027-03-10, not
     * 2027-02-10. This lets the reload be seen.
     */
    private static final String CARD = "{\"error\":false,\"msg\":\"Success\",\"data\":[{\"image\":\"p25.png\",\"firstname\":\"Nina\","
            + "\"lastname\":\"Shah\",\"email_id\":\"nina@gym.test\",\"contact1\":\"9811111111\",\"regs_no\":\"1025\",\"join_date\":\"2026-11-12\","
            + "\"birth_date\":\"1995-06-20\",\"expire_date\":\"2027-03-10\",\"pakage_type\":\"Yearly\",\"site_address\":\"12 Main Road, Pune\"}]}";

    // The profile's card: the member's details at once, the gym's address from the settings, a
    // pull reloads the card by the member's id; share and download write the card's picture.
    @Test
    public void theMembersCardIsShownSharedAndDownloaded() throws Exception {
        // FileProvider keeps its folders in a static cache, which an earlier test of this JVM
        // filled with that test's own (temporary) folders; a device has one set of folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        signIn(RuntimeEnvironment.getApplication(), "1", "1");
        backend.answers.put("get-site-settings", SETTINGS);
        // The parcelled card's address is a placeholder that the settings answer replaces.
        IdCard parcelled = new IdCard("p25.png", "Nina", "Shah", "Nina", "nina@gym.test", "9811111111", "1025",
                "2026-11-12", "1995-06-20", "2027-02-10", "Quarterly", "loading...");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdCardActivity.class)
                .putExtra("USER_ID", "25").putExtra("PARCELABLE_ID_CARD", parcelled);
        IdCardActivity card = Robolectric.buildActivity(IdCardActivity.class, intent).setup().get();
        // Shown from the parcel at once, before any answer.
        assertEquals("Nina Shah", text(card, R.id.id_name));
        assertEquals("Quarterly", text(card, R.id.id_package_name));
        // Waits for the settings request before the address can change.
        backend.sentFirst("get-site-settings");
        waitUntil(() -> text(card, R.id.id_address).equals("12 Main Road, Pune"));

        backend.answers.put("get-id-card", CARD);
        pull(card.findViewById(R.id.swipe_refresh));
        // The pull asks by the USER_ID extra, "25".
        assertEquals("25", backend.sentFirst("get-id-card").get("user_id"));
        waitUntil(() -> text(card, R.id.id_package_name).equals("Yearly"));
        assertEquals("2027-03-10", text(card, R.id.id_expire_date));

        card.findViewById(R.id.id_share).performClick();
        // Sharing goes through a chooser; the send intent is carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(card).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out through the app's file provider, which is why its folder cache was
        // cleared above.
        assertTrue(picture.toString().startsWith("content://in.welnevia.global.gym.software.fileprovider/"));

        card.findViewById(R.id.id_download).performClick();
        assertEquals("Success Downloading ID Card.", snackbar(card.findViewById(R.id.main_layout)));

        // A saved screenshot opens in a viewer through the app's file provider, readable there.
        HelperMethods.openScreenshot(card, new java.io.File(card.getCacheDir(), "shot.jpg"));
        Intent view = shadowOf(card).getNextStartedActivity();
        assertEquals("in.welnevia.global.gym.software.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    // The member's own card, from its menu, by its own id; a refusal is shown as an error.
    @Test
    public void aMemberSeesItsOwnCard() {
        // Signed in with id "25", the id the card request must carry when no extra is given.
        signIn(RuntimeEnvironment.getApplication(), "3", "25");
        backend.answers.put("get-id-card", CARD);
        IdCardActivity card = next(home(backend, R.id.nav_id_card), IdCardActivity.class);
        waitUntil(() -> text(card, R.id.id_name).equals("Nina Shah"));
        assertEquals("25", backend.sentFirst("get-id-card").get("user_id"));
        assertEquals("1025", text(card, R.id.id_regs_no));
        assertEquals("12 Main Road, Pune", text(card, R.id.id_address));
        assertEquals(View.VISIBLE, card.findViewById(R.id.id_card_container).getVisibility());

        backend.answers.put("get-id-card", error("ID card not found"));
        // Built with no extras, so it asks for the signed-in member's card.
        IdCardActivity again = Robolectric.buildActivity(IdCardActivity.class).setup().get();
        assertTrue(texts(alert("ID card not found")).contains("Error"));
        // Hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.id_card_container).getVisibility());
    }
}
