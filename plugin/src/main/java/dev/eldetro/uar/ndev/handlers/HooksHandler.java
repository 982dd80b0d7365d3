/*
 * Checks for optional plugins that this one hooks into and reports the outcome to console. Only
 * PlaceholderAPI is checked, and when it is both present and enabled, the UARPlaceholderAPI
 * expansion is registered.
 */
package dev.eldetro.uar.ndev.handlers;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.hooks.UARPlaceholderAPI;

import org.bukkit.Bukkit;

public class HooksHandler {
    private Boolean placeholderAPIAvailable = false;
    private int hookCount;

    public void checkForHooks(UltimateAutoRestart main) {
        hookCount = 0;

        main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("HOOK_START", main.prefix);

        // The check runs in a task scheduled with a 60L delay, so placeholderAPIAvailable stays
        // false until that task has run.
        UltimateAutoRestart.getScheduler().runTaskLater(() ->{
            if ((Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null)) {
                if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                    placeholderAPIAvailable = true;
                    new UARPlaceholderAPI(main).register();
                    hookCount++;
                    main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("HOOK_SUCCESS", main.prefix, "PlaceholderAPI");
                }
            }

            // hookCount picks between the success message, which reports the count, and the
            // failure message.
            if (hookCount != 0) { main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("HOOK_END_SUCCESS", main.prefix, Integer.toString(hookCount)); }
            else { main.getNHandler().getMessageFeedbackHandler().sendConsoleMessage("HOOK_END_FAIL", main.prefix); }
        }, 60L);
    }

    public Boolean getPlaceholderAPIAvailable() {
        return placeholderAPIAvailable;
    }
}
