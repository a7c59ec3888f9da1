// Stand-in of the Bukkit API: one block, by numeric type id and data.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;
    private int typeId;
    private byte data;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getTypeId() {
        return typeId;
    }

    public byte getData() {
        return data;
    }

    /**
     * Ignores applyPhysics and always returns true; Bukkit applies physics and returns whether
     * anything changed.
     */
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        this.typeId = type;
        this.data = data;
        return true;
    }

    public void setType(Material type) {
        setTypeIdAndData(type.getId(), (byte) 0, true);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
