/*
 * Configures HealthActivity for area 2 only through fields set in the constructor: the two
 * questionnaire subtypes, the images, and the string resources for the info texts, goal hint,
 * habit example and the three tips.
 */
package eu.brilemex.vidame2.activities;

import eu.brilemex.vidame2.R;

/**
 * The steps of the relationships lifestyle area (area 2): the health area's screen with this
 * area's questionnaires, texts and images.
 */
public class RelationshipActivity extends HealthActivity {

    public RelationshipActivity() {
        AREA_TYPE = 2;
        // These subtypes select this area's self-efficacy and comfort-zone questionnaires, in
        // place of the ones other areas use.
        selfEfficacySubtype = 25;
        comfortZoneSubtype = 26;
        areaImage = R.drawable.img_stage_action;
        tipImage = R.drawable.ic_tip_relationships;
        selfEfficacyInfo = R.string.relationship_activity_self_efficacy_info;
        comfortZoneInfo = R.string.relationship_activity_comfort_zone_info;
        habitInfo = R.string.relationship_activity_habit_info;
        goalHint = R.string.relationship_activity_goal_hint;
        habitExample = R.string.relationship_activity_habit_example;
        tipBodies = new int[]{R.string.relationship_activity_tip_body_1, R.string.relationship_activity_tip_body_2, R.string.relationship_activity_tip_body_3};
    }
}
