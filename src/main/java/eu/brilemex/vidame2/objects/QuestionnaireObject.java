/*
 * Holds one questionnaire question with its permission flags, display and type codes and
 * timestamps, all fixed at construction; the has*Permission methods turn the stored integer flags
 * into booleans.
 */
package eu.brilemex.vidame2.objects;

import java.io.Serializable;

public class QuestionnaireObject implements Serializable {

    private final int id;
    private final int createPermission;
    private final int readPermission;
    private final int updatePermission;
    private final int deletePermission;
    private final int showPoint;
    private final int type;
    private final int subtype;
    private final String question;
    private final String createdAt;
    private final String updatedAt;

    /**
     * The question text is passed sixth, between the four permission flags and showPoint, rather
     * than in field order.
     */
    public QuestionnaireObject(int id, int createPermission, int readPermission, int updatePermission, int deletePermission, String question, int showPoint, int type, int subtype, String createdAt, String updatedAt) {
        this.id = id;
        this.createPermission = createPermission;
        this.readPermission = readPermission;
        this.updatePermission = updatePermission;
        this.deletePermission = deletePermission;
        this.question = question;
        this.showPoint = showPoint;
        this.type = type;
        this.subtype = subtype;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getId() {
        return id;
    }

    /**
     * Only the value 1 grants the permission, so 0, 2 or any other number gives false; the read,
     * update and delete checks follow the same rule.
     */
    public boolean hasCreatePermission() {
        return createPermission == 1;
    }

    public boolean hasReadPermission() {
        return readPermission == 1;
    }

    public boolean hasUpdatePermission() {
        return updatePermission == 1;
    }

    public boolean hasDeletePermission() {
        return deletePermission == 1;
    }

    public String getQuestion() {
        return question;
    }

    public int getShowPoint() {
        return showPoint;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getType() {
        return type;
    }

    public int getSubtype() {
        return subtype;
    }
}
