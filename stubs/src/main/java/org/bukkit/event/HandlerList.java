// Stand-in for the Bukkit API (org.bukkit.event.HandlerList). The stand-in plugin manager finds
// handlers itself, so a list holds nothing.
package org.bukkit.event;

public class HandlerList {
}
