/*
 * Lets the signed-in user add a body measurement. It places the measurement fragment, built with
 * that user's id from the session, in its container under a toolbar whose up arrow closes the
 * screen.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.fragment.AddBodyMeasurementFragment;
import in.welnevia.global.gym.software.session.Session;
import in.welnevia.global.gym.software.utils.Tools;

/**
 * Hosts AddBodyMeasurementFragment for the signed-in user (its caller passes no extras, as for
 * IdCardActivity); the fragment hides its own app bar outside UserProfileActivity, so the toolbar
 * is this activity's.
 */
public class AddBodyMesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_body_mes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Body Measurement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.colorPrimary);

        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start keeps exactly one copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AddBodyMeasurementFragment.newInstance(
                            Session.getAuthenticatedUser(this).getUser_id_fk()))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, which returns to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
