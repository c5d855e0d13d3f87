/*
 * Drives the plug-in through onCommand with recording players and checks what comes back.
 * TestPlayer stands in for a player: each message sent to it and each block set through its world
 * goes into a blocking queue, which the tests poll with a timeout. Each test builds a player's
 * program with add, then inspects it with read or runs it with execute, or checks beep, senders
 * that are not players, and the command list in plugin.yml.
 */
package com.quadelio.brainfuck.main;

import static org.junit.Assert.*;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

public class BrainfuckTest {
    /** A player who records the messages sent to it and the blocks set in its world. */
    static class TestPlayer implements Player {
        final String name;
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        final BlockingQueue<String> blocks = new LinkedBlockingQueue<>();

        TestPlayer(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public World getWorld() {
            // The World lambda's getBlockAt returns a Block lambda, so setting a type records one
            // line "x y z type" with the coordinates the block was fetched at.
            return (x, y, z) -> type -> blocks.add(x + " " + y + " " + z + " " + type);
        }

        public void sendMessage(String message) {
            messages.add(message);
        }

        /** The next message, waited for at most a few seconds (execute and beep answer on threads of their own). */
        String next() throws InterruptedException {
            // Gives null when nothing arrives within five seconds, so a missing answer fails the
            // assertion instead of hanging the test.
            return messages.poll(5, TimeUnit.SECONDS);
        }
    }

    /**
     * JUnit 4 makes a new instance for every test method, so each test starts with a fresh plugin
     * and an empty program for alice.
     */
    final Brainfuck plugin = new Brainfuck();
    final TestPlayer alice = new TestPlayer("alice");

    void command(CommandSender sender, String label, String... args) {
        // Every command is expected to report itself handled, even one that fails, and no Command
        // object is passed.
        assertTrue(plugin.onCommand(sender, null, label, args));
    }

    @Test
    public void addAppendsToEachPlayersOwnProgram() throws Exception {
        command(alice, "add", "+.");
        command(alice, "add", ">,");
        command(new TestPlayer("bob"), "add", "-");
        command(alice, "read");
        // Bob's "-" goes to his own program, so alice reads only her two additions joined in
        // order.
        assertEquals("+.>,", alice.next());
    }

    @Test
    public void deleteDropsTheLastCharactersOrFails() throws Exception {
        command(alice, "add", "abcdef");
        command(alice, "delete", "2");
        command(alice, "read");
        // Deleting 2 drops the last two characters: "abcdef" becomes "abcd".
        assertEquals("abcd", alice.next());
        command(alice, "delete", "x");
        // A count that is not a number leaves the program as it is and answers "Failed.".
        assertEquals("Failed.", alice.next());
    }

    @Test
    public void clearEmptiesTheProgram() throws Exception {
        command(alice, "add", "+++");
        command(alice, "clear");
        command(alice, "read");
        assertEquals("", alice.next());
    }

    @Test
    public void executeRunsLoopsInputAndLiterals() throws Exception {
        // Nested loops add 4 to 'A'; the pointer wraps both ways; the input runs out at the last ','
        command(alice, "add", ">>A<<++[>++[>+<-]<-]>>.<<X<Y>.,.,Z.");
        command(alice, "execute", "H");
        assertEquals("EXH", alice.next());
        command(alice, "clear");
        command(alice, "add", "A.+[]");
        // After printing 'A' the cell becomes 'B', which is non-zero, so the empty loop never
        // exits; "A" is still expected to arrive within the timeout.
        command(alice, "execute");
        assertEquals("A", alice.next());
    }

    @Test
    public void colonSetsTheBlockAtTheFirstThreeCellsToTheFourth() throws Exception {
        command(alice, "add", "5>6>7>A:");
        command(alice, "execute");
        // The four cells hold the characters '5', '6', '7' and 'A', whose codes 53, 54, 55 and 65
        // become x, y, z and the type.
        assertEquals("53 54 55 65", alice.blocks.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void beepReachesOnlinePlayersOnly() throws Exception {
        TestPlayer bob = new TestPlayer("bob");
        // Bob is registered in the static online map, which keeps him for any later test in the
        // same run.
        Bukkit.onlinePlayers.put("bob", bob);
        command(alice, "beep", "bob", "3");
        // "\7" is the bell character; a count of 3 sends three of them in one message.
        assertEquals("\7\7\7", bob.next());
        command(alice, "beep", "bob");
        // With no count given, one message of 16384 bells is expected.
        assertEquals(16384, bob.next().length());
        command(alice, "beep", "carol");
        assertEquals("Invalid player!", alice.next());
    }

    @Test
    public void senderThatIsNotAPlayerIsIgnored() {
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        // A method reference makes a CommandSender that is not a Player; the test expects no reply
        // at all.
        command(messages::add, "delete", "x");
        assertTrue(messages.isEmpty());
    }

    @Test
    public void pluginYmlNamesTheMainClassAndTheCommands() {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        assertEquals(Brainfuck.class.getName(), description.get("main"));
        // SnakeYAML loads mappings in file order, so this checks the order of the commands as well
        // as their names.
        assertEquals("[read, clear, add, delete, execute, beep]", ((Map<?, ?>) description.get("commands")).keySet().toString());
    }
}
