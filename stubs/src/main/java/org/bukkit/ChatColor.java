// Stand-in for the Bukkit API (see README).
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    AQUA('b'), GOLD('6'), GRAY('7'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /** Turns altColorChar before a colour or format code into the section sign. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Keeps the code letter's case, where Bukkit lowercases it.
        return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }
}
