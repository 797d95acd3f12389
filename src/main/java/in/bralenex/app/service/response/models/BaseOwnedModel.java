/*
 * Base for models tied to a user, holding the owner's numeric id and object id.
 */
package in.bralenex.app.service.response.models;

import com.google.gson.annotations.Expose;

public abstract class BaseOwnedModel extends BaseModel {
    @Expose(serialize = false, deserialize = false)
    private Integer ownerId;
    private String ownerObjectId;

    public Integer getOwnerId() {
        return ownerId;
    }

    public String getOwnerObjectId() {
        return ownerObjectId;
    }

    /**
     * Copies both ids from the given user, which must be non-null.
     */
    public void setUser(User user) {
        this.ownerId = user.getId();
        this.ownerObjectId = user.getObjectId();
    }
}
