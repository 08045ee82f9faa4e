// Stand-in for the Minecraft server: what the project reaches by reflection.
package net.minecraft.server.v1_16_R3;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.StringJoiner;

/**
 * An NBT compound: an ordered map of names to values. Values are Byte, Short, Integer, Long, Float,
 * Double, String, NBTTagList or NBTTagCompound.
 */
public class NBTTagCompound extends LinkedHashMap<String, Object> {
    /** The number under that name as an int, 0 when missing or not a number. */
    public int getInt(String key) {
        return get(key) instanceof Number n ? n.intValue() : 0;
    }

    /** A deep copy. */
    public NBTTagCompound copy() {
        NBTTagCompound c = new NBTTagCompound();
        forEach((k, v) -> c.put(k, copyOf(v)));
        return c;
    }

    static Object copyOf(Object v) {
        return v instanceof NBTTagCompound c ? c.copy() : v instanceof NBTTagList l ? l.copy() : v;
    }

    /** Prints SNBT, e.g. {display:{Name:'{"text":"A"}'},Damage:2}. */
    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        forEach((k, v) -> j.add((k.matches("[A-Za-z0-9._+-]+") ? k : quote(k)) + ":" + snbt(v)));
        return j.toString();
    }

    static String snbt(Object v) {
        String suffix = v instanceof Byte ? "b" : v instanceof Short ? "s" : v instanceof Long ? "L"
                : v instanceof Float ? "f" : v instanceof Double ? "d" : "";
        return v instanceof String s ? quote(s) : v + suffix;
    }

    private static String quote(String s) {
        char q = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder b = new StringBuilder().append(q);
        for (char c : s.toCharArray()) {
            b.append(c == q || c == '\\' ? "\\" + c : String.valueOf(c));
        }
        return b.append(q).toString();
    }

    /** Writes the entries in binary NBT, then the end tag. */
    public void write(DataOutput out) throws IOException {
        for (var e : entrySet()) {
            out.writeByte(typeOf(e.getValue()));
            out.writeUTF(e.getKey());
            writeValue(out, e.getValue());
        }
        out.writeByte(0);
    }

    static int typeOf(Object v) {
        return v instanceof Byte ? 1 : v instanceof Short ? 2 : v instanceof Integer ? 3 : v instanceof Long ? 4
                : v instanceof Float ? 5 : v instanceof Double ? 6 : v instanceof String ? 8
                : v instanceof NBTTagList ? 9 : 10;
    }

    private static void writeValue(DataOutput out, Object v) throws IOException {
        switch (typeOf(v)) {
            case 1 -> out.writeByte((Byte) v);
            case 2 -> out.writeShort((Short) v);
            case 3 -> out.writeInt((Integer) v);
            case 4 -> out.writeLong((Long) v);
            case 5 -> out.writeFloat((Float) v);
            case 6 -> out.writeDouble((Double) v);
            case 8 -> out.writeUTF((String) v);
            case 9 -> {
                NBTTagList l = (NBTTagList) v;
                out.writeByte(l.isEmpty() ? 0 : typeOf(l.get(0)));
                out.writeInt(l.size());
                for (Object e : l) {
                    writeValue(out, e);
                }
            }
            default -> ((NBTTagCompound) v).write(out);
        }
    }
}
