// Stand-in for the Bukkit API (see README).
package org.bukkit.command;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor as a server does: the usage when it returns false, an error when it throws. */
    public void execute(CommandSender sender, String label, String[] args) {
        try {
            // Unlike Bukkit, no check that the plug-in is enabled or of the command's permission
            // comes first.
            if (!executor.onCommand(sender, this, label, args) && usage != null)
                sender.sendMessage(usage.replace("<command>", label));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
        }
    }
}
