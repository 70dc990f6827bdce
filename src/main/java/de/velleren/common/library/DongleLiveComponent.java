/*
 * Declares the injector that fills DongleLiveDataProvider from a MileageComponent dependency;
 * Producer.createComponent wires it from a LibraryModule, as the DongleLiveDataProvider
 * constructor does.
 */
package de.velleren.common.library;

import dagger.Component;

import de.velleren.common.library.managers.MileageComponent;

@Component(dependencies = MileageComponent.class)
public interface DongleLiveComponent {
    void injectDataProvider(DongleLiveDataProvider dataProvider);


    public class Producer {
        public static DongleLiveComponent createComponent(LibraryModule libraryModule){
            return DaggerDongleLiveComponent.builder()
                    .mileageComponent(MileageComponent.Producer.produce(libraryModule))
                    .build();
        }
    }
}
