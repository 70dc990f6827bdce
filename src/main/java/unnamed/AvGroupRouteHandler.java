/*
 * Queues an AVGROUP request for an explicit list of value names sent in the request body. It reads
 * the "avs" array of the JSON body into a String array and wraps it with the ECU name in an
 * AvsRequest. Malformed input is reported as a REQUEST_ERROR RequestException, and nothing is
 * queued in that case.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONException;
import com.bosch.diax.json.JSONObject;

import java.util.List;

public class AvGroupRouteHandler extends BaseRouteHandler {

    public AvGroupRouteHandler(UrlRouter router, DiagController requestContext) {
        super(router, requestContext);
    }

    @Override
    public final List handle(int reqPath, String path, JSONObject json, String[] args) throws RequestException {
        //URI pattern: /ecu/([a-zA-Z_0-9\\-]*)/avgroup

        results.clear();

        String ecu = args[2];

        // A body without an "avs" key is rejected before any parsing, so no id is added to the
        // list cleared above.
        if (!json.has("avs")) {
            throw new RequestException(RequestException.ReqExCode.REQUEST_ERROR, "No AV list provided in data");
        } else {
            try {
                Object avsValue = json.get("avs");
                // A value that is present but not an array, such as "avs":"rpm", goes through the
                // same JSONException path as a bad entry.
                if (!(avsValue instanceof JSONArray)) {
                    throw new JSONException("JSONObject[" + JSONObject.quote("avs") + "] is not a JSONArray.");
                }
                JSONArray avs = (JSONArray) avsValue;
                String[] avlist = new String[avs.myArrayList.size()];
                for (int i = 0; i < avs.myArrayList.size(); i++) {
                    Object entry;
                    if (i >= 0 && i < avs.myArrayList.size()) {
                        entry = avs.myArrayList.get(i);
                    } else {
                        entry = null;
                    }
                    // Entries holding JSONObject.NULL are mapped to a Java null at this step. A
                    // Java null entry is reported as not found, with its index in the message.
                    if (JSONObject.NULL.equals(entry)) {
                        entry = null;
                    } else if (entry == null) {
                        throw new JSONException("JSONArray[" + i + "] not found.");
                    }
                    String av;
                    if (JSONObject.NULL.equals(entry)) {
                        av = null;
                    } else {
                        // Only string entries are accepted. For {"avs":["rpm",5]} the loop stops
                        // at index 1, the catch below turns this into a RequestException, and no
                        // request is queued.
                        if (!(entry instanceof String)) {
                            throw new JSONException("JSONArray[" + i + "] not a string.");
                        }
                        av = (String) entry;
                    }
                    avlist[i] = av;
                }

                // Every entry has been checked by this point. For {"avs":["rpm","load"]} the array
                // is ["rpm","load"], in body order.
                AvsRequest avValue = new AvsRequest(ecu, avlist);
                RequestMessage internalSession = new RequestMessage(RequestMessage.NodeType.AVGROUP, path, json, avValue);
                results.add(internalSession.id);
                requestContext.enqueue(internalSession, false);
            } catch (JSONException e) {
                throw new RequestException(RequestException.ReqExCode.REQUEST_ERROR, "AV list not in expected format", e);
            }
        }
        return results;
    }
}
