/*
 * Shows one screen of comfort-zone tips: a title and three tip texts passed in through
 * newInstance, plus a Next button. Arguments are copied into fields in onCreate and put into the
 * text views in onCreateView. The host must implement OnFragmentLifestyleListener, checked in
 * onAttach. Tapping Next hands the stored whereTo value to its changeFragment, and the listener
 * reference is dropped in onDetach.
 */
package eu.brilemex.vidame2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ComfortZoneTipsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ComfortZoneTipsFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_TIP_1_TEXT = "comf_zone_tips_tip_1";
    private static final String ARG_TIP_2_TEXT = "comf_zone_tips_tip_2";
    private static final String ARG_TIP_3_TEXT = "comf_zone_tips_tip_3";
    private static final String ARG_TITLE_TEXT = "comf_zone_tips_title";
    /**
     * Bundle keys under which newInstance stores the values and onCreate reads them back.
     */
    private static final String ARG_WHERE_TO = "comf_zone_tips_whereto";

    /**
     * Passed unchanged to the listener's changeFragment on Next; stays 0 if no arguments were set.
     */
    private int whereTo;

    private String mTip1;
    private String mTip2;
    private String mTip3;
    private String mTitleText;

    private OnFragmentLifestyleListener mListener;

    public ComfortZoneTipsFragment() {
        // Required empty public constructor
    }

    // Use this factory method to create a new instance of this fragment.
    public static ComfortZoneTipsFragment newInstance(int whereToInt, String titleText, String tip1, String tip2, String tip3) {
        ComfortZoneTipsFragment fragment = new ComfortZoneTipsFragment();
        Bundle args = new Bundle();
        // Values go into the argument bundle, which the framework keeps when it re-creates the
        // fragment, so onCreate can read them again.
        args.putInt(ARG_WHERE_TO, whereToInt);
        args.putString(ARG_TITLE_TEXT, titleText);
        args.putString(ARG_TIP_1_TEXT, tip1);
        args.putString(ARG_TIP_2_TEXT, tip2);
        args.putString(ARG_TIP_3_TEXT, tip3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the text fields stay null and whereTo stays 0.
        if (getArguments() != null) {
            whereTo = getArguments().getInt(ARG_WHERE_TO);
            mTip1 = getArguments().getString(ARG_TIP_1_TEXT);
            mTip2 = getArguments().getString(ARG_TIP_2_TEXT);
            mTip3 = getArguments().getString(ARG_TIP_3_TEXT);
            mTitleText = getArguments().getString(ARG_TITLE_TEXT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_comfort_zone_tips, container, false);

        Button NextButton = v.findViewById(R.id.button_comfort_zone_tips_next);
        // This fragment is the button's only click listener, so onClick needs no id check.
        NextButton.setOnClickListener(this);

        TextView mTitle = v.findViewById(R.id.textView_comfort_zone_tips_title);
        TextView mSubtitle1 = v.findViewById(R.id.textView_comfort_zone_tips_1);
        TextView mSubtitle2 = v.findViewById(R.id.textView_comfort_zone_tips_2);
        TextView mSubtitle3 = v.findViewById(R.id.textView_comfort_zone_tips_3);

        mTitle.setText(mTitleText);
        mSubtitle1.setText(mTip1);
        mSubtitle2.setText(mTip2);
        mSubtitle3.setText(mTip3);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be the listener; any other host makes attach fail at once rather than at
        // the first tap.
        if (context instanceof OnFragmentLifestyleListener) {
            mListener = (OnFragmentLifestyleListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer refers to its former host.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // The fragment does not interpret whereTo; the host's changeFragment decides what it
        // means.
        mListener.changeFragment(whereTo);
    }
}
