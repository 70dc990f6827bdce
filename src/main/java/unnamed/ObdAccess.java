/*
 * Adapts an OBD-II session to the diagnostic service interface, answering requests with JSON sent
 * through the shared data store and handing failures to the controller. executeWithVci must run
 * first: it opens the channel over the VCI, pulls the frame source, reader and DTC writer from the
 * transport, and caches the mode-9 info list and supported PID set that the read, write and DTC
 * methods depend on. DTCs read by fetchDtcs stay in the dtcs field, so executeStart can look up a
 * single code without reading again. Many interface methods just return fixed values. Errors are
 * logged and forwarded by reportError; VCI failures map to VCIERROR, and most other failures leave
 * the method's default status.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONArray;
import com.bosch.diax.json.JSONException;
import com.bosch.diax.json.JSONObject;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.Vci;

import org.slf4j.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ObdAccess extends ObdSession implements DiagnosticService {
 private final Logger logger = LoggerFactory.getLogger(getClass());
 /**
  * Assigned only in executeWithVci, so the uplink paths built by the other methods carry this name
  * only after a connection attempt.
  */
 private String ecuName;
 /**
  * Last list stored by fetchDtcs; executeStart reads DTCs only while this is null, so an empty
  * list also counts as already read.
  */
 private List dtcs;
 private DiagController controller;

 public ObdAccess(DiagController controller, DtcDatabase config, String obdiiScanOrder, DataStore dataStore) throws LookupException {
  // controller.connection becomes the Settings used for all "@"-key translations, and the super
  // constructor also opens the DTC database and parses the scan order.
  super(controller.connection, config, obdiiScanOrder, dataStore);
  this.controller = controller;
 }

 @Override
 public final ConnectionState getSession() {
  return ConnectionState.EMPTY;
 }

 @Override
 public final boolean isReady() {
  return true;
 }

 @Override
 public final boolean isInitialized() {
  return false;
 }

 @Override
 public final boolean isConnected() {
  return true;
 }

 @Override
 public final boolean checkAccess(RequestMessage node, DiagController diagController) {
  return true;
 }

 @Override
 public final boolean canWrite(RequestMessage node, DiagController diagController) {
  return true;
 }

 @Override
 public final void applyConfig(JSONObject j) {}

 @Override
 public final void mergeConfig(JSONObject diXmlData) {}

 @Override
 public final Response2 executeRead(RequestMessage node) {
  Response2 response = new Response2();
  try {
   // declares the checked exceptions handled below
   if (false)
    throw (LookupException) null;
   if (false)
    throw (IOException) null;
   // Comes back empty when the session is not connected or the vehicle lacks the requested PID,
   // which leads to the NODATAERROR branch.
   List values = super.fetchAvPids(node);
   if (values.size() > 0) {
    JSONObject payload = response.payload;
    payload.put("uplink", PathJoiner.join(new String[] {
     "ecu", ecuName, "avs"
    }));
    JSONArray array = new JSONArray();
    boolean loggedVal = false;
    for (Iterator iteratory = values.iterator(); iteratory.hasNext();) {
     AvRequest val = (AvRequest) iteratory.next();
     array.put(val.toJson());
     // Only the first returned value is stored in the data store, under its name and, if set, its
     // UUID; for example, two ECUs answering the same PID give two "av" entries but one stored
     // number.
     if (!loggedVal) {
      responder.putNumber(val.getNameText(), val.numericValue, true);
      if (val.uuid != null)
       responder.putNumber(val.uuid.toString(), val.numericValue, true);
      loggedVal = true;
     }
    }

    response.status = DiagnosticService.ErrorCode.OK;
    payload.put("av", array);
   } else {
    response.status = DiagnosticService.ErrorCode.NODATAERROR;
    reportError(new WrappedException("PID is not supported"), node);
   }
  } catch (VciException vciE) {
   reportError(vciE, node);
   response.status = DiagnosticService.ErrorCode.VCIERROR;
  } catch (WrappedException pduEx) {
   reportError(pduEx, node);
  } catch (InterruptedException e) {
   reportError(e, node);
  } catch (LookupException lookupEx) {
   reportError(lookupEx, node);
  } catch (IOException e) {
   reportError(e, node);
  }
  return response;
 }

 @Override
 public final ErrorCode executeWithVci(RequestMessage node, Vci vci) {
  ErrorCode status = DiagnosticService.ErrorCode.ECUERROR;
  // Set before connecting so later responses and config output use this name even if the channel
  // cannot be created.
  ecuName = "OBDII";
  try {
   // declares the checked exception handled below
   if (false)
    throw (ObdInitException) null;
   // A null channel means no protocol answered or the protocol list was empty; the status then
   // stays ECUERROR.
   if (super.createChannel(vci) != null) {
    PerfLog.start("OBDII.initOBD");
    try {
     if (false)
      throw (IOException) null;
     // These three services come from the transport that createChannel built from the scan result,
     // so they are replaced on each successful connection.
     vinService = dtcService.getFrames();
     avService = dtcService.getReader();
     dtcRetriever = dtcService.getWriter();
     // Both lists are read only while null; parseProtocols resets them, so a reconnect reuses them
     // until the scan order is parsed again.
     if (modeDataList == null)
      modeDataList = vinService.readList();
     if (paramSet == null) {
      // The supported PIDs are read first and then requested once to fill paramSet, which gates
      // the DTC, value and VIN reads.
      List supportedPids = avService.readAll();
      paramSet = avService.request(supportedPids);
     }
    } catch (IOException e) {
     // Each init failure closes the channel before rethrowing, so the outer handlers report the
     // error with no half-open connection left behind.
     disconnect();
     throw e;
    } catch (WrappedException pduEx) {
     disconnect();
     throw pduEx;
    } catch (VciException vciE) {
     disconnect();
     throw vciE;
    } catch (LookupException lookupEx) {
     disconnect();
     throw lookupEx;
    } finally {
     PerfLog.stop("OBDII.initOBD");
    }
    status = DiagnosticService.ErrorCode.OK;
   } else {
    logger.error("Can not get CLL for OBDII");
   }
  } catch (InterruptedException e) {
   reportError(e, node);
  } catch (IOException e) {
   reportError(e, node);
  } catch (LookupException lookupEx) {
   reportError(lookupEx, node);
  } catch (ObdInitException initEx) {
   reportError(initEx, node);
  } catch (VciException vciE) {
   reportError(vciE, node);
   status = DiagnosticService.ErrorCode.VCIERROR;
  } catch (WrappedException pduEx) {
   reportError(pduEx, node);
  }
  return status;
 }

 @Override
 public final ErrorCode executeWrite(RequestMessage node) {
  ErrorCode status = DiagnosticService.ErrorCode.ECUERROR;
  JSONObject payload = new JSONObject();
  // The response is sent whatever the outcome, so on failure the client still gets this uplink
  // with the "avs" array.
  payload.put("uplink", PathJoiner.join(new String[] {
   "ecu", ecuName
  }));
  JSONArray array = new JSONArray();
  payload.put("avs", array);
  try {
   // declares the checked exceptions handled below
   if (false)
    throw (VciException) null;
   if (false)
    throw (WrappedException) null;
   if (false)
    throw (InterruptedException) null;
   if (false)
    throw (LookupException) null;
   if (false)
    throw (IOException) null;
   // The loop body is empty; the update clause converts each supported value to JSON and appends
   // it.
   for (Iterator iterator = super.readSupportedAvs().iterator(); iterator.hasNext(); array.put(((AvRequest) iterator.next()).toJson()))
    ;
   status = DiagnosticService.ErrorCode.OK;
  } catch (VciException vciE) {
   reportError(vciE, node);
   status = DiagnosticService.ErrorCode.VCIERROR;
  } catch (WrappedException pduEx) {
   reportError(pduEx, node);
  } catch (InterruptedException e) {
   reportError(e, node);
  } catch (LookupException lookupEx) {
   reportError(lookupEx, node);
  } catch (java.io.IOException e) {
   reportError(e, node);
  }
  responder.onResponse(node, payload, null);
  return status;
 }

 @Override
 public final ErrorCode executeControl(RequestMessage node) {
  return DiagnosticService.ErrorCode.OK;
 }

 @Override
 public final ErrorCode executeIo(RequestMessage node) {
  return DiagnosticService.ErrorCode.OK;
 }

 @Override
 public final ErrorCode executeRequest(RequestMessage node) {
  ErrorCode status = DiagnosticService.ErrorCode.ECUERROR;
  try {
   if (false)
    throw (IOException) null;
   JSONObject resp = new JSONObject();
   resp.put("uplink", PathJoiner.join(new String[] {
    "ecu", ecuName, "dtcs"
   }));
   boolean checkSupported = false;
   // Without a channel or PID set the check is skipped and the reply says "nok"; either outcome
   // returns OK, and only the "result" field tells them apart.
   if (channel != null && paramSet != null) {
    checkSupported = dtcService.getCheck().check();
   }
   if (checkSupported) {
    resp.put("result", "ok");
    status = DiagnosticService.ErrorCode.OK;
   } else {
    resp.put("result", "nok");
    status = DiagnosticService.ErrorCode.OK;
   }
   responder.onResponse(node, resp, null);
  } catch (WrappedException pduEx) {
   reportError(pduEx, node);
  } catch (VciException vciE) {
   reportError(vciE, node);
   status = DiagnosticService.ErrorCode.VCIERROR;
  } catch (InterruptedException e) {
   reportError(e, node);
  } catch (java.io.IOException e) {
   reportError(e, node);
  }
  return status;
 }

 @Override
 public final ErrorCode executeRoutine(RequestMessage node) {
  return DiagnosticService.ErrorCode.OK;
 }

 @Override
 public final ErrorCode executeClear(RequestMessage node) {
  // Reads DTCs and replies with them, registering a clear session as fetchDtcs does when a
  // response is requested.
  return fetchDtcs(node, true);
 }

 @Override
 public final ErrorCode executeDiagnostic(RequestMessage node) {
  return DiagnosticService.ErrorCode.ECUERROR;
 }

 @Override
 public final ErrorCode executeSecurity(RequestMessage node) {
  return DiagnosticService.ErrorCode.OK;
 }

 @Override
 public final ErrorCode executeStart(RequestMessage node) {
  ErrorCode status = DiagnosticService.ErrorCode.ECUERROR;
  // With sendResponse false, fetchDtcs returns ECUERROR even on success, but that is overwritten
  // below once dtcs is set; if the read throws, dtcs stays null and no response is sent.
  if (dtcs == null)
   status = fetchDtcs(node, false);
  if (dtcs != null) {
   String dtcCodeStr = node.payload.description;
   JSONObject resp = new JSONObject();
   resp.put("uplink", PathJoiner.join(new String[] {
    "ecu", ecuName, "dtcs"
   }));
   for (Iterator iterator = dtcs.iterator(); iterator.hasNext();) {
    DiagnosticTroubleCode dtc = (DiagnosticTroubleCode) iterator.next();
    // Only the first DTC whose code equals the request's description is written; with no match the
    // reply holds just the uplink and the status is still OK.
    if (dtc.dtcCode.equals(dtcCodeStr)) {
     dtc.writeJson(resp);
     responder.putString("dtcs", dtc.toString());
     break;
    }
   }

   responder.onResponse(node, resp, null);
   status = DiagnosticService.ErrorCode.OK;
  }
  return status;
 }

 @Override
 public final ErrorCode executeStop(RequestMessage node) {
  ErrorCode status = DiagnosticService.ErrorCode.ECUERROR;
  // The payload must be a ServiceData; it is sent back after the call whether or not
  // handleInUseRequest filled its address values.
  ServiceData resp = (ServiceData) node.payload;
  try {
   if (false)
    throw (IOException) null;
   super.handleInUseRequest(resp);
  } catch (WrappedException pduEx) {
   reportError(pduEx, node);
  } catch (VciException vciE) {
   reportError(vciE, node);
   status = DiagnosticService.ErrorCode.VCIERROR;
  } catch (InterruptedException e) {
   reportError(e, node);
  } catch (java.io.IOException e) {
   reportError(e, node);
  } catch (RequestException e) {
   reportError(e, node);
  }
  responder.onResponse(node, resp.toJson(), null);
  return status;
 }

 @Override
 public final ErrorCode executeUpload(RequestMessage node) {
  return DiagnosticService.ErrorCode.OK;
 }

 @Override
 public final Response2 executeTransfer(RequestMessage node) {
  Response2 response = new Response2();
  controller.reportError(node, new RequestException(com.bosch.diax.controller.api.RequestException.ReqExCode.REQUEST_ERROR, "Not implemented yet"));
  return response;
 }

 @Override
 public final ErrorCode executeQuery(RequestMessage node) {
  return DiagnosticService.ErrorCode.OK;
 }

 @Override
 public final String getName() {
  return "OBDII";
 }

 @Override
 public final void loadConfig(JSONObject diXmlData) {
  JSONObject name = new JSONObject();
  name.put("shortdesc", ecuName);
  // The localdesc is translated from the same id with an "@" prefix, the key form used for all
  // translations here.
  name.put("localdesc", resources.translate("@15160"));
  name.put("id", Long.valueOf(15160L));
  diXmlData.put("name", name);
 }

 @Override
 public final void saveConfig(JSONObject diXmlData) {
  // Builds the directory entry: an "ecus" uplink, the name from loadConfig, then "dtc" and "avs"
  // children that each link into this ECU's path.
  diXmlData.put("uplink", PathJoiner.join(new String[] {
   "ecus"
  }));
  loadConfig(diXmlData);
  JSONObject name = new JSONObject();
  addNamedEntry(name, "DTC", 8000L);
  name.put("dtclink", PathJoiner.join(new String[] {
   "ecu", ecuName, "dtcs"
  }));
  diXmlData.put("DTC".toLowerCase(), name);
  name = new JSONObject();
  addNamedEntry(name, "AVS", 8001L);
  name.put("avlink", PathJoiner.join(new String[] {
   "ecu", ecuName, "avs"
  }));
  diXmlData.put("AVS".toLowerCase(), name);
 }

 @Override
 public final void updateConfig(JSONObject j) {}

 /**
  * Writes the entry under "name", replacing any name already present on dir; the translation key
  * is "@" followed by the id.
  */
 private void addNamedEntry(JSONObject dir, String sText, long longName) {
  JSONObject dirName = new JSONObject();
  dirName.put("shortdesc", sText);
  dirName.put("localdesc", resources.translate("@" + longName));
  dirName.put("id", Long.valueOf(longName));
  dir.put("name", dirName);
 }

 @Override
 public final boolean isRunning() {
  return false;
 }

 @Override
 public final void setActive(boolean active) {
  try {
   // Every call disconnects first; an interrupt only restores the thread's interrupt flag so
   // deactivation can go on.
   super.disconnect();
  } catch (InterruptedException interruptEx) {
   Thread.currentThread().interrupt();
  }
  if (active) {
   StringBuffer b = new StringBuffer();
   // The separator is appended in the update clause after each id, so two ids P1 and P2 give
   // "P1,P2," before trimming; after a successful scan the list holds only the detected protocol,
   // so only that is saved.
   for (Iterator iterator = protocols.iterator(); iterator.hasNext(); b.append(",")) {
    ObdProtocolId proto = (ObdProtocolId) iterator.next();
    b.append(proto.name());
   }

   // drop the trailing separator
   if (b.length() > 0)
    b.deleteCharAt(b.length() - 1);
   controller.applySetting("obdiiscanorder", b.toString());
  }
 }

 @Override
 public final void reset() {}

 /**
  * Logs at warn level and passes the exception to the controller together with the request that
  * failed.
  */
 private void reportError(Exception e, RequestMessage node) {
  logger.warn("ObdAccess handled diaX exception", e);
  controller.reportError(node, e);
 }

 private ErrorCode fetchDtcs(RequestMessage av, boolean sendResponse) {
  ErrorCode status = DiagnosticService.ErrorCode.ECUERROR;
  try {
   // declares the checked exceptions handled below
   if (false)
    throw (IOException) null;
   if (false)
    throw (DtcReadException) null;
   logger.info("Reading DTCs from OBDII");
   // readDtcList returns an empty list rather than null when not connected, so dtcs is always set
   // unless the read throws.
   dtcs = super.readDtcList();
   if (dtcs != null && sendResponse) {
    JSONObject resp = new JSONObject();
    resp.put("uplink", PathJoiner.join(new String[] {
     "ecu", ecuName
    }));
    JSONArray dtcsArray = new JSONArray();
    resp.put("dtcs", dtcsArray);
    StringBuffer readback = new StringBuffer();
    // The readback text holds one code per line, while the JSON array gets each code's full JSON
    // form.
    for (Iterator iterator = dtcs.iterator(); iterator.hasNext();) {
     DiagnosticTroubleCode dtc = (DiagnosticTroubleCode) iterator.next();
     readback.append(dtc.toString());
     readback.append("\n");
     dtcsArray.put(dtc.toJson());
    }

    UUID dtcUuid = UUID.randomUUID();
    // A DTCSCLEAR node based on this request is stored under a random UUID, and the reply's
    // uuidlink points at that UUID so a later request can address the session.
    RequestMessage dtSerNode = new RequestMessage(RequestMessage.NodeType.DTCSCLEAR, av);
    controller.urlResolver.putSession(dtcUuid, dtSerNode);
    resp.put("uuidlink", PathJoiner.join(new String[] {
     dtcUuid.toString()
    }));
    responder.putString("dtcs", readback.toString());
    responder.onResponse(av, resp, null);
    status = DiagnosticService.ErrorCode.OK;
   }
  } catch (VciException vciEx) {
   reportError(vciEx, av);
   status = DiagnosticService.ErrorCode.VCIERROR;
  } catch (WrappedException pduEx) {
   reportError(pduEx, av);
  } catch (InterruptedException e) {
   reportError(e, av);
  } catch (JSONException jsonEx) {
   reportError(jsonEx, av);
  } catch (LookupException lookupEx) {
   reportError(lookupEx, av);
  } catch (java.io.IOException e) {
   reportError(e, av);
  } catch (DtcReadException readEx) {
   reportError(readEx, av);
  }
  return status;
 }
}
