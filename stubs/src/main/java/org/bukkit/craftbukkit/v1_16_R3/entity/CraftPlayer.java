// Stand-in for CraftBukkit: what the project, its tests and the host use.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.server.v1_16_R3.*;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * An online player. Its client is an EmbeddedChannel: packets sent to it wait in the outbound queue
 * and are printed as "packet Name hex"; what the client sends goes in with writeInbound.
 */
public class CraftPlayer implements org.bukkit.entity.Player {
    /** The messages the player got. */
    public final List<String> messages = new ArrayList<>();
    /** The sounds played to the player, as "NAME x y z volume v pitch p". */
    public final List<String> sounds = new ArrayList<>();
    private final PrintStream out;
    private final String name;
    private final UUID uuid;
    private final EntityPlayer handle;
    private final EmbeddedChannel channel;
    private final Set<String> permissions = new HashSet<>();
    private final ItemStack[] contents = new ItemStack[36];
    private Location location;

    public CraftPlayer(PrintStream out, String name, Location location) {
        this.out = out;
        this.name = name;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        teleport(location);
        channel = new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                if (msg instanceof RawPacket p) {
                    String type = p.getClass().getName().substring(p.getClass().getPackageName().length() + 1);
                    out.println("packet " + type + " " + ByteBufUtil.hexDump(p.getBytes()));
                }
                ctx.write(msg, promise);
            }
        });
        NetworkManager networkManager = new NetworkManager();
        channel.pipeline().addLast("packet_handler", networkManager);
        handle = new EntityPlayer(new PlayerConnection(networkManager));
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    /** The channel to this player's client. */
    public EmbeddedChannel getChannel() {
        return channel;
    }

    /**
     * Unlike CraftBukkit, this calls no PlayerTeleportEvent, tells no client and always returns
     * true.
     */
    public boolean teleport(Location to) {
        location = new Location(to.getWorld(), to.getX(), to.getY(), to.getZ(), to.getYaw(), to.getPitch());
        return true;
    }

    /** Stand-in: gives the player a permission. */
    public void addPermission(String permission) {
        permissions.add(permission);
    }

    /** The client sends an inventory click (with an empty slot) into the channel. */
    public void click(int window, int slot, int button, int action, int mode) {
        PacketDataSerializer s = new PacketDataSerializer(Unpooled.buffer());
        s.getByteBuf().writeByte(window).writeShort(slot).writeByte(button).writeShort(action);
        s.writeVarInt(mode).a(null);
        PacketPlayInWindowClick packet = new PacketPlayInWindowClick();
        packet.a(s);
        channel.writeInbound(packet);
    }

    @Override
    public int getEntityId() {
        return handle.getId();
    }

    @Override
    public Location getLocation() {
        Location l = location;
        return new Location(l.getWorld(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public double getWidth() {
        // The size is fixed here, while a real player's box shrinks with its pose, such as when
        // sneaking or swimming.
        return 0.6;
    }

    @Override
    public double getHeight() {
        return 1.8;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        // Recorded and printed only: no chat packet goes into the channel, unlike CraftBukkit.
        messages.add(message);
        out.println("message " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only permissions given by addPermission count: no operator status or permission defaults
        // apply, unlike Bukkit.
        return permissions.contains(permission);
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    /** The main inventory: stacks go into the first free slots. */
    @Override
    public PlayerInventory getInventory() {
        return new PlayerInventory() {
            @Override
            public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
                HashMap<Integer, ItemStack> left = new HashMap<>();
                for (int i = 0; i < items.length; i++) {
                    // Each stack takes one empty slot and never merges into an equal stack as
                    // Bukkit does; a stack that finds no slot comes back whole.
                    int slot = Arrays.asList(contents).indexOf(null);
                    if (slot < 0) {
                        left.put(i, items[i]);
                        continue;
                    }
                    contents[slot] = items[i];
                    NBTTagCompound tag = CraftItemStack.asNMSCopy(items[i]).getTag();
                    out.println("inventory add " + items[i].getType() + " x" + items[i].getAmount() + " "
                            + (tag == null ? "none" : tag));
                }
                return left;
            }

            @Override
            public ItemStack[] getContents() {
                return contents.clone();
            }
        };
    }

    /** Sends the inventory as a PacketPlayOutWindowItems of window 0. */
    @Override
    public void updateInventory() {
        PacketDataSerializer s = new PacketDataSerializer(Unpooled.buffer());
        s.getByteBuf().writeByte(0).writeShort(contents.length);
        for (ItemStack item : contents) {
            s.a(item == null ? null : CraftItemStack.asNMSCopy(item));
        }
        PacketPlayOutWindowItems packet = new PacketPlayOutWindowItems();
        packet.a(s);
        handle.playerConnection.sendPacket(packet);
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        // Recorded and printed, not sent to the client as a sound packet.
        String line = sound + " " + at.getX() + " " + at.getY() + " " + at.getZ() + " volume " + volume + " pitch " + pitch;
        sounds.add(line);
        out.println("sound " + line);
    }
}
