/*
 * Displays the fragment_view_body_mes layout as an activity. It holds a RecyclerView, adapter,
 * horizontal header scroll view and scroll offset as fields, and a list of Club rows that
 * prepareClubData fills; onCreate sets only the content view and touches none of them.
 */
package in.welnevia.global.gym.software.activity;

import android.os.Bundle;
import android.widget.HorizontalScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import in.welnevia.global.gym.software.R;
import in.welnevia.global.gym.software.adapter.ClubAdapter;
import in.welnevia.global.gym.software.model.Club;

import java.util.ArrayList;
import java.util.List;

public class ViewBodyMesActivity extends AppCompatActivity {

    RecyclerView rvClub;
    ClubAdapter clubAdapter;
    int scrollX = 0;
    HorizontalScrollView headerScroll;
    /**
     * Starts empty and only grows through prepareClubData.
     */
    List<Club> clubList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing else runs here, so after creation scrollX stays 0, clubList stays empty and the
        // view fields stay null.
        setContentView(R.layout.fragment_view_body_mes);
    }

    /**
     * Appends twenty Club objects built from the same seven strings in the same order; it adds
     * rather than replaces, so a second call leaves forty entries.
     */
    private void prepareClubData() {
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));
        clubList.add(new Club("10", "10", "10", "10", "Süper Lig", "Fatih Terim", "Bafetimbi Gomis"));

    }
}
