// Stand-in for the Bukkit API, only to build and try the plug-in here.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
