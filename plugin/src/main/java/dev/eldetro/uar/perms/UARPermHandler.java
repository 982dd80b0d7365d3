package dev.eldetro.uar.perms;

import java.util.HashMap;

public class UARPermHandler {

    private final HashMap<UARPerm, String> permMap = new HashMap<>();

    /**
     * Each node is "uar." and the constant's name in lower case with dots for underscores, so
     * ADMIN_NOW is uar.admin.now. plugin.yml declares the same nodes.
     */
    public void loadPerms() {
        for (UARPerm perm : UARPerm.values()) {
            permMap.put(perm, "uar." + perm.name().toLowerCase().replace('_', '.'));
        }
    }

    public HashMap<UARPerm, String> getPermMap() {
        return permMap;
    }
}
