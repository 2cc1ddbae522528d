package me.evnorel.reallifeweather.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Keeps the weather menu a display only: nothing can be taken out of it.
 */
public class InteractListener implements Listener {

    /**
     * Matched on the exact title, so any inventory with this title is locked, and renaming the
     * menu needs this text changed too.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event){
        // The title that both weather executors give the menu
        if(event.getView().getTitle().equals("Your weather"))
            event.setCancelled(true);
    }

}
