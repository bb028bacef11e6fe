/*
 * Holds a login record of user id, user name, hash and creation time. The values are set once in
 * the constructor and only read afterwards, since the class has no setters.
 */
package eu.brilemex.vidame2.objects;

public class LoginObject {
    private int userId;
    private String userName;
    private String hash;
    private String createdAt;

    public LoginObject(int userId, String userName, String hash, String createdAt) {
        this.userId = userId;
        this.userName = userName;
        this.hash = hash;
        this.createdAt = createdAt;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHash() {
        return hash;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
