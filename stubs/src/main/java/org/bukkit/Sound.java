// Stand-in for the Bukkit API (org.bukkit.Sound): the sounds that sounds.yml names.
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_LAND,
    BLOCK_NOTE_BLOCK_BASS,
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO
}
