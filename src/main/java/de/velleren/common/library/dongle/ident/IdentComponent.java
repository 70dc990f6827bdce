/*
 * Declares the injection component for Ident, which takes its mileage provider from
 * MileageComponent.
 */
package de.velleren.common.library.dongle.ident;

import dagger.Component;

import de.velleren.common.library.LibraryModule;
import de.velleren.common.library.managers.MileageComponent;

@Component(dependencies = {MileageComponent.class})
public interface IdentComponent {
    void inject(Ident ident);

    class Producer {
        /**
         * Each call builds a new component, and a new MileageComponent from the module.
         */
        public static IdentComponent produce(LibraryModule module) {
            return DaggerIdentComponent.builder().mileageComponent(MileageComponent.Producer.produce(module)).build();
        }

    }

}
