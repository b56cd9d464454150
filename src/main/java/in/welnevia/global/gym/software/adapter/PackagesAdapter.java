/*
 * Lists gym packages, showing name, price and a duration text built by DataProcessor.parseDuration
 * from months and days. Each row's edit button reports its Package to the PackageClickListener set
 * through setPackageClickListener. addData replaces the whole list.
 */
package in.welnevia.global.gym.software.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.helper.DataProcessor;
import in.welnevia.global.gym.software.model.Package;

import java.util.ArrayList;
import java.util.List;

public class PackagesAdapter extends RecyclerView.Adapter<PackagesAdapter.ViewHolder>{

    private List<Package> listData = new ArrayList<>();

    Context context;
    /**
     * Null until setPackageClickListener is called; it must be set before any edit button is
     * tapped, because the click calls it without a null check.
     */
    private PackageClickListener listener=null;
    public PackagesAdapter(Context context){
        this.context=context;
    }

    public void setPackageClickListener(PackageClickListener listener){
        this.listener=listener;
    }

    public void addData(List<Package> data){
        // Keeps the caller's list object itself rather than copying it, and redraws every row.
        this.listData=data;
        notifyDataSetChanged();
    }


    @Override
    public PackagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_package_list_item,parent,false);
        return new PackagesAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PackagesAdapter.ViewHolder holder, int position) {
        final Package p = listData.get(position);
        holder.name.setText(p.getName());
        holder.price.setText(p.getPrice());

        // Combines the package's duration and day count into one display string.
        holder.duration.setText(DataProcessor.parseDuration(p.getDuration(),p.getDurationDay()));

        // The lambda captures this row's Package, so the listener receives the package shown, not
        // one looked up again by position.
        holder.editPackage.setOnClickListener(v->{
            listener.onItemClick(p);
        });
    }


    @Override
    public int getItemCount() {
        return listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,price,duration;
        Button editPackage;
        public ViewHolder(View view){
            super(view);
            name=view.findViewById(R.id.name);
            price=view.findViewById(R.id.price);
            duration=view.findViewById(R.id.duration);
            editPackage=view.findViewById(R.id.package_edit_btn);
        }

    }

    /**
     * Callback for the edit button; it receives the Package bound to the tapped row.
     */
    public interface PackageClickListener{
        public void onItemClick(Package p);
    }
}
