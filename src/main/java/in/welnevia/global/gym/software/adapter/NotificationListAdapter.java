/*
 * Lists Notification records as coloured cards. insertData swaps in the whole list. Each bind
 * picks one random palette slot for the card background and text, and fills name, date,
 * registration number and message through Html.fromHtml. It sets the picture with
 * HelperMethods.setProfilePic. Tapping a row passes that notification's user id to
 * NotificationsListener.navigateToUserProfile.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.HelperMethods;
import in.welnevia.global.gym.software.interfaces.NotificationsListener;
import in.welnevia.global.gym.software.model.Notification;

import java.util.List;
import java.util.Random;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder> {

    /**
     * Null until insertData is first called; it holds the caller's own list object, not a copy.
     */
    private List<Notification> listdata;
    private final NotificationsListener notificationListener;

    /**
     * Replaces the previous list entirely and redraws every row.
     */
    public void insertData(List<Notification> data) {
        listdata=data;
        notifyDataSetChanged();
    }

    public NotificationListAdapter(NotificationsListener notificationsListener) {
        this.notificationListener = notificationsListener;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new NotificationViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        Notification notification = listdata.get(position);

        Context context = holder.mCardMain.getContext();
        int[] androidcolors = context.getResources().getIntArray(R.array.androidcolors);
        // One random index is drawn per bind and used in both colour arrays, so the background and
        // text colours come from the same slot. androidcolorstext must be at least as long as
        // androidcolors. Colours change whenever a row is rebound, for example on scroll.
        int randomAndroidcolor = new Random().nextInt(androidcolors.length);
        int[] androidOrginalColorsText = context.getResources().getIntArray(R.array.androidcolorstext);

        int randomBackgroundColor = androidcolors[randomAndroidcolor];
        int randomColorText = androidOrginalColorsText[randomAndroidcolor];

        holder.mCardMain.setBackgroundColor(randomBackgroundColor);
        holder.tv_member_id.setTextColor(randomColorText);
        holder.tv_name.setTextColor(randomColorText);
        holder.tv_message.setTextColor(randomColorText);
        holder.date.setTextColor(randomColorText);

        // Each missing name part becomes "N/A" on its own, so first name "A" with a null last name
        // gives "A N/A".
        String text = String.format("%s %s", (notification.getFirstname()!=null) ? notification.getFirstname(): "N/A", (notification.getLastname()!=null) ? notification.getLastname(): "N/A");
        // The text goes through Html.fromHtml, so markup in names or messages is rendered rather
        // than shown literally.
        holder.tv_name.setText(Html.fromHtml(text));

        text = String.format("Date: %s", (notification.getNotification_date()!=null)? notification.getNotification_date(): "N/A");

        holder.date.setText(Html.fromHtml(text));

        text = (notification.getRegs_no()!=null)? notification.getRegs_no(): "N/A";
        holder.tv_member_id.setText(Html.fromHtml(text));

        text = (notification.getMessage()!=null)?notification.getMessage():"N/A";
        holder.tv_message.setText(Html.fromHtml(text));

        HelperMethods.setProfilePic(context,notification.getImage(),holder.profile);

        // The lambda captures this position's notification, and rebinding the holder replaces the
        // listener.
        holder.itemView.setOnClickListener(v -> {
            notificationListener.navigateToUserProfile(notification.getUser_id());
        });
    }


    @Override
    public int getItemCount() {
        return (listdata != null) ? listdata.size() : -1;
    }


    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_member_id;
        private TextView tv_name;
        private TextView date;
        private TextView tv_message;
        private CardView mCardMain;
        private CircularImageView profile;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            tv_member_id = itemView.findViewById(R.id.tv_member_id);
            tv_name = itemView.findViewById(R.id.tv_name);
            date = itemView.findViewById(R.id.notification_date);
            tv_message = itemView.findViewById(R.id.tv_message);
            mCardMain = itemView.findViewById(R.id.cardMain);
            profile = itemView.findViewById(R.id.profile_image);
        }
    }
}
