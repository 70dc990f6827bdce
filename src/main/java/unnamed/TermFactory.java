/*
 * Interface declaring two builders, each taking a string and a CarMake.
 */
package unnamed;

public interface TermFactory {
    NamedCount createFilter(String str, CarMake carMake);

    RangedText createTerm(String str, CarMake carMake);
}
