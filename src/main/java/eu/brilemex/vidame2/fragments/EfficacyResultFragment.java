/*
 * Shows the outcome of an efficacy questionnaire. The result text passed to newInstance is put in
 * a text view and also picks one of three images. The button hands the stored destination back to
 * the hosting activity. The host must implement OnFragmentLifestyleListener: onAttach enforces
 * this and onDetach clears the reference.
 */
package eu.brilemex.vidame2.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment for showing tips after Habit or Goal Efficacy questionnaire.
 */
public class EfficacyResultFragment extends Fragment implements View.OnClickListener {

    //Fragment args
    private static final String ARG_WHERE_TO = "efficacy_test_result_whereto";
    private static final String ARG_TEST_RESULT = "efficacy_test_result_text";

    //Fragment parameters
    private int whereTo;
    private String mTestResult;
    private OnFragmentLifestyleListener mListener;
    private TextView mTextviewResult;


    /**
     * Packs the destination and the result into the arguments bundle, so onCreate can read them
     * back, including after the system recreates the fragment through the empty constructor.
     */
    public static EfficacyResultFragment newInstance(int whereTo, String testResult) {
        EfficacyResultFragment fragment = new EfficacyResultFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WHERE_TO, whereTo);
        args.putString(ARG_TEST_RESULT, testResult);
        fragment.setArguments(args);
        return fragment;
    }

    public EfficacyResultFragment() {
    } //Required empty public constructor

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            whereTo = getArguments().getInt(ARG_WHERE_TO);
            mTestResult = getArguments().getString(ARG_TEST_RESULT);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_result, container, false);

        ImageView tipImage = view.findViewById(R.id.imageViewNinja);
        Button button = view.findViewById(R.id.button_test_result_action);
        // Must be assigned before getImage runs below, because getImage may overwrite this text
        // for the high result.
        mTextviewResult = view.findViewById(R.id.textView_test_result_result);
        mTextviewResult.setText(mTestResult);

        // getImage both returns the drawable id and, for the high result, replaces the text set
        // just above.
        tipImage.setImageDrawable(getActivity().getDrawable(getImage(mTestResult)));
        button.setOnClickListener(this);
        return view;
    }

    @SuppressLint("SetTextI18n")
    private @DrawableRes
    int getImage(@NotNull String testResult) {
        // Matching is by exact string equality against the first two entries of the result titles
        // array. Entry 0 gives the black image and an extended text, entry 1 gives the red image,
        // and any other string falls through to the white image.
        String[] testResults = getResources().getStringArray(R.array.self_efficacy_result_titles);
        if (testResult.equals(testResults[0])) { //high self efficacy
            //Add suffix to text
            mTextviewResult.setText(testResults[0] + getString(R.string.high_eficacy_result_extra));
            return R.drawable.ic_ninja_black;
        } else if (testResult.equals(testResults[1])) { //medium self efficacy
            return R.drawable.ic_ninja_red;
        } else { //low self efficacy
            return R.drawable.ic_ninja_white;
        }
    }

    @Override
    public void onClick(View v) {
        // whereTo is whatever index the creator passed to newInstance; the listener decides which
        // screen it leads to.
        mListener.changeFragment(whereTo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentLifestyleListener) {
            mListener = (OnFragmentLifestyleListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
