/*
 * Keeps a program text for each player, keyed by player name, which players edit with the read,
 * clear, add and delete commands and run with execute. The interpreter runs on its own thread over
 * a 1000-cell tape that wraps at both ends, with a stack of open-bracket positions, an optional
 * input string and a one-second limit. It collects printed characters and sends them to the sender
 * when the run ends. The beep command builds a string of bell characters on a new thread and sends
 * it to a named player.
 */
package com.quadelio.brainfuck.main;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Brainfuck extends JavaPlugin {
    
    /**
     * Holds each player's program text; clear and add create entries, and nothing removes them.
     */
    HashMap<String,String> code = new HashMap<String,String>();
    
    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand (CommandSender sender, Command cmd, String label, final String[] args) {
        // Non-player senders get no reply, and every path returns true, so the command always
        // counts as handled.
        if (!(sender instanceof Player)) return true;
        Player p = (Player) sender;
        // Dispatch compares the alias the sender typed, ignoring case, rather than the command's
        // own name.
        if (label.equalsIgnoreCase("read")) {
            if (code.containsKey(p.getName()))
                p.sendMessage(code.get(p.getName()));
        } else if (label.equalsIgnoreCase("clear")) {
            code.put(p.getName(), "");
        } else if (label.equalsIgnoreCase("add")) {
            String original = code.containsKey(p.getName()) ? code.get(p.getName()) : "";
            code.put(p.getName(), original.concat(args[0]));
        } else if (label.equalsIgnoreCase("delete")) {
            try {
                String original = code.containsKey(p.getName()) ? code.get(p.getName()) : "";
                int n = Integer.parseInt(args[0]);
                // Cuts the last n characters, so "+++." with n = 2 becomes "++". A non-number, a
                // missing argument, a negative n or an n larger than the length throws, and the
                // player sees "Failed.".
                code.put(p.getName(), original.substring(0, original.length() - n));
            } catch (Exception e) {
                p.sendMessage("Failed.");
            }
        } else if (label.equalsIgnoreCase("execute")) {
            // The input defaults to an empty string, so a ',' in the program then throws and ends
            // the run.
            if (code.containsKey(p.getName()))
                execute(code.get(p.getName()), args.length > 0 ? args[0] : "", sender);
        } else if (label.equalsIgnoreCase("beep") && args.length > 0) {
            new Thread() {
                public void run() {
                    try {
                        if (args.length == 1) {
                            // Doubles the bell character 14 times
                            String s = "\7";
                            // Doubling one character 14 times gives 2^14 = 16384 bell characters.
                            for (int i = 0; i < 14; i++)
                                s = s + s;
                            // Bukkit.getPlayer returns null for an unknown name, and the outer
                            // catch then reports the invalid player.
                            Bukkit.getPlayer(args[0]).sendMessage(s);
                            return;
                        }
                        try {
                            // The count is capped at 8192. With a count given, the inner catch
                            // swallows any failure, whether a bad number or an unknown player, so
                            // nothing is sent or reported.
                            int times = Math.min(Integer.parseInt(args[1]), 8192);
                            char c = 7;
                            String s = "";
                            for (int i = 0; i < times; i++)
                                s = s + c;
                            Bukkit.getPlayer(args[0]).sendMessage(s);
                            return;
                        } catch (Exception e) {}
                    } catch (Exception e) {
                        sender.sendMessage("Invalid player!");
                    } finally {
                        try {
                            join();
                        } catch (Exception e) {}
                    }
                }
            }.start();
        }
        return true;
    }
    
    static void execute(final String code, final String input, final CommandSender sender) {
        new Thread() {
            long time = System.currentTimeMillis();
            // depth is a stack of positions of open '[' characters, grown by copying the array on
            // each push.
            int[] tape = new int[1000], depth = new int[] {};
            int pointer = 0, inputPos = 0, pos = 0;
            public void run() {
                String output = "";
                // Runs for at most one second
                while (pos < code.length() && System.currentTimeMillis() - time < 1000L) {
                    try {
                        char c = code.charAt(pos);
                        if (c == '+')
                            ++tape[pointer];
                        else if (c == '-')
                            --tape[pointer];
                        else if (c == '>') {
                            ++pointer;
                            // Moving right from cell 999 wraps to cell 0; moving left from cell 0
                            // wraps to cell 999.
                            if (pointer > tape.length - 1)
                                pointer = 0;
                        } else if (c == '<') {
                            --pointer;
                            if (pointer < 0)
                                pointer = tape.length - 1;
                        } else if (c == '[') {
                            int[] temp = depth;
                            depth = new int[depth.length + 1];
                            for (int i = 0; i < temp.length; i++)
                                depth[i] = temp[i];
                            depth[depth.length - 1] = pos;
                        } else if (c == ']') {
                            // A zero cell pops the top position. Otherwise pos jumps back to the
                            // matching '[', and the increment below moves past it, so the loop
                            // body reruns.
                            if (tape[pointer] == 0) {
                                int[] temp = depth;
                                depth = new int[depth.length > 1 ? depth.length - 1 : 1];
                                for (int i = 0; i < temp.length - 1; i++)
                                    depth[i] = temp[i];
                            } else
                                pos = depth[depth.length - 1];
                        } else if (c == '.')
                            output += (char) tape[pointer];
                        else if (c == ',')
                            tape[pointer] = input.charAt(inputPos++);
                        else if (c == ':')
                            // Sets the block at (tape[0], tape[1], tape[2]) to type id tape[3]
                            ((Player) sender).getWorld().getBlockAt(tape[0], tape[1], tape[2]).setTypeId(tape[3]);
                        else
                            // Any other character is stored as a literal value
                            tape[pointer] = c;
                        ++pos;
                    } catch (Exception e) {
                        // Any exception prints its stack trace and ends the run, but output
                        // gathered so far is still sent.
                        e.printStackTrace();
                        break;
                    }
                }
                if (!output.isEmpty())
                    sender.sendMessage(output.replace('\7', ' '));
                try {
                    join();
                } catch (Exception e) {}
            }
        }.start();
    }
}
