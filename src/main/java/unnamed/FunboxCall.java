package unnamed;

import java.util.List;

/**
 * A parsed function reference: the name, and TermValue arguments in call order.
 */
public class FunboxCall {

    String functionName;
    List arguments;

}
