/*
 * Shows a mixed list of section headers and today's action rows (follow-ups, pending payments and
 * renewals) in a RecyclerView. getItemViewType reads each model's section flag to choose a header
 * or row layout, and onBindViewHolder fills the header title or the row fields according to the
 * model's TYPE. Tapping a row saves its model in Preferences and then opens the matching detail
 * activity, so the chosen model reaches that screen through Preferences rather than through the
 * intent. The page string is fixed when the adapter is built and only controls whether the letter
 * badge is hidden.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.DataListDetailActivity;
import in.welnevia.global.gym.software.activity.FollowupDetailActivity;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.helper.SecondaryHelperMethods;
import in.welnevia.global.gym.software.model.BaseModel;
import in.welnevia.global.gym.software.session.Preferences;

import java.util.List;

public class TodayActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are matched against model.TYPE when binding; payment and renewal share one
     * branch, and their TYPE travels to the detail screen as the "ARG" extra.
     */
    public static final int ACTION_FOLLOW_UP = 1;
    public static final int ACTION_PENDING_PAYMENT = 2;
    public static final int ACTION_RENEWAL = 3;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder gives any code other than
     * VIEW_ITEM the section layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;
    private List<BaseModel> listdata;
    Context context;

    /**
     * Only compared with "DASHBOARD" in onBindViewHolder, which calls equals on it, so it must not
     * be null.
     */
    private String page;

    public TodayActionAdapter(Context context, List<BaseModel> listdata, String page) {
        this.listdata = listdata;
        this.context = context;
        this.page = page;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder holder;
        // The holder class created here is what onBindViewHolder later tests with instanceof to
        // decide how to bind.
        if (viewType == VIEW_ITEM) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_todayaction_member, parent, false);
            holder = new TodayActionAdapter.OriginalViewHolder(listItem);
        } else {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
            holder = new TodayActionAdapter.SectionViewHolder(listItem);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Read before the holder check because both the row and the section branches need it.
        BaseModel model = listdata.get(position);

        if (holder instanceof OriginalViewHolder) {

            OriginalViewHolder originalViewHolder = ((OriginalViewHolder) holder);

            // The badge is only ever hidden, never shown again, which holds because page is set
            // once per adapter and every row gets the same choice.
            if (page.equals("DASHBOARD")) {
                originalViewHolder.lyt_image_letter.setVisibility(View.GONE);
            }

            // A TYPE matching none of the three cases binds nothing, so the holder keeps the text
            // and click listener it last showed.
            switch (model.TYPE) {
                case ACTION_FOLLOW_UP:
                    // Follow-up rows read inquiry fields and pass them through cleanTextHolder,
                    // while the other branch uses cleanText.
                    originalViewHolder.image_letter.setText((HelperMethods.getFirstLetter(model.getFirstName())));
                    originalViewHolder.name.setText(HelperMethods.cleanTextHolder(model.getFirstName() + " " + model.getLastName()));
                    originalViewHolder.mobile.setText(HelperMethods.cleanTextHolder(model.getContactNumber()));
                    originalViewHolder.txtRemark.setText(HelperMethods.cleanTextHolder(model.getMessage()));
                    // The inquiry's creation date goes in the expiry slot; both dates go through
                    // formatDate before cleaning.
                    originalViewHolder.exp_date.setText(HelperMethods.cleanTextHolder(SecondaryHelperMethods.formatDate(model.getCreateDate())));
                    originalViewHolder.followupdate.setText(HelperMethods.cleanTextHolder(SecondaryHelperMethods.formatDate(model.getNextFollowUpDate())));
                    originalViewHolder.interest_level.setText(HelperMethods.cleanTextHolder(model.getLevelOfInterest()));
                    // The model is saved before the activity starts because the intent carries no
                    // data of its own.
                    originalViewHolder.lyt_parent.setOnClickListener(view -> {
                        Preferences preferences = new Preferences(context);
                        preferences.saveObj("SELECTED_INQUIRY_KEY", model);
                        Intent intent = new Intent(context, DataListDetailActivity.class);
                        context.startActivity(intent);
                    });
                    break;
                case ACTION_PENDING_PAYMENT:
                case ACTION_RENEWAL:
                    // Payment and renewal rows read name, mobile and expiry fields, and their
                    // dates are shown as given, without formatDate.
                    originalViewHolder.image_letter.setText((HelperMethods.getFirstLetter(model.getName())));
                    originalViewHolder.txtRemark.setText(HelperMethods.cleanText(model.getLastRemark()));
                    originalViewHolder.exp_date.setText(HelperMethods.cleanText(model.getExpireDate()));
                    originalViewHolder.followupdate.setText(HelperMethods.cleanText(model.getFollowUpDate()));
                    originalViewHolder.mobile.setText(HelperMethods.cleanText(model.getMobile()));
                    originalViewHolder.interest_level.setText(HelperMethods.cleanText(model.getLevelOfInterest()));
                    originalViewHolder.name.setText(HelperMethods.cleanText(model.getName()));
                    // Both actions open the same detail activity; the "ARG" extra (2 or 3) tells
                    // it which one was tapped, and the model is saved under a separate key from
                    // follow-ups.
                    originalViewHolder.lyt_parent.setOnClickListener(view -> {
                        new Preferences(context).saveObj("selected renewal key", model);
                        Intent intent = new Intent(context, FollowupDetailActivity.class);
                        intent.putExtra("ARG", model.TYPE);
                        context.startActivity(intent);
                    });
                    break;

            }
        } else {
            // Section entries only supply their name field, read directly rather than through a
            // getter.
            SectionViewHolder sectionViewHolder = ((SectionViewHolder) holder);
            sectionViewHolder.title_section.setText(model.name);
        }

    }

    @Override
    public int getItemCount() {
        // Headers and rows share one list, so the count includes both.
        return listdata.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The section flag picks the layout: an entry with section true gives VIEW_SECTION (0),
        // otherwise VIEW_ITEM (1).
        boolean isItem = !listdata.get(position).section;
        return (isItem ? VIEW_ITEM : VIEW_SECTION);
    }


    /**
     * An inner class, so each holder keeps a reference to its adapter; every view is looked up
     * once here and reused across binds.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        private TextView txtRemark;
        private TextView exp_date;
        private TextView followupdate;
        private TextView interest_level;
        private TextView mobile;
        private TextView name;
        private TextView image_letter;
        private View lyt_parent;
        private View lyt_image_letter;

        public OriginalViewHolder(View itemView) {
            super(itemView);
            this.txtRemark = itemView.findViewById(R.id.txtRemark);
            this.exp_date = itemView.findViewById(R.id.exp_date);
            this.followupdate = itemView.findViewById(R.id.followupdate);
            this.interest_level = itemView.findViewById(R.id.interest_level);
            this.mobile = itemView.findViewById(R.id.mobile);
            this.name = itemView.findViewById(R.id.name);
            this.image_letter = itemView.findViewById(R.id.image_letter);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            lyt_image_letter = itemView.findViewById(R.id.lyt_image_letter);
        }
    }

    /**
     * Static because it needs nothing from the adapter, only the title view of item_section.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView title_section;

        public SectionViewHolder(View v) {
            super(v);
            title_section = v.findViewById(R.id.title_section);
        }
    }
}
