/*
 * Shows a card that pops in with a title and body text, plus two buttons that hand navigation back
 * to the host's lifestyle listener. newInstance packs the two target screens and both texts into
 * the argument bundle. onCreate unpacks them, and onCreateView and onClick use them, so instances
 * should be made through newInstance for the fields to be filled.
 */
package eu.brilemex.vidame2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;

import org.jetbrains.annotations.NotNull;

public class PromptContinueFragment extends Fragment implements View.OnClickListener {

    // fragment args
    private static final String ARG_TITLE_TEXT = "prompt_cont_title_text";
    /**
     * Bundle keys for the four values that newInstance stores and onCreate reads back.
     */
    private static final String ARG_BODY_TEXT = "prompt_cont_body_text";
    private static final String ARG_WHERE_TO = "prompt_cont_whereto";
    private static final String ARG_WHERE_TO_CONT = "prompt_cont_whereto_cont";

    // activity provided args
    private String mBodyText;
    private String mTitleText;
    private int whereTo;
    /**
     * Both targets stay 0 and both texts stay null when the fragment is created without arguments.
     */
    private int whereToContinue;

    // ui
    private Button btnContinue, btnFinish;

    // listener
    private OnFragmentLifestyleListener mListener;

    public PromptContinueFragment() {
        // Required empty public constructor
    }

    /**
     * @param whereTo fragment shown when finishing
     * @param whereToContinue fragment shown when continuing
     * @param title_text prompt title
     * @param body_text prompt body
     * @return A new instance of Prompt Continue Fragment. Used to show the user a little text prompt and a simple
     * option to continue (to another fragment after this one) or return to the Prompt Continue starting point.
     */
    public static PromptContinueFragment newInstance(int whereTo, int whereToContinue, String title_text, String body_text) {
        PromptContinueFragment fragment = new PromptContinueFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WHERE_TO, whereTo);
        args.putInt(ARG_WHERE_TO_CONT, whereToContinue);
        args.putString(ARG_BODY_TEXT, body_text);
        args.putString(ARG_TITLE_TEXT, title_text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            whereTo = getArguments().getInt(ARG_WHERE_TO);
            whereToContinue = getArguments().getInt(ARG_WHERE_TO_CONT);
            mBodyText = getArguments().getString(ARG_BODY_TEXT);
            mTitleText = getArguments().getString(ARG_TITLE_TEXT);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_prompt_continue, container, false);
        CardView card = v.findViewById(R.id.card_prompt_continue);
        // The pop-in animation is loaded here but only started at the end, after the texts are in
        // place.
        Animation cardPop = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in); // set animation to card view
        btnContinue = v.findViewById(R.id.button_prompt_continue);
        btnFinish = v.findViewById(R.id.button_prompt_continue_finish);

        btnContinue.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        // set text to the ui
        TextView txtTitle = v.findViewById(R.id.textView_prompt_continue_title);
        TextView txtBody = v.findViewById(R.id.textView_prompt_continue_body);
        // A null text, from missing arguments, leaves the view empty, since TextView treats null
        // as empty text.
        txtTitle.setText(mTitleText);
        txtBody.setText(mBodyText);

        card.startAnimation(cardPop); // start animation
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentLifestyleListener) {
            mListener = (OnFragmentLifestyleListener) context;
        } else {
            // Hosts without the lifestyle listener fail when attached, so onClick can call it
            // without a null check while attached.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is cleared so the fragment does not hold on to the activity after
        // detaching.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Continue passes both targets to the two-argument changeFragment, while Finish passes
        // only whereTo. Clicks from any other view are ignored.
        int id = v.getId();
        if (id == btnContinue.getId()) {
            mListener.changeFragment(whereTo, whereToContinue);
        } else if (id == btnFinish.getId()) {
            mListener.changeFragment(whereTo);
        }
    }
}
