# SQL of the OBD-II database (obd2db.sqlite), by query id; read by unnamed.Obd2DbUtil.loadSqlProperties
# and run through SqliteConnection.prepareById, parameters bound in order.
#
# Tables:
#   obd2_version   (version INTEGER)                      must hold 43
#   obd2_pidlist   (pid INTEGER, data BLOB)               one row per mode 01 value or support map; data = DdoPidData
#   obd2_dtc       (header TEXT, body TEXT, data BLOB)    "P" + "0301"; data = DDODtcData
#   obd2_dtc_wwh   (header TEXT, body TEXT, idx INTEGER, path BLOB, type BLOB)   TextRefData, TextRefInfo
#   obd2_dtc_j1939 (code INTEGER, node INTEGER, spn_data BLOB, fmi_data BLOB)    DDOJ1939DtcSpn, DDOJ1939DtcFmi
#   obd2_text      (id INTEGER, text TEXT)                the texts of the "@" references (SqlTextResolver)
# Blobs are the objects of unnamed.TypeRegistry as read by Obd2DbUtil.decodeObject.
query.version=SELECT version FROM obd2_version
query.pidlist.all=SELECT data FROM obd2_pidlist ORDER BY pid
query.dtc.default=SELECT data FROM obd2_dtc WHERE header = ? AND body = ?
query.dtc.wwh=SELECT path, type FROM obd2_dtc_wwh WHERE header = ? AND body = ? AND idx = ?
query.dtc.1939=SELECT spn_data, fmi_data FROM obd2_dtc_j1939 WHERE code = ? AND node = ?
query.text=SELECT text FROM obd2_text WHERE id = ?
