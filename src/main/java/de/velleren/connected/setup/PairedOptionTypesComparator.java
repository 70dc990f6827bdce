/*
 * Orders Result arrays by the first option's value of each array's first element, ignoring later
 * elements. Both arrays and that first Result's options must be non-empty.
 */
package de.velleren.connected.setup;

import de.velleren.common.library.model.cars.Result;

import java.util.Comparator;

public class PairedOptionTypesComparator implements Comparator<Result[]> {

    @Override
    public int compare(Result[] pairedOption, Result[] pairedOption2) {

        return pairedOption[0].getOptions().get(0).getValue().compareTo(pairedOption2[0].getOptions().get(0).getValue());

    }

}
