// Stand-in for CraftBukkit: what the project, its tests and the host use.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.List;
import net.minecraft.server.v1_16_R3.NBTTagCompound;
import net.minecraft.server.v1_16_R3.NBTTagList;
import org.bukkit.inventory.meta.ItemMeta;

/** Item meta kept as the item's NBT tag: name and lore as JSON texts in display.Name and display.Lore. */
public class CraftMetaItem implements ItemMeta {
    private final NBTTagCompound tag;

    /** Wraps the tag (null: empty). */
    public CraftMetaItem(NBTTagCompound tag) {
        this.tag = tag == null ? new NBTTagCompound() : tag;
    }

    /** A copy of the tag. */
    public NBTTagCompound getTag() {
        return tag.copy();
    }

    @Override
    public String getDisplayName() {
        return display().get("Name") instanceof String s ? fromJson(s) : null;
    }

    @Override
    public void setDisplayName(String name) {
        setDisplay("Name", name == null ? null : toJson(name));
    }

    @Override
    public List<String> getLore() {
        return display().get("Lore") instanceof NBTTagList l ? l.stream().map(v -> fromJson((String) v)).toList() : null;
    }

    @Override
    public void setLore(List<String> lore) {
        NBTTagList list = new NBTTagList();
        if (lore != null) {
            lore.forEach(line -> list.add(toJson(line)));
        }
        setDisplay("Lore", lore == null ? null : list);
    }

    @Override
    public CraftMetaItem clone() {
        return new CraftMetaItem(tag.copy());
    }

    private NBTTagCompound display() {
        return tag.get("display") instanceof NBTTagCompound d ? d : new NBTTagCompound();
    }

    private void setDisplay(String key, Object value) {
        NBTTagCompound d = display();
        if (value == null) {
            d.remove(key);
        } else {
            d.put(key, value);
        }
        if (d.isEmpty()) {
            tag.remove("display");
        } else {
            tag.put("display", d);
        }
    }

    private static String toJson(String text) {
        return "{\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"}";
    }

    /** The text of a {"text":"..."} JSON text; other text as it is. */
    private static String fromJson(String json) {
        int i = json.indexOf("\"text\":\"");
        if (!json.startsWith("{") || i < 0) {
            return json;
        }
        StringBuilder b = new StringBuilder();
        for (i += 8; i < json.length() && json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            if (c == '\\' && ++i < json.length()) {
                c = json.charAt(i) == 'n' ? '\n' : json.charAt(i);
            }
            b.append(c);
        }
        return b.toString();
    }
}
