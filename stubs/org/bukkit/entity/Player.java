// Stand-in for the Bukkit API, only to build and try the plug-in here.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getName();

    World getWorld();
}
