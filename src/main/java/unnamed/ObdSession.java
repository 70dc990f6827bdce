/*
 * Holds the OBD-II connection state and does the vehicle reads: protocol scan and channel setup,
 * DTC reads over several modes, a single PID's live values, the supported PID list, the VIN and
 * mode-9 in-use data. The package-visible service and list fields are filled by the subclass after
 * createChannel succeeds, and most read methods return null, an empty list or nothing while those
 * are unset. The protocol list comes from a comma-separated string, and a successful connection
 * narrows it to the detected protocol. Descriptions are translated through Settings with
 * "@"-prefixed text numbers, and a fixed table maps selected PID names to job UUIDs.
 */
package unnamed;

import com.bosch.diax.controller.api.JsonTags;
import com.bosch.diax.controller.api.RequestException;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.Vci;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ObdSession {
 /**
  * Null whenever disconnected; set by createChannel and cleared by disconnect.
  */
 CllChannel channel;
 /**
  * ObdProtocolId entries from parseProtocols, reduced to the one detected protocol after a
  * successful connection.
  */
 List protocols;
 DtcRetriever dtcRetriever;
 protected final Settings resources;
 /**
  * Looked up by ECU address string; readSupportedAvs falls back to "OBDII" when there is no entry.
  */
 private Map nameByUuid;
 protected final DtcDatabase config;
 FrameSource vinService;
 protected DataStore responder;
 List modeDataList;
 /**
  * PID short name to UUID string, fixed at construction; used by fetchAvPids and attachPidData.
  */
 private Map uuidByName;
 private String protocolList;
 Mode1PidList paramSet;
 private HashMap dtcCache;
 ResultReader avService;
 Transport dtcService;
 private final Logger logger;

 public ObdSession(Settings res, DtcDatabase config, String protocolList, DataStore responder) throws LookupException {
  logger = LoggerFactory.getLogger(getClass());
  dtcCache = new HashMap();
  resources = res;
  this.responder = responder;
  this.protocolList = protocolList;
  nameByUuid = new HashMap();
  this.config = config;
  // The database stays open until releaseConfig closes it.
  this.config.open();
  uuidByName = new HashMap();
  uuidByName.put("FLI", "0250a9c3-2214-4f05-ab0c-8bc28e8ea44f");
  uuidByName.put("RPM", "0784e538-a061-4a80-a0b7-078f0286686a");
  uuidByName.put("VSS", "0238ab35-8664-48ad-a21d-be742e3f7737");
  uuidByName.put("CLR_DIST", "06c22595-c60b-45f9-8ef0-61a938a8f35e");
  uuidByName.put("ECT", "0161dcc8-dd8d-4cf4-aca0-62609578d775");
  uuidByName.put("MIL", "086b9547-b682-4eae-94f5-cde889501882");
  uuidByName.put("ODO", "02a0e12c-9d5f-499e-a654-0f26b4ec72d7");
  uuidByName.put("VPWR", "02900594-49c4-49aa-a27c-cface0827015");
  // Runs last, after protocolList is assigned, because it splits that string.
  parseProtocols();
 }

 private void applyParameterInfo(AvRequest av, PidFormulaData pif) {
  Long unitKey = pif.ktsTextNo;
  Long fmtKey = unitKey;
  String desc;
  // A missing text number or a number of 1 keeps the raw unit string; for example, number 42 gives
  // translate("@42"), while 1 gives pif.unit.
  if (unitKey == null || fmtKey.longValue() == 1L)
   desc = pif.unit;
  else
   desc = resources.translate("@" + fmtKey);
  av.unit = new TaggedDataReference(null, fmtKey, desc, pif.unit);
 }

 public final CllChannel createChannel(Vci vci) throws VciException, InterruptedException, WrappedException {
  PerfLog.start("OBDII.createCANCLL");
  Obd2ProtocolScanResult ret = null;
  try {
   // Cleared first so a failed or empty scan returns null instead of an old channel.
   channel = null;
   Obd2ProtocolScanner iface = vci.createObd2ProtocolScanner();
   // More than one protocol is scanned; exactly one is connected directly; an empty list leaves
   // ret null, and the method returns null.
   if (protocols.size() > 1) {
    logger.debug("Using OBDII protocols for scan: {}", protocols.toString());
    ret = iface.scanProtocols((ObdProtocolId[]) protocols.toArray(new ObdProtocolId[protocols.size()]));
   } else if (protocols.size() == 1) {
    logger.debug("Using OBDII protocol: {}", protocols.toString());
    ret = iface.connectProtocol((ObdProtocolId) protocols.get(0));
   }
   if (ret != null) {
    // Narrowing to the found protocol makes later calls connect directly, without scanning, until
    // parseProtocols runs again.
    protocols.clear();
    protocols.add(ret.protocolId);
    channel = ret.cll;
    dtcService = TransportFactory.create(ret, config);
   }
   return channel;
  } catch (VciException vciEx) {
   // Only a VciException closes the channel here; other exceptions propagate with the channel as
   // it was.
   disconnect();
   throw vciEx;
  } finally {
   PerfLog.stop("OBDII.createCANCLL");
  }
 }

 public final DiagnosticService.ErrorCode handleInUseRequest(ServiceData serviceData) throws RequestException, VciException, InterruptedException, WrappedException {
  // Only service "9" with the info-type key is accepted, and only once vinService is set; anything
  // else raises a RequestException.
  if (!serviceData.serviceName.equals("9") || !serviceData.valueKey.equals(JsonTags.infoTypeKey) || vinService == null)
   throw new RequestException(com.bosch.diax.controller.api.RequestException.ReqExCode.REQUEST_ERROR, "Supported services only: 9");
  PerfLog.start("OBDII.requestInUsePerformanceTracking");
  logger.info("Request for InUsePerformanceTracking");
  try {
   List readPage = vinService.readPage(serviceData.valueCode);
   if (readPage != null) {
    for (int idx = 0; idx < readPage.size(); idx++) {
     Mode9ListValue data = (Mode9ListValue) readPage.get(idx);
     Sortable address = data.ecuAddress;
     // Values are grouped per ECU address string and the lists are created on first use; for
     // example, entries "12" and "34" from address A give addressValues["A"] = [12, 34].
     List valueData = (List) serviceData.addressValues.get(address.toString());
     if (valueData == null) {
      valueData = new ArrayList();
      serviceData.addressValues.put(address.toString(), valueData);
     }
     String stringValue = data.value;
     try {
      valueData.add(Integer.valueOf(Integer.parseInt(stringValue)));
     } catch (NumberFormatException nfe) {
      // a non-numeric value ends the read
      break;
     }
    }
   }
  } finally {
   PerfLog.stop("OBDII.requestInUsePerformanceTracking");
  }
  return DiagnosticService.ErrorCode.OK;
 }

 public final void attachPidData(EcuState ecuState) {
  if (paramSet == null)
   return;
  // For each fixed name, any OBDII job of that name is removed, and a new one is built from the
  // first matching PID in paramSet; if no PID matches, setJobs is not called for that UUID.
  for (Iterator iterator1 = uuidByName.entrySet().iterator(); iterator1.hasNext();) {
   Map.Entry entry1 = (Map.Entry) iterator1.next();
   String value = (String) entry1.getValue();
   UUID jobUuid = UUID.fromString(value);
   Set jobList = ecuState.getJobs(jobUuid);
   String jobName = (String) entry1.getKey();
   if (jobName != null) {
    Iterator iterator = jobList.iterator();
    AvRequest value1;
    do {
     if (!iterator.hasNext()) {
      value1 = null;
      break;
     }
     AvRequest a = (AvRequest) iterator.next();
     if ("OBDII".equals(a.ecuId) && jobName.equals(a.getNameText())) {
      value1 = a;
      break;
     }
    } while (true);
    if (value1 != null)
     jobList.remove(value1);
    Iterator iterator2 = paramSet.values.iterator();
    do {
     if (!iterator2.hasNext())
      break;
     PidValue pidValue = (PidValue) iterator2.next();
     if (pidValue.info.name.equals(jobName)) {
      Long fmtKey = pidValue.info.ktsTextNo;
      String desc;
      if (fmtKey != null)
       desc = resources.translate("@" + fmtKey);
      else
       desc = jobName;
      AvRequest avValue = new AvRequest("OBDII", jobName);
      avValue.name = new TaggedDataReference(jobName, fmtKey, desc, pidValue.info.name);
      avValue.address = pidValue.ecuAddress.toString();
      PidFormulaData max = pidValue.info.max;
      if (max != null)
       applyParameterInfo(avValue, max);
      avValue.uuid = jobUuid;
      jobList.add(avValue);
      ecuState.setJobs(jobUuid, jobList, false);
      break;
     }
    } while (true);
   }
  }

 }

 public final void releaseConfig() {
  config.close();
 }

 public final void parseProtocols() {
  // Clearing these makes the next executeWithVci read the info list and supported PIDs again.
  paramSet = null;
  modeDataList = null;
  // For example, "" splits to one empty token; valueOf rejects it, the error is logged, the list
  // stays empty, and createChannel then returns null.
  String arr[] = protocolList.split("\\,");
  protocols = new ArrayList();
  for (int i = 0; i < arr.length; i++) {
   String p = arr[i].trim();
   try {
    ObdProtocolId proto = ObdProtocolId.valueOf(p);
    protocols.add(proto);
   } catch (IllegalArgumentException iae) {
    logger.error("Not a valied OBDII protocol: {}", p);
   }
  }

 }

 public final String readVin() throws VciException, InterruptedException {
  // All three fields come from a completed executeWithVci; otherwise no VIN request is sent.
  if (paramSet == null || vinService == null || modeDataList == null)
   return null;
  PerfLog.start("OBDII.requestVin");
  logger.info("Check VIN support");
  boolean supported = false;
  Iterator iterator = modeDataList.iterator();
  do {
   if (!iterator.hasNext())
    break;
   InfoTypeSupport data = (InfoTypeSupport) iterator.next();
   // Every support entry is scanned for info type 2, and the VIN is read only if some entry lists
   // it.
   for (Iterator iterator1 = data.getSupportedInfoTypes().iterator(); iterator1.hasNext();) {
    Integer infoType = (Integer) iterator1.next();
    if (infoType.intValue() == 2)
     supported = true;
   }

  } while (true);
  if (supported) {
   logger.info("Request for VIN...");
   String vinString;
   try {
    vinString = vinService.readName();
   } catch (WrappedException pduEx) {
    // A transport failure during the VIN read gives null, the same result as unsupported.
    vinString = null;
   } finally {
    PerfLog.stop("OBDII.requestVin");
   }
   return vinString;
  } else {
   return null;
  }
 }

 public final List readDtcList() throws VciException, InterruptedException, WrappedException, LookupException {
  List dtcList = new ArrayList();
  if (channel == null || paramSet == null || dtcRetriever == null)
   return dtcList;
  PerfLog.start("OBDII.requestDtcs");
  boolean first = false;
  try {
   List modes;
   // Modes 3 and 7 are always read, and mode 10 only while the channel reports open.
   if (channel.isOpen())
    modes = new ArrayList(Arrays.asList(new Integer[] {Integer.valueOf(3), Integer.valueOf(7), Integer.valueOf(10)
     }));
   else
    modes = new ArrayList(Arrays.asList(new Integer[] {Integer.valueOf(3), Integer.valueOf(7)
     }));
   dtcCache.clear();
   for (Iterator iterator = modes.iterator(); iterator.hasNext();) {
    int mode = ((Integer) iterator.next()).intValue();
    Mode3DtcList modeResult = dtcService.getValueSource(mode).read();
    Iterator iterator2 = modeResult.byEcu.keySet().iterator();
    while (iterator2.hasNext()) {
     Sortable addr = (Sortable) iterator2.next();
     DtcEntry dtcSet = (DtcEntry) modeResult.byEcu.get(addr);
     List dtcs = null;
     // Only entries with no data contribute codes; first records whether any entry in any mode
     // did.
     if (dtcSet.data == null) {
      dtcs = dtcSet.dtcs;
      first = true;
     }
     if (dtcs != null)
      for (Iterator iterator1 = dtcs.iterator(); iterator1.hasNext();) {
       DtcCode dtcValue = (DtcCode) iterator1.next();
       DDODtcData config = this.config.findDtc(dtcValue);
       // Without a database entry both text numbers stay 0, so the descriptions are translated
       // from "@0".
       long tlcName = 0L;
       long kindName = 0L;
       String itemIso = null;
       String errorKindWrapper = null;
       if (config != null) {
        tlcName = config.kindTextNo == null ? 0L : config.kindTextNo.longValue();
        kindName = config.pathTextNo == null ? 0L : config.pathTextNo.longValue();
        itemIso = config.pathIso;
        errorKindWrapper = config.kindIso;
       }
       String codeValue = dtcValue.toString();
       long iULevel = 0L;
       // Each mode sets the status text number that is later translated with an "@" prefix; an
       // unknown mode gives 0.
       switch (mode) {
        case 3: // '\003'
         iULevel = 11021L;
         break;

        case 7: // '\007'
         iULevel = 11022L;
         break;

        case 10: // '\n'
         iULevel = 10473L;
         break;

        default:
         iULevel = 0L;
         break;
       }
       DiagnosticTroubleCode dtc = new DiagnosticTroubleCode("OBDII");
       dtc.sourceName = addr.toString();
       dtc.dtcCode = codeValue;
       ItemDescriptor errorPath = new ItemDescriptor(new ValueImpl((new StringBuilder()).append("@").append(kindName).toString(), Long.valueOf(kindName), resources.translate((new StringBuilder()).append("@").append(kindName).toString())));
       errorPath.isoDesc = itemIso;
       dtc.errorPath = errorPath;
       ItemDescriptor errorKind = new ItemDescriptor(new ValueImpl((new StringBuilder()).append("@").append(tlcName).toString(), Long.valueOf(tlcName), resources.translate((new StringBuilder()).append("@").append(tlcName).toString())));
       errorKind.isoDesc = errorKindWrapper;
       dtc.errorKind = errorKind;
       ItemDescriptor status = new ItemDescriptor(new ValueImpl((new StringBuilder()).append("@").append(iULevel).toString(), Long.valueOf(iULevel), resources.translate((new StringBuilder()).append("@").append(iULevel).toString())));
       dtc.status = status;
       dtcList.add(dtc);
      }
    }
   }

   // If no ECU in any mode gave a usable entry this throws, whereas a missing connection returns
   // an empty list.
   if (!first)
    throw new LookupException("DTC reading is not possible from any of the modes of OBDII");
  }
  finally {
   PerfLog.stop("OBDII.requestDtcs");
  }
  return dtcList;
 }

 /**
  * av.payload must be an AvRequest; the cast happens before the connection checks. Each returned
  * value becomes its own copy of the payload.
  */
 public final List fetchAvPids(RequestMessage av) throws VciException, InterruptedException, WrappedException {
  List valueList = new ArrayList();
  PerfLog.start("OBDII.requestAvPid");
  try {
   String desiredValue = ((AvRequest) av.payload).getNameText();
   if (paramSet == null || avService == null)
    return valueList;
   if (desiredValue != null) {
    // The supported set is filtered to the requested name, and only matching PIDs are sent to the
    // vehicle.
    Mode1PidList params = paramSet.filterByName(new String[] {
     desiredValue
    });
    if (params.size() > 0) {
     Mode1PidList result = avService.send(params);
     AvRequest payload = (AvRequest) av.payload;
     Iterator iterator = result.values.iterator();
     do {
      if (!iterator.hasNext())
       break;
      PidValue value = (PidValue) iterator.next();
      double numVal = value.value;
      String address = value.ecuAddress.toString();
      nameByUuid.get(address);
      AvRequest copy = new AvRequest(payload);
      Long fmtKey = value.info.ktsTextNo;
      String desc;
      if (fmtKey != null)
       desc = resources.translate("@" + fmtKey);
      else
       desc = desiredValue;
      // The display name uses the translated text when a text number exists and otherwise the
      // requested name.
      copy.name = new TaggedDataReference(desiredValue, fmtKey, desc, value.info.name);
      PidFormulaData max = value.info.max;
      if (max != null)
       applyParameterInfo(copy, value.info.max);
      String uuid = (String) uuidByName.get(desiredValue);
      if (uuid != null)
       copy.uuid = UUID.fromString(uuid);
      copy.address = address;
      // An invalid reading clears the number and sets the display to NONE; switch metadata below
      // can still replace that display.
      if (value.valid) {
       copy.numericValue = Double.valueOf(numVal);
      } else {
       copy.numericValue = null;
       copy.displayValue = TextReference.NONE;
      }
      SwitchData meta = value.meta;
      if (meta != null) {
       String sText1 = meta.switchState;
       String sText2 = meta.longName;
       String desc1;
       Long fmtKey1;
       // The switch text is translated when it has a text number; otherwise the raw switch state
       // is shown.
       if (meta.ktsTextNo != null) {
        fmtKey1 = meta.ktsTextNo;
        desc1 = resources.translate("@" + fmtKey1);
       } else {
        fmtKey1 = null;
        desc1 = meta.switchState;
       }
       copy.displayValue = new TaggedDataReference(sText1, fmtKey1, desc1, sText2);
      }
      valueList.add(copy);
      logger.trace("Updated {} to {}", desiredValue, value.text);
     } while (true);
    } else
    if (params.size() == 0)
     logger.warn("This vehicle does not support the OBDII value {}", desiredValue);
    else
     logger.warn("No valid value returned for OBDII parameter {}", desiredValue);
   }
  }
  finally {
   PerfLog.stop("OBDII.requestAvPid");
  }
  return valueList;
 }

 public final void disconnect() throws InterruptedException {
  logger.debug("Disonnecting OBD diag service...");
  // Stop and disconnect errors are only logged at debug, so the channel is still closed and
  // cleared; with no channel the call only logs.
  if (channel != null) {
   try {
    // declares the checked exceptions handled below
    if (false)
     throw (WrappedException) null;
    if (false)
     throw (VciException) null;
    CopCommands.stopCommunication(channel);
    channel.disconnect();
   } catch (WrappedException e) {
    logger.debug(e.getMessage());
   } catch (VciException e) {
    logger.debug(e.getMessage());
   }
   channel.close();
   channel = null;
  }
  logger.debug("Disconnected OBD diag service successfully.");
 }

 public final List readSupportedAvs() {
  List values = new ArrayList();
  PerfLog.start("OBDII.requestSupportedAvs");
  try {
   if (paramSet != null) {
    for (int i = 0; i < paramSet.size(); i++) {
     PidValue value = paramSet.getValue(i);
     String toStr = value.toString();
     // Relies on each PidValue's text containing '(': for example, "ABC(1)" gives the label "ABC".
     String label = toStr.substring(0, toStr.indexOf('('));
     Long fmtKey = value.info.ktsTextNo;
     String desc;
     if (fmtKey != null)
      desc = resources.translate("@" + fmtKey);
     else
      desc = value.info.unit;
     String addr = value.ecuAddress.toString();
     String ecuId = (String) nameByUuid.get(addr);
     if (ecuId == null)
      ecuId = "OBDII";
     AvRequest av = new AvRequest(ecuId, label);
     av.name = new TaggedDataReference(label, fmtKey, desc, value.info.name);
     PidFormulaData max = value.info.max;
     if (max != null)
      applyParameterInfo(av, max);
     av.address = addr;
     values.add(av);
    }
   }

  }
  finally {
   PerfLog.stop("OBDII.requestSupportedAvs");
  }
  return values;
 }
}
