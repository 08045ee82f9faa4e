// Stand-in for the Minecraft server: what the project reaches by reflection.
package net.minecraft.server.v1_16_R3;

import java.util.ArrayList;
import java.util.StringJoiner;

/** An NBT list: values of one kind. */
public class NBTTagList extends ArrayList<Object> {
    /** A deep copy. */
    public NBTTagList copy() {
        NBTTagList c = new NBTTagList();
        forEach(v -> c.add(NBTTagCompound.copyOf(v)));
        return c;
    }

    /** Prints SNBT, e.g. [1,2]. */
    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "[", "]");
        forEach(v -> j.add(NBTTagCompound.snbt(v)));
        return j.toString();
    }
}
