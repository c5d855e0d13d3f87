// Stand-in for the Bukkit API, only to build and try the plug-in here: the players who are online.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public final class Bukkit {
    /** Filled by the server as players come online. */
    public static final Map<String, Player> onlinePlayers = new ConcurrentHashMap<>();

    /**
     * Exact match only; Bukkit also accepts a name prefix.
     */
    public static Player getPlayer(String name) {
        return onlinePlayers.get(name);
    }
}
