/*
 * Shows a three-tab screen (details, follow-up history, update) with the fixed title "Member
 * Name". The fragments are built with plain constructors, so this screen passes them no member
 * record or id. The toolbar title is set on the Toolbar directly, without making it the support
 * action bar. The pager is built before the tabs are linked to it.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.SectionsPagerAdapter;
import in.welnevia.global.gym.software.fragment.CustomerProfileFragment;
import in.welnevia.global.gym.software.fragment.FollowupHistoryFragment;
import in.welnevia.global.gym.software.fragment.DataListUpdateFragment;

public class FollowupListActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    TabLayout tab_layout;
    ViewPager view_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_follow_list);

        view_pager = findViewById(R.id.view_pager);
        setupViewPager(view_pager);

        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.setupWithViewPager(view_pager);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Member Name");
    }

    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Unlike the detail activities, which pass ids through newInstance, all three pages here
        // get no arguments.
        adapter.addFragment(new CustomerProfileFragment(), "Details");
        adapter.addFragment(new FollowupHistoryFragment(), "Followup History");
        adapter.addFragment(new DataListUpdateFragment(), "Update");
        viewPager.setAdapter(adapter);
    }

}
