package eu.brilemex.vidame2.listeners;

public interface OnFragmentLifestyleListener {
    /**
     * Method for changing the main fragment container's fragment
     */
    int NEXT_MAIN = 0;
    /**
     * Values 1 to 20 mirror OnFragmentInteractionListener, so the same int selects the same kind
     * of screen through either listener. Values 21 and 22 exist only here.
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
    int NEXT_REMINDER_MINDBELL = 21;
    int NEXT_INFO_MINDBELL = 22;
    void changeFragment(int nextFragment);

    /**
     * Method for changing the main fragment container's fragment with extra data
     */
    final static int KEY_SCORE_QUESTIONNAIRE_FORM = 0;
    /**
     * The KEY_* values are 0, 2, 3, 4 and 5. 1 is not among them, and new keys must not collide
     * with these.
     */
    final static int KEY_GOAL = 2;
    final static int KEY_GOAL_REMINDER = 3;
    final static int KEY_HABIT = 4;
    final static int KEY_HABIT_REMINDER = 5;
    /**
     * keyType is expected to be one of the KEY_* constants and tells the target screen which extra
     * data to load.
     */
    void changeFragment(int nextFragment, int keyType);

    /**
     * The value was successfully saved in the database
     */
    void onDatabaseObjectCreated(int objectType, long objectID);
}
