/*
 * Answers callbacks from the actuator job that an ActuatorNode starts for its RUN action. Only the
 * error and screen-exit events do work; every other callback is left empty. The node, the job and
 * the context are fixed at construction, so one listener serves exactly one job start.
 */
package unnamed;

import java.util.List;

class ActuatorInteractionListener implements Listener {

	final ActuatorNode node;
	final CodingContext context;
	final JobRunner actInfo;

	ActuatorInteractionListener(ActuatorNode node, JobRunner actInfo,
		CodingContext context) {
		this.node = node;
		this.actInfo = actInfo;
		this.context = context;
	}

	@Override
	public final void onSelectionChanged(StateTransition.State oldState,
		StateTransition.State newState) {

	}

	@Override
	public final void onItemsChanged(List items) {

	}

	@Override
	public final void onScreenChanged(Screen screen) {

	}

	@Override
	public final void onValueChanged(TextReference value) {

	}

	@Override
	public final void onError(EcuException exception) {
		// Clears the node's success flag and copies the texts for the exception into context
		// variables. The node reads succeeded only after polling reports the job finished, so any
		// error reported during the run sends it to the failure branch.
		node.succeeded = false;
		node.storeStatus(context, exception);

	}

	@Override
	public final void onListChanged(List items) {

	}

	@Override
	public final void onScreenExit(Screen interaction) {

		Interaction response = interaction.getResponse();

		try {
			// A screen with at least one element is answered with CONTINUE, so the job goes on
			// without user input. A screen with no elements gets no response from here.
			if (interaction.getElements().size() > 0) {
				response.setAction(UserAction.CONTINUE);
				actInfo.setResponse(response);
			}
		} catch (EngineException e) {
			// Engine errors while answering are only logged; the listener does not stop the job or
			// mark the node as failed.
			node.logger.error("Exception at interaction of actuator node", e);
		}

	}

}
