/*
 * A Template that also carries which identification file set applies, read as an enum after the
 * superclass fields.
 */
package unnamed;

public class IdentificationConfig extends Template {

    /**
     * Each constant holds relative paths four levels up with backslash separators; the last
     * constant holds two paths, every other one a single path.
     */
    public enum IdentificationFile
    {
        VW("..\\..\\..\\..\\vw\\opensd\\common\\identification.osd"),
        VW_KW71("..\\..\\..\\..\\vw\\opensd\\common\\identification_kw71.osd"),
        RENAULT("..\\..\\..\\..\\renault\\opensd\\common\\identification.osd"),
        LANDROVER("..\\..\\..\\..\\landrover\\opensd\\common\\identification.osd"),
        LANDROVER_VIN_OBD("..\\..\\..\\..\\landrover\\opensd\\common\\identification_vin_obd.osd"),
        TOYOTA("..\\..\\..\\..\\toyota\\opensd\\common\\identification.osd"),
        HONDA("..\\..\\..\\..\\honda\\opensd\\common\\identification.osd"),
        HONDA_KW71(new String[]{"..\\..\\..\\..\\honda\\opensd\\common\\ident_kw51.osd", "..\\..\\..\\..\\honda\\opensd\\common\\identification_kw71.osd"});

        private String[] paths;
        IdentificationFile(String path) {
            paths = new String[]{path};
        }
        IdentificationFile(String[] paths) {
            this.paths = paths;
        }
    }

    IdentificationFile identification;

    @Override
    public final void deserializeFrom(Deserializer deserializer) throws ReadException
    {
        // Superclass fields are read first, so the enum must follow them in the serialized data.
        super.deserializeFrom(deserializer);
        identification = (IdentificationFile) deserializer.readEnum(IdentificationFile.class);
    }
}
