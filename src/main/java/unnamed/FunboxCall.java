package unnamed;

import java.util.List;

/**
 * A parsed function reference: the name, and ExecValue arguments in call order.
 */
public class FunboxCall {

    String functionName;
    List arguments;

}
