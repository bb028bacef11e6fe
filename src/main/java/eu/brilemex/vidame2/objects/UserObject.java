/*
 * Holds one account record in serializable form: id, hashId, email, name, role id, active flag,
 * comments, deactivation text, sync flag and timestamps. It has no setters, so values are fixed by
 * the constructor. The int flags active and synced are exposed as booleans that are true only for
 * the value 1.
 */
package eu.brilemex.vidame2.objects;

import java.io.Serializable;

public class UserObject implements Serializable {
    /**
     * Set only by the first constructor; the second leaves it at 0.
     */
    private int userId;
    private String hashId;
    private String userEmail;
    private String userName;
    private int roleId;
    /**
     * Stored as an int; isActive maps it to a boolean.
     */
    private int active;
    private String comments;
    private String deactivation;
    private int synced;
    private String createdAt;
    private String updatedAt;

    public UserObject(int userId, String hashId, String userEmail, String userName, int roleId, int active, String comments, String deactivation, int synced, String createdAt, String updatedAt) {
        this.userId = userId;
        this.hashId = hashId;
        this.userEmail = userEmail;
        this.userName = userName;
        this.roleId = roleId;
        this.active = active;
        this.comments = comments;
        this.deactivation = deactivation;
        this.synced = synced;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * Same as the full constructor minus userId, so getUserId returns 0 for these objects.
     */
    public UserObject(String hashId, String userEmail, String userName, int roleId, int active, String comments, String deactivation, int synced, String createdAt, String updatedAt) {
        this.hashId = hashId;
        this.userEmail = userEmail;
        this.userName = userName;
        this.roleId = roleId;
        this.active = active;
        this.comments = comments;
        this.deactivation = deactivation;
        this.synced = synced;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public int getUserId() {
        return userId;
    }

    public String getHashId() {
        return hashId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public int getRoleId() {
        return roleId;
    }

    /**
     * Only the value 1 counts as active; any other number, including 2, reads as inactive.
     */
    public boolean isActive() {
        return active == 1;
    }

    public String getComments() {
        return comments;
    }

    public String getDeactivation() {
        return deactivation;
    }

    /**
     * Only the value 1 counts as synced.
     */
    public boolean isSynced() {
        return synced == 1;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
