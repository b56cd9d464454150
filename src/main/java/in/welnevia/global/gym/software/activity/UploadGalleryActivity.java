/*
 * Displays the activity_upload_gallery layout and adds no behaviour of its own.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.welnevia.global.gym.software.R;

public class UploadGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_gallery);
    }
}
