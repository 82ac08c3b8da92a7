/*
 * Data for one expandable group: a title shown as the group header and the list of ChildStatus
 * rows beneath it.
 */
package com.melnevel.sunshine.other.status;

import java.util.List;

public class GroupStatus {


    private String title;
    /**
     * May be null; the adapter then reports zero children for this group.
     */
    private List<ChildStatus> children;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChildStatus> getChildren() {
        return children;
    }
    public void setChildren(List<ChildStatus> children) {
        this.children = children;
    }
}
