/*
 * Shows the selected inquiry in three tabs: profile details, follow-up history and an update form.
 * onCreate loads the inquiry from Data.getSelectedInquiry and finishes at once when there is none,
 * so later steps can rely on it being non-null. The pager is built before the tabs are linked to
 * it. The toolbar title is the inquiry's first and last name. The static navigateTo hook lets
 * other code switch this pager's page.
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
import in.welnevia.global.gym.software.fragment.DataListUpdateFragment;
import in.welnevia.global.gym.software.fragment.FollowupHistoryFragment;
import in.welnevia.global.gym.software.fragment.InquiryProfileFragment;
import in.welnevia.global.gym.software.helper.Data;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.NavigateTo;
import in.welnevia.global.gym.software.model.BaseModel;
import in.welnevia.global.gym.software.utils.Tools;

public class DataListDetailActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    TabLayout tab_layout;
    ViewPager view_pager;

    private BaseModel inquiry;
    /**
     * Reassigned by each onCreate that passes the null check; until then it keeps any earlier
     * value, possibly null.
     */
    public static NavigateTo navigateTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list_detail);

        inquiry = Data.getSelectedInquiry(this);
        if(inquiry == null){
            finish();
            // The return is needed because finish() does not stop onCreate, and the code below
            // dereferences inquiry.
            return;
        }

        view_pager = findViewById(R.id.view_pager);
        setupViewPager(view_pager);

        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.setupWithViewPager(view_pager);

        initToolbar();

        navigateTo = (page) -> {
            view_pager.setCurrentItem(page);
            // After moving, this tells the adapter its data changed, so the pager checks its pages
            // again.
            view_pager.getAdapter().notifyDataSetChanged();
        };
    }
    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // cleanTextHolder is applied to the joined "first last" string.
        getSupportActionBar().setTitle(HelperMethods.cleanTextHolder(String.format("%s %s", inquiry.getFirstName(), inquiry.getLastName())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.colorPrimary);
    }


    private void setupViewPager(ViewPager viewPager) {

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new InquiryProfileFragment(), "Details");
        // Only the history tab gets the inquiry id; the other two fragments are built without
        // arguments here.
        adapter.addFragment(FollowupHistoryFragment.newInstance(inquiry.getId()), "Followup History");
        adapter.addFragment(new DataListUpdateFragment(), "Update");
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // The up arrow only finishes, returning to the previous screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
