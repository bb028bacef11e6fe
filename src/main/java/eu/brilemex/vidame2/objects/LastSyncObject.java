/*
 * Pairs an id with the last sync date string, both fixed at construction and exposed only through
 * getters.
 */
package eu.brilemex.vidame2.objects;

public class LastSyncObject {
    private int id;
    private String lastSyncDate;

    public LastSyncObject(int id, String lastSyncDate) {
        this.id = id;
        this.lastSyncDate = lastSyncDate;
    }

    public int getId() {
        return id;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }
}
