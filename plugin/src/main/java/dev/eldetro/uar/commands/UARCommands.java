/*
 * Routes every /ultimateautorestart call to one sub-command object, chosen by its first argument.
 * Senders without the ADMIN permission always get the time command, whatever they typed. Admins
 * get the help menu when there is no argument or the word is not recognised. The sub-command
 * objects are created once with this executor and receive the plugin instance on every call. The
 * method returns true on every path, so Bukkit never prints the command's usage text.
 */
package dev.eldetro.uar.commands;

import dev.eldetro.uar.UltimateAutoRestart;
import dev.eldetro.uar.commands.admin.DebugCommand;
import dev.eldetro.uar.commands.admin.DebugInfoCommand;
import dev.eldetro.uar.commands.admin.DelayCommand;
import dev.eldetro.uar.commands.admin.HelpCommand;
import dev.eldetro.uar.commands.admin.NowCommand;
import dev.eldetro.uar.commands.admin.ReloadCommand;
import dev.eldetro.uar.commands.admin.StopCommand;
import dev.eldetro.uar.commands.admin.TimeCommand;
import dev.eldetro.uar.commands.admin.VersionCommand;
import dev.eldetro.uar.perms.UARPerm;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class UARCommands implements CommandExecutor {

    /**
     * Plugin instance passed to every sub-command; it also supplies the permission map for the
     * ADMIN check below.
     */
    private final UltimateAutoRestart main;
    public UARCommands(UltimateAutoRestart main) { this.main = main; }

    // Sub commands
    private final HelpCommand helpCommand = new HelpCommand();
    private final DebugInfoCommand debugInfoCommand = new DebugInfoCommand();
    private final ReloadCommand reloadCommand = new ReloadCommand();
    private final VersionCommand versionCommand = new VersionCommand();
    private final NowCommand nowCommand = new NowCommand();
    private final DelayCommand delayCommand = new DelayCommand();
    private final TimeCommand timeCommand = new TimeCommand();
    private final StopCommand stopCommand = new StopCommand();
    private final DebugCommand debugCommand = new DebugCommand();

    @Override
    public boolean onCommand(@NotNull CommandSender cms, Command cmd, @NotNull String label, String[] args) {
        // Any other command name skips all routing and still returns true.
        if (cmd.getName().equalsIgnoreCase("ultimateautorestart")) {

            /* Non-admins only get the time until the next restart */
            if (!cms.hasPermission(main.getPermHandler().getPermMap().get(UARPerm.ADMIN))) {
                timeCommand.execute(main, cms);
                return true;
            }

            /* Base command given, send help menu */
            if (args.length == 0) {
                helpCommand.execute(main, cms);
                return true;
            }

            // Sub-command words are matched ignoring case, so RELOAD and reload both reach the
            // reload handler.
            if (args[0].equalsIgnoreCase("reload")) {
                reloadCommand.execute(main, cms);
                return true;
            }

            if (args[0].equalsIgnoreCase("version")) {
                versionCommand.execute(main, cms);
                return true;
            }

            if (args[0].equalsIgnoreCase("help")) {
                helpCommand.execute(main, cms);
                return true;
            }

            // When catGoesMeow is false this word is accepted but nothing is sent back, unlike
            // unknown words, which get the help menu.
            if (args[0].equalsIgnoreCase("debuginfo")) {
                if (UltimateAutoRestart.catGoesMeow) {
                    debugInfoCommand.execute(main, cms);
                }
                return true;
            }

            // now, delay and debug receive the whole args array because they read further
            // arguments; the other handlers take only the sender.
            if (args[0].equalsIgnoreCase("now")) {
                nowCommand.execute(main, cms, args);
                return true;
            }

            if (args[0].equalsIgnoreCase("delay")) {
                delayCommand.execute(main, cms, args);
                return true;
            }

            if (args[0].equalsIgnoreCase("time")) {
                timeCommand.execute(main, cms);
                return true;
            }

            if (args[0].equalsIgnoreCase("stop")) {
                stopCommand.execute(main, cms);
                return true;
            }

            if (args[0].equalsIgnoreCase("debug")) {
                debugCommand.execute(main, cms, args);
                return true;
            }

            // Any first argument not matched above ends up here and shows the help menu.
            helpCommand.execute(main, cms);

        }

        return true;
    }

}
