# Builds src/main/assets/obd2db.sqlite, the OBD-II database shipped with the app (a generic OBD2
# car: nine mode 01 values, six fault codes, and the texts of the "@" references the engine's
# OBD-II path looks up), in the schema of src/main/resources/obd2db.sql.  Run: python3 make_obd2db.py ../../../src/main/assets/obd2db.sqlite
# Each blob is one object of unnamed.TypeRegistry (type id, then its fields in deserializeFrom
# order, MessagePack) behind the 3-byte header 0x42 0x00 0x01 that BlobDecryptor checks and strips.
# Each blob is then sealed the way Obd2DbUtil's BlobDecryptor opens it: key and IV from
# PbeParamsGenerator (SHA-256 applied 1000 times to password||salt: key = bytes 0-15, IV = bytes
# 16-31) over Obd2DbUtil's password and salt, then AES-128-CBC with PKCS#7 padding (PaddedCipher).

import struct
def mp(v):
    if v is None: return b'\xc0'
    if v is True: return b'\xc3'
    if v is False: return b'\xc2'
    if isinstance(v,int):
        if 0<=v<=0x7f: return bytes([v])
        if 0<=v<=0xff: return b'\xcc'+bytes([v])
        if 0<=v<=0xffff: return b'\xcd'+struct.pack('>H',v)
        return b'\xce'+struct.pack('>I',v)
    if isinstance(v,str):
        b=v.encode('utf-8'); assert len(b)<256
        return (bytes([0xa0|len(b)]) if len(b)<32 else b'\xd9'+bytes([len(b)]))+b
    raise TypeError(v)
def stream(*vals): return b''.join(mp(v) for v in vals)
PID,FORMULA,DTC=1,2,5
def formula(f,sprintf,unit): return stream(FORMULA,f,False,sprintf,None,unit,None)
# Text ids: the engine's own (fault code status by mode, the OBD-II control unit, its DTC and AVS
# entries), then one per value name (21000 + PID) and per fault code description (20000 + n).
TEXTS={11021:"Stored",11022:"Pending",10473:"Permanent",15160:"On-board diagnostics (OBD-II)",
       8000:"Fault codes",8001:"Live values"}
def pid(name,seq,length,f,sprintf,unit,text):
    # name shortName sequenceNo minValue maxValue(bit offset) scale(bit length) sprintf unit ktsTextNo
    TEXTS[21000+seq]=text
    # pidFormula alternativeFormula max (the unit shown: plain, as its ktsTextNo is null) supportedValues switchValues enabled
    return (stream(PID,name,None,seq,0,0,length,"formel",unit,21000+seq)+formula(f,sprintf,unit)+stream(None)
            +formula(f,sprintf,unit)+stream(None,None,True))
def dtc(n,text):
    # pathIso kindIso pathTextNo kindTextNo
    TEXTS[20000+n]=text
    return stream(DTC,text,None,20000+n,None)
PIDS=[(0x05,pid("ECT",0x05,8,"x-40","%.0f","°C","Engine coolant temperature")),
      (0x0B,pid("MAP",0x0B,8,"x","%.0f","kPa","Intake manifold absolute pressure")),
      (0x0C,pid("RPM",0x0C,16,"x/4","%.0f","1/min","Engine speed")),
      (0x0D,pid("VSS",0x0D,8,"x","%.0f","km/h","Vehicle speed")),
      (0x0F,pid("IAT",0x0F,8,"x-40","%.0f","°C","Intake air temperature")),
      (0x2F,pid("FLI",0x2F,8,"x*100/255","%.1f","%","Fuel level")),
      (0x31,pid("CLR_DIST",0x31,16,"x","%.0f","km","Distance since fault codes cleared")),
      (0x42,pid("VPWR",0x42,16,"x/1000","%.1f","V","Battery voltage")),
      (0xA6,pid("ODO",0xA6,32,"x/10","%.1f","km","Odometer"))]
DTCS=[("P","0301","Cylinder 1 misfire detected"),
      ("P","0420","Catalyst system efficiency below threshold (bank 1)"),
      ("P","0171","System too lean (bank 1)"),
      ("P","0128","Coolant temperature below thermostat regulating temperature"),
      ("P","0562","System voltage low"),
      ("U","0100","Lost communication with engine control module")]

import sqlite3, os, sys, hashlib, subprocess
PASSWORD, SALT = b"PASSWORD_PLACEHOLDER", bytes(8)
def sealed(obj):
    d = hashlib.sha256(PASSWORD + SALT).digest()
    for _ in range(999): d = hashlib.sha256(d).digest()
    return subprocess.run(["openssl", "enc", "-aes-128-cbc", "-K", d[:16].hex(), "-iv", d[16:].hex()],
                          input=b'\x42\x00\x01' + obj, capture_output=True, check=True).stdout
out = sys.argv[1]
if os.path.exists(out): os.remove(out)
db = sqlite3.connect(out)
db.executescript("""
CREATE TABLE obd2_version (version INTEGER);
CREATE TABLE obd2_pidlist (pid INTEGER, data BLOB);
CREATE TABLE obd2_dtc (header TEXT, body TEXT, data BLOB);
CREATE TABLE obd2_dtc_wwh (header TEXT, body TEXT, idx INTEGER, path BLOB, type BLOB);
CREATE TABLE obd2_dtc_j1939 (code INTEGER, node INTEGER, spn_data BLOB, fmi_data BLOB);
CREATE TABLE obd2_text (id INTEGER PRIMARY KEY, text TEXT);
""")
db.execute("INSERT INTO obd2_version (version) VALUES (?)", (43,))
for p, blob in PIDS:
    db.execute("INSERT INTO obd2_pidlist (pid, data) VALUES (?, ?)", (p, sealed(blob)))
for n, (h, b, text) in enumerate(DTCS):
    db.execute("INSERT INTO obd2_dtc (header, body, data) VALUES (?, ?, ?)", (h, b, sealed(dtc(n, text))))
for i, text in sorted(TEXTS.items()):
    db.execute("INSERT INTO obd2_text (id, text) VALUES (?, ?)", (i, text))
db.commit(); db.execute("VACUUM"); db.close()
