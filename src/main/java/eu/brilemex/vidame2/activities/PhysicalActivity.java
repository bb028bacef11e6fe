/*
 * Configures HealthActivity for area 1 only through fields set in the constructor: the two
 * questionnaire subtypes, the images, and the string resources for the info texts, goal hint,
 * habit example and the three tips.
 */
package eu.brilemex.vidame2.activities;

import eu.brilemex.vidame2.R;

/**
 * The steps of the physical activity lifestyle area (area 1): the health area's screen with this
 * area's questionnaires, texts and images.
 */
public class PhysicalActivity extends HealthActivity {

    public PhysicalActivity() {
        AREA_TYPE = 1;
        // These subtypes select this area's self-efficacy and comfort-zone questionnaires, and
        // each area sets its own pair.
        selfEfficacySubtype = 21;
        comfortZoneSubtype = 22;
        areaImage = R.drawable.img_stage_action;
        tipImage = R.drawable.ic_tip_physical;
        selfEfficacyInfo = R.string.physical_activity_self_efficacy_info;
        comfortZoneInfo = R.string.physical_activity_comfort_zone_info;
        habitInfo = R.string.physical_activity_habit_info;
        goalHint = R.string.physical_activity_goal_hint;
        habitExample = R.string.physical_activity_habit_example;
        tipBodies = new int[]{R.string.physical_activity_tip_body_1, R.string.physical_activity_tip_body_2, R.string.physical_activity_tip_body_3};
    }
}
