/*
 * Renders Member rows for the birthday or anniversary list; one mode flag chooses which date and
 * label every row shows. The name, mobile and date text pass through cleanTextHolder, and the
 * picture loads through HelperMethods.setProfilePic. A row tap puts the member into the
 * "PARCELABLE_MEMBER" intent extra and starts UserProfileActivity from the stored activity.
 */
package in.welnevia.global.gym.software.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.UserProfileActivity;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.model.Member;

import java.util.List;

/**
 * Lists the members of the dashboard's birthday and anniversary pages; tapping a row opens that
 * member's profile.
 */
public class BirthDayAnniversaryAdapter extends RecyclerView.Adapter<BirthDayAnniversaryAdapter.ViewHolder> {

    /**
     * Only this value of mode switches to anniversaries; any other value, not just 1, shows
     * birthdays.
     */
    private static final int ANNIVERSARY = 2;

    /**
     * An Activity rather than a plain Context; it is used both to load the picture and to start
     * the profile screen.
     */
    private Activity activity;
    private List<Member> listdata;
    /**
     * 1 shows the date of birth, 2 the marriage date.
     */
    private int mode;

    public BirthDayAnniversaryAdapter(Activity activity, List<Member> listdata, int mode) {
        this.activity = activity;
        this.listdata = listdata;
        this.mode = mode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_birthday_anniversary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Member member = listdata.get(position);

        holder.txtName.setText(HelperMethods.cleanTextHolder(String.format("%s %s", member.getFirstName(), member.getLastName())));
        holder.txtMobile.setText(HelperMethods.cleanTextHolder(member.getContact1()));
        // Example: mode 2 shows "Anniversary:" with getMarriageDate, while modes 1, 0 or 3 take
        // the else branch and show "Birthday:" with getBirthDate.
        if (mode == ANNIVERSARY) {
            holder.txtDateLabel.setText("Anniversary:");
            holder.txtDate.setText(HelperMethods.cleanTextHolder(member.getMarriageDate()));
        } else {
            holder.txtDateLabel.setText("Birthday:");
            holder.txtDate.setText(HelperMethods.cleanTextHolder(member.getBirthDate()));
        }
        // Runs on every bind, so each reused holder gets a fresh picture request for its current
        // member.
        HelperMethods.setProfilePic(activity, member.getImage(), holder.profile_image);

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, UserProfileActivity.class);
            // putExtra accepts a Member here only because Member is Parcelable or Serializable;
            // the whole object travels in the intent, not just an id.
            intent.putExtra("PARCELABLE_MEMBER", member);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView profile_image;
        private TextView txtName;
        private TextView txtDateLabel;
        private TextView txtDate;
        private TextView txtMobile;

        public ViewHolder(View itemView) {
            super(itemView);
            this.profile_image = itemView.findViewById(R.id.profile_image);
            this.txtName = itemView.findViewById(R.id.txtName);
            this.txtDateLabel = itemView.findViewById(R.id.txtDateLabel);
            this.txtDate = itemView.findViewById(R.id.txtDate);
            this.txtMobile = itemView.findViewById(R.id.txtMobile);
        }
    }
}
