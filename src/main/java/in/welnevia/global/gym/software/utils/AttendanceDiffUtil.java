/*
 * Compares two snapshots of Attendance records for RecyclerView's DiffUtil. DiffUtil calls the two
 * size methods, then areItemsTheSame on candidate pairs, and areContentsTheSame only on pairs it
 * has already matched as the same item. Both lists are held by reference for the whole diff, so
 * neither should change while it runs.
 */
package in.welnevia.global.gym.software.utils;

import androidx.recyclerview.widget.DiffUtil;

import in.welnevia.global.gym.software.model.Attendance;

import java.util.List;

public class AttendanceDiffUtil extends DiffUtil.Callback{
    List<Attendance> oldList;
    List<Attendance> newList;

    public AttendanceDiffUtil(List<Attendance> oldList, List<Attendance> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Matches by object identity, not by equals or an id field. If a reloaded list holds new
        // objects with equal fields, every row is treated as removed and reinserted rather than
        // unchanged.
        return (oldList.get(oldItemPosition) == newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Checks fourteen fields in turn and stops at the first mismatch. Each old field is the
        // receiver of equals, so none may be null; a null on the new side simply counts as a
        // difference.
        if (!oldList.get(oldItemPosition).getName().equals(newList.get(newItemPosition).getName())) { return false; }
        if (!oldList.get(oldItemPosition).getUserId().equals(newList.get(newItemPosition).getUserId())) { return false; }
        if (!oldList.get(oldItemPosition).getRegsNo().equals(newList.get(newItemPosition).getRegsNo())) { return false; }
        if (!oldList.get(oldItemPosition).getMachineId().equals(newList.get(newItemPosition).getMachineId())) { return false; }
        if (!oldList.get(oldItemPosition).getJoinDate().equals(newList.get(newItemPosition).getJoinDate())) { return false; }
        if (!oldList.get(oldItemPosition).getExpireDate().equals(newList.get(newItemPosition).getExpireDate())) { return false; }
        if (!oldList.get(oldItemPosition).getInTime().equals(newList.get(newItemPosition).getInTime())) { return false; }
        if (!oldList.get(oldItemPosition).getOutTime().equals(newList.get(newItemPosition).getOutTime())) { return false; }
        if (!oldList.get(oldItemPosition).getAttDate().equals(newList.get(newItemPosition).getAttDate())) { return false; }
        if (!oldList.get(oldItemPosition).getImage().equals(newList.get(newItemPosition).getImage())) { return false; }
        if (!oldList.get(oldItemPosition).getPackageType().equals(newList.get(newItemPosition).getPackageType())) { return false; }
        if (!oldList.get(oldItemPosition).getStatus().equals(newList.get(newItemPosition).getStatus())) { return false; }
        if (!oldList.get(oldItemPosition).getDay().equals(newList.get(newItemPosition).getDay())) { return false; }
        if (!oldList.get(oldItemPosition).getNotes().equals(newList.get(newItemPosition).getNotes())) { return false; }

        return true;
    }
}
