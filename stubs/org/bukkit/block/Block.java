// Stand-in for the Bukkit API, only to build and try the plug-in here.
package org.bukkit.block;

public interface Block {
    void setTypeId(int type);
}
