/*
 * Builds the attendance report screen. onCreate sets up the toolbar with an Up arrow, fills a
 * pager adapter with three fragments and their titles, and links the tab strip to that pager.
 * onOptionsItemSelected closes the screen when Up is pressed.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.SectionsPagerAdapter;
import in.welnevia.global.gym.software.fragment.AbsentFragment;
import in.welnevia.global.gym.software.fragment.DailyAttendanceFragment;
import in.welnevia.global.gym.software.fragment.LiveAttendanceFragment;
import in.welnevia.global.gym.software.utils.Tools;

/**
 * Attendance reports in three tabs: daily, live and absent; each tab loads its own report.
 */
public class ReportAttendanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_attendance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns this toolbar after setSupportActionBar on the line
        // above, so these two calls must stay in this order.
        getSupportActionBar().setTitle("Attendance Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.colorPrimary);

        ViewPager viewPager = findViewById(R.id.view_pager);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Each call pairs a fragment with the title its tab shows; the tab strip takes the titles
        // from this adapter through setupWithViewPager.
        adapter.addFragment(new DailyAttendanceFragment(), "Daily");
        adapter.addFragment(new LiveAttendanceFragment(), "Live");
        adapter.addFragment(new AbsentFragment(), "Absent");
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity and returns to the screen below it. The call still falls
            // through to super, so other menu items get the default handling.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
