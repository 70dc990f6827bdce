package unnamed;

import java.util.Map;

/**
 * Identification of a VW ECU on KW71 (KW1281). The ECU sends its ident as ASCII blocks in the
 * comInit answer: the part number in the first 12 bytes, then the component text. ecuIdent (the
 * key of the variant map) is the trimmed part number, the second ident the trimmed component text.
 * The debug idents and the ident rows are HondaIdentReader's.
 */
public class VwIdentInfoProvider extends HondaIdentReader
{
    private static final int PART_NUMBER_LENGTH = 12;

    public VwIdentInfoProvider(Settings context, DataProvider session, Map ctxVars, CllChannel diagContext)
    {
        super(context, session, ctxVars, diagContext);
    }

    @Override
    void readIdents()
    {
        log.debug("VW KW71 ident uses the comInit data: {}", comInitData);
        if (comInitData != null)
        {
            int partLength = Math.min(PART_NUMBER_LENGTH, comInitData.length);
            ecuIdent = Latin1.fromLatin1(comInitData.toBytes(0, partLength)).trim();
            if (comInitData.length > partLength)
            {
                ident2 = Latin1.fromLatin1(comInitData.toBytes(partLength, comInitData.length - partLength)).trim();
            }
        }
    }
}
