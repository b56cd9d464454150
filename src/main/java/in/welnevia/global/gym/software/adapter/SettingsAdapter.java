/*
 * Shows setting label and value pairs from a list set through addSetting, which replaces the list
 * and redraws it. Values of the three named credential settings are masked with stars, short
 * values are upper-cased, and longer ones are shown as given.
 */
package in.welnevia.global.gym.software.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.model.Setting;

import java.util.List;
import java.util.Locale;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {
    /**
     * Null until addSetting is called, so getItemCount guards against it.
     */
    List<Setting> items;

    public void addSetting(List<Setting> settings) {
        items = settings;
        notifyDataSetChanged();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.settings_item, parent, false);
        return new SettingViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, final int position) {
        holder.bind(items.get(position));

    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set, so the list shows empty until one is.
        return items != null ? items.size() : 0;
    }

    public static class SettingViewHolder extends RecyclerView.ViewHolder {
        TextView settingsLabel, settingsValue;

        public SettingViewHolder(View itemView) {
            super(itemView);
            settingsLabel = itemView.findViewById(R.id.setting_label);
            settingsValue = itemView.findViewById(R.id.setting_value);
        }

        public void bind(final Setting data) {
            // The setting name and value must be non-null, since equals and length are called on
            // them.
            settingsLabel.setText(data.getSettingLabel());
            // credential values are shown masked with one '*' per character
            if (data.getSettingName().equals("SMTP_USERNAME") || data.getSettingName().equals("SMTP_PASSWORD") || data.getSettingName().equals("SMS_PASSWORD") ) {
                // A new char array of length n holds n NUL characters, and replacing each with '*'
                // gives n stars; a 6-character value shows as "******".
                settingsValue.setText(new String(new char[data.getSettingValue().length()]).replace("\0", "*"));
            } else {
                // Values under 5 characters are upper-cased, so "yes" shows as "YES".
                // Locale.ENGLISH keeps the result independent of the device language.
                if (data.getSettingValue().length() < 5) {
                    settingsValue.setText(data.getSettingValue().toUpperCase(Locale.ENGLISH));

                } else settingsValue.setText(data.getSettingValue());
            }
        }
    }

}
