package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.SectionsPagerAdapter;
import in.welnevia.global.gym.software.adapter.TodayActionAdapter;
import in.welnevia.global.gym.software.fragment.DueFollowupUpdateFragment;
import in.welnevia.global.gym.software.fragment.FollowupHistoryFragment;
import in.welnevia.global.gym.software.fragment.PendingPaymentDetailFragment;
import in.welnevia.global.gym.software.fragment.RenewalDetailsFragment;
import in.welnevia.global.gym.software.interfaces.NavigateTo;
import in.welnevia.global.gym.software.model.BaseModel;
import in.welnevia.global.gym.software.model.PendingPayment;
import in.welnevia.global.gym.software.model.RenewalFollowUp;
import in.welnevia.global.gym.software.session.Preferences;
import in.welnevia.global.gym.software.utils.Tools;

/**
 * Followup detail whose first tab depends on the "ARG" extra: renewal by default, pending payment
 * for TodayActionAdapter.ACTION_PENDING_PAYMENT.
 */
public class FollowupDetailActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    TabLayout tab_layout;
    ViewPager view_pager;
    private int followupType = 0;

    private BaseModel renewalFollowUp;
    private Preferences preferences;
    public static NavigateTo navigateTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followup_detail);

        // Missing extra defaults to 0, which keeps the renewal layout.
        followupType = getIntent().getIntExtra("ARG", 0);
        preferences = new Preferences(this);
        // Both kinds are read from the same key; a pending payment reads it again as PendingPayment.
        renewalFollowUp = preferences.getObject("selected renewal key", RenewalFollowUp.class);

        view_pager = findViewById(R.id.view_pager);
        setupViewPager(view_pager);

        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.setupWithViewPager(view_pager);

        mToolbar = findViewById(R.id.toolbar);
        // Static hook for fragments to change tabs in this pager; the pages are built again, so
        // the history tab shows a follow-up just saved.
        navigateTo = (pos) -> {
            view_pager.setCurrentItem(pos);
            view_pager.getAdapter().notifyDataSetChanged();
        };

        initToolbar();
    }


    private void initToolbar() {
        // The toolbar is looked up again here.
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(renewalFollowUp.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.colorPrimary);
    }


    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());

        Fragment renewalDetailsFragment = new RenewalDetailsFragment();

        // A pending payment is shown instead of a renewal
        if(followupType == TodayActionAdapter.ACTION_PENDING_PAYMENT){
            renewalFollowUp = preferences.getObject("selected renewal key", PendingPayment.class);
            renewalDetailsFragment = new PendingPaymentDetailFragment();
        }

        adapter.addFragment(renewalDetailsFragment, "Details");
        adapter.addFragment(FollowupHistoryFragment.newInstance(renewalFollowUp.getId()), "Followup History");
        // followupType is passed on so the update fragment knows which followup type it handles.
        adapter.addFragment(DueFollowupUpdateFragment.newInstance(renewalFollowUp.getId(), followupType), "Update");

        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            this.finish();
        }else{
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
