/*
 * Fixed busPlus and busMinus values, 0x02 and 0x0A, exposed only through toString.
 */
package unnamed;

public class J1850Bus {

    private final Integer busPlus = 0x02;

    private final Integer busMinus = 0x0A;

    @Override
    public String toString() {
        return "J1850 [busPlus=" + busPlus + ", busMinus=" + busMinus + "]";
    }

}
