/*
 * A sample step for a stepper-library adapter that shows its adapter position as text. newInstance
 * stores the position in the arguments, onCreate reads it back, and onCreateView writes it into
 * the sample text view.
 */
package eu.brilemex.vidame2.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import eu.brilemex.vidame2.R;

public class StepperFragment extends Fragment implements Step {

    /**
     * Bundle key for the position. mPosition stays 0 when no arguments were set.
     */
    private static final String ARG_POSITION = "current_stepper_adapter_position";

    private int mPosition;
    TextView mSampleTextView;

    public StepperFragment() {
        // Required empty public constructor
    }

    public static StepperFragment newInstance(int position) {
        StepperFragment fragment = new StepperFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            mPosition = getArguments().getInt(ARG_POSITION);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.sample_stepper_fragment, container, false);
        mSampleTextView = view.findViewById(R.id.textViewSampleStepper);
        mSampleTextView.setText(String.valueOf(mPosition));
        return view;
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null tells the stepper that this step is valid, so the user can always move
        // past it.
        return null;
    }

    /**
     * Selecting the step and reported errors do nothing here.
     */
    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

}
