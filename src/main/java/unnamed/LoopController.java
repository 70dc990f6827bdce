package unnamed;

/**
 * Holds the information about a possible loop around some elements.
 *
 */
public class LoopController {

    /**
     * Holds the name of the loop.
     */
    String label;
    /**
     * The record at which the loop starts.
     */
    DataRecord start;
    /**
     * Tracks if the loop is currently active.
     */
    boolean active;
    boolean repeat;
    Node state;
    /**
     * Record named "LOOP" that collects the elements of the loop.
     */
    DataRecord loop = new DataRecord("LOOP");


    /**
     * Adds an element to the loop.
     *
     * @param value the record to add
     */
    public final void append(DataRecord value) {
        // Elements become children of the LOOP record in call order. This method does not set
        // start, active or repeat.
        loop.addChild(value);
    }
}
