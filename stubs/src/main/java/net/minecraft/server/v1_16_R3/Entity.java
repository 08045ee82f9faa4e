// Stand-in for the Minecraft server: what the project reaches by reflection.
package net.minecraft.server.v1_16_R3;

import java.util.concurrent.atomic.AtomicInteger;

/** A server entity, numbered from entityCount. */
public class Entity {
    private static final AtomicInteger entityCount = new AtomicInteger();
    private final int id = entityCount.incrementAndGet();

    public int getId() {
        return id;
    }
}
