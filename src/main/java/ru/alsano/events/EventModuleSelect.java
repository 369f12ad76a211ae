/*
 * Carries one selected module in a public field that is not final, so a receiver can reassign it.
 */
package ru.alsano.events;

import ru.alsano.api.model.Modules;

public class EventModuleSelect {

    public Modules.Module module;

    public EventModuleSelect(Modules.Module module) {
        this.module = module;
    }
}
