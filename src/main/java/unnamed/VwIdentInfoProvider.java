package unnamed;

import com.bosch.divaa.base.ByteArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Identification of a VW ECU on KW71 (KW1281). The ECU sends its ident as ASCII blocks in the
 * comInit answer: the part number in the first 12 bytes, then the component text. ecuIdent (the
 * key of the variant map) is the trimmed part number, the second ident the trimmed component text.
 */
public class VwIdentInfoProvider implements Source2
{
    private static final int PART_NUMBER_LENGTH = 12;

    private Logger2 log = LoggerFactory.getLogger(getClass());
    private Settings context;
    private DataProvider session;
    private Map ctxVars;
    String ecuIdent;
    private String ident2;
    ByteArray comInitData;

    public VwIdentInfoProvider(Settings context, DataProvider session, Map ctxVars, CllChannel diagContext)
    {
        this.context = context;
        this.session = session;
        this.ctxVars = ctxVars;
        ecuIdent = "";
        ident2 = "";
        if (context.isDebug())
        {
            ecuIdent = (String) ctxVars.get("DemoEcuident");
            comInitData = new ByteArray();
        }
        else
        {
            Object obj = diagContext.getStatus().getValue("MSP_CP_COMINIT_RESPONSES");
            if (obj instanceof EcuResponses)
            {
                EcuResponses responses = (EcuResponses) obj;
                if (responses.size() > 0)
                {
                    comInitData = responses.get(0).response;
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
        }
    }

    /**
     * Two rows: the Ident1 caption with the part number, then the Ident2 caption with the
     * component text.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public final List buildIdentRows()
    {
        List list = new ArrayList();
        Value2 reference = ReferenceFactory.createReference(context, session, (String) ctxVars.get("IdentDialog_Ident1Caption"));
        Value2 reference2 = ReferenceFactory.createReference(context, session, ecuIdent);
        list.add(new IdentificationValue(reference, reference2));
        reference = ReferenceFactory.createReference(context, session, (String) ctxVars.get("IdentDialog_Ident2Caption"));
        reference2 = ReferenceFactory.createReference(context, session, ident2);
        list.add(new IdentificationValue(reference, reference2));
        return list;
    }
}
