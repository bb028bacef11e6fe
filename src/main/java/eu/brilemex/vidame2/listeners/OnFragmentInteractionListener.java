package eu.brilemex.vidame2.listeners;

/**
 * Interface for communication with host activities
 */
public interface OnFragmentInteractionListener {
    /**
     * Method for changing the main fragment container's fragment
     */
    int NEXT_MENU = 0;
    /**
     * Every NEXT_* value must stay unique, because changeFragment tells screens apart only by this
     * int. Values 1 to 20 match the NEXT_* constants of OnFragmentLifestyleListener.
     */
    int NEXT_EFFICACY_INFO = 1;
    int NEXT_COMFORT_ZONE_INFO = 2;
    int NEXT_GOAL_INFO = 3;
    int NEXT_HABIT_INFO = 4;
    int NEXT_EFFICACY_RESULT = 5;
    int NEXT_COMFORT_ZONE_TEST = 6;
    int NEXT_EFFICACY_TEST = 7;
    int NEXT_SET_GOAL = 8;
    int NEXT_SET_HABIT = 9;
    int NEXT_ACTION_PLAN = 10;
    int NEXT_TIPS_EFFICACY = 11;
    int NEXT_TIPS_COMFORT_ZONE = 12;
    int NEXT_TIPS_GOAL = 13;
    int NEXT_TIPS_HABIT = 14;
    int NEXT_PROMPT_COMFORT_ZONE = 15;
    int NEXT_PROMPT_GOAL = 16;
    int NEXT_PROMPT_HABIT = 17;
    int NEXT_GOAL_SUMMARY = 18;
    int NEXT_REMINDER_GOAL = 19;
    int NEXT_REMINDER_HABIT = 20;
    /**
     * nextFragment is expected to be one of the NEXT_* constants above.
     */
    void changeFragment(int nextFragment);

    /**
     * Method for setting the result of the EfficacyQuestionnaire test
     */
    void setEfficacyResult(String result);
}
