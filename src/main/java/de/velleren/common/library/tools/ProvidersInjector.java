package de.velleren.common.library.tools;

/**
 * Supplies the ProvidersContainer whose providers the app uses.
 */
public interface ProvidersInjector {

    /**
     * Will provide the providers used in the app
     *
     * @return ProvidersContainer
     */
    ProvidersContainer getProviders();

}
