/*
 * Reads diagnostic model data from a database through prepared statements that dataSource looks up
 * by id, turning columns and deserialized blobs into model objects. Every query method follows the
 * same sequence: start a PerfLog timer, prepare the statement, execute it with positional
 * arguments, read the first row or all rows, then close the statement and stop the timer with the
 * same label in a finally block. Single-row lookups return null when no row matches, except
 * mapByName, which returns an empty map. Multi-row methods fill a new list or map in result-set
 * order. listByRange also filters rows through a CodeFilter and wraps them in FilteredDataSource
 * objects that hold a reference back to this accessor.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DatabaseAccessor extends BaseDatabase implements DataSession {
	/**
	 * Only listByRange and getSection write to this logger.
	 */
	private static Logger log = LoggerFactory.getLogger(DatabaseAccessor.class);
	/**
	 * Passed unchanged to every FilteredDataSource that listByRange builds.
	 */
	private RestrictionListener restrictions;

	/**
	 * Opens nothing itself; connection setup and any DatabaseException come from the BaseDatabase
	 * constructor.
	 */
	public DatabaseAccessor(DatabaseConnection pDriverManager) throws DatabaseException {
		super(pDriverManager);
	}

	/**
	 * Same as the one-argument constructor, but also hands the password array to the base class.
	 */
	public DatabaseAccessor(DatabaseConnection pDriverManager, char [] pPassword) throws DatabaseException {
		super(pDriverManager, pPassword);
	}

	/**
	 * Looks up a record by the make's key rather than a numeric id, so it selects from a different
	 * statement than findRecordById. Only the first row is read and any further rows are ignored.
	 * A blob of another type fails the cast with ClassCastException.
	 */
	@Override
	public final RangedText findRecord(CarMake ecuRef, String dtcId) throws DatabaseException{
		RangedText result = null;
		Statement statement = null;

		try {
			// The timer starts before prepareById, so the measured time includes preparing the
			// statement as well as running it.
			PerfLog.start("DB:getGlobalDTC");

			// dataSource is inherited; the string names a stored statement, and its placeholders
			// must match the argument order passed to execute.
			statement = dataSource.prepareById("query.getdtc.global");
			QueryResult resultSet = statement.execute(ecuRef.key, dtcId);
			if (resultSet.next()) {
				// The return value is computed before the finally block runs, so the blob is read
				// and deserialized while the statement is still open.
				return (RangedText) deserialize(resultSet.getBlob("dtc_data"));
			} else {
				return result;
			}
		} finally {
			// Runs on normal return and on any exception, so the statement is closed and the timer
			// stopped on every path.
			closeQuietly(statement);
			PerfLog.stop("DB:getGlobalDTC");
		}
	}

	/**
	 * Same shape as findRecord, but keyed by a numeric ecuId and a different statement; it returns
	 * null when no row matches.
	 */
	@Override
	public final RangedText findRecordById(Integer ecuId, String dtcId) throws DatabaseException {
		RangedText result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getDTC");

			statement = dataSource.prepareById("query.getdtc");
			QueryResult resultSet = statement.execute(ecuId, dtcId);
			if (resultSet.next()) {
				return (RangedText) deserialize(resultSet.getBlob("dtc_data"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getDTC");
		}
	}

	/**
	 * Returns the "service_data" blob of the first row matching both ids, or null.
	 */
	@Override
	public final CompositeRecord findPair(Integer ecuId, Integer id) throws DatabaseException {
		CompositeRecord result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getService");

			statement = dataSource.prepareById("query.getservice");
			QueryResult resultSet = statement.execute(ecuId, id);
			if (resultSet.next()) {
				return (CompositeRecord) deserialize(resultSet.getBlob("service_data"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getService");
		}
	}

	/**
	 * The int argument is boxed for execute. The first "protocolInfo" blob is returned, or null
	 * when there is none.
	 */
	@Override
	public final PduAggregate getEntry(int ecuId) throws DatabaseException {
		PduAggregate result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getECUCommSpec");

			statement = dataSource.prepareById("query.getecuprotocolinfo");
			QueryResult resultSet = statement.execute(ecuId);
			if (resultSet.next()) {
				return (PduAggregate) deserialize(resultSet.getBlob("protocolInfo"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getECUCommSpec");
		}
	}

	/**
	 * Returns the column value itself with no deserialization. execute receives shortname first
	 * and ecuId second, the reverse of the parameter order, to match the statement's placeholders.
	 */
	@Override
	public final Integer lookupId(String shortname, int ecuId) throws DatabaseException {
		Integer result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getSequenceStartEventId");

			statement = dataSource.prepareById("query.getseq.startevent");
			QueryResult resultSet = statement.execute(shortname, ecuId);
			if (resultSet.next()) {
				return resultSet.getInteger("start_event_id");
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getSequenceStartEventId");
		}
	}

	/**
	 * Takes no arguments and returns the "value" column of the first row, or null on an empty
	 * result.
	 */
	@Override
	public final String getVersion() throws DatabaseException {
		String result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getModelVersion");

			statement = dataSource.prepareById("query.modelversion");
			QueryResult resultSet = statement.execute();
			if (resultSet.next()) {
				return resultSet.getString("value");
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getModelVersion");
		}
	}

	/**
	 * Builds one FilteredDataSource per row whose info blob is present. A row is dropped only when
	 * infoData deserializes to null, or when the variant carries a restriction that range rejects.
	 * Rows with no template, or a template without a restriction, are always kept.
	 */
	@Override
	public final List listByRange(CodeFilter range) throws DatabaseException {
		// Raw list whose elements are DataProvider instances.
		List list = new ArrayList();
		Statement statement = null;

		try {
			PerfLog.start("DB:getECUList");

			statement = dataSource.prepareById("query.geteculist");
			QueryResult resultSet = statement.execute();
			while (resultSet.next()) {
				// getInteger yields an Integer, so a null "ecu_id" would throw
				// NullPointerException when unboxed to int here.
				int ecu = resultSet.getInteger("ecu_id");
				Template variant = (Template) deserialize(resultSet.getBlob("variantData"));
				// variant may be null; only ecuInfo decides whether the row is considered at all.
				DocumentInfo ecuInfo = (DocumentInfo) deserialize(resultSet.getBlob("infoData"));

				if (ecuInfo != null) {
					// The template is read back from fDS rather than from variant, so the decision
					// rests on whatever FilteredDataSource exposes.
					DataProvider fDS = new FilteredDataSource(range, ecu, ecuInfo, variant, this,
						restrictions);

					if (fDS.getTemplate() != null) {
						String restriction = fDS.getTemplate().restriction;

						/*
						 * we check the ECU restrictions: if we
						 * either have no restrictions to check
						 * or the predefined restrictions of the
						 * Tester match the ECU restrictions we
						 * add the ECU to the list.
						 */

						if (restriction != null) {
							// range is dereferenced here only for rows that carry a restriction.
							// For example, restriction "A" with accept returning false leaves that
							// ecu out and logs it.
							if (range.accept(restriction)) {
								log.info("Adding system {} with checked restrictions", Integer.valueOf(ecu));

								list.add(fDS);
							} else {
								log.info("Not adding system {} cause if non-matching restrictions", Integer.valueOf(ecu));

								if (restrictions != null) {
								}
							}
						} else {
							// no restriction stored at all
							log.info("Adding system {} w/o restrictions", Integer.valueOf(ecu));
							list.add(fDS);
						}
					} else {
						// Kept without any restriction check, because there is no template to take
						// a restriction from.
						log.info("Adding system {} w/o variant data", Integer.valueOf(ecu));

						// we have no variant data at all
						list.add(fDS);
					}
				}
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getECUList");
		}
		// Returned only after the statement is closed. An exception during iteration propagates
		// instead of yielding a partial list.
		return list;
	}

	/**
	 * Returns the properties field of the deserialized holder directly, so callers receive that
	 * map instance itself. When no row matches, a new empty HashMap is returned instead of null.
	 * execute receives key before ecuId.
	 */
	@Override
	public final Map mapByName(int ecuId, String key) throws DatabaseException {
		Map  result = new HashMap();
		Statement statement = null;

		try {
			PerfLog.start("DB:getSequenceEventDataMap");

			statement = dataSource.prepareById("query.getseq.event");
			QueryResult resultSet = statement.execute(key, ecuId);
			if (resultSet.next()) {
				return  ((MapHolder) deserialize(resultSet.getBlob("sequence_event_data"))).properties;
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getSequenceEventDataMap");
		}
	}

	/**
	 * Maps each "shortname" to its "service_id". A repeated shortname keeps the value from the
	 * later row, and a null id throws NullPointerException at intValue.
	 */
	@Override
	public final Map mapById(Integer pEcuId) throws DatabaseException {
		Map map = new HashMap();
		Statement statement = null;

		try {
			PerfLog.start("DB:getServiceMap");

			statement = dataSource.prepareById("query.getservicemap");
			QueryResult resultSet = statement.execute(pEcuId);
			while (resultSet.next()) {
				String shortname = resultSet.getString("shortname");
				// The value is unboxed here and boxed again by put, so map values are Integer.
				int id = resultSet.getInteger("service_id").intValue();

				map.put(shortname, id);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getServiceMap");
		}
		return map;
	}

	/**
	 * Returns the first "identData" blob for the id, or null.
	 */
	@Override
	public final ListedValueState loadItem(int pEcuId) throws DatabaseException {
		ListedValueState result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getECUIdentData");

			statement = dataSource.prepareById("query.getecuidentdata");
			QueryResult resultSet = statement.execute(pEcuId);
			if (resultSet.next()) {
				return (ListedValueState) deserialize(resultSet.getBlob("identData"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getECUIdentData");
		}
	}

	/**
	 * Selects by both ecuId and avId and returns one deserialized "av_data" blob, or null.
	 */
	@Override
	public final DdoEntity loadLink(Integer ecuId, Integer avId) throws DatabaseException {
		DdoEntity result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getAV");

			statement = dataSource.prepareById("query.getav.avid");
			QueryResult resultSet = statement.execute(ecuId, avId);
			if (resultSet.next()) {
				return (DdoEntity) deserialize(resultSet.getBlob("av_data"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getAV");
		}
	}

	/**
	 * Builds a NamedCount from two plain columns instead of a blob. result stays null when no row
	 * matches and is returned after the finally block.
	 */
	@Override
	public final NamedCount loadNamed(CarMake ecuRef, String name) throws DatabaseException {
		NamedCount result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getGlobalDynDTCCondition");

			statement = dataSource.prepareById("query.getdtc.condition.global");
			QueryResult resultSet = statement.execute(ecuRef.key, name);
			if (resultSet.next()) {
				result = new NamedCount();

				result.name = resultSet.getString("conditionCode");
				// count takes the Integer as read, so a null column leaves count null without
				// error.
				result.count = resultSet.getInteger("conditionValue");
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getGlobalDynDTCCondition");
		}
		return result;
	}

	/**
	 * Same as loadNamed, but keyed by numeric ecuId and a different statement.
	 */
	@Override
	public final NamedCount loadNamedById(Integer ecuId, String name) throws DatabaseException {
		NamedCount result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getDynDTCCondition");

			statement = dataSource.prepareById("query.getdtc.condition");
			QueryResult resultSet = statement.execute(ecuId, name);
			if (resultSet.next()) {
				result = new NamedCount();

				result.name = resultSet.getString("conditionCode");
				result.count = resultSet.getInteger("conditionValue");
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getDynDTCCondition");
		}
		return result;
	}

	/**
	 * Maps "shortname" to "av_id". Later duplicates overwrite earlier ones, and a null id throws
	 * NullPointerException at intValue.
	 */
	@Override
	public final Map loadMap(Integer ecuId) throws DatabaseException {
		Map map = new HashMap();
		Statement statement = null;

		try {
			PerfLog.start("DB:getAVMap");

			statement = dataSource.prepareById("query.getavmap");
			QueryResult resultSet = statement.execute(ecuId);
			while (resultSet.next()) {
				String shortname = resultSet.getString("shortname");
				int id = resultSet.getInteger("av_id").intValue();

				map.put(shortname, id);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getAVMap");
		}
		return map;
	}

	/**
	 * Returns the first "act_data" blob matching both ids, or null.
	 */
	@Override
	public final ServiceMessage loadEdge(Integer ecuId, Integer actId) throws DatabaseException {
		ServiceMessage result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getAct");

			statement = dataSource.prepareById("query.getact");
			QueryResult resultSet = statement.execute(ecuId, actId);
			if (resultSet.next()) {
				return (ServiceMessage) deserialize(resultSet.getBlob("act_data"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getAct");
		}
	}

	/**
	 * Returns the first "comController" blob for the id, or null.
	 */
	@Override
	public final ComSettings loadSlot(int pEcuId) throws DatabaseException {
		ComSettings result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getECUComController");

			statement = dataSource.prepareById("query.getecucomcontroller");
			QueryResult resultSet = statement.execute(pEcuId);
			if (resultSet.next()) {
				return (ComSettings) deserialize(resultSet.getBlob("comController"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getECUComController");
		}
	}

	/**
	 * Returns the raw "value" string for the id and shortname, or null when there is none.
	 */
	@Override
	public final String readText(Integer pEcuId, String pShortname) throws DatabaseException {
		String result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getConstant");

			statement = dataSource.prepareById("query.getconstant");
			QueryResult resultSet = statement.execute(pEcuId, pShortname);
			if (resultSet.next()) {
				return resultSet.getString("value");
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getConstant");
		}
	}

	/**
	 * Deserializes every "av_data" row for the id, in result-set order. No matches give an empty
	 * list.
	 */
	@Override
	public final List listItems(Integer ecuId) throws DatabaseException {
		List list = new ArrayList();
		Statement statement = null;

		try {
			PerfLog.start("DB:getAVs");

			statement = dataSource.prepareById("query.getav.all");
			QueryResult resultSet = statement.execute(ecuId);
			while (resultSet.next()) {
				list.add((DdoEntity) deserialize(resultSet.getBlob("av_data")));
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getAVs");
		}
		return list;
	}

	/**
	 * Same lookup shape as findRecordById, but runs a separate statement; it returns null when no
	 * row matches.
	 */
	@Override
	public final RangedText findRecordByKey(Integer ecuId, String id) throws DatabaseException {
		RangedText result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getNotRestrictedDTC");

			statement = dataSource.prepareById("query.get.not.restricted.dtc");
			QueryResult resultSet = statement.execute(ecuId, id);
			if (resultSet.next()) {
				return (RangedText) deserialize(resultSet.getBlob("dtc_data"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getNotRestrictedDTC");
		}
	}

	/**
	 * Returns the first "variant_coding_tree_node" blob for the two ids, or null.
	 */
	@Override
	public final ListPair findLink(Integer ecuId, Integer variantId) throws DatabaseException {
		ListPair result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getVariantCodingData");

			statement = dataSource.prepareById("query.variantcoding.data");
			QueryResult resultSet = statement.execute(ecuId, variantId);
			if (resultSet.next()) {
				return  (ListPair) deserialize(resultSet.getBlob("variant_coding_tree_node"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getVariantCodingData");
		}
	}

	/**
	 * Maps variant "shortname" to "variant_id". A duplicate name keeps the last row's id.
	 */
	@Override
	public final Map mapSlots(int pEcuId) throws DatabaseException {
		Map map = new HashMap();
		Statement statement = null;

		try {
			PerfLog.start("DB:getVariantNames");

			statement = dataSource.prepareById("query.getvariantnames");
			QueryResult resultSet = statement.execute(pEcuId);
			while (resultSet.next()) {
				String variantName = resultSet.getString("shortname");
				int id = resultSet.getInteger("variant_id").intValue();
				map.put(variantName, id);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getVariantNames");
		}
		return map;
	}

	/**
	 * Unlike mapById and loadMap, the id is stored as an Integer without unboxing, so a null
	 * "act_id" becomes a null map value instead of an exception.
	 */
	@Override
	public final Map mapOwners(Integer ecuId) throws DatabaseException {
		Map map = new HashMap();
		Statement statement = null;

		try {
			PerfLog.start("DB:getActMap");

			statement = dataSource.prepareById("query.getact.list");
			QueryResult resultSet = statement.execute(ecuId);
			while (resultSet.next()) {
				String shortname = resultSet.getString("shortname");
				Integer id = resultSet.getInteger("act_id");

				map.put(shortname, id);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getActMap");
		}
		return map;
	}

	/**
	 * Returns the first "dtc_read_data" blob for the id, or null.
	 */
	@Override
	public final ComplexRecord getGroup(Integer ecuId) throws DatabaseException {
		ComplexRecord result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getDTCRead");

			statement = dataSource.prepareById("query.getdtc.data");
			QueryResult resultSet = statement.execute(ecuId);
			if (resultSet.next()) {
				return (ComplexRecord) deserialize(resultSet.getBlob("dtc_read_data"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getDTCRead");
		}
	}

	/**
	 * Returns the first "actuator_sequence_event" blob for the id, or null.
	 */
	@Override
	public final NamedBase getTag(int ecuId) throws DatabaseException {
		NamedBase result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getActuatorEventData");

			statement = dataSource.prepareById("query.getact.event");
			QueryResult resultSet = statement.execute(ecuId);
			if (resultSet.next()) {
				return (NamedBase) deserialize(resultSet.getBlob("actuator_sequence_event"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getActuatorEventData");
		}
	}

	/**
	 * Returns the first "dtc_clear_data" blob for the id, or null.
	 */
	@Override
	public final ExtendedRecord getDevice(Integer ecuId) throws DatabaseException{
		ExtendedRecord result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getDTCClear");

			statement = dataSource.prepareById("query.cleardtc.data");
			QueryResult resultSet = statement.execute(ecuId);
			if (resultSet.next()) {
				return (ExtendedRecord) deserialize(resultSet.getBlob("dtc_clear_data"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getDTCClear");
		}
	}

	/**
	 * Maps each "shortname" to its deserialized ValueList. A duplicate shortname keeps the later
	 * row's table.
	 */
	@Override
	public final Map mapDevices(int ecuId) throws DatabaseException {
		Map map = new HashMap();
		Statement statement = null;

		try {
			PerfLog.start("DB:getNegativeResponseTables");

			statement = dataSource.prepareById("query.getnegative.responsetable");
			QueryResult resultSet = statement.execute(ecuId);
			while (resultSet.next()) {
				String shortname = resultSet.getString("shortname");

				ValueList negativeResponseTable = (ValueList) deserialize(resultSet.getBlob("nrt_data"));
				map.put(shortname, negativeResponseTable);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getNegativeResponseTables");
		}
		return map;
	}

	/**
	 * Collects the "av_shortname_ref" strings for avId, in row order and with duplicates kept.
	 */
	@Override
	public final List listGroups(Integer avId) throws DatabaseException {
		List list = new ArrayList();
		Statement statement = null;

		try {
			PerfLog.start("DB:getVisibleAVs");

			statement = dataSource.prepareById("query.getav.visibility");
			QueryResult resultSet = statement.execute(avId);
			while (resultSet.next()) {
				list.add(resultSet.getString("av_shortname_ref"));
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getVisibleAVs");
		}
		return list;
	}

	/**
	 * Maps each "shortname" to a deserialized TextPair. A later duplicate replaces the earlier
	 * entry.
	 */
	@Override
	public final Map mapGroups(int ecuId) throws DatabaseException {
		Map map = new HashMap();
		Statement statement = null;

		try {
			PerfLog.start("DB:getPrePostServices");

			statement = dataSource.prepareById("query.prepostmap.data");
			QueryResult resultSet = statement.execute(ecuId);
			while (resultSet.next()) {
				String shortname = resultSet.getString("shortname");
				TextPair prePostServiceData = (TextPair) deserialize(resultSet.getBlob("prepostservicedata"));

				map.put(shortname, prePostServiceData);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getPrePostServices");
		}
		return map;
	}

	/**
	 * Groups named UUID entries by variant name into one DdoAttributeMap. Rows with a null "uuid"
	 * are skipped before their variant is touched.
	 */
	@Override
	public final DdoAttributeMap getSection(int ecuId) throws DatabaseException {

		Statement statement = null;

		try {
			PerfLog.start("DB:getActualValueUUIDInformation");

			// Created inside try, so it is returned only if every row was read without an
			// exception other than a bad UUID.
			DdoAttributeMap aiUuidContainer = new DdoAttributeMap();
			aiUuidContainer.attributes = new HashMap();

			statement = dataSource.prepareById("query.uuids.per.ecu");
			QueryResult resultSet = statement.execute(ecuId);
			while (resultSet.next()) {

				String strUuid = resultSet.getString("uuid");

				if (strUuid != null) {
					String variant = resultSet.getString("variantname");
					String shortname = resultSet.getString("avname");

					// Fetch-or-create keyed by "variantname"; a null variant name is allowed as a
					// HashMap key.
					DdoEntryList aius = (DdoEntryList) aiUuidContainer.attributes.get(variant);
					if (aius == null) {
						aius = new DdoEntryList();
						aiUuidContainer.attributes.put(variant, aius);
					}
					// The list for the variant is created before parsing. For example, a variant
					// whose only row has uuid "x" still appears, mapped to an empty list.
					try {
						DdoIdentifiedStep aiUuid = new DdoIdentifiedStep(shortname, UUID.fromString(strUuid));
						aius.entries.add(aiUuid);
					} catch (IllegalArgumentException e) {
						log.warn("Ignoring AV {} with invalid UUID {}", shortname, strUuid);
					}
				}
			}
			return aiUuidContainer;
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getActualValueUUIDInformation");
		}
	}

	/**
	 * Deserializes each "visible_condition" row for avId, in row order.
	 */
	@Override
	public final List listSections(Integer avId) throws DatabaseException {
		List list = new ArrayList();
		Statement statement = null;

		try {
			PerfLog.start("DB:getAvVisibleConditions");
			statement = dataSource.prepareById("query.getav.visible.conditions");
			QueryResult resultSet = statement.execute(avId);
			while (resultSet.next()) {
				list.add((BaseRecord) deserialize(resultSet.getBlob("visible_condition")));
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getAvVisibleConditions");
		}
		return list;
	}

	/**
	 * Collects the "act_shortname_ref" strings for avId, in row order.
	 */
	@Override
	public final List listTasks(Integer avId) throws DatabaseException {
		List list = new ArrayList();
		Statement statement = null;

		try {
			PerfLog.start("DB:getVisibleACTs");

			statement = dataSource.prepareById("query.getact.visibility");
			QueryResult resultSet = statement.execute(avId);
			while (resultSet.next()) {
				list.add(resultSet.getString("act_shortname_ref"));
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getVisibleACTs");
		}
		return list;
	}

	/**
	 * Same as listSections, but runs the act statement with actId.
	 */
	@Override
	public final List listJobs(Integer actId) throws DatabaseException {
		List list = new ArrayList();
		Statement statement = null;

		try {
			PerfLog.start("DB:getActVisibleConditions");
			statement = dataSource.prepareById("query.getact.visible.conditions");
			QueryResult resultSet = statement.execute(actId);
			while (resultSet.next()) {
				list.add((BaseRecord) deserialize(resultSet.getBlob("visible_condition")));
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getActVisibleConditions");
		}
		return list;
	}

	/**
	 * Same as listJobs, but runs the sequence statement. The parameter name actId is kept as
	 * written.
	 */
	@Override
	public final List listKeys(Integer actId) throws DatabaseException {
		List list = new ArrayList();
		Statement statement = null;

		try {
			PerfLog.start("DB:getSequenceVisibleConditions");

			statement = dataSource.prepareById("query.getseq.visible.conditions");
			QueryResult resultSet = statement.execute(actId);
			while (resultSet.next()) {
				list.add((BaseRecord) deserialize(resultSet.getBlob("visible_condition")));
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getSequenceVisibleConditions");
		}
		return list;
	}

	/**
	 * Maps each "av_group_shortname" to its Integer id, with null ids kept as null values.
	 */
	@Override
	public final Map mapLabels(Integer ecuId) throws DatabaseException {
		Map map = new HashMap();
		Statement statement = null;

		try {
			PerfLog.start("DB:getAVGroups");

			statement = dataSource.prepareById("query.getav.group.list");
			QueryResult resultSet = statement.execute(ecuId);
			while (resultSet.next()) {
				String shortName = resultSet.getString("av_group_shortname");
				Integer groupID = resultSet.getInteger("av_group_id");

				map.put(shortName, groupID);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getAVGroups");
		}
		return map;
	}

	/**
	 * Collects the "av_shortname_ref" strings for the id, keeping duplicates.
	 */
	@Override
	public final List listMembers(Integer ecuId) throws DatabaseException {
		List result = new ArrayList();
		Statement statement = null;

		try {
			PerfLog.start("DB:getAVsByGroup");

			statement = dataSource.prepareById("query.getav.group.avnames");
			QueryResult resultSet = statement.execute(ecuId);
			while (resultSet.next()) {
				String shortname = resultSet.getString("av_shortname_ref");
				result.add(shortname);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getAVsByGroup");
		}
		return result;
	}

	/**
	 * Maps each "sequence_group_shortname" to its Integer id; a later duplicate name wins.
	 */
	@Override
	public final Map mapNodes(Integer ecuId) throws DatabaseException {
		Map map = new HashMap();
		Statement statement = null;

		try {
			PerfLog.start("DB:getSequenceGroups");

			statement = dataSource.prepareById("query.getseq.group.list");
			QueryResult resultSet = statement.execute(ecuId);
			while (resultSet.next()) {
				String shortName = resultSet.getString("sequence_group_shortname");
				Integer groupID = resultSet.getInteger("sequence_group_id");
				map.put(shortName, groupID);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getSequenceGroups");
		}
		return map;
	}

	/**
	 * Collects the "sequence_shortname_ref" strings for the id, in row order.
	 */
	@Override
	public final List listOwners(Integer ecuId) throws DatabaseException {
		List result = new ArrayList();
		Statement statement = null;

		try {
			PerfLog.start("DB:getSequencesByGroup");

			statement = dataSource.prepareById("query.getseq.group.seqnames");
			QueryResult resultSet = statement.execute(ecuId);
			while (resultSet.next()) {
				String shortname = resultSet.getString("sequence_shortname_ref");
				result.add(shortname);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getSequencesByGroup");
		}
		return result;
	}

	/**
	 * Maps each "textdef_nameref" to its deserialized CountedValue; a later duplicate name wins.
	 */
	@Override
	public final Map mapPins(Integer ecuId) throws DatabaseException {
		Map textIDMap = new HashMap();
		Statement statement = null;

		try {
			PerfLog.start("DB:getTextids");

			statement = dataSource.prepareById("query.textmap.data");
			QueryResult resultSet = statement.execute(ecuId);

			while (resultSet.next()) {
				String name = resultSet.getString("textdef_nameref");
				CountedValue tpair = (CountedValue) deserialize(resultSet.getBlob("textdef"));
				textIDMap.put(name, tpair);
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getTextids");
		}
		return textIDMap;
	}

	/**
	 * Returns the first "systemfunction" blob for the id, or null.
	 */
	@Override
	public final ItemListRecord getQueue(Integer ecuId) throws DatabaseException {
		ItemListRecord result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getSystemFunctionData");

			statement = dataSource.prepareById("query.getsystemfunction");
			QueryResult resultSet = statement.execute(ecuId);
			if (resultSet.next()) {
				return (ItemListRecord) deserialize(resultSet.getBlob("systemfunction"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getSystemFunctionData");
		}
	}

	/**
	 * Returns the first "variant_coding_data" blob for the id, or null.
	 */
	@Override
	public final TitledValues getRoute(Integer ecuId) throws DatabaseException {
		TitledValues result = null;
		Statement statement = null;

		try {
			PerfLog.start("DB:getVariantCoding");

			statement = dataSource.prepareById("query.variantcoding");
			QueryResult resultSet = statement.execute(ecuId);
			if (resultSet.next()) {
				return (TitledValues) deserialize(resultSet.getBlob("variant_coding_data"));
			} else {
				return result;
			}
		} finally {
			closeQuietly(statement);
			PerfLog.stop("DB:getVariantCoding");
		}
	}
}
