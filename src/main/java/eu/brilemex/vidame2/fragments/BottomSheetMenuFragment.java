/*
 * Bottom-sheet menu of seven rows. onCreateView inflates R.layout.bottom_sheet and registers this
 * fragment as the click listener of each row. onClick switches on the tapped row's id to start the
 * matching activity, or, for the inspire row, asks the host to show a random tip.
 */
package eu.brilemex.vidame2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.activities.JournalActivity;
import eu.brilemex.vidame2.activities.LangAppCompatActivity;
import eu.brilemex.vidame2.activities.LessonsActivity;
import eu.brilemex.vidame2.activities.LifestyleActivity;
import eu.brilemex.vidame2.activities.MindBellActivity;
import eu.brilemex.vidame2.activities.MoodActivity;
import eu.brilemex.vidame2.activities.PracticesActivity;

public class BottomSheetMenuFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment places the returned view itself.
        View v =  inflater.inflate(R.layout.bottom_sheet, container, false);

        // One variable is reused for each lookup; because all rows share this single listener,
        // onClick tells them apart only by view id.
        LinearLayout lay;

        lay = v.findViewById(R.id.bottom_sheet_mood);
        lay.setOnClickListener(this);

        lay = v.findViewById(R.id.bottom_sheet_journal);
        lay.setOnClickListener(this);

        lay = v.findViewById(R.id.bottom_sheet_learning);
        lay.setOnClickListener(this);

        lay = v.findViewById(R.id.bottom_sheet_lifestyle);
        lay.setOnClickListener(this);

        lay = v.findViewById(R.id.bottom_sheet_inspire);
        lay.setOnClickListener(this);

        lay = v.findViewById(R.id.bottom_sheet_practise);
        lay.setOnClickListener(this);

        lay = v.findViewById(R.id.bottom_sheet_mindbell);
        lay.setOnClickListener(this);

        return v;
    }

    /**
     * Each case starts its activity from the host's context; ids other than the seven rows fall to
     * default and do nothing.
     */
    @Override
    public void onClick(View view) {
        //Show the chosen activity
        switch (view.getId()) {
            case R.id.bottom_sheet_journal:
                this.startActivity(new Intent(getActivity(), JournalActivity.class));
                break;
            case R.id.bottom_sheet_learning:
                this.startActivity(new Intent(getActivity(), LessonsActivity.class));
                break;
            case R.id.bottom_sheet_lifestyle:
                this.startActivity(new Intent(getActivity(), LifestyleActivity.class));
                break;
            case R.id.bottom_sheet_mindbell:
                this.startActivity(new Intent(getActivity(), MindBellActivity.class));
                break;
            case R.id.bottom_sheet_mood:
                this.startActivity(new Intent(getActivity(), MoodActivity.class));
                break;
            case R.id.bottom_sheet_practise:
                this.startActivity(new Intent(getActivity(), PracticesActivity.class));
                break;
            case R.id.bottom_sheet_inspire:
                // A random tip, as the drawer's Inspire me shows it; the sheet's host is the
                // LangAppCompatActivity whose bottom navigation opened it.
                ((LangAppCompatActivity) getActivity()).showRandomTip();
                break;
            default:
                break;
        }
    }
}
