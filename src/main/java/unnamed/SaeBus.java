/*
 * Holds busPlus and busMinus values given at construction, boxed into Integers, and exposes them
 * only through toString.
 */
package unnamed;

public class SaeBus {

    private Integer busPlus = null;

    private Integer busMinus = null;

    public SaeBus(int busPlus, int busMinus) {
        this.busPlus = busPlus;
        this.busMinus = busMinus;
    }

    @Override
    public String toString() {
        return "SAE [busPlus=" + busPlus + ", busMinus=" + busMinus + "]";
    }

}
