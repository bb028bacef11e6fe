/*
 * Shows a list of info tips in a ViewPager, one page per tip. A row of radio buttons acts as a
 * page indicator, and a skip button hands control to the host. The tip list and the destination
 * come from the arguments, and an empty list makes onCreate ask the host to move on at once. The
 * pager and the radio group stay in step both ways: selecting a page checks its button, and
 * checking a button scrolls to its page.
 */
package eu.brilemex.vidame2.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import eu.brilemex.vidame2.R;
import eu.brilemex.vidame2.listeners.OnFragmentLifestyleListener;
import eu.brilemex.vidame2.lists.InfoTipPagerAdapter;
import eu.brilemex.vidame2.objects.InfoPopupObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A fragment displaying all info tips in one place. It handles the adapter for each to display.
 *
 */
public class InfoTipFragment extends Fragment implements View.OnClickListener {

    //Fragment args
    private static final String ARG_TIP_LIST = "info_tip_holder_list";
    private static final String ARG_WHERE_TO = "info_tip_holder_whereto";

    //Fragment parameters
    private static final int RADIO_BUTTON_ID_OFFSET = 100;
    /**
     * Caps the indicator at eight buttons; with more tips, pages past the eighth have no matching
     * button.
     */
    private static final int MAX_TIPS_ALLOWED = 8;
    private int whereTo;
    private List<InfoPopupObject> mTipsList;
    private OnFragmentLifestyleListener mListener;
    private ViewPager viewPager;


    public static InfoTipFragment newInstance(int whereTo, ArrayList<InfoPopupObject> list) {
        InfoTipFragment fragment = new InfoTipFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WHERE_TO, whereTo);
        args.putParcelableArrayList(ARG_TIP_LIST, list);
        fragment.setArguments(args);
        return fragment;
    }

    public InfoTipFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            whereTo = getArguments().getInt(ARG_WHERE_TO);
            mTipsList = getArguments().getParcelableArrayList(ARG_TIP_LIST);
            if (mTipsList != null) {
                if (mTipsList.isEmpty()) {
                    // Relies on mListener already being set, which holds because onAttach runs
                    // before onCreate in the fragment lifecycle.
                    mListener.changeFragment(whereTo);
                }
            }
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_tip_holder, container, false);
        final RadioGroup radioGroup = view.findViewById(R.id.radiogroup_info_tip_holder);
        Button skipButton = view.findViewById(R.id.button_info_tip_holder_skip);
        viewPager = view.findViewById(R.id.viewPager_info_tip_holder);

        //Different colour for selected/unselected states
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };

        // The states array lists unchecked first and checked second, so these colours map to
        // default text for unchecked and primary for checked; both arrays must keep matching
        // order.
        int[] colors = new int[]{
                getResources().getColor(R.color.text_default),
                getResources().getColor(R.color.colorPrimary)
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        if (getActivity() != null) {
            InfoTipPagerAdapter infoTipPagerAdapter = new InfoTipPagerAdapter(getActivity(), mTipsList);
            viewPager.setAdapter(infoTipPagerAdapter);

            // With one tip there is nothing to page to, so the indicator and the skip button are
            // both hidden; the skip listener is attached only in the multi-tip branch.
            if (mTipsList.size() == 1) { //single tip, no navigation needed
                skipButton.setVisibility(View.GONE);
                radioGroup.setVisibility(View.GONE);
            } else {
                skipButton.setOnClickListener(this);
                // Button ids are the page position plus the offset plus one: counting from 1 gives
                // ids 101, 102 and so on, so page 0 is id 101 and page 2 is id 103.
                for (int i = 1; i <= mTipsList.size() && i <= MAX_TIPS_ALLOWED; i++) {
                    RadioButton button = new RadioButton(getActivity());
                    button.setId(i + RADIO_BUTTON_ID_OFFSET);
                    button.setTag("RadioBtn_tip" + button.getId());
                    button.setButtonTintList(colorStateList);
                    button.setLayoutParams(new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT));
                    radioGroup.addView(button);
                }
                // Checks the first button to match the pager's initial page 0.
                radioGroup.check(RADIO_BUTTON_ID_OFFSET + 1);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (viewPager != null) {
                            // Position 1 checks id 102; the radio listener then calls
                            // setCurrentItem(1) for the page already shown.
                            radioGroup.check(position + RADIO_BUTTON_ID_OFFSET + 1);
                            Animation pop = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in);
                            // The pop-in animation runs only on a view whose tag equals the
                            // position; if no such view is found, no animation plays.
                            View page = viewPager.findViewWithTag(position);
                            if (page != null) {
                                page.findViewById(R.id.layout_info_tip_item);
                                page.startAnimation(pop);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // Reverses the id mapping: id 103 gives item 103 - 100 - 1 = 2, reached with a
                // smooth scroll.
                radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                        viewPager.setCurrentItem(checkedId - RADIO_BUTTON_ID_OFFSET - 1, true));
            }
        }

        return view;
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

    @Override
    public void onClick(View v) {
        // The skip button leaves the tips at once, going to the same destination used when the
        // list is empty.
        mListener.changeFragment(whereTo);
    }
}
