// Stand-in for the game's ItemStack: a count of one item; every block item stacks to 64.
package net.minecraft.world.item;

public class ItemStack {
    private final String item;
    private int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Always 64 here; in the game it depends on the item, e.g. 1 for tools.
     */
    public int getMaxStackSize() {
        return 64;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
