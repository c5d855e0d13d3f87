// Stand-in for the Bukkit API, only to build and try the plug-in here.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    Block getBlockAt(int x, int y, int z);
}
