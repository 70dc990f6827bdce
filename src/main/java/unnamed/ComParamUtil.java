/*
 * Turns PDU parameter lists into ComParamList objects keyed by parameter name. fromDw and fromList
 * both run convertParams, which parses each parameter's description string according to its type.
 * Each result then goes into a map, so a later parameter with the same name replaces an earlier
 * one. fromDw reads header items before info keys and keeps insertion order, while fromList uses
 * an unordered map.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper der COM Parameter.
 * 
 * 
 */
public final class ComParamUtil {
	private static final Logger log = LoggerFactory.getLogger(ComParamUtil.class);

	/**
	 * Helper Constcutor.
	 */
	private ComParamUtil() {
	}

	/**
	 * Erzeugt eine Liste von ComParams aus einem PduDataBlock.
	 * 
	 * @param pduDataBlock
	 *            der Block mit den ComParams.
	 * @return Liste der ComParams
	 */
	public static ComParamList fromDw(PduDataBlock pduDataBlock) {
		Map result = new LinkedHashMap();
		if (pduDataBlock.header != null) {
			List items = convertParams(pduDataBlock.header.items);
			for (Object o : items) {
				ComParam comParam = (ComParam) o;
				log.debug("+ {}", comParam);
				// Header entries go in first, so an info key with the same name overwrites this
				// value while keeping the header's position in the map.
				result.put(comParam.shortName, comParam);
			}
		}
		if (pduDataBlock.info != null) {
			List items = convertParams(pduDataBlock.info.keys);
			for (Object o : items) {
				ComParam comParam = (ComParam) o;
				log.debug("+ {}", comParam);
				result.put(comParam.shortName, comParam);
			}
		}
		ComParamList parm = new ComParamList(result);
		return parm;
	}
	
	
	public static ComParamList fromList(List list) {
		Map result = new HashMap();
		List items = convertParams(list);
		for (Object o : items) {
			ComParam comParam = (ComParam) o;
			log.debug("+ {}", comParam);
			result.put(comParam.shortName, comParam);
		}
		ComParamList parm = new ComParamList(result);
		return parm;
	}
	

	/**
	 * Konvertiert eine durch Leerzeichen getrennte Liste von Zahlen (dezimal
	 * oder mit 0x hexadezimal).
	 * 
	 * @param longs
	 *            to convert
	 * @return die Werte oder null
	 */
	private static Long[] parseLongs(String longs) {
		Long[] result = null;
		if (longs != null) {
			// Tokens are split on single spaces: for example "0x10 20" gives {16, 20}, and a token
			// that is not a number throws NumberFormatException.
			String[] longsTokens = longs.split(" ");
			result = new Long[longsTokens.length];
			for (int i = 0; i < longsTokens.length; i++) {
				String longStr = longsTokens[i];
				Long l = null;
				if (longStr != null) {
					if (longStr.startsWith("0x") || longStr.startsWith("0X")) {
						String tmp = longStr.substring(2);
						l = Long.parseLong(tmp, 16);
					} else {
						l = Long.valueOf(longStr);
					}
				}
				result[i] = l;
			}
		}
		return result;
	}

	/**
	 * Konvertiert die PDU Parameter in (eigene) ComParam-Objekte.
	 * 
	 * @param params
	 *            to parse
	 * @return Liste der ComParams
	 */
	private static List convertParams(List params) {
		List result = new ArrayList();
		if (params != null) {
			for (Object o : params) {
				PduParameter param = (PduParameter) o;
				String shortName = Latin1.trimToEmpty(param.name);

				String value = param.description;
				PduParamType type = param.type;
				Object convert = null;
				// A missing type is parsed as a signed 32-bit number, but the ComParam still gets
				// a null ParamType because that is taken from param.type below.
				if (type == null) {
					type = PduParamType.PDU_PT_SNUM32;
				}
				switch (type) {
				case PDU_PT_BYTEFIELD:
					convert = new ByteArray(value);
					break;
				case PDU_PT_LONGFIELD:
					convert = parseLongs(value);
					break;
				case PDU_PT_UNUM8:
				case PDU_PT_SNUM8:
				case PDU_PT_SNUM16:
				case PDU_PT_UNUM16:
				case PDU_PT_UNUM32:
				case PDU_PT_SNUM32:
					String valString = value;
					Integer tmpVal = null;
					if (valString != null) {
						if (valString.startsWith("0x") || valString.startsWith("0X")) {
							String tmp = valString.substring(2);
							// Hex goes through Long and is narrowed to int, so "0xFFFFFFFF" yields
							// -1, whereas the decimal path rejects values beyond the int range.
							tmpVal = (int) Long.parseLong(tmp, 16);
						} else {
							tmpVal = Integer.valueOf(valString);
						}
					}
					convert = tmpVal;
					break;
				default:
					// Any other type aborts the whole conversion, so no list is returned for that
					// input.
					throw new IllegalArgumentException("ComParamType is not known: " + type);
				}
				PduParamType typeFromParam = param.type;
				// Both enum lookups match by constant name and throw IllegalArgumentException if
				// ParamType or ComParamClass has no constant with that name.
				ParamType paramType = typeFromParam != null ? ParamType.valueOf(typeFromParam.name()) : null;
				PduParamCode pduParamCode = param.code;
				ComParamClass paramClass = pduParamCode != null ? ComParamClass.valueOf(pduParamCode.name()) : null;
				ComParam comParam = new ComParam(shortName, convert, paramType, paramClass);
				result.add(comParam);
			}
		}
		return result;
	}
}
