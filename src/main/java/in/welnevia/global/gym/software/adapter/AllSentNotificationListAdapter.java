/*
 * Lists sent push notifications, with behaviour set by the type given at construction. For
 * "ADMIN", each row shows total and sent counts, has the ":name:" placeholder removed from the
 * body, and opens NotificationDetailActivity with the notification's date and identifier when
 * tapped. For any other type, the count line is hidden and the placeholder is replaced with the
 * recipient's name when both values are present. addData appends each batch, so successive loads
 * add up. A row's image is loaded with Picasso when the notification has a URL.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.activity.NotificationDetailActivity;
import in.welnevia.global.gym.software.model.PushNotification;

import java.util.ArrayList;
import java.util.List;

public class AllSentNotificationListAdapter extends RecyclerView.Adapter<AllSentNotificationListAdapter.ViewHolder> {

    private List<PushNotification> items = new ArrayList<>();
    private String notificationType = "PERSONAL";
    Context context;

    public AllSentNotificationListAdapter(String notificationType) {
        this.notificationType = notificationType;
    }

    public void addData(List<PushNotification> items) {
        // Appends to the existing list rather than replacing it. Nothing here removes duplicates,
        // so a batch added twice shows twice.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_sent_notifi, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Only admin rows get a tap handler that opens the detail screen.
        if (notificationType.equals("ADMIN")) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(holder.itemView.getContext(), NotificationDetailActivity.class);
                    // The date and identifier are the extras the detail screen receives to find
                    // the notification. They are read using the position captured at bind time.
                    intent.putExtra("NOTIFICATION_DATE", items.get(position).getDate());
                    intent.putExtra("NOTIFICATION_IDENTIFIER", items.get(position).getIdentifier());
                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }
        // The admin flag decides how the holder renders the body and the count line.
        holder.bind(items.get(position), notificationType.equals("ADMIN"));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleAndDate, sent, body;
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            titleAndDate = itemView.findViewById(R.id.notification_title_and_date);
            sent = itemView.findViewById(R.id.notification_sent);
            body = itemView.findViewById(R.id.notification_body);
            image = itemView.findViewById(R.id.notification_image);
        }

        private void bind(PushNotification notification, boolean isAdmin) {
            // The title and date are joined with a single space into one line.
            titleAndDate.setText(String.format("%s %s", notification.getTitle(), notification.getDate()));

            if (isAdmin) {
                // For admins the body must not be null. replaceAll treats ":name:" as a regular
                // expression, but it has no special characters, so it matches literally.
                body.setText(notification.getBody().replaceAll(":name:", ""));
                sent.setText(String.format("Total: %s  Sent: %s", notification.getCount(), notification.getSent()));
            } else {
                sent.setVisibility(View.GONE);
                // When either the body or the name is null, the body is shown unchanged.
                if (notification.getBody() != null && notification.getName() != null)
                    body.setText(notification.getBody().replaceAll(":name:", notification.getName()));
                else
                    body.setText(notification.getBody());
            }

            // A null or empty URL hides the image view. Otherwise Picasso loads the image
            // asynchronously into the view.
            if (notification.getImage() == null || notification.getImage().equals("")) {
                image.setVisibility(View.GONE);
            } else {
                Picasso.get().load(notification.getImage()).into(image);
            }


        }
    }
}
