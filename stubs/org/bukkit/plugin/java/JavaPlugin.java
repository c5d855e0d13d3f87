// Stand-in for the Bukkit API, only to build and try the plug-in here.
package org.bukkit.plugin.java;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Here a plug-in can be built with new; Bukkit's constructor throws outside its plugin class
 * loader.
 */
public abstract class JavaPlugin {
    /** Called by the server for each command that plugin.yml lists; false when not handled. */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
