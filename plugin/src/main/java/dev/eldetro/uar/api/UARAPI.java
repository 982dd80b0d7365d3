/*
 * Static helpers read the plugin's restart interval, set it one tick later through the plugin
 * scheduler after firing a UARIntervalChangeEvent, and hold one shared force-restart reason.
 */
package dev.eldetro.uar.api;

import dev.eldetro.uar.UltimateAutoRestart;

import org.bukkit.Bukkit;

public class UARAPI {

	public static int getInterval(UltimateAutoRestart instance) {
		return instance.getRestartInSeconds();
	}

	public static void setInterval(UltimateAutoRestart instance, int seconds) {
		UltimateAutoRestart.getScheduler().runTaskLater(() -> {
			try {
				UARIntervalChangeEvent event = new UARIntervalChangeEvent(seconds);
				Bukkit.getPluginManager().callEvent(event);
				// The stored value is read back from the event after listeners ran, not taken from
				// the seconds argument.
				instance.setRestartInSeconds(event.getInterval());
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		}, 1L);
	}

	/**
	 * Starts as "N/A" and is shared by every caller.
	 */
	public static String forceRestartReason = "N/A";
	public static String getForceRestartReason() {
		return forceRestartReason;
	}
	public static void setForceRestartReason(String forceRestartReason) {
		UARAPI.forceRestartReason = forceRestartReason;
	}
}
