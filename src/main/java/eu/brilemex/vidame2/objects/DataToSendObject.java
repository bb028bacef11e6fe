/*
 * Holds one queued record to send: its own id, a type and an action string, the id of the data it
 * refers to, the payload as JSON text and its creation time. Only dataJson can change after
 * construction, through setDataJson.
 */
package eu.brilemex.vidame2.objects;

public class DataToSendObject {
    private int id;
    private String type;
    private String action;
    private int dataId;
    private String dataJson;
    private String createdAt;

    public DataToSendObject(int id, String type, String action, int dataId, String dataJson, String createdAt) {
        this.id = id;
        this.type = type;
        this.action = action;
        this.dataId = dataId;
        this.dataJson = dataJson;
        this.createdAt = createdAt;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public int getDataId() {
        return dataId;
    }

    public String getDataJson() {
        return dataJson;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}
