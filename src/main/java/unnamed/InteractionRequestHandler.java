/*
 * Runs one interactive diagnostic sequence as a request/response dialogue over a shared request
 * queue. processRequest registers a temporary node under a random UUID and answers the first
 * request with the sequence JSON linked under that UUID. It then takes queued requests until the
 * sequence's Check reports completion. Requests of the temporary type get the sequence JSON plus
 * an interaction description built from the SessionContext, and their payload becomes the
 * sequence's response. Any other request cancels the sequence and is re-enqueued afterwards,
 * together with any that arrive later. EcuAccess.paused stays true while this runs, and the
 * temporary node is removed on normal, interrupted and caught-error exits.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONObject;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class InteractionRequestHandler {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Receives every JSON answer; each onResponse call pairs the answer with the request it
	 * replies to, and the third argument is null in every call here.
	 */
	private DataStore responder;
	/**
	 * Supplies incoming requests through takeRequest, takes back unanswered ones through enqueue,
	 * owns the urlResolver holding the temporary node, and receives error reports.
	 */
	DiagController requestQueue;
	/**
	 * Only its paused flag is used; it is set before the check is registered and cleared again in
	 * the finally block, so an exception cannot leave it set.
	 */
	private EcuAccess progress; 
	/**
	 * Same object as the sequence when that sequence is a JobRunner; while non-null, every
	 * interaction response carries remainingtime.
	 */
	private JobRunner timedInteraction = null;
	/**
	 * Read on each temporary-type request; when null, no interaction block is built and payloads
	 * are ignored.
	 */
	SessionContext session;

	public InteractionRequestHandler(DiagController requestQueue, DataStore responder, EcuAccess progress) {
		this.requestQueue = requestQueue;
		this.responder = responder;
		this.progress = progress;
	}

	/**
	 * Blocks the calling thread on takeRequest until the Check completes and one further request
	 * has been handled. Returns true on a normal end or an interrupted wait, and false when the
	 * node cannot be registered or a caught exception is raised.
	 */
	public final boolean processRequest(RequestMessage request, EcuItem sequenceRequest, Session sequenceInfo) {
		UUID parentId = UUID.randomUUID();

		// Register a temporary node under the random UUID
		try {
			RequestMessage tempNode = new RequestMessage(RequestMessage.NodeType.TEMPUUID, request.name, null, null);
			// The UUID's string is the base of topLink, so every link sent back points at this
			// temporary node while it is registered.
			requestQueue.urlResolver.putSession(parentId, tempNode);
		} catch (RequestException e) {
			handleException(e, request);
			return false;
		}

		// errors are reported to the most recently received request
		RequestMessage current = request;
		boolean success;
		try {
			if (sequenceInfo instanceof JobRunner) {
				timedInteraction = (JobRunner) sequenceInfo;
				if (timedInteraction.isActive()) {
					// Results are copied into avData only while the runner is active, so the first
					// response already includes them.
					sequenceRequest.avData = timedInteraction.getResults();
				}
			}
			RequestMessage last = null;
			List<RequestMessage> held = new ArrayList<RequestMessage>();
			progress.paused = true;
			// Register a sink for model updates of the EcuItem
			Check check = sequenceInfo.check(new ModelUpdateSink(this, sequenceRequest));
			String topLink = PathJoiner.join(parentId.toString());
			JSONObject request2jSon = sequenceRequest.toJsonWithLink(topLink, false);
			responder.onResponse(request, request2jSon, null);

			if (check != null) {
				boolean finished = false;
				while (!finished) {
					// Sampled before blocking, so the request taken in the iteration where check
					// returns true is still answered, with the final unlinked JSON plus uplink.
					finished = check.check();
					RequestMessage request2;
					try {
						// A null result just starts another iteration, which polls the check
						// again.
						request2 = requestQueue.takeRequest();
					} catch (InterruptedException e) {
						// Interruption ends the dialogue as a success: the sequence is disposed
						// and true is returned.
						sequenceInfo.dispose();
						// Unregister here, since this returns before the step at the end of the method.
						requestQueue.urlResolver.putSession(parentId, null);
						return true;
					}
					if (request2 != null) {
						current = request2;
						if (request2.type == RequestMessage.NodeType.TEMPUUID) {
							JSONObject interactionInfo = null;
							// The interaction block is rebuilt from the current session on each
							// temporary-type request, so it reflects the latest element values.
							if (session != null) {
								SessionContext ctx = session;
								interactionInfo = new JSONObject();
								interactionInfo.put("id", ctx.source.getId());
								interactionInfo.put("interactiontype", ctx.source.getName());

								JSONArray interactionContent = new JSONArray();
								interactionInfo.put("interactioncontent", interactionContent);
								List<Container> interactionItems = ctx.items;
								Iterator<Container> contIt1 = interactionItems.iterator();
								while (contIt1.hasNext()) {
									Container cont = contIt1.next();
									JSONObject contJson = new JSONObject();

									contJson.put("group", cont.name);
									interactionContent.put(contJson);
									List<Element> grpItems = Collections.unmodifiableList(cont.children);

									JSONArray groupElements = new JSONArray();
									contJson.put("groupcontent", groupElements);
									Iterator<Element> elIt2 = grpItems.iterator();
									while (elIt2.hasNext()) {
										Element el = elIt2.next();
										JSONObject itemJson = new JSONObject();

										itemJson.put("id", el.id);
										groupElements.put(itemJson);
										if (el instanceof TextElement) {
											TextElement textElement = (TextElement) el;
											itemJson.put("type", "bitmap");
											itemJson.put("bitmap", textElement.text);
										} else if (el instanceof FieldElement) {
											FieldElement fieldElement2 = (FieldElement) el;
											itemJson.put("type", "input");
											TextReference value = fieldElement2.value;
											if (value != null) {
												itemJson.put("input", ItemDescriptor.describe(value));
											} else {
												itemJson.put("input", ItemDescriptor
														.describe(new ValueImpl("", null, "")));
											}
											itemJson.put("inputlink",
													topLink + PathJoiner.join("input", "group", cont.name, "coding", el.id));
											itemJson.put("maxchar", fieldElement2.index);
											itemJson.put("filter", fieldElement2.type.toString());
											// Registered under parentName_id, which is the key the
											// INPUT branch rebuilds from label and hint to find
											// this field again.
											ctx.lookup.put(fieldElement2.parent.name + "_" + fieldElement2.id, fieldElement2);
										} else if (el instanceof ListElement) {
											ListElement listElement = (ListElement) el;
											int indexCounter = 0;
											itemJson.put("type", "selection");
											JSONArray selectableItems = new JSONArray();
											itemJson.put("selectionitems", selectableItems);
											JSONArray itemValueArray = null;
											List<TextReference> allItems = listElement.items;
											List<TextReference> listvalues = allItems;
											int page = listElement.page;
											for (int i1 = 0; i1 < listvalues.size(); i1++) {
												TextReference value = listvalues.get(i1);
												// Opens a new row every page items: with page 3 and
												// 7 items, rows start at i1 0, 3 and 6 with
												// itemindex 0, 1 and 2, and the last row holds only
												// item 6.
												int indexOnPage = i1 % page;
												if (indexOnPage == 0) {
													JSONObject itemKeyValuesJson = new JSONObject();
													selectableItems.put(itemKeyValuesJson);
													itemKeyValuesJson.put("itemindex", indexCounter);
													itemValueArray = new JSONArray();
													// values shown on this row
													itemKeyValuesJson.put("itemvalue", itemValueArray);
													String listitemlink = topLink + PathJoiner.join("selection", "group", cont.name, "index", String.valueOf(indexCounter));
													itemKeyValuesJson.put("link", listitemlink);
													ListElement.ListDirection dir = ListElement.ListDirection.NONE;
													// indexOf returns the first equal item, so duplicate
													// values share its flags; a null flag or an index
													// past the end of selected gives NONE, true gives
													// PLUS, false gives MINUS.
													int itemindex = listElement.items.indexOf(value);
													if (itemindex < listElement.selected.size()) {
														Boolean itemselected = listElement.selected.get(itemindex);
														if (itemselected == null) {
															dir = ListElement.ListDirection.NONE;
														} else if (itemselected) {
															dir = ListElement.ListDirection.PLUS;
														} else {
															dir = ListElement.ListDirection.MINUS;
														}
													}
													itemKeyValuesJson.put("itemappend", dir.toString());
													itemindex = listElement.items.indexOf(value);
													Boolean enabled;
													// Indexes past the end of highlighted reuse its last
													// entry: with 2 entries, item index 4 reads entry 1.
													if (itemindex > (listElement.highlighted.size() - 1)) {
														enabled = listElement.highlighted.get(listElement.highlighted.size()
																- 1);

													} else {
														enabled = listElement.highlighted.get(itemindex);
													}
													itemKeyValuesJson.put("itemenabled", enabled);
													indexCounter++;
												}
												// Each value is appended to the row opened most
												// recently, so a row holds up to page values.
												itemValueArray.put(ItemDescriptor.describe(value));
											}
											// Keyed by container name, so a later list in the same
											// group replaces an earlier one; SELECTION payloads
											// find lists through this key.
											ctx.byKey.put(cont.name, listElement);
											JSONObject selectionJson = new JSONObject();
											itemJson.put("selection", selectionJson);
											selectionJson.put("index", listElement.index);
											itemJson.put("isselectable", ((ListElement) el).enabled);
										} else if (el instanceof ValueElement) {
											ValueElement valueElement = (ValueElement) el;
											itemJson.put("type", "text");
											itemJson.put("value", ItemDescriptor.describe((valueElement).value));
										}
									}

								} // for container

								List<UserAction> actions = ctx.source.getOptions();
								if (actions != null && actions.size() > 0) {
									JSONArray exitActions = new JSONArray();
									interactionInfo.put("interactionexit", exitActions);
									for (Iterator<UserAction> iterator = actions.iterator(); iterator.hasNext();) {
										UserAction action = iterator.next();
										JSONObject exitAction = new JSONObject();
										exitActions.put(exitAction);
										exitAction.put("type", action.toString());
										// Each exit link ends in the action's string, which the
										// EXIT branch compares against the payload value.
										String path = PathJoiner.join("interactionexit", action.toString());
										String actionLink = topLink + path;
										exitAction.put("link", actionLink);
									}
								}
							}
							PromptItem interactionItem = (PromptItem) request2.payload;
							// Payloads are applied only while the session is active; after an
							// EXIT, later payloads are ignored and the interaction block is left
							// out.
							if (interactionItem != null && session != null && session.active) {
								switch (interactionItem.kind) {
									case INPUT: {
										PromptDetail promptDetail = (PromptDetail) interactionItem;
										Interaction myInput = session.source.getResponse();
										List<Element> myDatas = new ArrayList<>();
										SessionContext ctx = session;
										FieldElement rValue = null;
										rValue = (FieldElement) ctx.lookup.get(promptDetail.label + "_" + promptDetail.hint);
										rValue.value = new ValueImpl(promptDetail.value, null, promptDetail.value);
										myDatas.add(rValue);
										myInput.setItems(myDatas);
										sequenceInfo.setResponse(myInput);
										break;
									}
									case SELECTION: {
										String value = interactionItem.value;
										if (value != null) {
											// Text before the index marker is taken as the group
											// name for byKey, and text after it must parse as an
											// integer; either failing only logs a warning.
											String[] parts = value.split(PathJoiner.join("index") + "/");
											if (parts.length >= 2) {
												String key = parts[0];
												Integer index = parseIndex(parts[1]);
												ListElement reData = (ListElement) session.byKey.get(key);
												if (index != null && reData != null) {
													reData.select(index);
													Interaction myInput = session.source
															.getResponse();
													myInput.setElement(reData);
													sequenceInfo.setResponse(myInput);
												} else {
													logger.warn("Ignoring selection with unknown group or index: " + value);
												}
											} else {
												logger.warn("Ignoring malformed selection: " + value);
											}
										}
										break;
									}
									case EXIT: {
										// find given UserAction in exits and respond to session,
										// then deactivate the interaction
										String value = interactionItem.value;
										List<UserAction> uaList = session.source.getOptions();
										// Only the first action whose string equals the value is
										// answered; if none matches, no response is set, but the
										// session is still deactivated.
										for (UserAction ua : uaList) {
											if (ua.toString().equals(value)) {
												logger.debug("Selected exit: " + ua.toString());
												Interaction myInput = session.source.getResponse();
												myInput.setAction(ua);
												sequenceInfo.setResponse(myInput);
												break;
											}
										}
										session.active = false;
										break;
									}
									default:
										break;
								} // ~ switch
							}

							// ALWAYS send sequence (interaction) as response!
							JSONObject sequenceResponse;
							if (!finished) {
								sequenceResponse = sequenceRequest.toJsonWithLink(topLink, false);
							} else {
								sequenceResponse = sequenceRequest.toJson();
								sequenceResponse.put("uplink", sequenceRequest.uplinkLink);
							}
							if (interactionInfo != null && (session != null) && session.active) {
								sequenceResponse.put("interaction", interactionInfo);
							}
							if (timedInteraction != null) {
								// Integer division truncates, so a timeout of 45500 is sent as 45.
								sequenceResponse.put("remainingtime", timedInteraction.getTimeout() / 1000L);
							}
							responder.onResponse(request2, sequenceResponse, null);
						} else if (last == null) {
							// another request arrived: cancel and hand it back later; the loop
							// goes on so that the cancelled sequence runs its cleanup
							sequenceInfo.dispose();
							last = request2;
						} else {
							// Later requests of other types are collected so they can be
							// re-enqueued after the cancelling one, in arrival order.
							held.add(request2);
						}
					}
				}
			}

			// hand a pending request back to the queue, or answer the next one
			progress.paused = false;
			if (last != null) {
				requestQueue.enqueue(last, false);
				for (RequestMessage later : held) {
					requestQueue.enqueue(later, false);
				}
			} else {
				// Waits for one non-null request: a temporary-type one gets the final JSON with
				// avData cleared, any other goes back to the queue, and interruption ends the wait
				// without an answer.
				while (true) {
					RequestMessage request2 = null;
					try {
						request2 = requestQueue.takeRequest();
					} catch (InterruptedException e) {
						break;
					}
					if (request2 != null) {
						// ALWAYS send sequence (interaction) as response!
						if (request2.type == RequestMessage.NodeType.TEMPUUID) {
							sequenceRequest.avData = null; // always reset avData!
							JSONObject sequenceResponse = sequenceRequest.toJson();
							sequenceResponse.put("uplink", sequenceRequest.uplinkLink);
							responder.onResponse(request2, sequenceResponse, null);
						} else {
							requestQueue.enqueue(request2, false);
						}
						break;
					}
				}
			}
			success = true;
		} catch (WrappedException e) {
			handleException(e, current);
			success = false;
		} catch (VciException e) {
			handleException(e, current);
			success = false;
		} catch (InterruptedException e) {
			handleException(e, current);
			success = false;
		} catch (AvCalcException e) {
			handleException(e, current);
			success = false;
		} catch (EcuException e) {
			handleException(e, current);
			success = false;
		} catch (EngineException e) {
			// An EngineException caused by an ExecutionException is answered with an
			// invalid-precondition reply to the next request instead of an error report.
			if (e.getCause() != null && e.getCause() instanceof ExecutionException) {
				handleInvalidPrecondition((ExecutionException) e.getCause(), sequenceRequest.uplinkLink);
			} else {
				handleException(e, current);
			}
			success = false;
		} catch (CllException e) {
			handleException(e, current);
			success = false;
		} catch (ValidationException e) {
			handleException(e, current);
			success = false;
		} catch (NullPointerException e) {
			handleException(e, current);
			success = false;
		} finally {
			progress.paused = false;
		}

		// Remove the temporary node registered under the UUID
		requestQueue.urlResolver.putSession(parentId, null);
		return success;
	}

	/**
	 * Returns null instead of throwing, so a bad index is logged by the caller: "12" gives 12, "x"
	 * gives null.
	 */
	private static Integer parseIndex(String text) {
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Logs the exception and lets the queue report it against the given request.
	 */
	private void handleException(Exception e, RequestMessage request) {
		logger.warn("EcuAccess handled diaX exception", e);
		requestQueue.reportError(request, e);
	}

	/**
	 * Blocks until a request arrives; a temporary-type request gets the uplink plus the
	 * precondition's fullscreen flag and text, any other request is put back in the queue, and
	 * interruption returns with no reply.
	 */
	private void handleInvalidPrecondition(ExecutionException ie, String uplinkLink) {
		RequestMessage request;
		while (true) {
			try {
				request = requestQueue.takeRequest();
			} catch (InterruptedException e) {
				return;
			}
			if (request != null) {
				break;
			}
		}
		if (request.type == RequestMessage.NodeType.TEMPUUID) {
			JSONObject error = new JSONObject();
			error.put("uplink", uplinkLink);
			JSONObject errInfo = new JSONObject();
			error.put("invalidprecondition", errInfo);
			errInfo.put("fullscreen", ie.info.flag2);
			errInfo.put("text", ItemDescriptor.describe(ie.info.message));
			responder.onResponse(request, error, null);
		} else {
			requestQueue.enqueue(request, false);
		}
	}
}
