/*
 * Holds a named group of ActionObject items tied to one area id. The child list starts empty and
 * can be swapped out, and equality depends on the area id alone.
 */
package eu.brilemex.vidame2.objects;

import java.util.ArrayList;

public class ActionListGroup {
    private final int AreaId;
    private String Name;
    private ArrayList<ActionObject> ChildList;

    public ActionListGroup(int areaId, String name) {
        AreaId = areaId;
        Name = name;
        ChildList = new ArrayList<>();
    }

    public int getAreaId() {
        return AreaId;
    }

    public String getName() {
        return Name;
    }

    /**
     * Returns the live list, so adding to or removing from it changes this group directly.
     */
    public ArrayList<ActionObject> getChildList() {
        return ChildList;
    }

    public void setChildList(ArrayList<ActionObject> childList) {
        ChildList = childList;
    }

    /**
     * Two groups with the same area id are equal even when their names or children differ, so list
     * lookups such as contains find a group by area.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ActionListGroup) {
            return ((ActionListGroup) o).getAreaId() == AreaId;
        }

        return false;
    }
}
