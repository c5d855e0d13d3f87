// Stand-in for a Minecraft server, only to try the plug-in here: it loads the plug-in from its
// plugin.yml and reads one command a line from standard input: <player> <command> [args...]
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    /**
     * Unlike a real server, where setting a block's type changes the world, this world only prints
     * the coordinates and type and changes nothing.
     */
    static final World world = (x, y, z) -> type -> System.out.println("Block at " + x + " " + y + " " + z + " set to type " + type);

    public static void main(String[] args) throws Exception {
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        Map<?, ?> commands = (Map<?, ?>) description.get("commands");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] words = line.split(" ");
            Player player = Bukkit.onlinePlayers.computeIfAbsent(words[0], OnlinePlayer::new);
            try {
                if (commands.containsKey(words[1]))
                    plugin.onCommand(player, null, words[1], Arrays.copyOfRange(words, 2, words.length));
                else
                    player.sendMessage("Unknown command: " + words[1]);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        // The plug-in's threads never end by themselves
        System.exit(0);
    }

    static class OnlinePlayer implements Player {
        final String name;

        OnlinePlayer(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public World getWorld() {
            return world;
        }

        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }
    }
}
