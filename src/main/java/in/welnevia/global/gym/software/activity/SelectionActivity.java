/*
 * Shows the gym stored as the current selection, with its name and round logo, and offers two
 * buttons: one opens member login (LoginActivity) and the other opens staff login
 * (StaffLoginActivity).
 */
package in.welnevia.global.gym.software.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.welnevia.global.gym.software.PrefKeys;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Gym;
import in.welnevia.global.gym.software.session.Preferences;

public class SelectionActivity extends AppCompatActivity {
    private TextView gym_name;
    private Button mBtnstaffLogin;
    private Button mBtnmemeberLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selction);
        mBtnstaffLogin=findViewById(R.id.btnstaffLogin);
        mBtnmemeberLogin=findViewById(R.id.btnmemeberLogin);
        gym_name=findViewById(R.id.gym_name);
        ImageView mLogo = findViewById(R.id.round_logo);
        // The Gym is read from Preferences under SELECTED_GYM and used without a null check, so a
        // gym must already be saved before this screen starts.
        Gym selectedGym = new Preferences(SelectionActivity.this).getObject(PrefKeys.SELECTED_GYM, Gym.class);
        gym_name.setText(selectedGym.getName());
        Log.d("LOGO",selectedGym.getUrl());
        // The logo address is the gym's URL with "/roundlogo.png" appended, e.g. a base ending in
        // "/gym" becomes ".../gym/roundlogo.png".
        HelperMethods.displayGalleryImage(SelectionActivity.this, mLogo, selectedGym.getUrl() + "/roundlogo.png");
        mBtnmemeberLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished, so pressing back from the login screen returns
                // here.
                startActivity(new Intent(SelectionActivity.this, LoginActivity.class));
            }
        });
        mBtnstaffLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SelectionActivity.this, StaffLoginActivity.class));
            }
        });

    }
}
