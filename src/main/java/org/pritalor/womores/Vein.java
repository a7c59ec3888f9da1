/*
 * Holds one vein's ID, respawn time, location, material and min and max values; both constructors
 * pass everything to create.
 */
package org.pritalor.womores;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Vein {
    private int ID;
    private long respawnTime;
    private Location location;
    private Material material;
    private int min;
    private int max;
    
    public Vein(int ID, long respawnTime, Location location, Material material, int min, int max) {
        create(ID, respawnTime, location, material, min, max);
    }
    
    /**
     * Takes a world and integer block coordinates instead of a Location.
     */
    public Vein(int ID, long respawnTime, World world, int X, int Y, int Z, Material material, int min, int max) {
        // The int coordinates widen to the Location's doubles, so X 10 gives 10.0, the block's
        // corner.
        create(ID, respawnTime, new Location(world,X,Y,Z), material, min, max);
    }
    
    private void create(int ID, long respawnTime, Location location, Material material, int min, int max) {
        this.ID = ID;
        this.respawnTime = respawnTime;
        this.location = location;
        this.material = material;
        this.min = min;
        this.max = max;
        
    }
}
