/*
 * Shows push notifications as rows in a RecyclerView. addData appends to the in-memory list and
 * redraws. Each row inflates item_people_chat, and onBindViewHolder passes the item at that
 * position to the holder's bind. bind fills in the sender name, body and date, and loads the
 * sender photo with Picasso from a URL built from Config.API_ADDRESS.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.Config;
import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.model.PushNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationDetailAdapter extends RecyclerView.Adapter<NotificationDetailAdapter.NotificationDetailViewHolder> {

    /**
     * Starts empty rather than null, so getItemCount is 0 before the first addData call.
     */
    private List<PushNotification> items = new ArrayList<>();

    /**
     * Appends rather than replaces, so passing the same list twice shows every notification twice;
     * notifyDataSetChanged then redraws all rows, not just the new ones.
     */
    public void addData(List<PushNotification> notifications) {
        items.addAll(notifications);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_chat, parent, false);
        return new NotificationDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationDetailViewHolder holder, final int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class NotificationDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView userName, description, date;
        private CircularImageView userImage;

        public NotificationDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.user_image);
            userName = itemView.findViewById(R.id.user_name);
            description = itemView.findViewById(R.id.notification_body);
            date = itemView.findViewById(R.id.notification_date);
        }

        public void bind(PushNotification pushNotification) {
            // With no photo the row's default picture is shown, and a load still running for the
            // row this holder showed before is cancelled.
            if (pushNotification.getPhoto() != null && !pushNotification.getPhoto().equals("")) {
                // Swaps "/api" in the base address for "/uploads/user/" and appends the photo
                // name, so "<base>/api" with photo "a.jpg" becomes "<base>/uploads/user/a.jpg";
                // replace acts on every "/api" in the address.
                String imageUrl = String.format("%s%s", Config.API_ADDRESS.replace("/api", "/uploads/user/"), pushNotification.getPhoto());

                // no_image is shown until the download completes, which is a different drawable
                // from the no_profile used when there is no photo.
                Picasso.get().load(imageUrl).placeholder(R.drawable.no_image).into(userImage);
            } else {
                Picasso.get().cancelRequest(userImage);
                userImage.setImageResource(R.drawable.no_profile);
            }

            userName.setText(pushNotification.getName());
            description.setText(pushNotification.getBody());
            date.setText(pushNotification.getDate());
        }
    }

}
