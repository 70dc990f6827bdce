package unnamed;

import java.util.List;

/** 
 * <p>
 * Checks whether the CLL state is PDU_CLLST_COMM_STARTED
 * </p> 
 */

public class IsCommStarted extends ContextFunction {
	
	public IsCommStarted(Variant context) {
		super(context);
	}

	/**
	 * Arguments are ignored. The result is true only when the link state equals
	 * PDU_CLLST_COMM_STARTED.
	 */
	@Override
	public final TermValue invoke(final List<TermValue> argumentList) {

		// check if the communication is started
		boolean state = context.getSession().getCll().getState().equals(CllState.PDU_CLLST_COMM_STARTED);

		return new TermValue(state);
	}
}
