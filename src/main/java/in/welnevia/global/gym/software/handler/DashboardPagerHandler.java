/*
 * Builds an eight-page dashboard ViewPager inside a given parent view. The pages are a package
 * sales pie chart, received-payment bar charts for 7 and 15 days, a payment-mode pie chart, and
 * four member lists for today's and recent birthdays and anniversaries. The constructor starts
 * four Retrofit requests for chart data and a chain of four member requests. Each step of the
 * chain starts the next on success or error, and the last step builds the pager. All results land
 * in fields that instantiateItem reads when it builds a page, so a page shows whatever data has
 * arrived by then, and chart data that arrives later rebuilds the pages through refreshPages.
 */
package in.welnevia.global.gym.software.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.BirthDayAnniversaryAdapter;
import in.welnevia.global.gym.software.api.APIConnection;
import in.welnevia.global.gym.software.api.APIInterface;
import in.welnevia.global.gym.software.api.RetrofitService;
import in.welnevia.global.gym.software.api.models.ApiResponse;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.model.CashBookPaymentModesData;
import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.model.ReceivedPaymentStatData;
import in.welnevia.global.gym.software.model.SalesHistoryPackageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the activity and parent view it was given and owns the pager, its dot indicator and all
 * fetched data; a new instance starts its requests at once from the constructor.
 */
public class DashboardPagerHandler {

    private Activity activity;
    /**
     * The member lists start empty and are swapped whole by the request callbacks; a failed
     * request leaves the empty list, so the page it feeds shows no rows.
     */
    private List<Member> todayAnniversaryList;
    private List<Member> todayBirthdayList;
    private List<Member> birthdayList;
    private LinearLayout recent_birthdays_card;
    private LinearLayout recent_marriage_anniversary_card;
    private List<Member> anniversaryList;
    private View parent;

    /**
     * Panel that receives one dot image per page.
     */
    LinearLayout sliderDotspanel;
    private int dotscount;
    /**
     * One indicator per page, indexed like the pages, so dots[i] is the dot for page i.
     */
    private ImageView[] dots;

    private RecyclerView recyclerViewTodayBirthdays;
    private RecyclerView recyclerViewTodayAnnversary;
    private RecyclerView recyclerViewBirthdays;
    private RecyclerView recyclerViewAnnversary;

    /**
     * Layout resource for each page index; its length is the page count, and the two bar-chart
     * pages share one layout and differ only by position.
     */
    private int[] layouts;

    RetrofitService retrofitService;

    private List<ReceivedPaymentStatData.ReceivedPaymentStat> sevenDayReceivedPaymentStats;
    String sevenTotalReceivedPaymentAmount;

    private List<ReceivedPaymentStatData.ReceivedPaymentStat> fifteenReceivedPaymentStats;
    String fifteenTotalReceivedPaymentAmount;

    /**
     * Null until the package sales response arrives, which is why page 0 checks for null before
     * drawing.
     */
    private List<SalesHistoryPackageData.SalesHistoryPackage> salesHistoryPackages;
    String totalSalesHistoryPackagesAmount;

    /**
     * Null until the payment-mode response arrives; page 3 draws nothing while it is null or
     * empty.
     */
    private List<CashBookPaymentModesData.CashbookPaymentModeItem> cashbookPaymentModeItems;

    /**
     * Null until setPager runs; refreshPages uses that to skip rebuilding before the pager exists.
     */
    private MyViewPagerAdapter pagerAdapter;

    public DashboardPagerHandler(Activity activity, View parent) {
        this.parent = parent;
        this.activity = activity;
        todayAnniversaryList = new ArrayList<>();
        todayBirthdayList = new ArrayList<>();
        birthdayList = new ArrayList<>();
        anniversaryList = new ArrayList<>();
        sevenDayReceivedPaymentStats = new ArrayList<>();
        fifteenReceivedPaymentStats = new ArrayList<>();
        // The Retrofit requests below run independently of the member request chain. A chart's
        // data that arrives after the pager was built rebuilds the pages (refreshPages).
        retrofitService = RetrofitService.initializeRetrofitService();

        // Both windows are requested together; the callback uses the same days string to pick
        // which pair of fields to fill, so these must be exactly "7" and "15".
        getReceivedPaymentData("7");
        getReceivedPaymentData("15");
        // Starts the member chain: today's birthdays, then recent birthdays, then today's
        // anniversaries, then recent anniversaries, after which setPager runs.
        getTodayBirthdays();
        getPackageSalesData();
        getCashBookData();

    }

    /**
     * Gives each list page a vertical LinearLayoutManager; setHasFixedSize tells RecyclerView that
     * its own size does not depend on the adapter's contents.
     */
    private void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Runs once, on the UI thread, at the end of the member chain, so by then the four member
     * lists hold whatever their requests returned. It looks up views in the parent, wires the two
     * summary cards to jump to pages, installs the adapter and builds one dot per page.
     */
    private void setPager() {

        ViewPager viewPager = parent.findViewById(R.id.viewPager);

        sliderDotspanel = parent.findViewById(R.id.SliderDots);
        recent_birthdays_card = parent.findViewById(R.id.recent_birthday_summary);
        recent_marriage_anniversary_card = parent.findViewById(R.id.marriage_anniversary_summary);

        // Indexes 6 and 7 are the recent birthday and recent anniversary layouts in the array
        // below; reordering that array means changing these numbers too.
        recent_birthdays_card.setOnClickListener(view -> viewPager.setCurrentItem(6, true));
        recent_marriage_anniversary_card.setOnClickListener(view -> viewPager.setCurrentItem(7, true));

        layouts = new int[]{
                R.layout.packagewise_sales,
                R.layout.received_payment_bar_chart,
                R.layout.received_payment_bar_chart,
                R.layout.received_payment_slider,
                R.layout.today_birthday,
                R.layout.today_mrg_anni,
                R.layout.recent_birthday,
                R.layout.recent_mrg_anni
        };

        MyViewPagerAdapter adapter = new MyViewPagerAdapter();
        pagerAdapter = adapter;
        viewPager.setAdapter(adapter);

        // Taken from the adapter so there is exactly one dot per entry in layouts, eight here.
        dotscount = adapter.getCount();
        dots = new ImageView[dotscount];

        for (int i = 0; i < dotscount; i++) {
            dots[i] = new ImageView(activity);
            dots[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.non_active_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the dots are spaced 8 px on each side whatever the
            // screen density.
            params.setMargins(8, 0, 8, 0);
            sliderDotspanel.addView(dots[i], params);
        }

        // ViewPager opens on page 0, so that dot starts active before any page change is reported.
        dots[0].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.active_dot));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every dot is reset first, so only the newly selected one ends up active,
                // whichever page was active before.
                for (int i1 = 0; i1 < dotscount; i1++) {
                    dots[i1].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.non_active_dot));
                }

                dots[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.active_dot));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Inflates the page for each position from layouts and fills it from the handler's fields at
     * that moment; because getItemPosition returns POSITION_NONE, each notifyDataSetChanged builds
     * the pages again with the latest data.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fetched from the activity on each call; the page is inflated without being attached
            // and is added to the container at the end of the method.
            layoutInflater = (LayoutInflater) (activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(layouts[position], container, false);

            // When a case's data is missing it exits with break, leaving the inflated layout
            // unfilled but still added to the pager, so the page count and the dots stay at eight.
            switch (position) {
                case 0:

                    // On null or empty data the chart gets no data; a later refreshPages rebuilds
                    // this page once the sales list arrives.
                    if (salesHistoryPackages == null || salesHistoryPackages.size() == 0)
                        break;

                    PieChart pieChart = view.findViewById(R.id.packages_piechart);

                    // With percent values on, each slice shows its share of the total: counts of 3
                    // and 1 show as 75% and 25%.
                    pieChart.setUsePercentValues(true);
                    pieChart.getDescription().setEnabled(false);
                    pieChart.setExtraOffsets(5, 10, 5, 5);

                    pieChart.setDrawEntryLabels(false);

                    pieChart.setDragDecelerationFrictionCoef(0.95f);

                    pieChart.setRotationEnabled(false);
                    pieChart.setTransparentCircleRadius(30f);

                    pieChart.setHighlightPerTapEnabled(true);

                    pieChart.setDrawHoleEnabled(true);
                    pieChart.setHoleColor(Color.WHITE);

                    pieChart.setTransparentCircleColor(Color.WHITE);
                    pieChart.setTransparentCircleAlpha(110);

                    pieChart.setHoleRadius(58f);
                    pieChart.setTransparentCircleRadius(61f);

                    // The chart sweeps in over 1400 ms each time the page is built with data,
                    // which includes every rebuild from refreshPages.
                    pieChart.animateY(1400, Easing.EaseInOutQuad);

                    Legend l = pieChart.getLegend();
                    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                    l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                    l.setDrawInside(false);
                    l.setXEntrySpace(7f);
                    l.setWordWrapEnabled(true);

                    pieChart.setEntryLabelColor(Color.WHITE);
                    pieChart.setEntryLabelTextSize(12f);

                    // processPackageSalesData reads salesHistoryPackages directly, and the check
                    // above guarantees it is non-null and non-empty here.
                    pieChart.setData(processPackageSalesData());

                    break;
                case 1:

                    // Still empty when the 7-day request failed or has not yet answered, since the
                    // field starts as an empty list.
                    if (sevenDayReceivedPaymentStats == null || sevenDayReceivedPaymentStats.size() == 0)
                        break;

                    BarChart mChartSevenDays = view.findViewById(R.id.received_payment_barchart);

                    TextView payments_amount = view.findViewById(R.id.total_received_payments_amount);

                    TextView days_duration = view.findViewById(R.id.days_duration);
                    days_duration.setText("Last 7 days");
                    mChartSevenDays.invalidate();

                    mChartSevenDays.setDrawBarShadow(false);
                    mChartSevenDays.setPinchZoom(false);
                    mChartSevenDays.setScaleEnabled(false);
                    mChartSevenDays.setDrawGridBackground(false);
                    mChartSevenDays.getDescription().setEnabled(false);
                    mChartSevenDays.setDrawBorders(false);

                    XAxis xAxis = mChartSevenDays.getXAxis();

                    // One label per returned day; labels are looked up by index, so name i sits
                    // under the bar at x = i built by processReceivedPaymentData.
                    xAxis.setLabelCount(sevenDayReceivedPaymentStats.size());
                    ArrayList<String> xVals = new ArrayList<>();

                    for (int i = 0; i < sevenDayReceivedPaymentStats.size(); i++) {
                        xVals.add(sevenDayReceivedPaymentStats.get(i).getName());
                    }
                    xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));

                    BarData data = processReceivedPaymentData(sevenDayReceivedPaymentStats);


                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawGridLines(false);

                    YAxis leftAxis = mChartSevenDays.getAxisLeft();
                    leftAxis.setLabelCount(5, false);
                    leftAxis.setSpaceTop(15f);
                    // Bars start from zero rather than from the smallest amount, and 15% headroom
                    // is left above the tallest bar.
                    leftAxis.setAxisMinimum(0f);

                    YAxis rightAxis = mChartSevenDays.getAxisRight();
                    rightAxis.setEnabled(false);
                    mChartSevenDays.getLegend().setEnabled(false);

                    // The total is the server's text as received, shown after the "Rs. " prefix.
                    payments_amount.setText(String.format("Rs. %s", sevenTotalReceivedPaymentAmount));
                    mChartSevenDays.setData(data);

                    mChartSevenDays.setFitBars(true);
                    mChartSevenDays.animateY(700);

                    break;
                case 2:

                    if (fifteenReceivedPaymentStats == null || fifteenReceivedPaymentStats.size() == 0)
                        break;

                    // Uses the same layout and view ids as page 1; only the data, the label
                    // handling and the heading text differ.
                    BarChart mChartFifteenDays = view.findViewById(R.id.received_payment_barchart);
                    TextView payments_amount_fifteen_days = view.findViewById(R.id.total_received_payments_amount);

                    TextView fifteen_days_duration = view.findViewById(R.id.days_duration);
                    fifteen_days_duration.setText("Last 15 days");

                    mChartFifteenDays.setDrawBarShadow(false);
                    mChartFifteenDays.setPinchZoom(false);
                    mChartFifteenDays.setScaleEnabled(false);
                    mChartFifteenDays.setDrawGridBackground(false);
                    mChartFifteenDays.getDescription().setEnabled(false);
                    mChartFifteenDays.setDrawBorders(false);

                    BarData data2 = processReceivedPaymentData(fifteenReceivedPaymentStats);

                    XAxis xAxis2 = mChartFifteenDays.getXAxis();


                    ArrayList<String> xVals2 = new ArrayList<>();

                    // Each label is the name without its final character: a name of length n shows
                    // its first n - 1 characters.
                    for (int i = 0; i < fifteenReceivedPaymentStats.size(); i++) {
                        xVals2.add(fifteenReceivedPaymentStats.get(i).getName().substring(0, fifteenReceivedPaymentStats.get(i).getName().length() - 1));
                    }

                    // Asks for up to 15 labels without forcing that count, so the axis may show
                    // fewer when space is short.
                    xAxis2.setLabelCount(15, false);
                    xAxis2.setTextSize(10f);
                    xAxis2.setValueFormatter(new IndexAxisValueFormatter(xVals2));

                    xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis2.setDrawGridLines(false);

                    YAxis leftAxis2 = mChartFifteenDays.getAxisLeft();
                    leftAxis2.setLabelCount(5, false);
                    leftAxis2.setSpaceTop(15f);
                    leftAxis2.setAxisMinimum(0f);

                    YAxis rightAxis2 = mChartFifteenDays.getAxisRight();
                    rightAxis2.setEnabled(false);
                    mChartFifteenDays.getLegend().setEnabled(false);

                    mChartFifteenDays.setData(data2);
                    mChartFifteenDays.setFitBars(true);
                    mChartFifteenDays.animateY(700);
                    mChartFifteenDays.invalidate();
                    payments_amount_fifteen_days.setText(String.format("Rs. %s", fifteenTotalReceivedPaymentAmount));
                    break;
                // Uses the received_payment_slider layout and shows each payment method's share of
                // the money received.
                case 3:

                    if (cashbookPaymentModeItems == null || cashbookPaymentModeItems.size() == 0)
                        break;

                    PieChart pieChart2 = view.findViewById(R.id.received_payment_pie_chart);

                    pieChart2.setUsePercentValues(true);
                    pieChart2.getDescription().setEnabled(false);
                    pieChart2.setExtraOffsets(5, 10, 5, 5);

                    pieChart2.setDrawEntryLabels(false);

                    pieChart2.setDragDecelerationFrictionCoef(0.95f);

                    pieChart2.setRotationEnabled(false);
                    // With rotation disabled, the first slice stays fixed at angle 0.
                    pieChart2.setRotationAngle(0);

                    pieChart2.setDrawHoleEnabled(true);
                    pieChart2.setHoleColor(Color.WHITE);

                    pieChart2.setTransparentCircleColor(Color.WHITE);
                    pieChart2.setTransparentCircleAlpha(110);

                    pieChart2.setHoleRadius(58f);
                    pieChart2.setTransparentCircleRadius(61f);

                    Legend l2 = pieChart2.getLegend();
                    l2.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                    l2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                    l2.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                    l2.setDrawInside(false);
                    l2.setXEntrySpace(7f);
                    l2.setWordWrapEnabled(true);

                    pieChart2.setEntryLabelColor(Color.WHITE);


                    pieChart2.setEntryLabelTextSize(12f);

                    pieChart2.setData(processCashbookModeData());

                    break;
                case 4:

                    // Only null is skipped here; an empty list still gets an adapter, and the
                    // no_data view is made visible above it.
                    if (todayBirthdayList == null) break;
                    recyclerViewTodayBirthdays = view.findViewById(R.id.recyclerViewTodayBirthdays);

                    setRecyclerView(recyclerViewTodayBirthdays);

                    if (todayBirthdayList.size() == 0) {
                        view.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                    }

                    // The third argument is 1 for both birthday lists and 2 for both anniversary
                    // lists.
                    BirthDayAnniversaryAdapter adapter = new BirthDayAnniversaryAdapter(activity, todayBirthdayList, 1);
                    recyclerViewTodayBirthdays.setAdapter(adapter);
                    break;
                case 5:

                    if (todayAnniversaryList == null) break;
                    recyclerViewTodayAnnversary = view.findViewById(R.id.recyclerViewTodayAnnversary);

                    setRecyclerView(recyclerViewTodayAnnversary);

                    if (todayAnniversaryList.size() == 0) {
                        view.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                    }

                    BirthDayAnniversaryAdapter adapter1 = new BirthDayAnniversaryAdapter(activity, todayAnniversaryList, 2);
                    recyclerViewTodayAnnversary.setAdapter(adapter1);
                    break;
                case 6:

                    // Unlike pages 4 and 5, the recent lists have no null or empty check, and no
                    // no_data view is shown.
                    recyclerViewBirthdays = view.findViewById(R.id.recyclerViewBirthdays);

                    setRecyclerView(recyclerViewBirthdays);

                    BirthDayAnniversaryAdapter adapter2 = new BirthDayAnniversaryAdapter(activity, birthdayList, 1);
                    recyclerViewBirthdays.setAdapter(adapter2);
                    break;
                case 7:

                    recyclerViewAnnversary = view.findViewById(R.id.recyclerViewAnnversary);

                    setRecyclerView(recyclerViewAnnversary);

                    BirthDayAnniversaryAdapter adapter3 = new BirthDayAnniversaryAdapter(activity, anniversaryList, 2);
                    recyclerViewAnnversary.setAdapter(adapter3);
                    break;
            }

            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            // Always eight, the length of the layouts array set in setPager; the adapter is
            // created only after that array exists.
            return layouts.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is built again on notifyDataSetChanged, with the data the fields hold then.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so a page matches its key
            // by identity.
            return view == o;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; the chart or list inside it goes with it and is built again
            // by the next instantiateItem.
            View view = (View) object;
            container.removeView(view);
        }
    }

    // The member requests run one after another; the pager is built once the last one returns.
    private APIConnection todayBirthdaysApiConnection =
            new APIConnection(new APIInterface() {
                @Override
                public void onSuccess(Object object) {
                    // First link: parses the response text into the today-birthdays list, then
                    // posts the recent-birthdays request to the UI thread.
                    todayBirthdayList = DataProcessor.getMemberList(object.toString());
                    activity.runOnUiThread(() -> getBirthDays());
                }

                @Override
                public void OnError(String message) {
                    // On error the list keeps its previous value, the empty list from the
                    // constructor, and the chain still moves on, so later steps never wait on this
                    // one.
                    activity.runOnUiThread(() -> getBirthDays());
                }
            });

    private APIConnection todayAnniversaryApiConnection =
            new APIConnection(new APIInterface() {
                @Override
                public void onSuccess(Object object) {
                    // Third link: stores today's anniversaries, then starts the last request,
                    // recent anniversaries.
                    todayAnniversaryList = DataProcessor.getMemberList(object.toString());
                    activity.runOnUiThread(() -> getAnniversaries());
                }

                @Override
                public void OnError(String message) {
                    activity.runOnUiThread(() -> getAnniversaries());
                }
            });

    private APIConnection birthdaysApiConnection =
            new APIConnection(new APIInterface() {
                @Override
                public void onSuccess(Object object) {
                    // Second link: stores recent birthdays, then starts today's anniversaries.
                    birthdayList = DataProcessor.getMemberList(object.toString());
                    activity.runOnUiThread(() -> getTodayAnniversaries());
                }

                @Override
                public void OnError(String message) {
                    activity.runOnUiThread(() -> getTodayAnniversaries());
                }
            });

    private APIConnection anniversaryApiConnection =
            new APIConnection(new APIInterface() {
                @Override
                public void onSuccess(Object object) {
                    // Last link: stores recent anniversaries and builds the pager; because
                    // setPager also runs on error, the pager appears even when every member
                    // request fails.
                    anniversaryList = DataProcessor.getMemberList(object.toString());
                    activity.runOnUiThread(() -> setPager());

                }

                @Override
                public void OnError(String message) {
                    activity.runOnUiThread(() -> setPager());
                }
            });

    /**
     * Each member request sends only an action key; APIConnection decides how it is sent.
     */
    private void getTodayBirthdays() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "get-today-birthdays");
        todayBirthdaysApiConnection.connect(map);
    }

    private void getTodayAnniversaries() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "get-today-anniversaries");
        todayAnniversaryApiConnection.connect(map);
    }

    private void getAnniversaries() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "get-recent-anniversary");
        anniversaryApiConnection.connect(map);
    }

    private void getBirthDays() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "get-recent-birthday");
        birthdaysApiConnection.connect(map);
    }

    /**
     * Requests the received-payments chart for a window of days given as text. A successful
     * response with a body replaces that window's timeline and total. Unsuccessful responses and
     * network failures leave the fields as they were, so the page keeps its empty state.
     */
    private void getReceivedPaymentData(final String days) {
        Map<String, String> map = new HashMap<>();
        map.put("api_key", Config.API_KEY);
        map.put("action", "received_payments_chart_data");
        map.put("days_offset", days);
        retrofitService.getApi().getReceivedPaymentChartData(Config.API_ADDRESS, map).enqueue(new Callback<ApiResponse.ReceivedPaymentStatResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.ReceivedPaymentStatResponse> call, Response<ApiResponse.ReceivedPaymentStatResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (days.equals("7")) {
                        sevenDayReceivedPaymentStats = response.body().getData().getPaymentTimeline();
                        sevenTotalReceivedPaymentAmount = response.body().getData().getTotalPayments();
                    } else if (days.equals("15")) {
                        fifteenReceivedPaymentStats = response.body().getData().getPaymentTimeline();
                        fifteenTotalReceivedPaymentAmount = response.body().getData().getTotalPayments();
                    }
                    // Runs for any successful response; before the pager exists it does nothing,
                    // and setPager reads these fields when it first builds the pages.
                    refreshPages();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.ReceivedPaymentStatResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Turns a day timeline into one bar data set with a bar per entry at x = index. Commas are
     * removed before Integer.parseInt, so "1,250" becomes 1250, and each amount must read as a
     * whole number once the commas are gone.
     */
    private BarData processReceivedPaymentData(List<ReceivedPaymentStatData.ReceivedPaymentStat> receivedPaymentStats) {

        ArrayList<BarEntry> dayValues = new ArrayList<>();
        for (int i = 0; i < receivedPaymentStats.size(); i++) {
            int x = Integer.parseInt(receivedPaymentStats.get(i).getAmount().replaceAll(",", ""));
            dayValues.add(new BarEntry(i, x));
        }
        BarDataSet set1;
        // This label is never shown, because the legend is disabled on both bar charts.
        set1 = new BarDataSet(dayValues, "New DataSet ");
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setBarShadowColor(Color.rgb(203, 203, 203));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        // Bars sit one x unit apart, so a width of 0.9 leaves a gap of 0.1 between neighbours.
        data.setBarWidth(0.9f);
        return data;
    }

    /**
     * Builds the package pie from salesHistoryPackages, with one slice per package whose count
     * text is not exactly "0", sized by the parsed count and named after the package. The caller
     * must have checked that the list is non-null. Example: counts "4", "0" and "1" give two
     * slices, shown as 80% and 20%.
     */
    private PieData processPackageSalesData() {
        ArrayList<PieEntry> values = new ArrayList<>();
        for (int i = 0; i < salesHistoryPackages.size(); i++) {
            SalesHistoryPackageData.SalesHistoryPackage sale = salesHistoryPackages.get(i);
            if (!sale.getPackageCount().equals("0"))
                values.add(new PieEntry(Float.parseFloat(sale.getPackageCount()), sale.getPackageName()));
        }

        PieDataSet dataSet = new PieDataSet(values, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        List<Integer> cs = new ArrayList<>();

        // JOYFUL_COLORS followed by holo blue; slices take their colours from this list in order.
        for (int c : ColorTemplate.JOYFUL_COLORS)
            cs.add(c);
        cs.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(cs);

        PieData data = new PieData(dataSet);
        // PercentFormatter adds a percent sign to the percentages the chart computes because
        // setUsePercentValues is on.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        return data;
    }

    /**
     * Builds the payment-mode pie with one slice per method. Commas are removed before both the
     * zero check and the parse, so "1,500.00" becomes 1500.0. The check compares text, so only an
     * amount that reads exactly "0.00" is left out.
     */
    private PieData processCashbookModeData() {
        ArrayList<PieEntry> values = new ArrayList<>();
        for (int i = 0; i < cashbookPaymentModeItems.size(); i++) {
            CashBookPaymentModesData.CashbookPaymentModeItem item = cashbookPaymentModeItems.get(i);
            if (!item.getAmount().replace(",", "").equals("0.00"))
                values.add(new PieEntry(Float.parseFloat(item.getAmount().replace(",", "")), item.getMethod()));
        }

        PieDataSet dataSet = new PieDataSet(values, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        List<Integer> cs = new ArrayList<>();

        for (int c : ColorTemplate.COLORFUL_COLORS)
            cs.add(c);
        cs.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(cs);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        return data;
    }

    /** Rebuilds the pages once the pager exists, so chart data that came after it is drawn. */
    private void refreshPages() {
        // Posted to the UI thread because ViewPager adapter changes belong there; the null check
        // makes calls made before setPager do nothing.
        activity.runOnUiThread(() -> {
            if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Fetches the per-package sales report; only a successful response whose body is present and
     * has its error flag false updates the fields and refreshes the pages.
     */
    private void getPackageSalesData() {
        Map<String, String> map = new HashMap<>();
        map.put("api_key", Config.API_KEY);
        map.put("action", "get-sales-history-package-report");
        retrofitService.getApi().packageSalesHistory(Config.API_ADDRESS, map).enqueue(new Callback<ApiResponse.SalesHistoryPackageResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.SalesHistoryPackageResponse> call, Response<ApiResponse.SalesHistoryPackageResponse> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().getError()) {
                    SalesHistoryPackageData data = response.body().getData();
                    // Stored with the currency prefix already applied.
                    totalSalesHistoryPackagesAmount = String.format("Rs. %s", data.getTotalSalesAmount());
                    salesHistoryPackages = data.getTotalSalesList();
                    refreshPages();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.SalesHistoryPackageResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches totals per payment mode for page 3 under the same success rule as the package
     * request; otherwise the field stays null and the page is built without data.
     */
    private void getCashBookData() {
        Map<String, String> map = new HashMap<>();
        map.put("api_key", Config.API_KEY);
        map.put("action", "get-cash-book-modes");
        retrofitService.getApi().cashBookPaymentModes(Config.API_ADDRESS, map).enqueue(new Callback<ApiResponse.CashBookPaymentModesResponse>() {
            @Override
            public void onResponse(Call<ApiResponse.CashBookPaymentModesResponse> call, Response<ApiResponse.CashBookPaymentModesResponse> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().getError()) {
                    CashBookPaymentModesData data = response.body().getData();
                    cashbookPaymentModeItems = data.getPaymentModes();
                    refreshPages();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse.CashBookPaymentModesResponse> call, Throwable t) {
            }
        });

    }


}
