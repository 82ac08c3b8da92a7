package com.melnevel.sunshine.tools.model;

/**
 * 图书检索结果实体
 */
public class Row {
    /**
     * One catalogue row: key the title, kind the call number, status the copies held, owner the
     * copies on shelf, createdAt the author, updatedAt the press.
     */
    private String key;
    private String kind;
    private String status;
    private String owner;
    private String createdAt;
    private String updatedAt;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
