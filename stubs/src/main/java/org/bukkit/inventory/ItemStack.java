// Stand-in of the Bukkit API: an item by numeric type id, amount and damage (data) value.
package org.bukkit.inventory;

public class ItemStack {
    private final int type;
    private final int amount;
    private final short damage;

    public ItemStack(int type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.damage = damage;
    }

    public int getTypeId() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public short getDurability() {
        return damage;
    }

    @Override
    public String toString() {
        return amount + " x " + type + ":" + damage;
    }
}
