/*
 * Orders Result objects by the natural order of their first option's value, so every Result needs
 * at least one option.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.Result;

import java.util.Comparator;

public class OptionTypesComparator implements Comparator<Result> {

    @Override
    public int compare(Result option, Result option2) {

        return option.getOptions().get(0).getValue().compareTo(option2.getOptions().get(0).getValue());

    }

}
