package in.bralenex.app.service.response.models;

import com.google.gson.annotations.JsonAdapter;

import java.util.Date;

import in.bralenex.app.service.response.data.FullDateTypeAdapter;

/**
 * Fields every API record carries: the numeric id, the objectId and the creation time.
 */
public abstract class BaseModel {
    private int id;
    private String objectId;
    /**
     * createdAt is read and written through FullDateTypeAdapter, not through Gson's default date
     * handling.
     */
    @JsonAdapter(FullDateTypeAdapter.class)
    private Date createdAt;

    public int getId() {
        return id;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
