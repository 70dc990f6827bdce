package unnamed;

import java.util.List;

/**
 * Listener for a DEINIT actuator process. Only errors and screen exits affect the node; other
 * events are ignored.
 */
class ActuatorStopListener implements InteractionListener {

	final ActuatorNode node;
	final CodingContext context;
	final ActInfo actInfo;

	ActuatorStopListener(ActuatorNode node, ActInfo actInfo,
		CodingContext context) {
		this.node = node;
		this.actInfo = actInfo;
		this.context = context;
	}

	@Override
	public final void onSelectionChanged(StateChangeConfig.StateVariable arg0,
		StateChangeConfig.StateVariable arg1) {

	}

	@Override
	public final void onItemsChanged(List arg0) {

	}

	@Override
	public final void onScreenChanged(Interaction arg0) {

	}

	@Override
	public final void onValueChanged(TextValue arg0) {

	}

	@Override
	public final void onError(ProcessException exception) {
		// Marks the node failed, so it takes the failure branch once the process reports finished.
		node.succeeded = false;
		node.storeStatus(context, exception);

	}

	@Override
	public final void onListChanged(List arg0) {

	}

	@Override
	public final void onScreenExit(Interaction interaction) {

		InteractionResponse response = interaction.getResponse();

		try {
			// Screens with items are answered with CONTINUE. Screens without items get no response
			// here.
			if (interaction.getItems().size() > 0) {
				response.setType(InteractionType.CONTINUE);
				actInfo.respond(response);
			}
		} catch (ConfigurationException e) {
			node.logger.error("Exception at interaction of actuator node", e);
		}

	}

}
