/*
 * Reads the package handed over by the booking grid and fills a detail screen from it. The package
 * title goes in the toolbar, and the package image is fetched from the server's uploads path when
 * one is named. All shown text passes through the shared cleaning helpers, and the duration comes
 * from DataProcessor's month and day formatting.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Package;
import in.welnevia.global.gym.software.utils.Tools;

/**
 * Detail of the package tapped in BookingFragment's grid, handed over as the Parcelable "PACKAGE"
 * extra: image, name, price, duration and description. Without the extra the screen closes.
 */
public class ClassBookingDetailActivity extends AppCompatActivity {

    public static final String PACKAGE = "PACKAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_booking_detail);

        // Every later step reads this package, so without it the screen finishes and returns
        // before any view is touched.
        Package selectedPackage = getIntent().getParcelableExtra(PACKAGE);
        if (selectedPackage == null) {
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(HelperMethods.cleanTextHolder(selectedPackage.getName()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.colorPrimary);

        // With no image name the request is skipped and the layout's own image stays in place.
        if (selectedPackage.getImage() != null && !selectedPackage.getImage().isEmpty()) {
            // The image address is derived from the API address: each "/api" in it becomes the
            // uploads path, and then the file name is appended.
            String imageUrl = String.format("%s%s", Config.API_ADDRESS.replace("/api", "/uploads/user/"), selectedPackage.getImage());
            // fit() defers the load until the view is measured and then scales to its bounds. The
            // placeholder shows while loading, and no_image shows if the load fails.
            Picasso.get().load(imageUrl).fit().centerCrop().placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.no_image).into((ImageView) findViewById(R.id.package_image));
        }
        ((TextView) findViewById(R.id.package_name)).setText(HelperMethods.cleanTextHolder(selectedPackage.getName()));
        ((TextView) findViewById(R.id.package_price)).setText(String.format("Rs. %s", HelperMethods.cleanTextHolder(selectedPackage.getPrice())));
        ((TextView) findViewById(R.id.package_duration)).setText(DataProcessor.parseDuration(selectedPackage.getDuration(), selectedPackage.getDurationDay()));
        ((TextView) findViewById(R.id.package_description)).setText(HelperMethods.cleanTextHolder(selectedPackage.getDescription()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the detail screen and returns to the grid.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
