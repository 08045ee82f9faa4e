// Stand-in for the Minecraft server: what the project reaches by reflection.
package net.minecraft.server.v1_16_R3;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Reads and writes the game's wire types on a ByteBuf. */
public class PacketDataSerializer {
    private final ByteBuf buf;

    public PacketDataSerializer(ByteBuf buf) {
        this.buf = buf;
    }

    public ByteBuf getByteBuf() {
        return buf;
    }

    /** Writes a VarInt: 7 bits a byte, low group first, high bit on all but the last. */
    public PacketDataSerializer writeVarInt(int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    /** Writes a Slot: present, VarInt legacy id, Byte count, NBT (0x00 when no tag). */
    public PacketDataSerializer a(ItemStack item) {
        if (item == null || item.isEmpty()) {
            buf.writeBoolean(false);
            return this;
        }
        buf.writeBoolean(true);
        writeVarInt(item.getMaterial().getId());
        buf.writeByte(item.getCount());
        NBTTagCompound tag = item.getTag();
        if (tag == null) {
            buf.writeByte(0);
            return this;
        }
        buf.writeByte(10);
        buf.writeShort(0);
        try {
            tag.write(new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }
}
