/*
 * Holds one player's pending editing state: the current operation as one of the four int
 * constants, the group that new veins go into, and a group marked for removal. It has no logic
 * beyond storing and returning these values.
 */
package org.pritalor.womores;

public class PlayerCommand {
    
    /**
     * Values for operation. A new instance starts at IDLE.
     */
    public static final int IDLE = 0;
    public static final int CREATING = 1;
    public static final int REMOVING = 2;
    public static final int GROUPING = 3;
    
    /**
     * Kept apart from group, so a removal target can be held while the working group stays set.
     */
    private OreGroup groupToRemove = null;
    private int operation = IDLE;
    private OreGroup group;
    
    PlayerCommand(OreGroup group) {
        this.group = group;
    }
    
    void setGroup(OreGroup group) {
        this.group = group;
    }
    
    void setOperation(int operation) {
        this.operation = operation;
    }
    
    OreGroup getGroup() {
        return group;
    }
    
    int getOperation() {
        return operation;
    }
    
    OreGroup getRemGroup() {
        return groupToRemove;
    }
    
    void setRemGroup(OreGroup group) {
        groupToRemove = group;
    }
    
    void clearRemGroup() {
        groupToRemove = null;
    }
    
}
